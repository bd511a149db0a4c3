package unnamed;

import java.util.Objects;

/**
 * Holds a base image and, for a buffered renderer, a separate output image.
 */
public class CanvasHolder {
    ByteImage base;
    @Nullable Renderer.RendererImpl delegate;
    @Nullable ByteImage delegateBuffer;

    public CanvasHolder(Renderer renderer, boolean direct) {
        base = new ByteImage(1, 1);

        if (!direct && renderer instanceof Renderer.RendererImpl) {
            this.delegate = (Renderer.RendererImpl) renderer;
            this.delegateBuffer = new ByteImage();

            delegate.setBuffered(false);
            delegate.resize(1, 1);
        }
    }

    public ByteImage getBase() {
        return base;
    }

    public void setSize(int width, int height) {
        if (delegate == null) {
            base.reshape(width, height);
        } else {
            // resize with a one-pixel border and copy the inner area
            base.reshape(width + 2, height + 2);
            base.copyInto(1, 1, width + 1, height + 1, Objects.requireNonNull(delegateBuffer));
        }
    }

    public ByteImage getOutput() {
        return delegate == null ? base : Objects.requireNonNull(delegateBuffer);
    }
}
