package unnamed;

/**
 * Finds contours in a binary image by scanning rows and walking the border of each region. Traced
 * pixels are overwritten in place, so each region is traced once.
 */
public class ContourTracer {
	private OptionCode minTolerance = OptionCode.of(-1.0);
	private OptionCode maxTolerance = OptionCode.of(0.0);
	private int lowThreshold, highThreshold;
	private int originX, originY;
	private final PointStack pointStack = new PointStack();
	private ContourWalker walker;

	class ContourWalker extends ConnectivityWalker {
		public int limit = Integer.MAX_VALUE;

		public ContourWalker(Connectivity connectivity) {
			super(connectivity);
		}

		/**
		 * Advances one pixel in the current direction. Moves the pointer to the
		 * specified pixel and updates the x, y, and index variables.
		 */
		private void advance() {
			// Direction indexes offsets, so index steps to a neighbor pixel and x, y are recovered
			// from it. Example: offset 5, stride 10, index 27 gives x 2, y 2.
			index += offsets[direction];
			x = (index - image.startIndex) % image.stride;
			y = (index - image.startIndex) / image.stride;
		}

		/**
		 * Scans the four neighbors, starting at the current direction, until a
		 * non zero pixel is found.
		 * 
		 * @return true if a non zero neighbor was found
		 */
		private boolean scanFour() {
			if (image.data[index + offsets[direction]] != 0)
				return true;
			// Each miss turns to the next direction. Four misses bring direction back to its
			// starting value.
			direction = (direction + 1) % 4;
			if (image.data[index + offsets[direction]] != 0)
				return true;
			direction = (direction + 1) % 4;
			if (image.data[index + offsets[direction]] != 0)
				return true;
			direction = (direction + 1) % 4;
			if (image.data[index + offsets[direction]] != 0)
				return true;
			direction = (direction + 1) % 4;
			return false;
		}

		private boolean scanEight() {
			if (image.data[index + offsets[direction]] != 0)
				return true;
			// Same turning as scanFour over eight directions. Eight misses leave direction
			// unchanged.
			direction = (direction + 1) % 8;
			if (image.data[index + offsets[direction]] != 0)
				return true;
			direction = (direction + 1) % 8;
			if (image.data[index + offsets[direction]] != 0)
				return true;
			direction = (direction + 1) % 8;
			if (image.data[index + offsets[direction]] != 0)
				return true;
			direction = (direction + 1) % 8;
			if (image.data[index + offsets[direction]] != 0)
				return true;
			direction = (direction + 1) % 8;
			if (image.data[index + offsets[direction]] != 0)
				return true;
			direction = (direction + 1) % 8;
			if (image.data[index + offsets[direction]] != 0)
				return true;
			direction = (direction + 1) % 8;
			if (image.data[index + offsets[direction]] != 0)
				return true;
			direction = (direction + 1) % 8;
			return false;
		}

		/**
		 * Scans the neighbors until the first non zero pixel is found.
		 * @see #scanFour()
		 * @see #scanEight()
		 * @return true if a non zero neighbor was found
		 */
		private boolean scan() {
			if (neighbors == 4) {
				return scanFour();
			} else {
				return scanEight();
			}
		}

