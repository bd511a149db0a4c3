/*
 * Evaluates a·c − b² − scale·(a+c)² from three ints in float arithmetic. Each cast comes before
 * its product, which avoids int overflow, and setScale changes the weight.
 */
package unnamed;

public class QuadraticSurface implements Metric.Distance, ScaleAware {
    float scale;

    public QuadraticSurface(float scale) {
        this.scale = scale;
    }

    @Override
    public void setScale(float scale) {
        this.scale = scale;
    }

    @Override
    public float compute(int a, int b, int c) {
        return (((float) a * c) - ((float) b * b)) - (scale * ((float) a + c) * ((float) a + c));
    }

    @Override
    public float getScale() {
        return scale;
    }
}
