/*
 * package unnamed; Sorts an index permutation so that data[indices[0]] through data[indices[n -
 * 1]] ascend, without moving data itself. It uses median-of-three quicksort with an explicit int
 * stack instead of recursion, and insertion sort for small pieces. The stack is an instance field,
 * so one instance must not run two sorts at once.
 */
package unnamed;

public class IndexQuickSort {
    private int M;
    private final int NSTACK;
    private final int[] stack;

    public IndexQuickSort() {
        M = 7;
        NSTACK = 65;
        stack = new int[NSTACK];
    }

    public IndexQuickSort(int nStack, int m) {
        M = m;
        NSTACK = nStack;
        stack = new int[nStack];
    }

    /**
     * n must not exceed the length of data or indices; entries of indices at n and beyond are left
     * untouched. For n of 0 or 1, indices are set to the identity and nothing else happens.
     */
    public void sortIndices(int[] data, int n, int[] indices) {
        int a;

        for (int j = 0; j < n; j++) {
            indices[j] = j;
        }

        int i, indext, ir, j, k, jstack, l, temp2;
        jstack = -1;
        l = 0;
        ir = n - 1;
        for (; ; ) {
            // A piece of at most M elements (ir - l < M) is finished by insertion sort. Then the
            // next pending bounds are popped, or the sort ends when the stack is empty.
            if (ir - l < M) {
                for (j = l + 1; j <= ir; j++) {
                    indext = indices[j];
                    a = data[indext];
                    for (i = j - 1; i >= l; i--) {
                        if (data[indices[i]] <= a) {
                            break;
                        }
                        indices[i + 1] = indices[i];
                    }
                    indices[i + 1] = indext;
                }


                if (jstack < 0) {
                    break;
                }
                ir = stack[jstack--];
                l = stack[jstack--];
                continue;
            }
            // Median of three: the middle index is swapped into l + 1, and the three compare-swaps
            // leave data at l <= l + 1 <= ir. This makes l and ir sentinels, so the scans below
            // cannot run past the piece.
            k = (l + ir) >>> 1;
            temp2 = indices[k];
            indices[k] = indices[l + 1];
            indices[l + 1] = temp2;
            if (data[indices[l]] > data[indices[ir]]) {
                temp2 = indices[l];
                indices[l] = indices[ir];
                indices[ir] = temp2;
            }
            if (data[indices[l + 1]] > data[indices[ir]]) {
                temp2 = indices[l + 1];
                indices[l + 1] = indices[ir];
                indices[ir] = temp2;
            }
            if (data[indices[l]] > data[indices[l + 1]]) {
                temp2 = indices[l];
                indices[l] = indices[l + 1];
                indices[l + 1] = temp2;
            }


            i = l + 1;
            j = ir;
            indext = indices[l + 1];
            a = data[indext];
            for (; ; ) {
                do i++;
                while (data[indices[i]] < a);
                do j--;
                while (data[indices[j]] > a);
                if (j < i) break;
                temp2 = indices[i];
                indices[i] = indices[j];
                indices[j] = temp2;
            }

            // The pivot lands in its final slot j, with values at or below it on the left and
            // values at or above it on the right.
            indices[l + 1] = indices[j];
            indices[j] = indext;
            jstack += 2;
            // Push pointers to larger subarray on stack,
            // process smaller subarray immediately.
            if (jstack >= NSTACK) throw new RuntimeException("NSTACK too small");
            // The larger side is pushed and the smaller one handled next, which keeps stack depth
            // about logarithmic in n. Each push takes two slots, so the default of 65 slots holds
            // 32 pending pieces.
            if (ir - i + 1 >= j - l) {
                stack[jstack] = ir;
                stack[jstack - 1] = i;
                ir = j - 1;
            } else {
                stack[jstack] = j - 1;
                stack[jstack - 1] = l;
                l = i;
            }


        }

    }

}
