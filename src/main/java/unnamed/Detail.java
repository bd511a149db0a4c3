package unnamed;

/**
 * The additional data of a payment code.
 */
public interface Detail extends LineItemGroup {
}
