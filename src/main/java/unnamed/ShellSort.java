/*
 * Sorts double, float or int arrays ascending in place, or fills an index array with offset
 * through offset+size-1 and reorders those indexes so the data values they refer to ascend,
 * leaving data itself untouched. Every method is a Shell sort using gaps from h = 3h + 1 (1, 4,
 * 13, 40, ...). The gap first grows past the size, and each pass divides it by 3. The final pass
 * with gap 1 is a plain insertion sort, which guarantees the result is fully ordered. Equal values
 * may change relative order.
 */
package unnamed;

/**
 * An implementation of Shell Sort on indexes.
 *
 */
public class ShellSort {
    public static void sort(double[] data) {
        int in, out, h = 1;

        int size = data.length;

        // For size 10, h grows 4 then 13 and stops; the first pass divides to 4, and the next pass
        // uses 1.
        do {
            h = 3 * h + 1;
        } while (h <= size);

        do {
            h = h / 3;
            for (out = h; out < size; out++) {
                double temp = data[out];
                in = out;

                // in > h-1 keeps in-h at zero or above, and the strict > comparison stops equal
                // values from being shifted.
                while (in > (h - 1) && (data[in - h] > temp)) {
                    data[in] = data[in - h];
                    in = in - h;
                }

                data[in] = temp;
            }
        } while (h > 1);

    }

    /**
     * indexes needs at least size slots and data must be valid from offset to offset+size-1; a
     * size of 0 sorts nothing.
     */
    public static void sortIndexed(double[] data, int offset, int size, int[] indexes) {
        for (int i = 0; i < size; i++) {
            indexes[i] = offset + i;
        }

        int in, out, h = 1;


        do {
            h = 3 * h + 1;
        } while (h <= size);

        do {
            h = h / 3;
            for (out = h; out < size; out++) {
                int tempIndex = indexes[out];
                // Elements are compared by data value but only indexes move: data {5,1,3} with
                // offset 0 ends with indexes {1,2,0}.
                double temp = data[tempIndex];
                in = out;

                while (in > (h - 1) && data[indexes[in - h]] > temp) {
                    indexes[in] = indexes[in - h];
                    in = in - h;
                }
                indexes[in] = tempIndex;
            }
        } while (h > 1);
    }

    /**
     * Same gap sequence and passes as the double version, applied to floats.
     */
    public static void sort(float[] data) {
        int in, out, h = 1;

        int size = data.length;

        do {
            h = 3 * h + 1;
        } while (h <= size);

        do {
            h = h / 3;
            for (out = h; out < size; out++) {
                float temp = data[out];
                in = out;

                while (in > (h - 1) && (data[in - h] > temp)) {
                    data[in] = data[in - h];
                    in = in - h;
                }

                data[in] = temp;
            }
        } while (h > 1);

    }

    /**
     * Same as the double index sort, reading float values through the indexes.
     */
    public static void sortIndexed(float[] data, int offset, int size, int[] indexes) {
        for (int i = 0; i < size; i++) {
            indexes[i] = offset + i;
        }

        int in, out, h = 1;


        do {
            h = 3 * h + 1;
        } while (h <= size);

        do {
            h = h / 3;
            for (out = h; out < size; out++) {
                int tempIndex = indexes[out];
                float temp = data[tempIndex];
                in = out;

                while (in > (h - 1) && data[indexes[in - h]] > temp) {
                    indexes[in] = indexes[in - h];
                    in = in - h;
                }
                indexes[in] = tempIndex;
            }
        } while (h > 1);
    }

    /**
     * Same passes as the double version for ints; h is set to 1 before growing.
     */
    public static void sort(int[] data) {
        int in, out, h;

        int size = data.length;

        h = 1;
        do {
            h = 3 * h + 1;
        } while (h <= size);

        do {
            h = h / 3;
            for (out = h; out < size; out++) {
                int temp = data[out];
                in = out;

                while (in > (h - 1) && data[in - h] > temp) {
                    data[in] = data[in - h];
                    in = in - h;
                }

                data[in] = temp;
            }
        } while (h > 1);

    }

    /**
     * Same as the double index sort, reading int values through the indexes.
     */
    public static void sortIndexedInt(int[] data, int offset, int size, int[] indexes) {
        for (int i = 0; i < size; i++) {
            indexes[i] = offset + i;
        }

        int in, out, h;
        h = 1;
        do {
            h = 3 * h + 1;
        } while (h <= size);

        do {
            h = h / 3;
            for (out = h; out < size; out++) {
                int tempIndex = indexes[out];
                int temp = data[tempIndex];
                in = out;

                while (in > (h - 1) && data[indexes[in - h]] > temp) {
                    indexes[in] = indexes[in - h];
                    in = in - h;
                }
                indexes[in] = tempIndex;
            }
        } while (h > 1);
    }
}
