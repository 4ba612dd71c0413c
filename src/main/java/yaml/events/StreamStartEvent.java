/*
 * Marks the start of the input stream. It carries only its marks and no arguments.
 */
package yaml.events;

import yaml.Mark;

public final class StreamStartEvent
extends Event {
    public StreamStartEvent(Mark start, Mark end) {
        super(start, end);
    }

    @Override
    public boolean is(Event.Kind kind) {
        // Matches only StreamStart.
        return Event.Kind.StreamStart == kind;
    }
}
