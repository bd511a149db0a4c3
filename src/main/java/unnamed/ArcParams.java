/*
 * Holds six numeric settings with defaults. The five-argument constructor sets all of them except
 * ratio, and copyFrom copies all six from another instance and returns this for chaining.
 */
package unnamed;

public class ArcParams implements Validatable2 {
    public double ratio = 0.5;
    public double threshold;
    public double angle;
    public int count;
    public double offset;
    public int limit;

    public ArcParams() {
        threshold = 0.65;
        angle = Math.PI / 3.0;
        count = 8;
        offset = -1.0;
        limit = 6;
    }

    /**
     * ratio is not a parameter here, so it keeps its 0.5 field initializer.
     */
    public ArcParams(double threshold,double angle,int count,double offset,int limit){
        super();
        this.threshold = threshold;
        this.angle = angle;

        this.count = count;
        this.offset = offset;

        this.limit = limit;
    }

    public ArcParams copyFrom(ArcParams other){
        this.ratio = other.ratio;
        this.threshold = other.threshold;

        this.angle = other.angle;
        this.count = other.count;

        this.offset = other.offset;

        this.limit = other.limit;
        return this;
    }

    @Override
    public void checkValidity() {
    }
}
