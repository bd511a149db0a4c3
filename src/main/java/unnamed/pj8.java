package unnamed;

/**
 * Row permutations of {@link qb1} matrices given as pivot tables.
 */
public final class pj8 {

    private pj8() {
    }

    /** Row i of X becomes row pivots[i] of B; X has B's shape. */
    public static void b(int[] pivots, qb1 B, qb1 X) {
        for (int i = 0; i < B.b; i++)
            System.arraycopy(B.a, pivots[i] * B.c, X.a, i * B.c, B.c);
    }
}