		/**
		 * Traces the contour which starts at the given pixel.
		 * 
		 * @param x0
		 *            x coordinate of the starting pixel
		 * @param y0
		 *            y coordinate of the starting pixel
		 * @param hole
		 *            tracing a hole in the object or not
		 * @return false if the contour should be discarded
		 */
		public boolean search(int x0, int y0, boolean hole) {
			if (hole) {
				index = image.index(x0, y0);

				// check to see if it is a border on the other side of the
				// object
				if (connectivity == Connectivity.EIGHT) {
					// If any of these neighbors is set, the contour is traced with limit -1 and
					// search returns false, so trace discards it.
					if (image.data[index + offsets[5]] != 0
							|| image.data[index + offsets[6]] != 0
							|| image.data[index + offsets[7]] != 0) {
						hole = false;
					}
				} else {
					if (image.data[index + offsets[3]] != 0) {
						hole = false;
					}
				}
			}
			// set the limit based on if this is a hole or not
			limit = hole ? highThreshold : -1;
			// With limit -1 the size check in the loop never passes, so only the starting point is
			// stored.
			pointStack.startContour();

			// it can be jammed up if it has the wrong direction to start it at
			if (connectivity == Connectivity.EIGHT)
				direction = hole ? 7 : 6;
			else
				direction = hole ? 0 : 3;

			// initial point is always the same
			x = x0;
			y = y0;
			index = image.index(x, y);
			pointStack.push(x0 - originX, y0 - originY);
			// the starting pixel is marked with -2
			image.data[index] = -2;

			// A pixel with no set neighbor stores one point and returns true. Trace keeps it only
			// if that size meets the thresholds.
			if (!scan())
				return true; // just a single pixel, no contours here

			final int startDir = direction;
			advance();
			direction = next[direction];

			// The size can exceed limit by at most one. With limit 100 it stops at 101, which is
			// not below highThreshold, so trace rejects the contour.
			while (true) {
				scan();
				if (image.data[index] == -2) {
					// In situations where there are isolated lines the
					// walker will bounce back and forth. If this is detected
					// then it is a line and not internal contour and should be
					// discarded.
					if (x != x0 || y != y0) {
						return false;
					}
					// completed the contour loop
					if (direction == startDir) {
						// A return to the start in any other direction keeps walking, since the
						// start pixel can be passed more than once.
						return hole;
					}
				} else {
					// mark the pixel as being in a contour
					image.data[index] = -1;
				}

				// if there are too many points stop storing them
				if (pointStack.size() <= limit)
					pointStack.push(x - originX, y - originY);

				// advance and adjust orientation
				advance();
				direction = next[direction];
			}
		}
	}

	/**
	 * Creates a contour tracer which uses the specified connectivity.
	 * 
	 * @param connectivity
	 *            used to search for contours
	 */
	public ContourTracer(Connectivity connectivity) {
		walker = new ContourWalker(connectivity);
	}

	/**
	 * Sets the connectivity used to search for contours.
	 * 
	 * @param connectivity
	 *            used to search for contours
	 */
	public void setConnectivity(Connectivity connectivity) {
		// The image is bound in trace, so a new walker needs no other setup here.
		walker = new ContourWalker(connectivity);
	}

	/**
	 * Sets the tolerance which gives the upper bound on the number of points.
	 * Outer contours with at least this many points are discarded and no
	 * further points of them are stored. It is converted into a number of
	 * points using sqrt(width*height) of the image. Default is -1.
	 * 
	 * @param minTolerance
	 *            new value
	 */
	public void setMinTolerance(OptionCode minTolerance) {
		this.minTolerance = minTolerance;
	}

	/**
	 * Sets the tolerance which gives the lower bound on the number of points.
	 * Outer contours with fewer points are discarded. It is converted into a
	 * number of points using sqrt(width*height) of the image. Default is 0.
	 * 
	 * @param maxTolerance
	 *            new value
	 */
	public void setMaxTolerance(OptionCode maxTolerance) {
		this.maxTolerance = maxTolerance;
	}

	/**
	 * Get the connectivity setting used to search for contours.
	 * 
	 * @return connectivity used by the tracer
	 */
	public Connectivity getConnectivity() {
		return walker.connectivity;
	}

	/**
	 * The points of the found contours.
	 * 
	 * @return stack of found contour points
	 */
	public PointStack getPointStack() {
		return pointStack;
	}

	/**
	 * Tolerance for the upper bound on the number of points
	 * 
	 * @return tolerance
	 * @see #setMinTolerance(OptionCode)
	 */
	public OptionCode getMinTolerance() {
		return minTolerance;
	}

	/**
	 * Tolerance for the lower bound on the number of points
	 * 
	 * @return tolerance
	 * @see #setMaxTolerance(OptionCode)
	 */
	public OptionCode getMaxTolerance() {
		return maxTolerance;
	}

