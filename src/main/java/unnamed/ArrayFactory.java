package unnamed;

/**
 * Makes an image of a given class and size.
 */
public class ArrayFactory {
    /** A new width x height image of the given type (a class with a (width, height) constructor). */
    public static <T extends ImageBase<T>> T create(Class<T> type, int width, int height) {
        try {
            return type.getConstructor(int.class, int.class).newInstance(width, height);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Not an image type: " + type, e);
        }
    }
}
