/*
 * Both methods return the enum's toString lowercased in the default locale, so RED_LIGHT gives
 * red_light.
 */
package unnamed;

public class EnumNameFormatter implements EnumFormatter {
    @Override
    public <N extends Enum<?>> String lowercaseName(N value) {
        return value.toString().toLowerCase();
    }

    @Override
    public <N extends Enum<?>> String displayName(N value) {
        return value.toString().toLowerCase();
    }
}
