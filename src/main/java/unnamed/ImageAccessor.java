/*
 * Declares read and write access to image data. Calls cover single values, whole rows, tiles, and
 * the width, height, depth and channel count.
 */
package unnamed;

public interface ImageAccessor {
    float getFloat(int index);

    Number getNumber(int i,int j,int k);

    int getChannels();

    void getPixels(int y,float[] data);

    <T extends ImageBase<T>> T getTileAt();

    void setPixels(int idx,int n,float[] data);

    void setRow(int y,float[] d);

    void setTile(ImageBase patch);

    int getHeight();

    int getWidth();

    void fillPixels(int x0,int y0,float[] buff);

    int getDepth();

    int getValue(int x,int y);
}
