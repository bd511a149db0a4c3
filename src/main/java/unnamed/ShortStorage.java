package unnamed;

import java.util.Random;

public interface ShortStorage extends HashingStrategy {

	ShortStorage retainIf(ByteShortProcedure predicate);
	void appendArray(short[] values);
	void copyInto(int index, short[] values, int start, int end);
	void fillRange(int fromIndex, int toIndex);
	void shuffle(Random rng);
	@Override
	short[] keepAll(short[] values);
	void insertArray(int index, short[] from, int start, int end);
	void fillValue(int fromIndex, int toIndex, short val);
	ShortStorage filter(ByteShortProcedure procedure);
	@Override
	boolean containsAny(ByteShortProcedure procedure);
	boolean matchesAll(ByteShortProcedure procedure);
	void setArray(int index, short[] from);
	void addValue(short value);
	short[] sliceCopy(short[] values, int start, int end);
	@Override
	short first();
	@Override
	boolean containsValue(short value);
	void putArray(int index, short[] from);
	@Override
	void clear();
	int indexOfRange(short value, int startAt, int endAt);
	void setValue(int index, short value);
	short swapValue(int index, short swapIt);
	short[] copyRange(short[] values, int start, int end, int offset);
	short get(int index);
	@Override
	boolean removeValue(short value);
	@Override
	boolean isEmpty();
	int lastIndexOf(short value);
	void reverse();
	void forEachValue(DoubleShortProcedure procedure);
	short max();
	short min();
	@Override
	boolean containsShort(short value);
	void readArray(short[] array, int start, int len);
	int indexOfFrom(int offset, short value);
	int indexOf(short value);
	void shiftRange(int endIndex, int beginIndex);
	@Override
	int size();
	ShortStorage subList(int fromIndex, int toIndex);
	short sum();
	short[] toArrayRange(int offset, int len);
	@Override
	short[] toArray();
	short removeAt(int offset);
	int lastIndexOfValue(short value);
	void trimToSize();
	int replaceAt(int index, short value);
	short setAndGet(int index, short value);
	void swapRange(int i, int m);
}
