package unnamed;

/**
 * A message filter that compares a date of the message with its own by a type: 1 <=, 2 <, 3 ==,
 * 4 !=, 5 >, 6 >=.
 */
public abstract class Constraint extends MessageFilter {
    private static final long serialVersionUID = 1L;

    protected int type;

    @Override
    public boolean equals(Object other) {
        return other instanceof Constraint && ((Constraint) other).type == this.type;
    }

    @Override
    public int hashCode() {
        return type;
    }
}
