package c8;

/**
 * Base for events carrying an anchor. a() always starts with "anchor=", and subclasses append ",
 * "-separated fields.
 */
public abstract class j_2
extends f_2 {
    private final String c;

    public j_2(String anchor, b8.a_2 start, b8.a_2 end) {
        super(start, end);
        this.c = anchor;
    }

    @Override
    protected String a() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("anchor=");
        stringBuilder.append(this.c);
        return stringBuilder.toString();
    }

    public String e() {
        return this.c;
    }
}
