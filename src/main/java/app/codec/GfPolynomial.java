/*
 * Represents polynomials over a Galois field as an int array of coefficients ordered from highest
 * degree down, and implements addition, multiplication, scaling by a monomial and long division on
 * them. Each operation builds a new coefficient array and passes it through the constructor, which
 * strips leading zeros so the array length equals degree plus one and the zero polynomial is the
 * single-element array {0}. Field arithmetic comes from GenericGaloisField, and binary operations
 * reject operands whose fields are not equal.
 */
package app.codec;

/**
 * Polynomial whose coefficients are elements of a Galois field, highest degree first.
 */
final class GfPolynomial {

    private final GenericGaloisField field;
    /**
     * Index 0 holds the highest-degree term; after construction it is nonzero unless the array is
     * exactly {0}.
     */
    private final int[] coefficients;

    /**
     * Leading zero coefficients are stripped; an all-zero input becomes the zero polynomial.
     */
    GfPolynomial(GenericGaloisField field, int[] coefficients) {
        // An empty array has no degree, so it is rejected rather than treated as zero.
        if (coefficients.length == 0) {
            throw new IllegalArgumentException();
        }

        this.field = field;

        int coefficientsLength = coefficients.length;
        // Example: {0, 0, 5, 3} scans to firstNonZero = 2 and copies {5, 3}, degree 1; {0, 0} runs
        // to the end and becomes {0}.
        if (coefficientsLength > 1 && coefficients[0] == 0) {

            int firstNonZero = 1;
            while (firstNonZero < coefficientsLength && coefficients[firstNonZero] == 0) {
                firstNonZero++;
            }

            if (firstNonZero == coefficientsLength) {
                this.coefficients = new int[]{0};
            } else {
                this.coefficients = new int[coefficientsLength - firstNonZero];
                System.arraycopy(coefficients, firstNonZero, this.coefficients, 0, this.coefficients.length);
            }
        } else {
            // The caller's array is kept without copying, so later changes to it show through this
            // polynomial.
            this.coefficients = coefficients;
        }

    }

    int getCoefficient(int degree) {
        // Degree counts from the low end, so for {5, 3} degree 0 gives 3 and degree 1 gives 5.
        return coefficients[coefficients.length - 1 - degree];
    }

    int[] getCoefficients() {
        return coefficients;
    }

    int getDegree() {
        return coefficients.length - 1;
    }

    boolean isZero() {
        // This test is enough only because of the constructor's stripping: a zero in position 0
        // means the whole polynomial is {0}.
        return coefficients[0] == 0;
    }

    public String toString() {
        // Writes terms from highest degree down, skipping zero coefficients, and prints each
        // coefficient as a power of a via field.log, so a coefficient whose log is 3 at degree 2
        // prints as a^3x^2. Coefficient 1 is left out except on the constant term.
        StringBuilder result = new StringBuilder(8 * getDegree());
        for (int degree = getDegree(); degree >= 0; degree--) {
            int coefficient = getCoefficient(degree);
            if (coefficient != 0) {
                if (coefficient < 0) {
                    result.append(" - ");
                    coefficient = -coefficient;
                } else if (result.length() > 0) {
                    result.append(" + ");
                }
                if (degree == 0 || coefficient != 1) {
                    int alphaPower = field.log(coefficient);
                    if (alphaPower == 0) {
                        result.append('1');
                    } else if (alphaPower == 1) {
                        result.append('a');
                    } else {
                        result.append("a^");
                        result.append(alphaPower);
                    }
                }
                if (degree != 0) {
                    if (degree == 1) {
                        result.append('x');
                    } else {
                        result.append("x^");
                        result.append(degree);
                    }
                }
            }
        }
        return result.toString();
    }

