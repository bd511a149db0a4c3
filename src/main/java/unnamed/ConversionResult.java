package unnamed;

/**
 * What a Converter made of its input.
 */
public class ConversionResult {
}
