package unnamed;

public interface Listener2<Desc> extends Visitor<Desc> {

	void resize(int width, int height);

	void emitChunks(Array2<Point5> positions, Array2<Desc> descriptions);

	void emitHeaders(Array2<Point5> positions, Array2<Desc> descriptions);

}
