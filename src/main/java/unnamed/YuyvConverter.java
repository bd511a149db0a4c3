/*
 * Decodes packed YUYV frames into luma-only images or RGB images. The frames use two bytes per
 * pixel, with luma at even offsets and U and V shared by each pixel pair at offsets 1 and 3. Each
 * public method sets the source stride to width*2, so the input must be tightly packed, and hands
 * one row per task to Parallel.loopFor. The RGB paths use integer fixed-point arithmetic, with
 * coefficients multiplied by 1024 and the scale removed by >> 10, and clamp each channel to
 * 0..255.
 */
package unnamed;

public class YuyvConverter {
    private static void fillChannelBytes(int srcStride, ByteImage inDst, byte[] srcData, int row) {
        // Source rows ignore the destination's startIndex and stride and begin at row*srcStride,
        // because the packed input has no padding or offset.
        int srcIndex = row * srcStride;
        int dstIndex = inDst.startIndex + row * inDst.stride;
        for (int col = 0; col < inDst.width; col++) {
            inDst.data[dstIndex] = srcData[srcIndex];
            // Stepping by 2 keeps only the luma bytes at even offsets and skips the interleaved
            // chroma.
            srcIndex += 2;
            dstIndex++;
        }
    }

    private static void fillChannelUnsigned(int srcStride, FloatRaster inDst, byte[] srcData, int row) {
        int srcIndex = row * srcStride;
        int dstIndex = inDst.startIndex + row * inDst.stride;
        for (int col = 0; col < inDst.width; col++) {
            // Masking with 0xFF reads the byte as unsigned, so byte -1 stores 255 rather than -1.
            inDst.data[dstIndex] = srcData[srcIndex] & 0xFF;
            srcIndex += 2;
            dstIndex++;
        }
    }

    private static void yuvToRgbBytes(int srcStride, InterleavedU8 rgbDst, byte[] srcData, int row) {
        int srcIndex = row * srcStride;
        // Chroma starts one byte after the row's first luma; U is at uvIdx and V two bytes further
        // on.
        int uvIdx = srcIndex + 1;
        int dstIndex = rgbDst.startIndex + row * rgbDst.stride;
        for (int col = 0; col < rgbDst.width; col++) {
            // Y is offset by 16 and multiplied by 1191; for example, Y=235 gives 219*1191 =
            // 260829.
            int yDistance = ((srcData[srcIndex] & 0xFF) - 16) * 1191;
            int uDistance = (srcData[uvIdx] & 0xFF) - 128;
            int vDistance = (srcData[uvIdx + 2] & 0xFF) - 128;
            // multiplying by (sign bit ^ 1) clamps negative values to zero
            yDistance *= (yDistance >>> 31) ^ 1;
            // Advances only after odd columns, so pixels 0 and 1 read U at 1 and V at 3, and
            // pixels 2 and 3 read U at 5 and V at 7; with an even width the last V read is the
            // row's final byte.
            uvIdx += 4 * (col & 1);
            // Addition binds tighter than >>, so the whole sum is shifted; with Y=235 and U=V=128,
            // each channel becomes 260829 >> 10 = 254.
            int r = vDistance * 1836 + yDistance >> 10;
            int g = yDistance - vDistance * 547 - uDistance * 218 >> 10;
            int b = yDistance + uDistance * 2165 >> 10;
            // Negative channels drop to 0 by the same sign-bit multiply, and the checks below cap
            // values at 255, so Y=255 (277 before capping) yields 255.
            r *= (r >>> 31) ^ 1;
            g *= (g >>> 31) ^ 1;
            b *= (b >>> 31) ^ 1;
            if (r > 255) { 
                r = 255;
            }
            if (g > 255) {
                g = 255;
            }
            if (b > 255) {
                b = 255;
            }
            // Writes three consecutive bytes per pixel, r then g then b, so dstIndex advances by 3
            // per column.
            rgbDst.data[dstIndex++] = (byte)r;
            rgbDst.data[dstIndex++] = (byte)g;
            rgbDst.data[dstIndex++] = (byte)b;
            srcIndex += 2;
        }
    }

