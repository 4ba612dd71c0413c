/*
 * Checks GF(256) arithmetic built on the primitive polynomial 0x11D. It then checks that
 * polynomial multiplication, division and addition behave as field algebra requires.
 */
package app.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GfPolynomialTest {
    private final GenericGaloisField field = new GenericGaloisField(0x011D, 256);

    @Test
    public void fieldArithmeticFollowsThePrimitivePolynomial() {
        // 0x80 times 2 overflows to 0x100, which is reduced by 0x11D: 0x100 XOR 0x11D = 0x1D.
        assertEquals(0x1D, field.multiply(0x80, 2));
        for (int a = 1; a < 256; a++) {
            // Every nonzero element has an inverse; 0 is skipped because it has none.
            assertEquals(1, field.multiply(a, field.inverse(a)));
        }
        assertEquals(0, field.multiply(0, 77));
        // Since 0x80 is 2^7, the line above shows 2^8 = 0x1D, so its log is 8.
        assertEquals(8, field.log(0x1D));
    }

    @Test
    public void aProductDividedByOneFactorGivesTheOther() {
        GfPolynomial a = new GfPolynomial(field, new int[]{3, 0, 17, 200});
        GfPolynomial b = new GfPolynomial(field, new int[]{1, 99, 5});
        GfPolynomial product = a.multiply(b);
        // Four and three coefficients give degrees 3 and 2, and degrees add to 5.
        assertEquals(5, product.getDegree());
        GfPolynomial[] quotientAndRemainder = product.divide(b);
        assertArrayEquals(a.getCoefficients(), quotientAndRemainder[0].getCoefficients());
        assertTrue(quotientAndRemainder[1].isZero());
        // In characteristic 2 addition is XOR, so any polynomial plus itself is zero.
        assertTrue(product.addOrSubtract(product).isZero());
    }
}
