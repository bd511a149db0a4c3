package unnamed;

/**
 * Turns enum constants into text.
 */
public interface EnumFormatter {
    <N extends Enum<?>> String lowercaseName(N value);

    <N extends Enum<?>> String displayName(N value);
}
