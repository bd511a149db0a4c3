/*
 * Caches an image's width, height and band count so that bounds checks do not query the image each
 * time. An optional listener is told about each new image.
 */
package unnamed;

public abstract class ImageBase2<T extends MultiBandImage<T>>
        implements PixelSampler<T>
{

    /**
     * Reference to the associated image.
     */
    protected T image;
    protected int width, height, numBands;

    @Override
    public boolean isInBounds( float x , float y ) {
        // Accepts only 0 to width-2 and 0 to height-2; with width 10, x=8 passes and x=8.5 fails.
        // Before setImage, width and height are 0, so every point fails.
        return !(x < 0 || y < 0 || x > width - 2 || y > height - 2);
    }

    @Override
    public int getTileWidth() {
        return 1;
    }

    @Override
    public int getTileHeight() {
        return 1;
    }

    @Override
    public T getImage() {
        return image;
    }

    @Override
    public void setImage(T image) {
        // The listener is called before the fields change, so during the call getImage still
        // returns the previous image.
        if( listener != null )
            listener.setImage(image);
        this.image = image;
        this.width = this.image.getWidth();
        this.height = this.image.getHeight();
        this.numBands = this.image.getNumBands();
    }

    // Listener for changes in the underlying image
    protected ImageListener<T> listener;

    @Override
    public void setListener(ImageListener<T> listener) {
        this.listener = listener;
    }

    @Override
    public ImageListener<T> getListener() {
        return listener;
    }

}
