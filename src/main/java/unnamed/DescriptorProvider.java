package unnamed;

/**
 * Gives descriptors of type Desc.
 */
public interface DescriptorProvider<Desc> {
}
