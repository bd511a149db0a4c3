package unnamed;

import java.math.BigInteger;

public interface Constants {

    BigInteger ZERO = BigInteger.valueOf(0);

    BigInteger ONE = BigInteger.valueOf(1);

    BigInteger TWO = BigInteger.valueOf(2);

    BigInteger THREE = BigInteger.valueOf(3);

    BigInteger FOUR = BigInteger.valueOf(4);

    BigInteger EIGHT = BigInteger.valueOf(8);

    /** Default tolerance of the iterative removal of lens distortion (normalized image units). */
    float DEFAULT_DEPTH = 1e-5f;

    double PI = Math.PI;

    double TWO_PI = 2 * Math.PI;

}