    /**
     * One routine serves for both operations, since coefficients are combined with
     * GenericGaloisField.addOrSubtract; a zero operand returns the other polynomial object itself.
     */
    GfPolynomial addOrSubtract(GfPolynomial other) {
        if (!field.equals(other.field)) {
            throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
        }
        if (isZero()) {
            return other;
        }
        if (other.isZero()) {
            return this;
        }

        int[] smallerCoefficients = coefficients;
        int[] largerCoefficients = other.coefficients;
        if (smallerCoefficients.length > largerCoefficients.length) {
            int[] temp = smallerCoefficients;
            smallerCoefficients = largerCoefficients;
            largerCoefficients = temp;
        }
        int[] sumDiff = new int[largerCoefficients.length];
        int lengthDiff = largerCoefficients.length - smallerCoefficients.length;

        // The longer operand's extra high-degree terms have no partner and are copied unchanged,
        // and the rest are aligned at the low end. Example: lengths 4 and 2 give lengthDiff 2, so
        // sumDiff[2] combines smaller[0] with larger[2].
        System.arraycopy(largerCoefficients, 0, sumDiff, 0, lengthDiff);
        for (int i = lengthDiff; i < largerCoefficients.length; i++) {
            sumDiff[i] = GenericGaloisField.addOrSubtract(smallerCoefficients[i - lengthDiff], largerCoefficients[i]);
        }

        // The constructor strips any leading terms that cancelled.
        return new GfPolynomial(field, sumDiff);
    }

    GfPolynomial multiply(GfPolynomial other) {
        if (!field.equals(other.field)) {
            throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
        }
        if (isZero() || other.isZero()) {
            return field.getZero();
        }
        int[] aCoefficients = coefficients;
        int aLength = aCoefficients.length;
        int[] bCoefficients = other.coefficients;
        int bLength = bCoefficients.length;
        // Each pair a[i], b[j] adds into index i + j, so the product needs aLength + bLength - 1
        // slots.
        int[] product = new int[aLength + bLength - 1];
        for (int i = 0; i < aLength; i++) {
            int aCoeff = aCoefficients[i];
            for (int j = 0; j < bLength; j++) {
                product[i + j] = GenericGaloisField.addOrSubtract(product[i + j],
                        field.multiply(aCoeff, bCoefficients[j]));
            }
        }
        return new GfPolynomial(field, product);
    }

    GfPolynomial multiplyByMonomial(int degree, int coefficient) {
        if (degree < 0) {
            throw new IllegalArgumentException();
        }
        if (coefficient == 0) {
            return field.getZero();
        }
        int size = coefficients.length;
        // The degree trailing zeros shift every term up; for example, {5, 3} with degree 2 becomes
        // {5c, 3c, 0, 0}.
        int[] product = new int[size + degree];
        for (int i = 0; i < size; i++) {
            product[i] = field.multiply(coefficients[i], coefficient);
        }
        return new GfPolynomial(field, product);
    }

    /**
     * Returns {quotient, remainder}. Each pass cancels the remainder's leading term by subtracting
     * the divisor scaled by scale times x^degreeDifference, and adds that same monomial to the
     * quotient. The loop ends once the remainder is zero or has lower degree than the divisor.
     */
    GfPolynomial[] divide(GfPolynomial other) {
        if (!field.equals(other.field)) {
            throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
        }
        if (other.isZero()) {
            throw new IllegalArgumentException("Divide by 0");
        }

        GfPolynomial quotient = field.getZero();
        GfPolynomial remainder = this;

        int denominatorLeadingTerm = other.getCoefficient(other.getDegree());
        // The divisor's leading coefficient is the same on every pass, so its inverse is computed
        // once; stripping and the zero check guarantee it is nonzero.
        int inverseDenominatorLeadingTerm = field.inverse(denominatorLeadingTerm);

        while (remainder.getDegree() >= other.getDegree() && !remainder.isZero()) {
            int degreeDifference = remainder.getDegree() - other.getDegree();
            int scale = field.multiply(remainder.getCoefficient(remainder.getDegree()), inverseDenominatorLeadingTerm);
            GfPolynomial term = other.multiplyByMonomial(degreeDifference, scale);
            GfPolynomial iterationQuotient = field.buildMonomial(degreeDifference, scale);
            quotient = quotient.addOrSubtract(iterationQuotient);
            remainder = remainder.addOrSubtract(term);
        }

        return new GfPolynomial[]{quotient, remainder};
    }
}
