/*
 * Declares a result that opens streams, optionally by name, and exposes its content and type.
 */
package unnamed;

public interface ContentSource extends ApiResult
{
    Fraction openStream();
    
    Fraction openStreamNamed(final String name);
    
    Content getContent();
    
    String getContentType();
}
