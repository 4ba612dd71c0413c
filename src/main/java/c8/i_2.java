package c8;

public final class i_2
extends c_2 {
    public i_2(String anchor, String tag, boolean implicit, b8.a_2 start, b8.a_2 end, Boolean flowStyle) {
        super(anchor, tag, implicit, start, end, flowStyle);
    }

    @Override
    public boolean d(f_2.a_2 kind) {
        // Matches only MappingStart.
        return f_2.a_2.MappingStart == kind;
    }
}
