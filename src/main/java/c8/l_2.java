package c8;

public final class l_2
extends b_2 {
    public l_2(b8.a_2 start, b8.a_2 end) {
        super(start, end);
    }

    @Override
    public boolean d(f_2.a_2 kind) {
        // Matches only SequenceEnd.
        return f_2.a_2.SequenceEnd == kind;
    }
}
