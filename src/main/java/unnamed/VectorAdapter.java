package unnamed;

public class VectorAdapter implements ArrayCodec<VectorRef> {

    private ArrayCodec<Candidate> cod;
    public VectorAdapter(ArrayCodec<Candidate> cod) {
        this.cod =cod;
    }

    @Override
    public int dimension() {
        return cod.dimension();
    }

    @Override
    public void fromArray(double[] values, VectorRef ch) {
        cod.fromArray(values, ch.candidate);
    }

    @Override
    public void toArray(VectorRef chunk, double[] values) {
        cod.toArray(chunk.candidate, values);
    }

}
