package c8;

public final class n_2
extends f_2 {
    public n_2(b8.a_2 start, b8.a_2 end) {
        super(start, end);
    }

    @Override
    public boolean d(f_2.a_2 kind) {
        // Matches only StreamEnd.
        return f_2.a_2.StreamEnd == kind;
    }
}
