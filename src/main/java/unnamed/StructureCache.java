/*
 * Fixes the matrix type of AbstractStructureCache to DoubleDenseMatrix. Model, factory, updater
 * and copier are passed unchanged to the superclass constructor.
 */
package unnamed;

public class StructureCache<Structure extends StructureBase> extends AbstractStructureCache<Structure, DoubleDenseMatrix> {
  public StructureCache(ParametricModel<DoubleDenseMatrix> model,
    Factory<Structure> factory, Updater<Structure, DoubleDenseMatrix> updater,
    Copier<Structure> copier) {
    super(model, factory, updater, copier);
  }
}
