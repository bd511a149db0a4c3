package unnamed;

public class StateBundle {
    public DoublePoint2D first = new DoublePoint2D();
    public DoublePoint2D second = new DoublePoint2D();
    public Settings2 config;

    public StateBundle() {
        config = new Settings2();
    }

    public StateBundle(DoublePoint2D first, DoublePoint2D second, Settings2 config) {
        new Settings2();
        this.first = first;
        this.second = second;
        this.config = config;
    }
}
