package yaml.events;

import yaml.Mark;

/**
 * Common supertype for MappingEndEvent and SequenceEndEvent, the mapping and sequence end
 * events. It adds no state.
 */
public abstract class CollectionEndEvent
extends Event {
    public CollectionEndEvent(Mark start, Mark end) {
        super(start, end);
    }
}
