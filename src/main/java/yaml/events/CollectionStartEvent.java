package yaml.events;

import yaml.Mark;

/**
 * Base for collection start events. The flow style is a boxed Boolean and may be null. It is not
 * part of the getArguments() text.
 */
public abstract class CollectionStartEvent
extends NodeEvent {
    private final Boolean flowStyle;
    private final boolean implicit;
    private final String tag;

    public CollectionStartEvent(String anchor, String tag, boolean implicit, Mark start, Mark end, Boolean flowStyle) {
        super(anchor, start, end);
        this.tag = tag;
        this.implicit = implicit;
        this.flowStyle = flowStyle;
    }

    @Override
    protected String getArguments() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(super.getArguments());
        stringBuilder.append(", tag=");
        stringBuilder.append(this.tag);
        stringBuilder.append(", implicit=");
        stringBuilder.append(this.implicit);
        return stringBuilder.toString();
    }

    public Boolean getFlowStyle() {
        return this.flowStyle;
    }

    public boolean getImplicit() {
        return this.implicit;
    }

    public String getTag() {
        return this.tag;
    }
}
