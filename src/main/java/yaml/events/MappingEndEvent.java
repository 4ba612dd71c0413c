/*
 * Marks a mapping's end. It carries only its marks, and is() is true solely for MappingEnd.
 */
package yaml.events;

import yaml.Mark;

public final class MappingEndEvent
extends CollectionEndEvent {
    public MappingEndEvent(Mark start, Mark end) {
        super(start, end);
    }

    @Override
    public boolean is(Event.Kind kind) {
        // Matches only MappingEnd.
        return Event.Kind.MappingEnd == kind;
    }
}
