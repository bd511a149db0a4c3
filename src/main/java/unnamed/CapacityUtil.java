package unnamed;

/**
 * Table sizes for the open hash tables: the smallest prime at least as large as asked, so that
 * double hashing visits every slot.
 */
public final class CapacityUtil {
    private CapacityUtil() {
    }

    public static int capacityFor(int desired) {
        int n = Math.max(desired, 2);
        if (n == 2) {
            return 2;
        }
        if (n % 2 == 0) {
            n++;
        }
        while (!isPrime(n)) {
            n += 2;
        }
        return n;
    }

    private static boolean isPrime(int n) {
        for (int d = 3; (long) d * d <= n; d += 2) {
            if (n % d == 0) {
                return false;
            }
        }
        return true;
    }
}
