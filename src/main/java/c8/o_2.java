package c8;

public final class o_2
extends f_2 {
    public o_2(b8.a_2 start, b8.a_2 end) {
        super(start, end);
    }

    @Override
    public boolean d(f_2.a_2 kind) {
        // Matches only StreamStart.
        return f_2.a_2.StreamStart == kind;
    }
}
