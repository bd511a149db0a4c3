package unnamed;

import java.io.PrintStream;

/**
 * Prints a {@link Grid2} matrix as text, one row per line.
 */
public final class MatrixPrinter {

    private MatrixPrinter() {
    }

    /** Prints each element in scientific notation, width characters wide. */
    public static void print(PrintStream out, Grid2 matrix, int width) {
        print(out, matrix, "%" + width + "." + Math.max(1, width - 7) + "e");
    }

    /** Prints each element with the given format, e.g. "%6.3f". */
    public static void print(PrintStream out, Grid2 matrix, String format) {
        out.println("Type = " + matrix.getClass().getSimpleName() + " , rows = " + matrix.getNumRows()
                + " , cols = " + matrix.getNumCols());
        StringBuilder line = new StringBuilder();
        for (int row = 0; row < matrix.getNumRows(); row++) {
            line.setLength(0);
            for (int col = 0; col < matrix.getNumCols(); col++)
                line.append(' ').append(String.format(format, matrix.get(row, col)));
            out.println(line);
        }
    }

    public static void printWithLabel(PrintStream out, Grid2 matrix, String label) {
        out.println(label + ":");
        print(out, matrix, 11);
    }
}
