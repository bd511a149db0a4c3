/*
 * Converts a byte buffer laid out as a full-size luma plane followed by one plane of interleaved
 * chroma pairs. Targets are float or byte RGB, either interleaved or one band per channel, or
 * separate Y, U and V bands. Each public method places the chroma plane at width times height and
 * uses half the width as the number of pairs per chroma row. It then hands each output row to
 * Parallel.loopFor, so rows are converted independently and write disjoint parts of the
 * destination. The private row helpers share the same index walk and integer colour arithmetic and
 * differ only in output type and layout.
 */
package unnamed;

public class YuvConverter {
    /**
     * The source row starts at y times width because the source has no padding; the destination
     * row starts at startIndex plus y times stride.
     */
    private static void copyPlaneRow(ByteImage a, byte[] b, int width, int y) {
        int dstIdx = a.startIndex + a.stride * y;
        System.arraycopy(b, y * width, a.data, dstIdx, a.width);
    }

    private static void unpackUnsignedRow(FloatRaster a, byte[] b, int y) {
        int srcIdx = a.width * y;
        int dstIdx = a.startIndex + y * a.stride;
        for (int i = 0; i < a.width; i++) {
            // Masking with 0xFF turns a signed byte into 0 to 255, so byte -1 becomes 255.
            int byteValue = b[srcIdx++];
            a.data[dstIdx++] = byteValue & 0xFF;
        }
    }

    private static void yuvRowToFloatRgb(int ySize, int interleavedStart, int uvWidth, PlanarU8 a, byte[] b, int y) {
        int yIdx = ySize * y;
        // Two image rows share one chroma row, hence y >> 1, and each chroma row holds uvWidth
        // pairs of two bytes. For width 8 and height 4, row 3 starts reading chroma at 32 + 1 * 8
        // = 40.
        int uvIdx = interleavedStart + (y >> 1) * (uvWidth << 1);
        int rgbIdx = a.startIndex + y * a.stride;

        for (int x = 0; x < a.width; x++) {
            int yv = b[yIdx++] & 0xFF;
            // Subtracting 128 centres chroma, so 128 maps to 0 and 0 maps to -128.
            int uv = (b[uvIdx] & 0xFF) - 128;
            int vv = (b[uvIdx + 1] & 0xFF) - 128;

            // The colour terms are integer products shifted right by 10, which divides them by
            // 1024. (v >>> 31 ^ 1) is 0 for negative v and 1 otherwise, so multiplying by it
            // clamps negatives to zero: -5 gives 0 and 7 stays 7.
            int yting = (yv - 16) * 1191;
            yting = (yting >>> 31 ^ 1) * yting;
            int r = (yting + uv * 1836) >> 10;
            int g = (yting - uv * 547 - vv * 218) >> 10;
            int b1 = (yting + vv * 2165) >> 10;

            r = (r >>> 31 ^ 1) * r;
            g = (g >>> 31 ^ 1) * g;
            b1 = (b1 >>> 31 ^ 1) * b1;

            // Math.min caps each channel at 255, so together with the zero clamp every value lies
            // in 0 to 255.
            a.data[rgbIdx++] = Math.min(255, r);
            a.data[rgbIdx++] = Math.min(255, g);
            a.data[rgbIdx++] = Math.min(255, b1);

            // The chroma index moves to the next pair only after odd columns, so columns 0 and 1
            // read the first pair and columns 2 and 3 the next.
            uvIdx += (x & 1) * 2;
        }
    }

    /**
     * Uses the same arithmetic as the float variant but stores three bytes per pixel.
     */
    private static void yuvRowToByteRgb(int ySize, int interleavedStart, int uvWidth, InterleavedU8 a, byte[] b, int y) {
        int yIdx = ySize * y;
        int uvIdx = interleavedStart + (y >> 1) * (uvWidth << 1);
        int rgbIdx = a.startIndex + y * a.stride;

        for (int x = 0; x < a.width; x++) {
            int yv = b[yIdx++] & 0xFF;
            int uv = (b[uvIdx] & 0xFF) - 128;
            int vv = (b[uvIdx + 1] & 0xFF) - 128;

            int yting = (yv - 16) * 1191;
            yting = (yting >>> 31 ^ 1) * yting;
            int r = (yting + uv * 1836) >> 10;
            int g = (yting - uv * 547 - vv * 218) >> 10;
            int b1 = (yting + vv * 2165) >> 10;

            r = (r >>> 31 ^ 1) * r;
            g = (g >>> 31 ^ 1) * g;
            b1 = (b1 >>> 31 ^ 1) * b1;

            // The byte cast keeps the low eight bits, so 200 is stored as the byte -56.
            a.data[rgbIdx++] = (byte) Math.min(255, r);
            a.data[rgbIdx++] = (byte) Math.min(255, g);
            a.data[rgbIdx++] = (byte) Math.min(255, b1);

            uvIdx += (x & 1) * 2;
        }
    }

