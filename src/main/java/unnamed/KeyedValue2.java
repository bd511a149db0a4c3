/*
 * Base for a Flux that carries a single key, which may be null and is set once at construction.
 */
package unnamed;

public abstract class KeyedValue2<K, T> extends Flux<T> {

    final K key;

    protected KeyedValue2(@Nullable3 K key) {
        this.key = key;
    }

    @Nullable3
    public K getKey() {
        return key;
    }
}
