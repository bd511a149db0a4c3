/*
 * Collapses a multi-band image into one band by averaging, for each pixel, the values that every
 * band holds at the same index, with one method per pixel type. Each method takes one of three
 * paths: a single band is copied into result with copyFrom, three bands use an unrolled sum, and
 * any other count loops over consumer.bands. Rows are located with index(0, y) separately for
 * source and result, so the two may differ in row layout, while pixels within a row are read and
 * written consecutively. Integer types divide with Java integer division, which truncates toward
 * zero.
 */
package unnamed;

public class FrameAverager {
    /**
     * Sums in float and divides by the band count. consumer.width and consumer.height drive the
     * loops, so result must be at least that large. With zero bands the general path computes 0 /
     * 0 and writes NaN for every pixel.
     */
    public static void averageFloat(Consumer<FloatRaster> consumer, FloatRaster result) {
        final int bandCount = consumer.getNumBands();
        if (bandCount == 1) {
            // With one band the average equals that band, so its values are copied as they are.
            result.copyFrom((FloatRaster) consumer.getBand(0));
        } else if (bandCount == 3) {
            FloatRaster a = consumer.getBand(0);
            FloatRaster b = consumer.getBand(1);
            FloatRaster c = consumer.getBand(2);
            final int height = consumer.height;
            for (int y = 0; y < height; y++) {
                // idxSrc starts at row y and steps by one per pixel; the same offset is used in
                // every band, so all bands share the layout of consumer.
                int idxSrc = consumer.index(0, y);
                int idxDst = result.index(0, y);
                for (int x = 0; x < consumer.width; x++) {
                    // Example: 1.0, 2.0 and 4.0 give 7.0 / 3 = 2.3333333.
                    float sum = a.data[idxSrc] + b.data[idxSrc] + c.data[idxSrc];
                    result.data[idxDst] = sum / 3.0f;
                    idxSrc++;
                    idxDst++;
                }
            }
        } else {
            final int height = consumer.height;
            for (int y = 0; y < height; y++) {
                int idxSrc = consumer.index(0, y);
                int idxDst = result.index(0, y);
                for (int x = 0; x < consumer.width; x++) {
                    // General path: every band is read at the same idxSrc and the total is divided
                    // once per pixel.
                    float sum = 0;
                    for (int band = 0; band < bandCount; band++) {
                        sum += consumer.bands[band].data[idxSrc];
                    }
                    result.data[idxDst] = sum / bandCount;
                    idxSrc++;
                    idxDst++;
                }
            }
        }
    }

    /**
     * Double-precision counterpart of averageFloat with the same three paths; sums stay in double,
     * so zero bands again yield NaN rather than an exception.
     */
    public static void averageDouble(Consumer<DoubleRaster> consumer, DoubleRaster result) {
        final int bandCount = consumer.getNumBands();
        if (bandCount == 1) {
            result.copyFrom((DoubleRaster) consumer.getBand(0));
        } else if (bandCount == 3) {
            DoubleRaster a = consumer.getBand(0);
            DoubleRaster b = consumer.getBand(1);
            DoubleRaster c = consumer.getBand(2);
            final int height = consumer.height;
            for (int y = 0; y < height; y++) {
                int idxSrc = consumer.index(0, y);
                int idxDst = result.index(0, y);
                for (int x = 0; x < consumer.width; x++) {
                    double sum = a.data[idxSrc] + b.data[idxSrc] + c.data[idxSrc];
                    result.data[idxDst] = sum / 3.0;
                    idxSrc++;
                    idxDst++;
                }
            }
        } else {
            final int height = consumer.height;
            for (int y = 0; y < height; y++) {
                int idxSrc = consumer.index(0, y);
                int idxDst = result.index(0, y);
                for (int x = 0; x < consumer.width; x++) {
                    double sum = 0;
                    for (int band = 0; band < bandCount; band++) {
                        sum += consumer.bands[band].data[idxSrc];
                    }
                    result.data[idxDst] = sum / bandCount;
                    idxSrc++;
                    idxDst++;
                }
            }
        }
    }

