/*
 * Marks a sequence's start, handing anchor, tag, implicit flag, marks and nullable flow style to
 * CollectionStartEvent. is() matches only SequenceStart.
 */
package yaml.events;

import yaml.Mark;

public final class SequenceStartEvent
extends CollectionStartEvent {
    public SequenceStartEvent(String anchor, String tag, boolean implicit, Mark start, Mark end, Boolean flowStyle) {
        super(anchor, tag, implicit, start, end, flowStyle);
    }

    @Override
    public boolean is(Event.Kind kind) {
        // Matches only SequenceStart.
        return Event.Kind.SequenceStart == kind;
    }
}
