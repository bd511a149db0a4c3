package unnamed;

public interface TypedInputStage <T extends ImageBase<T>> extends PointSeries, IndexLookup {
	void process( T input );
	boolean isReady();
	boolean isFinished();
	InputType<T> getInputType();
}
