/*
 * Adapts an ArrayCodec of Candidate to VectorRef values: the parameter count, decode and encode
 * all delegate to the wrapped codec, acting on the VectorRef's candidate field.
 */
package unnamed;

public class VectorAdapter implements ArrayCodec<VectorRef> {

    private ArrayCodec<Candidate> cod;
    public VectorAdapter(ArrayCodec<Candidate> cod) {
        this.cod =cod;
    }

    @Override
    public int getParameterCount() {
        return cod.getParameterCount();
    }

    @Override
    public void decode(double[] values, VectorRef ch) {
        cod.decode(values, ch.candidate);
    }

    @Override
    public void encode(VectorRef chunk, double[] values) {
        cod.encode(chunk.candidate, values);
    }

}
