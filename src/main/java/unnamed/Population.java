package unnamed;

import java.util.List;

public interface Population <T extends ImageBase<T>> {


	InputType<T> getBuffer();
	boolean contains(Frame c);
	List<Frame> crossover(@Nullable2 List<Frame> l);
	List<Frame> crossoverPair(@Nullable2 List<Frame> l);
	void clearAll();
	long getGeneration();
	int getAge();
	int getCapacity();
	void advance();
	void insert(T f);
	List<Frame> mutateAll(@Nullable2 List<Frame> l);
	void reset();
	List<Frame> selectBest(@Nullable2 List<Frame> l);
	int size();
	List<Frame> reproduce(@Nullable2 List<Frame> l);
	void removeIf(Filter2 f);

	public interface Filter2 {
		boolean accept(Frame c);
	}
}