    /**
     * Treats shorts as signed: each value widens to int before summing, so three bands of 30000
     * give 90000 / 3 = 30000 with no overflow, and negative sums truncate toward zero, as in -4 /
     * 3 = -1. The three bands are read through ShortImage references after casting to PlaneD.
     */
    public static void averageShort(Consumer<PlaneD> consumer, PlaneD result) {
        final int bandCount = consumer.getNumBands();
        if (bandCount == 1) {
            result.copyFrom((PlaneD) consumer.getBand(0));
        } else if (bandCount == 3) {
            ShortImage a = (PlaneD) consumer.getBand(0);
            ShortImage b = (PlaneD) consumer.getBand(1);
            ShortImage c = (PlaneD) consumer.getBand(2);
            final int height = consumer.height;
            for (int y = 0; y < height; y++) {
                int idxSrc = consumer.index(0, y);
                int idxDst = result.index(0, y);
                for (int x = 0; x < consumer.width; x++) {
                    int sum = a.data[idxSrc] + b.data[idxSrc] + c.data[idxSrc];
                    // An average of shorts stays inside the short range, so the cast back loses no
                    // bits.
                    result.data[idxDst] = (short) (sum / 3);
                    idxSrc++;
                    idxDst++;
                }
            }
        } else {
            final int height = consumer.height;
            for (int y = 0; y < height; y++) {
                int idxSrc = consumer.index(0, y);
                int idxDst = result.index(0, y);
                for (int x = 0; x < consumer.width; x++) {
                    int sum = 0;
                    for (int band = 0; band < bandCount; band++) {
                        sum += consumer.bands[band].data[idxSrc];
                    }
                    result.data[idxDst] = (short) (sum / bandCount);
                    idxSrc++;
                    idxDst++;
                }
            }
        }
    }

    /**
     * Sums int values in an int and divides with truncation, so 7, 8 and 8 give 23 / 3 = 7. With
     * zero bands the general path throws ArithmeticException on the division.
     */
    public static void averageInt(Consumer<IntPixelBuffer> consumer, IntPixelBuffer result) {
        final int bandCount = consumer.getNumBands();
        if (bandCount == 1) {
            result.copyFrom((IntPixelBuffer) consumer.getBand(0));
        } else if (bandCount == 3) {
            IntPixelBuffer a = consumer.getBand(0);
            IntPixelBuffer b = consumer.getBand(1);
            IntPixelBuffer c = consumer.getBand(2);
            final int height = consumer.height;
            for (int y = 0; y < height; y++) {
                int idxSrc = consumer.index(0, y);
                int idxDst = result.index(0, y);
                for (int x = 0; x < consumer.width; x++) {
                    int sum = a.data[idxSrc] + b.data[idxSrc] + c.data[idxSrc];
                    result.data[idxDst] = sum / 3;
                    idxSrc++;
                    idxDst++;
                }
            }
        } else {
            final int height = consumer.height;
            for (int y = 0; y < height; y++) {
                int idxSrc = consumer.index(0, y);
                int idxDst = result.index(0, y);
                for (int x = 0; x < consumer.width; x++) {
                    int sum = 0;
                    for (int band = 0; band < bandCount; band++) {
                        sum += consumer.bands[band].data[idxSrc];
                    }
                    result.data[idxDst] = sum / bandCount;
                    idxSrc++;
                    idxDst++;
                }
            }
        }
    }

    /**
     * Same scheme in long arithmetic, with both the sum and the division in long, so 10, 11 and 11
     * give 32 / 3 = 10.
     */
    public static void averageLong(Consumer<LongPlane> consumer, LongPlane result) {
        final int bandCount = consumer.getNumBands();
        if (bandCount == 1) {
            result.copyFrom((LongPlane) consumer.getBand(0));
        } else if (bandCount == 3) {
            LongPlane a = consumer.getBand(0);
            LongPlane b = consumer.getBand(1);
            LongPlane c = consumer.getBand(2);
            final int height = consumer.height;
            for (int y = 0; y < height; y++) {
                int idxSrc = consumer.index(0, y);
                int idxDst = result.index(0, y);
                for (int x = 0; x < consumer.width; x++) {
                    long sum = a.data[idxSrc] + b.data[idxSrc] + c.data[idxSrc];
                    result.data[idxDst] = sum / 3L;
                    idxSrc++;
                    idxDst++;
                }
            }
        } else {
            final int height = consumer.height;
            for (int y = 0; y < height; y++) {
                int idxSrc = consumer.index(0, y);
                int idxDst = result.index(0, y);
                for (int x = 0; x < consumer.width; x++) {
                    long sum = 0;
                    for (int band = 0; band < bandCount; band++) {
                        sum += consumer.bands[band].data[idxSrc];
                    }
                    result.data[idxDst] = sum / bandCount;
                    idxSrc++;
                    idxDst++;
                }
            }
        }
    }

