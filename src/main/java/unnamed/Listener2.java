/*
 * Visitor that also takes a width and height, plus paired position and description lists as chunks
 * or headers.
 */
package unnamed;

import org.ddogleg.struct.FastAccess;

public interface Listener2<Desc> extends Visitor<Desc> {

	void resize(int width, int height);

	void emitChunks(FastAccess<DoublePoint2D> positions, FastAccess<Desc> descriptions);

	void emitHeaders(FastAccess<DoublePoint2D> positions, FastAccess<Desc> descriptions);

}
