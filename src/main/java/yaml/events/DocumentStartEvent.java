/*
 * Event that marks the start of a YAML document, holding whether the start was explicit, the
 * version as an Integer array and a tag map; it adds no getArguments text.
 */
package yaml.events;

import yaml.Mark;

import java.util.Map;

public final class DocumentStartEvent
extends Event {
    private final boolean explicit;
    private final Map tags;
    private final Integer[] version;

    public DocumentStartEvent(Mark start, Mark end, boolean explicit, Integer[] version, Map tags) {
        super(start, end);
        this.explicit = explicit;
        this.version = version;
        this.tags = tags;
    }

    @Override
    public boolean is(Event.Kind kind) {
        // True only for the DocumentStart kind.
        return Event.Kind.DocumentStart == kind;
    }
}
