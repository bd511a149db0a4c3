package unnamed;

public class Limits {
    public static final int MAX_SIZE=4000;

    private Limits(){}

}