    /**
     * Writes red, green and blue to three separate bands at one shared index, taken from the
     * startIndex and stride of a. The bands must therefore share that layout.
     */
    private static void yuvRowToPlanarFloat(int ySize, int interleavedStart, int uvWidth, Consumer a, byte[] b, FloatRaster c, FloatRaster d, FloatRaster e, int y) {
        int yIdx = ySize * y;
        int uvIdx = interleavedStart + (y >> 1) * (uvWidth << 1);
        int rgbIdx = a.startIndex + y * a.stride;

        for (int x = 0; x < a.width; x++) {
            int yv = b[yIdx++] & 0xFF;
            int uv = (b[uvIdx] & 0xFF) - 128;
            int vv = (b[uvIdx + 1] & 0xFF) - 128;

            int yting = (yv - 16) * 1191;
            yting = (yting >>> 31 ^ 1) * yting;
            int r = (yting + uv * 1836) >> 10;
            int g = (yting - uv * 547 - vv * 218) >> 10;
            int b1 = (yting + vv * 2165) >> 10;

            r = (r >>> 31 ^ 1) * r;
            g = (g >>> 31 ^ 1) * g;
            b1 = (b1 >>> 31 ^ 1) * b1;

            c.data[rgbIdx] = Math.min(255, r);
            d.data[rgbIdx] = Math.min(255, g);
            e.data[rgbIdx] = Math.min(255, b1);

            rgbIdx++;
            uvIdx += (x & 1) * 2;
        }
    }

    /**
     * Uses the same layout rule as the float planar variant, with the byte cast of each capped
     * channel.
     */
    private static void yuvRowToPlanarBytes(int ySize, int interleavedStart, int uvWidth, Consumer a, byte[] b, ByteImage c, ByteImage d, ByteImage e, int y) {
        int yIdx = ySize * y;
        int uvIdx = interleavedStart + (y >> 1) * (uvWidth << 1);
        int rgbIdx = a.startIndex + y * a.stride;

        for (int x = 0; x < a.width; x++) {
            int yv = b[yIdx++] & 0xFF;
            int uv = (b[uvIdx] & 0xFF) - 128;
            int vv = (b[uvIdx + 1] & 0xFF) - 128;

            int yting = (yv - 16) * 1191;
            yting = (yting >>> 31 ^ 1) * yting;
            int r = (yting + uv * 1836) >> 10;
            int g = (yting - uv * 547 - vv * 218) >> 10;
            int b1 = (yting + vv * 2165) >> 10;

            r = (r >>> 31 ^ 1) * r;
            g = (g >>> 31 ^ 1) * g;
            b1 = (b1 >>> 31 ^ 1) * b1;

            c.data[rgbIdx] = (byte) Math.min(255, r);
            d.data[rgbIdx] = (byte) Math.min(255, g);
            e.data[rgbIdx] = (byte) Math.min(255, b1);

            rgbIdx++;
            uvIdx += (x & 1) * 2;
        }
    }

    /**
     * Stores centred chroma, -128 to 127, in the U and V bands at the same index. Chroma is walked
     * with the same row sharing and pair step as the RGB helpers.
     */
    private static void splitUvRowFloat(int interleavedStart, int uvWidth, Consumer source, FloatRaster u, byte[] interleaved, FloatRaster v, int y) {
        int uvIdx = interleavedStart + (y >> 1) * (uvWidth << 1);
        int planarIdx = source.startIndex + y * source.stride;

        for (int x = 0; x < source.width; x++) {
            int uv = (interleaved[uvIdx] & 0xFF) - 128;
            int vv = (interleaved[uvIdx + 1] & 0xFF) - 128;

            u.data[planarIdx] = uv;
            v.data[planarIdx] = vv;

            uvIdx += (x & 1) * 2;
            planarIdx++;
        }
    }

    /**
     * Unlike the float variant, this copies the raw chroma bytes without centring them.
     */
    private static void splitUvRowBytes(int interleavedStart, int uvWidth, Consumer source, ByteImage u, byte[] interleaved, ByteImage v, int y) {
        int uvIdx = interleavedStart + (y >> 1) * (uvWidth << 1);
        int planarIdx = source.startIndex + y * source.stride;

        for (int x = 0; x < source.width; x++) {
            u.data[planarIdx] = interleaved[uvIdx];
            v.data[planarIdx] = interleaved[uvIdx + 1];

            uvIdx += (x & 1) * 2;
            planarIdx++;
        }
    }

