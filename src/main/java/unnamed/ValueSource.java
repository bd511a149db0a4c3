/*
 * A Renderer that can be given a ByteImage through attach.
 */
package unnamed;

public interface ValueSource extends Renderer
{
    void attach(final ByteImage p0);
}
