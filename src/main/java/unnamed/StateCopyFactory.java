package unnamed;

public class StateCopyFactory implements ModelMerger<Vector4> {
    @Override
    public void merge(Vector4 src, Vector4 dst) {
        dst.set(src);
    }

    @Override
    public Vector4 getModel() {
        return new Vector4();
    }
}
