/*
 * Groups single-method callbacks that take a primitive int and return each primitive type or a
 * boolean, plus a two-argument consumer and a no-argument factory, so int-keyed callbacks avoid
 * boxing the argument.
 */
package unnamed;

public interface ArithmeticFunctions {
    /**
     * Member interfaces of an interface are implicitly public and static, so the static modifier
     * adds nothing.
     */
    @FunctionalInterface
    static interface IntToLongFunction {
        long applyAsLong( int p0 );
    }

    @FunctionalInterface
    static interface IntToDoubleFunction {
        double applyAsDouble( int p0 );
    }

    @FunctionalInterface
    static interface IntToFloatFunction {
        float applyAsFloat( int p0 );
    }

    @FunctionalInterface
    static interface IntToIntFunction {
        int applyAsInt( int p0 );
    }

    @FunctionalInterface
    static interface IntToShortFunction {
        short applyAsShort( int p0 );
    }

    @FunctionalInterface
    static interface IntToByteFunction {
        byte applyAsByte( int p0 );
    }

    @FunctionalInterface
    static interface IntPredicate {
        boolean test( int p0 );
    }

    @FunctionalInterface
    static interface PairConsumer<P> {
        void accept( P p0, P p1 );
    }

    @FunctionalInterface
    static interface Factory<P> {
        P newInstance();
    }
}
