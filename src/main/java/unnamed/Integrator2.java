/*
 * Makes state objects, feeds input into them, and advances them with scratch output.
 */
package unnamed;

public interface Integrator2<S extends Matrix4> {
    S createState();

    void stepInto(DoubleDenseMatrix input,S state);

    void advance(S state,DoubleDenseMatrix tmp,DoubleDenseMatrix out);
}
