package unnamed;

@FunctionalInterface
public interface QueryFunction<T, R> {
   @ki6
   R apply(@ki6 q17<T> upstream);
}
