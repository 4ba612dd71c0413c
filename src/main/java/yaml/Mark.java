package yaml;

/**
 * A position in a YAML input: its name, and the line and column, counted from 0.
 */
public final class Mark {
    private final String name;
    private final int line;
    private final int column;

    public Mark(String name, int line, int column) {
        this.name = name;
        this.line = line;
        this.column = column;
    }

    @Override
    public String toString() {
        return " in " + this.name + ", line " + (this.line + 1) + ", column " + (this.column + 1);
    }
}
