package c8;

public final class m_2
extends c_2 {
    public m_2(String anchor, String tag, boolean implicit, b8.a_2 start, b8.a_2 end, Boolean flowStyle) {
        super(anchor, tag, implicit, start, end, flowStyle);
    }

    @Override
    public boolean d(f_2.a_2 kind) {
        // Matches only SequenceStart.
        return f_2.a_2.SequenceStart == kind;
    }
}
