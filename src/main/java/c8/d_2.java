package c8;

public final class d_2
extends f_2 {
    private final boolean c;

    public d_2(b8.a_2 start, b8.a_2 end, boolean explicit) {
        super(start, end);
        this.c = explicit;
    }

    @Override
    public boolean d(f_2.a_2 kind) {
        // Matches only DocumentEnd.
        return f_2.a_2.DocumentEnd == kind;
    }
}
