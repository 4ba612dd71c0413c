package b8;

/**
 * A position in a YAML input: its name, and the line and column, counted from 0.
 */
public final class a_2 {
    private final String a;
    private final int b;
    private final int c;

    public a_2(String name, int line, int column) {
        this.a = name;
        this.b = line;
        this.c = column;
    }

    @Override
    public String toString() {
        return " in " + this.a + ", line " + (this.b + 1) + ", column " + (this.c + 1);
    }
}
