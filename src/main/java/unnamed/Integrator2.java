package unnamed;

public interface Integrator2<S extends Matrix4> {
    S createState();

    void stepInto(DenseMatrix2 input,S state);

    void advance(S state,DenseMatrix2 tmp,DenseMatrix2 out);
}
