/*
 * Marks a mapping's start, passing anchor, tag, implicit flag, marks and nullable flow style
 * unchanged to CollectionStartEvent. is() matches only MappingStart.
 */
package yaml.events;

import yaml.Mark;

public final class MappingStartEvent
extends CollectionStartEvent {
    public MappingStartEvent(String anchor, String tag, boolean implicit, Mark start, Mark end, Boolean flowStyle) {
        super(anchor, tag, implicit, start, end, flowStyle);
    }

    @Override
    public boolean is(Event.Kind kind) {
        // Matches only MappingStart.
        return Event.Kind.MappingStart == kind;
    }
}
