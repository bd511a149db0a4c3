/*
 * Static helpers that create an o80, and that turn a pg2 via rg2.b into either an r95 or a uh7 of
 * o22.
 */
package unnamed;

public class ObservableFactory {
    public static o80 newDefault() {
        return new r80();
    }

    public static r95<o22> toFlowable(pg2 observable) {
        nk0<o22> flowable = rg2.b(observable);
        return new cl5(flowable);
    }

    public static uh7<o22> toSingle(pg2 observable) {
        nk0<o22> flowable = rg2.b(observable);
        return new pj7(flowable);
    }
}
