package c8;

public final class h_2
extends b_2 {
    public h_2(b8.a_2 start, b8.a_2 end) {
        super(start, end);
    }

    @Override
    public boolean d(f_2.a_2 kind) {
        // Matches only MappingEnd.
        return f_2.a_2.MappingEnd == kind;
    }
}
