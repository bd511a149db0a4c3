/*
 * Declares a single operation that turns an arbitrary object into a ConversionResult.
 */
package unnamed;

public interface Converter
{
  ConversionResult convert(Object input);
}
