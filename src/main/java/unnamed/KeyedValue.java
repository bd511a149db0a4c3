package unnamed;

/**
 * A value with a key.
 */
public interface KeyedValue<K> extends Countable2 {
    K getKey();

    float value();

    float scale( float scalar );
}
