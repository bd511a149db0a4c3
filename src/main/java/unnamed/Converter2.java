package unnamed;

/**
 * Turns an HTTP body into a value (or a value into a body): Retrofit's Converter.
 */
public interface Converter2<F, T> extends retrofit2.Converter<F, T> {
}
