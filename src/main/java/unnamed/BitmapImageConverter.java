package unnamed;

import android.graphics.Bitmap;

/**
 * Turns an Android bitmap into a grey image: each pixel is the mean of its red, green and blue.
 */
public final class BitmapImageConverter {
    private BitmapImageConverter() {
    }

    /** output and storage may be null; a new image is made for a null output, and storage (ARGB pixels) is reused when large enough. */
    public static ByteImage convert(Bitmap bitmap, ByteImage output, int[] storage) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (output == null) {
            output = new ByteImage(width, height);
        }
        output.reshape(width, height);
        int[] pixels = storage != null && storage.length >= width * height ? storage : new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < width * height; i++) {
            int p = pixels[i];
            output.data[i] = (byte) ((((p >> 16) & 0xFF) + ((p >> 8) & 0xFF) + (p & 0xFF)) / 3);
        }
        return output;
    }
}
