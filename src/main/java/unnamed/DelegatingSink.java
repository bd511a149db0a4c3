/*
 * Forwards the flag, index, scale, size and apply calls to a wrapped Target, and answers isActive,
 * isSpecial, isPresent and getDefaultValue with fixed values. setRatio does nothing, and apply
 * passes on only the products raster and the warp data.
 */
package unnamed;

import java.util.Objects;

public class DelegatingSink implements Sink {

    Target target;

    public DelegatingSink(Target value) {
        this.target = value;
    }

    @Override
    public void setFlag(int flag) {
        this.target.setFlag(flag);
    }

    @Override
    public int getFlag() {
        return this.target.getFlag();
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public void setIndex(int index) {
        this.target.setIndex(index);
    }

    @Override
    public void setRatio(float ratio) {
        // Ignored.
    }

    @Override
    public boolean isSpecial() {
        return false;
    }

    @Override
    public void apply(FloatRaster products, @Nullable2 Mask alphas, @Nullable2 Mask coverage, @Nullable2 Scratch buffer, @Nullable2 Scratch warpData) {
        // warpData is annotated nullable but is the one extra argument that Target.apply receives,
        // so a null is rejected here with NullPointerException before it reaches the target.
        Objects.requireNonNull(warpData);  // fail early
        this.target.apply(products, warpData);
    }

    @Override
    public float getDefaultValue() {
        return Float.NaN;
    }

    @Override
    public int getSize() {
        return this.target.getSize();
    }

    @Override
    public float getScale() {
        return this.target.getScale();
    }

    @Override
    public boolean isPresent() {
        return false;
    }

    @Override
    public void setScale(float scale) {
        this.target.setScale(scale);
    }
}
