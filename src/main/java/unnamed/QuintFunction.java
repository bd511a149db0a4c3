package unnamed;

/**
 * A functional interface representing a function of five arguments that may throw.
 */
@FunctionalInterface
public interface QuintFunction<T1, T2, T3, T4, T5, R> {

    /**
     * Calls this function
     * @param t1 first parameter
     * @param t2 second parameter
     * @param t3 third parameter
     * @param t4 fourth parameter
     * @param t5 fifth parameter
     * @return function result
     */
    R apply(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5) throws Throwable;

}
