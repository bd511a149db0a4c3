package unnamed;

/**
 * A message filter that compares a value of the message with its own by an operator: 1 <=, 2 <,
 * 3 ==, 4 !=, 5 >, 6 >=.
 */
public abstract class Condition extends MessageFilter {
    private static final long serialVersionUID = 1L;

    protected int operator;

    @Override
    public boolean equals(Object other) {
        return other instanceof Condition && ((Condition) other).operator == this.operator;
    }

    @Override
    public int hashCode() {
        return operator;
    }
}
