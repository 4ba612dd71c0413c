package yaml.events;

import yaml.Mark;

public final class AliasEvent
extends NodeEvent {
    public AliasEvent(String anchor, Mark start, Mark end) {
        super(anchor, start, end);
    }

    @Override
    public boolean is(Event.Kind kind) {
        // Matches only the Alias kind. The anchor is held by NodeEvent.
        return Event.Kind.Alias == kind;
    }
}
