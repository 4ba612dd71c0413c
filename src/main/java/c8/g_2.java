package c8;

/**
 * Whether a scalar's tag may be left out when it is written plain and when it is written in
 * another style.
 */
public final class g_2 {
    private final boolean a;
    private final boolean b;

    public g_2(boolean plain, boolean nonPlain) {
        this.a = plain;
        this.b = nonPlain;
    }

    @Override
    public String toString() {
        return "implicit=[" + this.a + ", " + this.b + "]";
    }
}
