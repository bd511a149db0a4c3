package unnamed;

/**
 * Joins the outputs of several source nodes of a network sequence into the input of one node
 * ({@link ProgramSlot#graph}). The sources hold no call of any member of it, so it names the type only.
 */
public interface TensorMerger<T extends Element2<T>> {
}
