package c8;

public final class k_2
extends j_2 {
    private final Character e;
    private final String d;
    private final g_2 g;
    private final String f;

    /**
     * The style is a boxed Character and may be null. The a() text shows anchor, tag, implicit and
     * value, but not style.
     */
    public k_2(String anchor, String tag, g_2 implicit, String value, b8.a_2 start, b8.a_2 end, Character style) {
        super(anchor, start, end);
        this.d = tag;
        this.g = implicit;
        this.f = value;
        this.e = style;
    }

    @Override
    protected String a() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(super.a());
        stringBuilder.append(", tag=");
        stringBuilder.append(this.d);
        stringBuilder.append(", ");
        stringBuilder.append((Object)this.g);
        stringBuilder.append(", value=");
        stringBuilder.append(this.f);
        return stringBuilder.toString();
    }

    @Override
    public boolean d(f_2.a_2 kind) {
        // Matches only Scalar.
        return f_2.a_2.Scalar == kind;
    }

    public g_2 f() {
        return this.g;
    }

    public Character g() {
        return this.e;
    }

    public String h() {
        return this.d;
    }

    public String i() {
        return this.f;
    }
}
