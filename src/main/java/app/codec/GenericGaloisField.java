package app.codec;

/**
 * The Galois field GF(size), size a power of 2, built from a primitive polynomial: its elements
 * are ints below size, addition is XOR and multiplication goes through exponent and log tables.
 */
public final class GenericGaloisField {
    private final int size;
    private final int[] expTable;
    private final int[] logTable;
    private final GfPolynomial zero;

    /**
     * @param primitive the primitive polynomial as bits, e.g. 0x011D for x^8 + x^4 + x^3 + x^2 + 1
     * @param size the number of elements, 2 to the polynomial's degree
     */
    public GenericGaloisField(int primitive, int size) {
        this.size = size;
        expTable = new int[size];
        logTable = new int[size];
        int x = 1;
        for (int i = 0; i < size; i++) {
            expTable[i] = x;
            x <<= 1;
            if (x >= size) {
                x ^= primitive;
            }
        }
        for (int i = 0; i < size - 1; i++) {
            logTable[expTable[i]] = i;
        }
        zero = new GfPolynomial(this, new int[]{0});
    }

    static int addOrSubtract(int a, int b) {
        return a ^ b;
    }

    GfPolynomial getZero() {
        return zero;
    }

    /** coefficient * x^degree. */
    GfPolynomial buildMonomial(int degree, int coefficient) {
        if (degree < 0) {
            throw new IllegalArgumentException();
        }
        if (coefficient == 0) {
            return zero;
        }
        int[] coefficients = new int[degree + 1];
        coefficients[0] = coefficient;
        return new GfPolynomial(this, coefficients);
    }

    int log(int a) {
        if (a == 0) {
            throw new IllegalArgumentException();
        }
        return logTable[a];
    }

    int inverse(int a) {
        if (a == 0) {
            throw new ArithmeticException();
        }
        return expTable[size - logTable[a] - 1];
    }

    int multiply(int a, int b) {
        if (a == 0 || b == 0) {
            return 0;
        }
        return expTable[(logTable[a] + logTable[b]) % (size - 1)];
    }
}
