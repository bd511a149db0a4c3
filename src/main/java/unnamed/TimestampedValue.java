/*
 * Adds an int value, a long timestamp and an offset operation to CharSequenceLike.
 */
package unnamed;

public interface TimestampedValue extends CharSequenceLike
{
    int value();
    long getTimestamp();

    int offsetBy(int offset);
}