    private static void yuvToRgbFloats(int srcStride, PlanarU8 rgbPlanarDst, byte[] srcData, int row) {
        int srcIndex = row * srcStride;
        int uvIdx = srcIndex + 1;
        int dstIndex = rgbPlanarDst.startIndex + row * rgbPlanarDst.stride;
        for (int col = 0; col < rgbPlanarDst.width; col++) {
            // Same arithmetic as yuvToRgbBytes, but the ints are stored without a byte cast.
            int yDistance = (srcData[srcIndex] & 0xFF) - 16;
            int uDistance = (srcData[uvIdx] & 0xFF) - 128;
            int vDistance = (srcData[uvIdx + 2] & 0xFF) - 128;
            yDistance *= 1191;
            yDistance *= (yDistance >>> 31) ^ 1;
            uvIdx += 4 * (col & 1);
            int r = vDistance * 1836 + yDistance >> 10;
            int g = yDistance - vDistance * 547 - uDistance * 218 >> 10;
            int b = yDistance + uDistance * 2165 >> 10;
            r *= (r >>> 31) ^ 1;
            g *= (g >>> 31) ^ 1;
            b *= (b >>> 31) ^ 1;
            if (r > 255) {
                r = 255;
            }
            if (g > 255) {
                g = 255;
            }
            if (b > 255) {
                b = 255;
            }
            // As in the interleaved byte path, the three channels go into consecutive entries of
            // one data array.
            rgbPlanarDst.data[dstIndex++] = r;
            rgbPlanarDst.data[dstIndex++] = g;
            rgbPlanarDst.data[dstIndex++] = b;
            srcIndex += 2;
        }
    }

    private static void yuvToRgbPlanesUnsigned(int srcStride, Consumer rgbRawPlanesDst, byte[] srcData, FloatRaster redDst, FloatRaster greenDst, FloatRaster blueDst, int row) {
        int srcIndex = row * srcStride;
        int uvIdx = srcIndex + 1;
        // Offsets come from the multi-band container but index into each band's data, so every
        // band must share its startIndex and stride.
        int dstIndex = rgbRawPlanesDst.startIndex + row * rgbRawPlanesDst.stride;
        for (int col = 0; col < rgbRawPlanesDst.width; col++) {
            int yDistance = (srcData[srcIndex] & 0xFF) - 16;
            int uDistance = (srcData[uvIdx] & 0xFF) - 128;
            int vDistance = (srcData[uvIdx + 2] & 0xFF) - 128;
            yDistance *= 1191;
            yDistance *= (yDistance >>> 31) ^ 1;
            uvIdx += 4 * (col & 1);
            int r = vDistance * 1836 + yDistance >> 10;
            int g = yDistance - vDistance * 547 - uDistance * 218 >> 10;
            int b = yDistance + uDistance * 2165 >> 10;
            r *= (r >>> 31) ^ 1;
            g *= (g >>> 31) ^ 1;
            b *= (b >>> 31) ^ 1;
            if (r > 255) {
                r = 255;
            }
            if (g > 255) {
                g = 255;
            }
            if (b > 255) {
                b = 255;
            }
            // One index per pixel serves all three bands, unlike the interleaved paths, which
            // advance by 3.
            redDst.data[dstIndex] = r;
            greenDst.data[dstIndex] = g;
            blueDst.data[dstIndex] = b;
            dstIndex++;
            srcIndex += 2;
        }
    }

