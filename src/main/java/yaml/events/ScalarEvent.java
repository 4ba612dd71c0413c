/*
 * A scalar parse event: the node's value with its tag, implicit-tag flags and style, plus the
 * anchor held by NodeEvent. Its toString text appends to NodeEvent's arguments, for example
 * "anchor=null, tag=null, implicit=[true, false], value=42".
 */
package yaml.events;

import yaml.Mark;

public final class ScalarEvent
extends NodeEvent {
    private final Character style;
    private final String tag;
    private final ImplicitTuple implicit;
    private final String value;

    /**
     * The style is a boxed Character and may be null. The getArguments() text shows anchor, tag,
     * implicit and value, but not style.
     */
    public ScalarEvent(String anchor, String tag, ImplicitTuple implicit, String value, Mark start, Mark end, Character style) {
        super(anchor, start, end);
        this.tag = tag;
        this.implicit = implicit;
        this.value = value;
        this.style = style;
    }

    @Override
    protected String getArguments() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(super.getArguments());
        stringBuilder.append(", tag=");
        stringBuilder.append(this.tag);
        // No label is written before the tuple, because ImplicitTuple's own toString already
        // begins with "implicit=". A null tuple would append the text null.
        stringBuilder.append(", ");
        stringBuilder.append(this.implicit);
        stringBuilder.append(", value=");
        stringBuilder.append(this.value);
        return stringBuilder.toString();
    }

    @Override
    public boolean is(Event.Kind kind) {
        // Matches only Scalar.
        return Event.Kind.Scalar == kind;
    }

    public ImplicitTuple getImplicit() {
        return this.implicit;
    }

    public Character getStyle() {
        return this.style;
    }

    public String getTag() {
        return this.tag;
    }

    public String getValue() {
        return this.value;
    }
}
