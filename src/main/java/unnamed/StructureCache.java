package unnamed;

public class StructureCache<Structure extends StructureBase> extends AbstractStructureCache<Structure, DenseMatrix2> {
  public StructureCache(ParametricModel<DenseMatrix2> model,
    Factory<Structure> factory, Updater<Structure, DenseMatrix2> updater,
    Copier<Structure> copier) {
    super(model, factory, updater, copier);
  }
}
