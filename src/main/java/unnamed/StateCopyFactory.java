/*
 * Copies one Quaternion into another with set and supplies new Quaternion instances as models.
 */
package unnamed;

public class StateCopyFactory implements ModelMerger<Quaternion> {
    @Override
    public void merge(Quaternion src, Quaternion dst) {
        dst.set(src);
    }

    @Override
    public Quaternion getModel() {
        return new Quaternion();
    }
}
