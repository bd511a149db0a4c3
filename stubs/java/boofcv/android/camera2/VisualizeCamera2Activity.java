/*
 * Stand-in for boofcv-android's camera activity (boofcv.android.camera2.VisualizeCamera2Activity), which Maven Central
 * does not serve. Only the members the app's QR scanner calls. There is no camera here:
 * startCamera opens no device and no frame arrives by itself; a frame handed to processFrame (a YUV_420_888
 * android.media.Image) is turned into the chosen input type and given to processImage, as the camera's frames would be.
 */
package boofcv.android.camera2;

import android.app.Activity;
import android.graphics.Canvas;
import android.media.Image;
import android.view.SurfaceView;
import android.view.TextureView;
import android.widget.FrameLayout;
import java.nio.ByteBuffer;
import unnamed.ByteImage;
import unnamed.Consumer;
import unnamed.ImageBase;
import unnamed.InputType;

public abstract class VisualizeCamera2Activity extends Activity {

    /** How the preview bitmap is drawn. */
    public enum BitmapMode { UNSAFE, DOUBLE_BUFFER }

    /** Verbose logging. */
    protected boolean verbose;
    protected BitmapMode bitmapMode = BitmapMode.UNSAFE;

    private InputType<?> inputType = InputType.single(ByteImage.class);
    protected FrameLayout displayLayout;

    /** Sets what each frame is turned into. */
    protected void setImageType(InputType<?> type) {
        inputType = type;
    }

    /** Starts the camera preview in the layout; no camera device exists in this stand-in. */
    protected void startCamera(FrameLayout layout, TextureView view) {
        displayLayout = layout;
    }

    /** Stops the camera; nothing runs in this stand-in. */
    protected void closeCamera() {
    }

    /** Draws over the preview. */
    protected void onDrawFrame(SurfaceView view, Canvas canvas) {
    }

    /** Called with each frame, turned into the input type. */
    protected abstract void processImage(ImageBase image);

    /** A camera frame: its luma and chroma planes become a grey image or red, green and blue bands. */
    protected void processFrame(Image frame) {
        int width = frame.getWidth();
        int height = frame.getHeight();
        Image.Plane[] planes = frame.getPlanes();
        ByteImage luma = new ByteImage(width, height);
        readPlane(planes[0], luma);
        if (!inputType.multiBand) {
            processImage(luma);
            return;
        }
        ByteImage u = new ByteImage((width + 1) / 2, (height + 1) / 2);
        ByteImage v = new ByteImage((width + 1) / 2, (height + 1) / 2);
        readPlane(planes[1], u);
        readPlane(planes[2], v);
        Consumer<ByteImage> colour = new Consumer<>(ByteImage.class, width, height, 3);
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                int i = row * width + col;
                int yy = luma.data[i] & 0xFF;
                int cb = u.get(col / 2, row / 2) - 128;
                int cr = v.get(col / 2, row / 2) - 128;
                colour.bands[0].data[i] = clamp(yy + 1.402 * cr);
                colour.bands[1].data[i] = clamp(yy - 0.344 * cb - 0.714 * cr);
                colour.bands[2].data[i] = clamp(yy + 1.772 * cb);
            }
        }
        processImage(colour);
    }

    private static void readPlane(Image.Plane plane, ByteImage out) {
        ByteBuffer buffer = plane.getBuffer();
        for (int row = 0; row < out.height; row++) {
            for (int col = 0; col < out.width; col++) {
                out.data[row * out.width + col] = buffer.get(row * plane.getRowStride() + col * plane.getPixelStride());
            }
        }
    }

    private static byte clamp(double value) {
        return (byte) Math.max(0, Math.min(255, (int) Math.round(value)));
    }
}
