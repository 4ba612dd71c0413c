package c8;

/**
 * A YAML parse event, between its start and end marks in the input.
 */
public abstract class f_2 {
    private final b8.a_2 a;
    private final b8.a_2 b;

    public f_2(b8.a_2 start, b8.a_2 end) {
        this.a = start;
        this.b = end;
    }

    /** The event's arguments as text; empty for events that have none. */
    protected String a() {
        return "";
    }

    /** Whether this event is of the given kind. */
    public abstract boolean d(a_2 kind);

    @Override
    public String toString() {
        return "<" + getClass().getName() + "(" + a() + ")>";
    }

    public enum a_2 {
        Alias, DocumentEnd, DocumentStart, MappingEnd, MappingStart, Scalar, SequenceEnd, SequenceStart, StreamEnd, StreamStart
    }
}
