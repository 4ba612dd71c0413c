package yaml.events;

/**
 * Whether a scalar's tag may be left out when it is written plain and when it is written in
 * another style.
 */
public final class ImplicitTuple {
    private final boolean plain;
    private final boolean nonPlain;

    public ImplicitTuple(boolean plain, boolean nonPlain) {
        this.plain = plain;
        this.nonPlain = nonPlain;
    }

    @Override
    public String toString() {
        return "implicit=[" + this.plain + ", " + this.nonPlain + "]";
    }
}
