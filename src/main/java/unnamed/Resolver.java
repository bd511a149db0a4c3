package unnamed;

public interface Resolver {
    Logger3 find(String specification);

    boolean contains(String specification);

    Logger3 open(String specification);

    boolean exists(String specification);
}
