package unnamed;

import org.ddogleg.struct.FastAccess;

public interface Listener2<Desc> extends Visitor<Desc> {

	void resize(int width, int height);

	void emitChunks(FastAccess<Point5> positions, FastAccess<Desc> descriptions);

	void emitHeaders(FastAccess<Point5> positions, FastAccess<Desc> descriptions);

}
