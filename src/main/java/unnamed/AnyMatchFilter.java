/*
 * Matches a message when at least one of its symbols satisfies the wrapped expression, as tested
 * by the inherited matchesSymbol. A null symbol array, or any exception thrown while fetching the
 * symbols, gives no match instead of propagating.
 */
package unnamed;

/**
 * Filter that matches messages that have any symbol matching the wrapped expression at least...once!
 */
public final class AnyMatchFilter extends SymbolExpression {

    private static final long serialVersionUID = 5214730291502658665L;

    public AnyMatchFilter(final AbstractValue value) {
        super(value);
    }

    @Override
    public boolean matches(final Message2 message) {
        final AbstractValue[] symbols;
        try {
            symbols = message.getSymbols();
            if (symbols == null) {
                return false;
            }
        } catch (final Exception exception) {
            return false;
        }
        // Returns on the first matching symbol, and an empty array falls through to false.
        for (int ii = 0; ii < symbols.length; ii++) {
            if (super.matchesSymbol(symbols[ii])) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean equals(Object object) {
        return !(!(object instanceof AnyMatchFilter)) && super.equals(object);

    }

}
