/*
 * Computes a scalar from a square float matrix by iterative cofactor expansion along successive
 * rows. Each level fixes one row and removes one still-unused column as its pivot. Levels keep
 * descending until only width rows remain. At that point the block formed by the last width−1 rows
 * and the remaining columns goes to Scalars.compute. The per-level arrays act as an explicit
 * stack, and order keeps the unused columns ascending, so a stage number is also the sign position
 * of its cofactor.
 */
package unnamed;

public class MatrixSolver {
    private int fillCount;
    private boolean initialized;
    private final int width;
    private final int size;

    private final float[] values;
    private final int[] pivots;
    private final int[] counts;
    private final int[] order;
    private final FloatDenseMatrix solver;

    public MatrixSolver(int size) {
        this(size, 5);
    }

    public MatrixSolver(int size, int width) {
        this.initialized = false;
        // Width is checked against 2..5 before it is clamped to size. For example, size 3 with
        // width 5 passes the check and runs with width 3.
        if (width > 5 || width < 2) {
            throw new IllegalArgumentException("No direct function for that width");
        } else {
            if (size < width) {
                width = size;
            }

            this.width = width;
            this.size = size;
            // There is one slot per expansion level, and levels run from 0 to size−width. For
            // example, size 6 and width 5 give two levels, rows 0 and 1, before a 4×4 block is
            // reached.
            int internalSize = size - (width - 2);
            this.values = new float[internalSize];
            this.pivots = new int[internalSize];
            this.counts = new int[internalSize];
            this.order = new int[size];
            this.solver = new FloatDenseMatrix(width - 1, width - 1);
        }
    }

    /**
     * Copies rows size−columns through size−1, taken at the columns listed in order, into solver
     * in row-major layout, so element (x, col) lands at index x*columns + col. For example, size 6
     * and width 5 read rows 2..5. The method relies on fillCount equalling columns, which holds
     * when remaining equals width and the pivot has just been removed.
     */
    private void loadColumns(FloatDenseMatrix matrix) {
        int columns = this.width - 1;
        int offset = (this.size - columns) * this.size;
        for(int col = 0; col < this.fillCount; ++col) {
            int base = this.order[col] + offset;
            int rowIndex = col;
            for(int x = 0; x < columns; base += this.size) {
                this.solver.set(rowIndex, matrix.get(base));
                rowIndex += columns;
                ++x;
            }
        }
    }

    /**
     * Resets order to 0..size−1 with every column available. Newly allocated arrays are already
     * zero, so per-level state is cleared only from the second solve onward.
     */
    private void reset() {
        int x;
        for(x = 0; x < this.size; ++x) {
            this.order[x] = x;
        }

        this.fillCount = this.size;
        if (this.initialized) {
            x = 0;
            while(true) {
                if (x >= this.counts.length) {
                    break;
                }

                this.counts[x] = 0;
                this.values[x] = 0.0F;
                this.pivots[x] = 0;
                ++x;
            }
        }

        this.initialized = true;
    }

    private void pushIndex(int index) {
        this.order[this.fillCount++] = index;
    }

    private void insertAt(int pos, int index) {
        for(int x = this.fillCount; x > pos; --x) {
            this.order[x] = this.order[x - 1];
        }

        ++this.fillCount;
        this.order[pos] = index;
    }

    private int removeAt(int pos) {
        int index = this.order[pos];
        System.arraycopy(this.order, pos + 1, this.order, pos, this.fillCount - pos - 1);
        --this.fillCount;
        return index;
    }

    /**
     * Reinserts this level's pivot at its ascending position in order, so the next stage at this
     * level removes the following column.
     */
    private void restoreIndex(int level) {
        boolean inserted = false;
        for(int x = 0; x < this.fillCount; ++x) {
            if (this.order[x] > this.pivots[level]) {
                inserted = true;
                this.insertAt(x, this.pivots[level]);
                break;
            }
        }
        if (!inserted) {
            this.pushIndex(this.pivots[level]);
        }
    }

    // Iterative cofactor expansion; minors of the configured width are evaluated directly
    public float solve(FloatDenseMatrix matrix) {
        if (this.size != matrix.numCols || this.size != matrix.numRows) {
            throw new RuntimeException("Unexpected matrix dimension");
        }
        this.reset();
        int level = 0;
        while (true) {
            int remaining = this.size - level;

            // counts[level] is the number of cofactors this level has finished. It is also the
            // position of the next pivot among the remaining columns.
            int stage = this.counts[level];
            if (stage == remaining) {
                if (level == 0) {
                    return this.values[0];
                }

                // The child level is finished. Its sum times the parent's pivot element is folded
                // into the parent; an even parent position adds and an odd one subtracts. The
                // pivot is then put back and the child slot is cleared for reuse.
                int parentStage = this.counts[level - 1]++;
                float value = matrix.get((this.size * (level - 1)) + this.pivots[level - 1]);
                if (parentStage % 2 == 0) {
                    this.values[level - 1] += value * this.values[level];
                } else {
                    this.values[level - 1] -= value * this.values[level];
                }

                this.restoreIndex(level - 1);
                this.values[level] = 0;
                this.counts[level] = 0;
                level -= 1;
            } else {
                this.pivots[level] = this.removeAt(stage);
                // Base case: with width rows left, the pivot's cofactor comes directly from the
                // (width−1)-square block below it, so this level advances its own count instead of
                // descending.
                if (remaining == this.width) {
                    this.loadColumns(matrix);
                    float value = matrix.get((this.size * level) + this.pivots[level]) * Scalars.compute(this.solver);
                    if (stage % 2 == 0) {
                        this.values[level] += value;
                    } else {
                        this.values[level] -= value;
                    }

                    this.restoreIndex(level);
                    this.counts[level]++;
                } else {
                    level += 1;
                }
            }
        }
    }
}
