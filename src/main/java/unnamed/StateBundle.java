package unnamed;

public class StateBundle {
    public Point5 first = new Point5();
    public Point5 second = new Point5();
    public Settings2 config;

    public StateBundle() {
        config = new Settings2();
    }

    public StateBundle(Point5 first, Point5 second, Settings2 config) {
        new Settings2();
        this.first = first;
        this.second = second;
        this.config = config;
    }
}
