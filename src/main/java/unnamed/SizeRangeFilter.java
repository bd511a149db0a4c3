package unnamed;

/**
 * Accepts messages whose size is accepted by the range check of the superclass.
 * Messages whose size cannot be read, or is unknown ({@code -1}), are rejected.
 */
public final class SizeRangeFilter extends RelationalCondition {

    private static final long serialVersionUID = -2556219451005103709L;

    public SizeRangeFilter(int a, int b) {
        super(a, b);
    }

    @Override
    public boolean matches(Message2 message) {
        int size;
        try {
            size = message.getSize();
        } catch (Exception e) {
            return false;
        }
        if(size == -1) return false;
        return super.test(size);
    }

    @Override
    public boolean equals(Object o) {
        if(!(o instanceof SizeRangeFilter)) return false;
        return super.equals(o);
    }

}