    private static void yuvToRgbPlanesBytes(int srcStride, Consumer rgbBytePlanesDst, byte[] srcData, ByteImage redDst, ByteImage greenDst, ByteImage blueDst, int row) {
        int srcIndex = row * srcStride;
        int uvIdx = srcIndex + 1;
        // Same single-index scheme as the unsigned plane version, with each value narrowed to a
        // byte.
        int dstIndex = rgbBytePlanesDst.startIndex + row * rgbBytePlanesDst.stride;
        for (int col = 0; col < rgbBytePlanesDst.width; col++) {
            int yDistance = (srcData[srcIndex] & 0xFF) - 16;
            int uDistance = (srcData[uvIdx] & 0xFF) - 128;
            int vDistance = (srcData[uvIdx + 2] & 0xFF) - 128;
            yDistance *= 1191;
            yDistance *= (yDistance >>> 31) ^ 1;
            uvIdx += 4 * (col & 1);
            int r = vDistance * 1836 + yDistance >> 10;
            int g = yDistance - vDistance * 547 - uDistance * 218 >> 10;
            int b = yDistance + uDistance * 2165 >> 10;
            r *= (r >>> 31) ^ 1;
            g *= (g >>> 31) ^ 1;
            b *= (b >>> 31) ^ 1;
            if (r > 255) {
                r = 255;
            }
            if (g > 255) {
                g = 255;
            }
            if (b > 255) {
                b = 255;
            }
            redDst.data[dstIndex] = (byte)r;
            greenDst.data[dstIndex] = (byte)g;
            blueDst.data[dstIndex] = (byte)b;
            dstIndex++;
            srcIndex += 2;
        }
    }


    public static void decodeChannelUnsigned(byte[] inSrc, FloatRaster inDst) {
        int decodedWidth = inDst.width;
        // Two source bytes per pixel; the source row step is derived from the destination width,
        // not passed in.
        int specifiedStride = decodedWidth * 2;

        Parallel.loopFor(0, inDst.height, row -> fillChannelUnsigned(specifiedStride, inDst, inSrc, row));
    }

    public static void decodeChannelBytes(byte[] input, ByteImage output) {
        int decodedWidth = output.width;
        int specifiedStride = decodedWidth * 2;
        Parallel.loopFor(0, output.height, index -> fillChannelBytes(specifiedStride, output, input, index));
    }

    public static void decodeFloatRgb(byte[] inSrc, PlanarU8 inDst) {
        int decodedWidth = inDst.width;
        int specifiedStride = decodedWidth * 2;
        Parallel.loopFor(0, inDst.height, row -> yuvToRgbFloats(specifiedStride, inDst, inSrc, row));
    }

    public static void decodeRgbBytes(byte[] inSrc, InterleavedU8 inDst) {
        int decodedWidth = inDst.width;
        int specifiedStride = decodedWidth * 2;
        Parallel.loopFor(0, inDst.height, row -> yuvToRgbBytes(specifiedStride, inDst, inSrc, row));
    }

    public static void decodeRgbPlanesUnsigned(byte[] inSrc, Consumer<FloatRaster> rgbRawPlanesDst) {
        // Bands 0, 1 and 2 receive red, green and blue; they are fetched once here and shared by
        // all row tasks.
        FloatRaster redDst = rgbRawPlanesDst.getBand(0);
        FloatRaster greenDst = rgbRawPlanesDst.getBand(1);
        FloatRaster blueDst = rgbRawPlanesDst.getBand(2);
        int decodedWidth = rgbRawPlanesDst.width;
        int specifiedStride = decodedWidth * 2;
        Parallel.loopFor(0, rgbRawPlanesDst.height, row -> yuvToRgbPlanesUnsigned(specifiedStride, rgbRawPlanesDst, inSrc, redDst, greenDst, blueDst, row));
    }

    public static void decodeRgbPlanesBytes(byte[] inSrc, Consumer<ByteImage> rgbBytePlanesDst) {
        ByteImage redDst = rgbBytePlanesDst.getBand(0);
        ByteImage greenDst = rgbBytePlanesDst.getBand(1);
        ByteImage blueDst = rgbBytePlanesDst.getBand(2);
        int decodedWidth = rgbBytePlanesDst.width;
        int specifiedStride = decodedWidth * 2;
        Parallel.loopFor(0, rgbBytePlanesDst.height, row -> yuvToRgbPlanesBytes(specifiedStride, rgbBytePlanesDst, inSrc, redDst, greenDst, blueDst, row));
    }

}
