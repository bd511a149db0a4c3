package unnamed;

public interface DoubleTransform extends o81 {
    void transform(double[] in, double[] out);
    double[] getValues();
}
