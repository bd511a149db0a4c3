package unnamed;

/**
 * {@link ModelMerger} that copies one {@link Pose3D} into another and creates new instances
 */
public class ObjectCopier implements ModelMerger<Pose3D>
{
    @Override
    public void merge(Pose3D source, Pose3D target)
    {
        target.set(source);
    }

    @Override
    public Pose3D getModel()
    {
        return new Pose3D();
    }
}