    // ---------- Public API ----------

    public static void unpackUnsigned(byte[] src, FloatRaster out) {
        // Source rows are read tightly packed, out.width bytes each, starting at offset zero.
        Parallel.loopFor(0, out.height, y -> unpackUnsignedRow(out, src, y));
    }

    public static void unpackBytes(byte[] src, ByteImage dst) {
        final int width = dst.width;
        // A full image is contiguous, so a single copy of width times height bytes is enough; a
        // subimage needs one copy per row to respect its stride.
        if (!dst.isSubimage()) {
            System.arraycopy(src, 0, dst.data, 0, dst.width * dst.height);
            return;
        }
        Parallel.loopFor(0, dst.height, y -> copyPlaneRow(dst, src, width, y));
    }

    public static void yuvToFloatRgb(byte[] yuv, PlanarU8 dst) {
        final int w = dst.width;
        // One chroma pair covers two pixels, and odd widths round down, so width 7 gives 3.
        final int uvWidth = w >> 1;
        final int ySize = w;
        // The chroma plane starts right after the width times height luma bytes.
        final int uvPlane = ySize * dst.height;
        Parallel.loopFor(0, dst.height, y -> yuvRowToFloatRgb(ySize, uvPlane, uvWidth, dst, yuv, y));
    }

    public static void yuvToByteRgb(byte[] yuv, InterleavedU8 dst) {
        final int w = dst.width;
        final int uvWidth = w >> 1;
        final int ySize = w;
        final int uvPlane = ySize * dst.height;
        Parallel.loopFor(0, dst.height, y -> yuvRowToByteRgb(ySize, uvPlane, uvWidth, dst, yuv, y));
    }

    public static void yuvToPlanarFloat(byte[] yuv, Consumer<FloatRaster> dst) {
        // Bands 0, 1 and 2 receive red, green and blue.
        final FloatRaster r = dst.getBand(0);
        final FloatRaster g = dst.getBand(1);
        final FloatRaster b = dst.getBand(2);

        final int w = dst.width;
        final int uvWidth = w >> 1;
        final int ySize = w;
        final int uvPlane = ySize * dst.height;

        Parallel.loopFor(0, dst.height, y -> yuvRowToPlanarFloat(ySize, uvPlane, uvWidth, dst, yuv, r, g, b, y));
    }

    public static void yuvToPlanarBytes(byte[] yuv, Consumer<ByteImage> dst) {
        final ByteImage r = dst.getBand(0);
        final ByteImage g = dst.getBand(1);
        final ByteImage b = dst.getBand(2);

        final int w = dst.width;
        final int uvWidth = w >> 1;
        final int ySize = w;
        final int uvPlane = ySize * dst.height;

        Parallel.loopFor(0, dst.height, y -> yuvRowToPlanarBytes(ySize, uvPlane, uvWidth, dst, yuv, r, g, b, y));
    }

    public static void splitYuv420Float(byte[] interleavedSrc, Consumer<FloatRaster> dstUV) {
        // Band 0 receives luma read from the start of the buffer; bands 1 and 2 receive U and V
        // from the chroma plane.
        final FloatRaster yOut = dstUV.getBand(0);
        final FloatRaster u = dstUV.getBand(1);
        final FloatRaster v = dstUV.getBand(2);

        final int uvWidth = dstUV.width >> 1;
        unpackUnsigned(interleavedSrc, yOut);

        final int uvPlane = dstUV.width * dstUV.height;
        Parallel.loopFor(0, dstUV.height, y -> splitUvRowFloat(uvPlane, uvWidth, dstUV, u, interleavedSrc, v, y));
    }

    public static void splitYuv420Bytes(byte[] interleavedSrc, Consumer<ByteImage> dstUV) {
        final ByteImage yOut = dstUV.getBand(0);
        final ByteImage u = dstUV.getBand(1);
        final ByteImage v = dstUV.getBand(2);

        final int uvWidth = dstUV.width >> 1;
        // Luma goes through unpackBytes, which uses a single copy when the band is not a subimage;
        // the chroma bytes are stored uncentred.
        unpackBytes(interleavedSrc, yOut);

        final int uvPlane = dstUV.width * dstUV.height;
        Parallel.loopFor(0, dstUV.height, y -> splitUvRowBytes(uvPlane, uvWidth, dstUV, u, interleavedSrc, v, y));
    }
}
