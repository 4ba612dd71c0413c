package c8;

public final class a_2
extends j_2 {
    public a_2(String anchor, b8.a_2 start, b8.a_2 end) {
        super(anchor, start, end);
    }

    @Override
    public boolean d(f_2.a_2 kind) {
        // Matches only the Alias kind. The anchor is held by j_2.
        return f_2.a_2.Alias == kind;
    }
}