	/**
	 * Examines the image for contours. The points of the outer contours are
	 * written into the point stack. Pixels of traced contours are marked with
	 * a -1 and starting pixels with a -2.
	 * 
	 * @param data
	 *            binary image which is searched and modified
	 * @param originX
	 *            subtracted from the x coordinate of stored points
	 * @param originY
	 *            subtracted from the y coordinate of stored points
	 */
	public void trace(ByteImage data, int originX, int originY) {

		// convert the tolerances into numbers of points
		this.lowThreshold = maxTolerance
				.toInt(Math.sqrt(data.width * data.height));
		// Both thresholds scale with sqrt(width*height). Example: a 640x480 image gives
		// sqrt(307200), about 554.3, before toInt.
		this.highThreshold = minTolerance
				.toInt(Math.sqrt(data.width * data.height));

		this.originX = originX;
		this.originY = originY;

		// discard the points from previous calls
		pointStack.clear();

		// zero the border so the algorithm doesn't go off the edge of the image
		ImageOps.setBorder(data, 0, 1);

		// assign the output, must be called after the border has been set
		walker.setImage(data);

		final int w = data.width;
		final int h = data.height;
		final byte[] buff = data.data;

		// searches the image from left to right, top to bottom
		for (int y = 1; y < h - 1; y++) {
			// Row 0, row h-1, column 0 and column w-1 are the zeroed border, so scanning covers x
			// from 1 to w-2. end is the index of column w-1.
			int idx = data.startIndex + data.stride * y + 1;
			int end = idx + w - 2;

			int x = 1;

			while (true) {
				// skip over uninteresting pixels
				int delta = skipZeros(buff, idx, end) - idx;
				idx += delta;
				if (idx == end)
					break;

				x += delta; // update location of the right line

				// search for an outer contour
				if (buff[idx] == 1) {
					// Only pixels still equal to 1 start an outer trace. Pixels set to -1 or -2 by
					// earlier traces are skipped.
					if (walker.search(x, y, true)) {
						// found a contour, see if it is too big or too small
						int pointStackSize = pointStack.size();
						if (pointStackSize >= lowThreshold
								&& pointStackSize < highThreshold) {
							// this is a congruent contour

						} else {
							// it's too big or small, so skip it
							pointStack.pop();
						}
					} else {
						// the trace failed, so the contour is discarded
						pointStack.pop();
					}
				}

				delta = skipNonZeros(buff, idx, end) - idx;
				idx += delta;
				if (idx == end)
					break;
				x += delta;

				// search for a hole in the object
				if (buff[idx - 1] == 1) {
					
					// idx - 1 is the last set pixel of the run, and x - 1 is its column.
					walker.search(x - 1, y, false);

					// holes are traced only to mark their pixels and are
					// not kept
					pointStack.pop();
				} else {
					// mark it as visited
					buff[idx - 1] = -2;
				}
			}
		
		}
	}

	/**
	 * Convenience function for reducing code size above. Increments x until the
	 * first non zero pixel is found or end is reached.
	 * 
	 * @param buff
	 *            image
	 * @param x
	 *            pixel index
	 * @param end
	 *            last index on row
	 * @return index of first non zero pixel or end
	 */
	static int skipZeros(byte buff[], int x, int end) {
		// Stops at end even when the row has no more set pixels, so callers compare the result
		// with end to detect a finished row.
		while (x < end && buff[x] == 0) {
			x++;
		}

		return x;
	}

	/**
	 * Convenience function for reducing code size above. Increments x until the
	 * first zero pixel is found or end is reached.
	 * 
	 * @param buff
	 *            image
	 * @param x
	 *            pixel index
	 * @param end
	 *            last index on row
	 * @return index of first zero pixel or end
	 */
	static int skipNonZeros(byte buff[], int x, int end) {
		while (x < end && buff[x] != 0) {
			x++;
		}

		return x;
	}
}