    /**
     * Signed bytes widen to int with their sign, so -1, -1 and -2 give -4 / 3 = -1. The cast back
     * to byte keeps the low eight bits, which cannot change the value because an average of bytes
     * stays within -128 to 127.
     */
    public static void averageByte(Consumer<BytePlane> consumer, BytePlane result) {
        final int bandCount = consumer.getNumBands();
        if (bandCount == 1) {
            result.copyFrom((BytePlane) consumer.getBand(0));
        } else if (bandCount == 3) {
            ByteImage2 a = (BytePlane) consumer.getBand(0);
            ByteImage2 b = (BytePlane) consumer.getBand(1);
            ByteImage2 c = (BytePlane) consumer.getBand(2);
            final int height = consumer.height;
            for (int y = 0; y < height; y++) {
                int idxSrc = consumer.index(0, y);
                int idxDst = result.index(0, y);
                for (int x = 0; x < consumer.width; x++) {
                    int sum = a.data[idxSrc] + b.data[idxSrc] + c.data[idxSrc];
                    result.data[idxDst] = (byte) (sum / 3);
                    idxSrc++;
                    idxDst++;
                }
            }
        } else {
            final int height = consumer.height;
            for (int y = 0; y < height; y++) {
                int idxSrc = consumer.index(0, y);
                int idxDst = result.index(0, y);
                for (int x = 0; x < consumer.width; x++) {
                    int sum = 0;
                    for (int band = 0; band < bandCount; band++) {
                        sum += consumer.bands[band].data[idxSrc];
                    }
                    result.data[idxDst] = (byte) (sum / bandCount);
                    idxSrc++;
                    idxDst++;
                }
            }
        }
    }

    /**
     * Reads shorts as unsigned by masking with 0xffff before summing, so three values of 0xffff
     * give 196605 / 3 = 65535, which is stored back as the bit pattern 0xffff. Without the mask,
     * each would read as -1.
     */
    public static void averageUnsignedShort(Consumer<UnsignedShortRaster> consumer, UnsignedShortRaster result) {
        final int bandCount = consumer.getNumBands();
        if (bandCount == 1) {
            result.copyFrom((UnsignedShortRaster) consumer.getBand(0));
        } else if (bandCount == 3) {
            ShortImage a = (UnsignedShortRaster) consumer.getBand(0);
            ShortImage b = (UnsignedShortRaster) consumer.getBand(1);
            ShortImage c = (UnsignedShortRaster) consumer.getBand(2);
            final int height = consumer.height;
            for (int y = 0; y < height; y++) {
                int idxSrc = consumer.index(0, y);
                int idxDst = result.index(0, y);
                for (int x = 0; x < consumer.width; x++) {
                    int sum = (a.data[idxSrc] & 0xffff)
                            + (b.data[idxSrc] & 0xffff)
                            + (c.data[idxSrc] & 0xffff);
                    result.data[idxDst] = (short) (sum / 3);
                    idxSrc++;
                    idxDst++;
                }
            }
        } else {
            final int height = consumer.height;
            for (int y = 0; y < height; y++) {
                int idxSrc = consumer.index(0, y);
                int idxDst = result.index(0, y);
                for (int x = 0; x < consumer.width; x++) {
                    int sum = 0;
                    for (int band = 0; band < bandCount; band++) {
                        sum += consumer.bands[band].data[idxSrc] & 0xffff;
                    }
                    result.data[idxDst] = (short) (sum / bandCount);
                    idxSrc++;
                    idxDst++;
                }
            }
        }
    }

    /**
     * Masks with 0xff so bytes count as 0 to 255: stored bytes -56, 100 and 50 read as 200, 100
     * and 50, giving 350 / 3 = 116, whereas averageByte gives 94 / 3 = 31 for the same bytes.
     */
    public static void averageUnsignedByte(Consumer<ByteImage> consumer, ByteImage result) {
        final int bandCount = consumer.getNumBands();
        if (bandCount == 1) {
            result.copyFrom((ByteImage) consumer.getBand(0));
        } else if (bandCount == 3) {
            ByteImage2 a = (ByteImage) consumer.getBand(0);
            ByteImage2 b = (ByteImage) consumer.getBand(1);
            ByteImage2 c = (ByteImage) consumer.getBand(2);
            final int height = consumer.height;
            for (int y = 0; y < height; y++) {
                int idxSrc = consumer.index(0, y);
                int idxDst = result.index(0, y);
                for (int x = 0; x < consumer.width; x++) {
                    int sum = (a.data[idxSrc] & 0xff)
                            + (b.data[idxSrc] & 0xff)
                            + (c.data[idxSrc] & 0xff);
                    result.data[idxDst] = (byte) (sum / 3);
                    idxSrc++;
                    idxDst++;
                }
            }
        } else {
            final int height = consumer.height;
            for (int y = 0; y < height; y++) {
                int idxSrc = consumer.index(0, y);
                int idxDst = result.index(0, y);
                for (int x = 0; x < consumer.width; x++) {
                    int sum = 0;
                    for (int band = 0; band < bandCount; band++) {
                        sum += consumer.bands[band].data[idxSrc] & 0xff;
                    }
                    result.data[idxDst] = (byte) (sum / bandCount);
                    idxSrc++;
                    idxDst++;
                }
            }
        }
    }
}
