package yaml.events;

import yaml.Mark;

/**
 * Base for events carrying an anchor. getArguments() always starts with "anchor=", and subclasses
 * append ", "-separated fields.
 */
public abstract class NodeEvent
extends Event {
    private final String anchor;

    public NodeEvent(String anchor, Mark start, Mark end) {
        super(start, end);
        this.anchor = anchor;
    }

    @Override
    protected String getArguments() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("anchor=");
        stringBuilder.append(this.anchor);
        return stringBuilder.toString();
    }

    public String getAnchor() {
        return this.anchor;
    }
}
