/*
 * Marks the end of the input stream. It has only marks and empty arguments.
 */
package yaml.events;

import yaml.Mark;

public final class StreamEndEvent
extends Event {
    public StreamEndEvent(Mark start, Mark end) {
        super(start, end);
    }

    @Override
    public boolean is(Event.Kind kind) {
        // Matches only StreamEnd.
        return Event.Kind.StreamEnd == kind;
    }
}
