package unnamed;

public interface TypedInputStage <T extends ImageBase<T>> extends PointSeries, IndexLookup {
	void process( T input );
	boolean isReady();
	boolean isFinished();
	InputType<T> getInputType();

	/** The orientation of point index (0 when the stage finds none). */
	double getX(int index);

	/** The size (radius) of point index. */
	double getY(int index);
}
