package yaml.events;

import yaml.Mark;

/**
 * A YAML parse event, between its start and end marks in the input.
 */
public abstract class Event {
    private final Mark startMark;
    private final Mark endMark;

    public Event(Mark start, Mark end) {
        this.startMark = start;
        this.endMark = end;
    }

    /** The event's arguments as text; empty for events that have none. */
    protected String getArguments() {
        return "";
    }

    /** Whether this event is of the given kind. */
    public abstract boolean is(Kind kind);

    @Override
    public String toString() {
        return "<" + getClass().getName() + "(" + getArguments() + ")>";
    }

    public enum Kind {
        Alias, DocumentEnd, DocumentStart, MappingEnd, MappingStart, Scalar, SequenceEnd, SequenceStart, StreamEnd, StreamStart
    }
}
