package unnamed;

import org.ddogleg.struct.DogArray_F32;

/**
 * Хранилище float-векторов фиксированной длины.
 *
 * <p>Данные хранятся в единственном {@link DogArray_F32} (linear row-major:
 * row {@code i} occupies {@code [i*stride, (i+1)*stride)}). Публичный {@code row}
 * буфер пере-используется в {@link #visitRange} и {@link #get(int)} — возвращаемое
 * значение станет невалидным при следующем вызове.
 */
public class FloatVectorStore implements ChunkBuffer<FloatVector> {

    /** Длина вектора; одинакова для всех строк. */
    public final int stride;

    /** Внутреннее хранилище живых данных. */
    public final DogArray_F32 data;

    public final FloatVector row;

    protected int count;



    public FloatVectorStore(int stride) {
        this.stride = stride;
        this.row = new FloatVector(stride);
        this.data = new DogArray_F32();
        this.data.resize(0);
    }

    @Override
    public void visitRange(int start, int end, ChunkBuffer.ChunkVisitor<FloatVector> v) {
        int off = start * stride;
        int size = end * stride;

        for (int i = off; i < size; i += stride) {
            System.arraycopy(data.data, i, row.values, 0, stride);
            v.visit(start, row);
            start++;
        }
    }

    @Override
    public Class<FloatVector> getElementClass() {
        return FloatVector.class;
    }

    @Override
    public void append(FloatVector el) {
        data.addAll(el.values, 0, stride);
        count++;
    }

    @Override
    public void copy(FloatVector in, FloatVector out) {
        System.arraycopy(in.values, 0, out.values, 0, stride);
    }

    @Override
    public void getInto(int i, FloatVector chunk){
        System.arraycopy(data.data, stride*i, chunk.values, 0, stride);
    }

    @Override
    public FloatVector get(int idx) {
        var dta = data.data;

        System.arraycopy(dta, stride*idx, row.values, 0, stride);
        return row;
    }

    @Override
    public void truncate(int capacity) {
        data.reserve(capacity*stride);
    }

    @Override
    public void reset() {
        count = 0;
        data.reset();
    }

    @Override
    public int size() {
        return count;
    }
}
