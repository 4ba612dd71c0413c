/*
 * A document-end event that stores whether the end was explicit. Its toString keeps Event's empty
 * arguments.
 */
package yaml.events;

import yaml.Mark;

public final class DocumentEndEvent
extends Event {
    private final boolean explicit;

    public DocumentEndEvent(Mark start, Mark end, boolean explicit) {
        super(start, end);
        this.explicit = explicit;
    }

    @Override
    public boolean is(Event.Kind kind) {
        // Matches only DocumentEnd.
        return Event.Kind.DocumentEnd == kind;
    }
}
