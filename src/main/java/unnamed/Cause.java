package unnamed;

/**
 * A position in a YAML text: its name, character index, line and column (both from 0).
 */
public class Cause {
    private final String name;
    private final int index;
    private final int line;
    private final int column;

    public Cause(String name, int index, int line, int column) {
        this.name = name;
        this.index = index;
        this.line = line;
        this.column = column;
    }

    public String getName() {
        return name;
    }

    public int getIndex() {
        return index;
    }

    public int getLine() {
        return line;
    }

    public int getColumn() {
        return column;
    }

    @Override
    public String toString() {
        return " in " + name + ", line " + (line + 1) + ", column " + (column + 1);
    }
}
