package unnamed;

/**
 * A condition on the int-float entries of an IntFloatMap (removeAll, retainAll).
 */
public interface IndexFloatTest {
}
