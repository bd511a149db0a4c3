/*
 * Holds two nullable values in public, mutable fields. getFirst and getSecond throw
 * NullPointerException through Objects.requireNonNull when the value is null, while firstOrNull
 * and secondOrNull return it as is.
 */
package unnamed;

import java.util.Objects;

public class Pair2<A, B> {
    @Nullable2
    public A first;
    @Nullable2
    public B second;

    /**
     * Both fields start as null until they are set.
     */
    public Pair2() {
    }

    public Pair2(@Nullable2 A a, @Nullable2 B b) {
        this.first = a;
        this.second = b;
    }

    public A getFirst() {
        A a = this.first;
        Objects.requireNonNull(a);
        return a;
    }

    public B getSecond() {
        B b = this.second;
        Objects.requireNonNull(b);
        return b;
    }

    @Nullable2
    public A firstOrNull() {
        return this.first;
    }

    @Nullable2
    public B secondOrNull() {
        return this.second;
    }

    public void setFirst(@Nullable2 A a) {
        this.first = a;
    }

    public void setSecond(@Nullable2 B b) {
        this.second = b;
    }
}
