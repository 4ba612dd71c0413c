package c8;

import java.util.Map;

public final class e_2
extends f_2 {
    private final boolean c;
    private final Map e;
    private final Integer[] d;

    /**
     * The version array and the tag map are stored as the same references, not copied.
     */
    public e_2(b8.a_2 start, b8.a_2 end, boolean explicit, Integer[] version, Map tags) {
        super(start, end);
        this.c = explicit;
        this.d = version;
        this.e = tags;
    }

    @Override
    public boolean d(f_2.a_2 kind) {
        // Matches only DocumentStart.
        return f_2.a_2.DocumentStart == kind;
    }
}
