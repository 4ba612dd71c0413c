/*
 * Marks a sequence's end. It holds only its marks and matches no kind but SequenceEnd.
 */
package yaml.events;

import yaml.Mark;

public final class SequenceEndEvent
extends CollectionEndEvent {
    public SequenceEndEvent(Mark start, Mark end) {
        super(start, end);
    }

    @Override
    public boolean is(Event.Kind kind) {
        // Matches only SequenceEnd.
        return Event.Kind.SequenceEnd == kind;
    }
}
