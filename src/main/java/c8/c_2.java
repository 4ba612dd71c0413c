package c8;

/**
 * Base for collection start events. The flow style is a boxed Boolean and may be null. It is not
 * part of the a() text.
 */
public abstract class c_2
extends j_2 {
    private final Boolean f;
    private final boolean e;
    private final String d;

    public c_2(String anchor, String tag, boolean implicit, b8.a_2 start, b8.a_2 end, Boolean flowStyle) {
        super(anchor, start, end);
        this.d = tag;
        this.e = implicit;
        this.f = flowStyle;
    }

    @Override
    protected String a() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(super.a());
        stringBuilder.append(", tag=");
        stringBuilder.append(this.d);
        stringBuilder.append(", implicit=");
        stringBuilder.append(this.e);
        return stringBuilder.toString();
    }

    public Boolean f() {
        return this.f;
    }

    public boolean g() {
        return this.e;
    }

    public String h() {
        return this.d;
    }
}
