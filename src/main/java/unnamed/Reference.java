package unnamed;

/**
 * The reference data of a payment code.
 */
public interface Reference extends LineItemGroup {
}
