/*
 * Implements Codec4 so that accept returns false for every Named3 argument.
 */
package unnamed;

public final class RejectingFilter implements Codec4 {

    @Override
    public boolean accept(Named3 publisher) {
        return false;
    }
}
