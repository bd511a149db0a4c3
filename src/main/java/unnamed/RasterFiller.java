/*
 * Scans a 16-bit raster row by row and skips zero pixels. For each other pixel it takes a vector
 * from the colors pool holding the mapped x and y scaled by the pixel value, with the value itself
 * in z. fillColors maps points through a Path2, while fillColorsAndIndices uses a Transformer
 * built from the Link's parameters and also records three band values per pixel.
 */
package unnamed;

public class RasterFiller {
	public static void fillColors(Link object, UnsignedShortRaster unsignedShortRaster, ObjectPool<DoublePoint3D> colors) {
		colors.reset();

		Path2 mapping = Mappings.of(object).create(true, false);

		DoublePoint2D colVector = new DoublePoint2D();

		// There are height rows, and each row starts at startIndex + stride * y.
		for (int y = 0; y < unsignedShortRaster.height; y++) {
			int offset = unsignedShortRaster.startIndex + unsignedShortRaster.stride * y;
			for (int x = 0; x < unsignedShortRaster.width; x++) {
				// The mask reads the stored short as unsigned 0..65535, and zero pixels add no
				// pool entry.
				int p = unsignedShortRaster.data[offset++] & 0x0000ffff;
				if (p == 0) {
					continue;
				}

				mapping.compute(x, y, colVector);

				Vector3D distance = colors.acquire();
				// For example, p = 1000 at mapped point (0.5, -0.2) stores (500, -200, 1000).
				distance.z = p;
				distance.x = colVector.x * p;
				distance.y = colVector.y * p;
			}
		}
	}

	public static void fillColorsAndIndices(Link object, Consumer<ByteImage> cim, UnsignedShortRaster unsignedShortRaster, ObjectPool<DoublePoint3D> colors, ObjectPool<int[]> objectIndices) {
		colors.reset();

		objectIndices.reset();

		Transformer transformer = new Transformer();
		transformer.setTransform(object.fx, object.fy, object.skew, object.cx, object.cy).setTranslation(object.coefficients, object.tangential1, object.tangential2);

		DoublePoint2D mapped = new DoublePoint2D();

		ByteImage indexImageR = cim.getBand(0);
		ByteImage indexImageG = cim.getBand(1);
		ByteImage indexImageB = cim.getBand(2);

		for (int y = 0; y < unsignedShortRaster.height; y++) {
			int offset = unsignedShortRaster.startIndex + unsignedShortRaster.stride * y;
			for (int x = 0; x < unsignedShortRaster.width; x++) {
				int p = unsignedShortRaster.data[offset++] & 0x0000ffff;
				if (p == 0) {
					continue;
				}

				transformer.transform(x, y, mapped);

				Vector3D distance = colors.acquire();
				distance.z = p;
				distance.x = mapped.x * p;
				distance.y = mapped.y * p;

				// Each index array pairs with the colors entry acquired just before it, so both
				// pools grow in step; the array needs length 3 or more.
				int[] index = objectIndices.acquire();

				index[0] = indexImageR.get(x, y);
				index[1] = indexImageG.get(x, y);
				index[2] = indexImageB.get(x, y);
			}
		}
	}
}
