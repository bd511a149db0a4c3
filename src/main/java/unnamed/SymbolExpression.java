/*
 * Base for expressions identified by one AbstractValue symbol; equals and hashCode delegate to it,
 * so any two SymbolExpression subclasses with equal symbols compare equal.
 */
package unnamed;

public abstract class SymbolExpression extends Expression {
    private static final long serialVersionUID = 2005405551929769980L;

    protected AbstractValue symbol;

    protected SymbolExpression(AbstractValue symbol) {
        this.symbol = symbol;
    }

    public AbstractValue getSymbol() {
        return this.symbol;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof SymbolExpression && ((SymbolExpression) obj).symbol.equals(this.symbol);
    }

    @Override
    public int hashCode() {
        return symbol.hashCode();
    }

    protected boolean matchesSymbol(AbstractValue anotherSymbol) {
        return anotherSymbol.equals(symbol);
    }
}
