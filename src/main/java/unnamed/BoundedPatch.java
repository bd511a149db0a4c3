package unnamed;

public abstract class BoundedPatch<T extends Copyable<T>> implements ImageBoundsCheck<T>
{
    protected int originX;
    protected int originY;
    protected int extentX;
    protected int extentY;
    protected T target;

    /**
     * Determines if the specified point, shifted by this patch's offsets, lies inside the image.
     * @param targetX Point x-axis
     * @param targetY Point y-axis
     * @return If the shifted point lies inside the image
     */
    @Override
    public boolean isInBounds(int targetX, int targetY)
    {
        if (originX + targetX < 0 || originY + targetY < 0)
        {
            return false;
        }
        if ((targetX + extentX) >= target.width
                || (targetY) + extentY >= target.height)
        {
            return false;
        }

        return true;
    }

    @Override
    public void setImage(T source)
    {
        this.target = source;
    }

    public abstract void applyScale(double density);
}
