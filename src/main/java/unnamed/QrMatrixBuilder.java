/*
 * Renders a QR code's modules through the inherited renderer and writes geometry back into the
 * QrCode. build sets the module count and module size from the version, then draws the three
 * position patterns, both timing patterns, the format information, version information for version
 * 7 and above, and the alignment patterns; when includeData is set it also checks the raw data
 * length and places the masked data bits. It ends by storing the four pixel corners of the whole
 * square in the code's bounds.
 */
package unnamed;

public class QrMatrixBuilder extends QrRendererBase <QrMatrixBuilder>
{
	QrCode qrCode;

	public QrMatrixBuilder()
	{
		super();
	}

	public QrMatrixBuilder(double i_matrixSizeInPixels)
	{
		super(i_matrixSizeInPixels);
	}

	private void drawAlignmentPattern(int i_centerX, int i_centerY)
	{
		// The pattern spans five modules centred on the given module, so drawing starts two
		// modules up and left, e.g. centre (22, 22) with moduleSize 4 starts at pixel (80, 80).
		double initialX = (i_centerX - 2) * moduleSize;
		double initialY = (i_centerY - 2) * moduleSize;
		renderer.square(initialX, initialY, moduleSize * 5, moduleSize);
		renderer.square(initialX + (2 * moduleSize), initialY + (2 * moduleSize), moduleSize);
		QrCode.Alignment patternData = qrCode.alignment.grow();
		patternData.moduleX = i_centerX;
		patternData.moduleY = i_centerY;
		// Pixel position of the centre of the centre module, hence the added half module.
		patternData.pixel.setTo((i_centerX + 0.5) * moduleSize, (i_centerY + 0.5)
					* moduleSize);
	}

	private void embedFormatInfo() {
		int i = 0;
		PackedBits formatInfo = buildFormatInfo(qrCode);
		// First copy: bits 0 to 5 go to (i, 8), bits 6 and 7 skip index 6 to land at 7 and 8, and
		// bits 8 to 14 go to (8, 7) for bit 8 and (8, 14 - i) after that, e.g. bit 9 goes to (8,
		// 5).
		while (i < 15) {
			if (formatInfo.get(i) != 0) {
				if (i < 6)
					fillModule(i, 8);
				else if (i < 8)
					fillModule(i + 1, 8);
				else
					fillModule(8, (i == 8) ? 7 : (14 - i));
				// Second copy: bits 0 to 7 go to (8, dimension - 1 - i) and bits 8 to 14 go to
				// (dimension - 15 + i, 8).
				if (i < 8)
					fillModule(8, dimension - i - 1);
				else
					fillModule(dimension - (15 - i), 8);
			}
			i++;
		}
		// Filled whatever the format bits are.
		fillModule(dimension - 8, 8);
	}

	static PackedBits buildFormatInfo(QrCode i_qrCode)
	{
		PackedBits formatInfo = new PackedBits(15);
		formatInfo.data[0] = QrFormatInfo.formatBits(i_qrCode.errorLevel,
				i_qrCode.mask.bits);
		formatInfo.data[0] ^= 0x5412;
		return formatInfo;
	}

	private void placeDataBits()
	{
		MaskPattern maskFunction = qrCode.mask;
		// Rounded down to whole codewords, e.g. 211 positions give 208, so maxi is always 8.
		int maxIter = (dataPositions.size() - (dataPositions.size() % 8));
		for (int i = 0; i < maxIter; i += 8) {
			int bits = (int) qrCode.rawBits[i / 8];
			// Masks to the low byte, so a negative raw value cannot spread sign bits into the
			// shifts below.
			bits = (bits & 0xff);
			int maxi = Math.min(8, dataPositions.size() - i);
			for (int bitIter = 0; bitIter < maxi; bitIter++) {
				GridPoint movement = dataPositions.get(i + bitIter);
				// Bits are taken lowest first; the mask function decides from the position and the
				// bit whether the module is filled.
				if (maskFunction.apply(movement.y, movement.x,
						(bits >> bitIter) & 1) > 0)
					fillModule(movement.y, movement.x);
			}
		}
	}

	private void embedVersionInfo() {
		PackedBits versionInfo = new PackedBits(18);
		int computedPart = QrFormatInfo.encodeVersionBits(qrCode.version);
		versionInfo.data[0] = computedPart;
		for (int i = 0; i < 18; i++) {
			if (versionInfo.get(i) != 0) {
				// Bit i goes to (i/3, dimension - 11 + i%3) and its mirror, e.g. bit 7 fills (2,
				// dimension - 10) and (dimension - 10, 2).
				int a = i / 3;
				int b = i % 3;
				fillModule(a, dimension - 11 + b);
				fillModule(dimension - 11 + b, a);
			}
		}
	}

	protected void initialize(QrCode i_qrCode)
	{
		qrCode = i_qrCode;
		dimension = QrCode.totalModules(i_qrCode.version);
		// Module size in pixels, e.g. totalSize 210 over 21 modules gives 10.
		moduleSize = totalSize / dimension;
		// Cleared so positions from an earlier code are never reused; build reassigns them before
		// placeDataBits reads them.
		dataPositions = null;
	}

	public QrMatrixBuilder build(QrCode i_qrCode)
	{
		initialize(i_qrCode);

		/**
		 * drawing order... finder first then alignment and then data...
		 */
		renderer.init();// / WHITEN ALL OF THE MATRIX'
												// FIELD..
		drawPositionPattern(0, 0, i_qrCode.topLeft);
		drawPositionPattern((dimension - 7) * moduleSize, 0, i_qrCode.topRight);
		drawPositionPattern(0, (dimension - 7) * moduleSize, i_qrCode.bottomLeft);
		// Each timing pattern starts at module 7 of row or column 6 and covers the dimension - 14
		// modules between two position patterns.
		drawTimingPattern(moduleSize * 7, moduleSize * 6, moduleSize, 0, dimension - 14);// timing
																			// pattern
																			// for
																			// the
																			// horizontal
		drawTimingPattern(moduleSize * 6, moduleSize * 7, 0, moduleSize, dimension - 14);// timing
																			// pattern
																			// for
																			// the
																			// vertical
		embedFormatInfo();
		if (i_qrCode.version >= 7)// version information needs to be added
			// when version number is equal to or larger than version 7
			embedVersionInfo();
		// Alignment centres are every pairing of these coordinates except the three pairings that
		// fall on the position patterns.
		int[] alignmentPatternLoc = QrCode.VERSION_INFO[i_qrCode.version].alignment;
		for (int i = 0; i < alignmentPatternLoc.length; i++) {
			int centerY = alignmentPatternLoc[i];
			for (int j = 0; j < alignmentPatternLoc.length; j++) {
				if ((i == 0 && j == 0)// this is the top left corner
						|| (i == (alignmentPatternLoc.length - 1) && j == 0)// this
																			// is
																			// the
																			// bottom
																			// left
																			// corner
						|| (i == 0 && j == (alignmentPatternLoc.length - 1))// this
																			// is
																			// the
																			// top
																			// right
																			// corner
				) {
					continue;
				}

				int centerX = alignmentPatternLoc[j];
				drawAlignmentPattern(centerX, centerY);
			}
		}

		if (includeData)
		{
			// Both checks must pass before placement, since placeDataBits reads rawBits at index
			// i/8 for every group of eight positions.
			if(i_qrCode.rawBits.length!=QrCode.VERSION_INFO[i_qrCode.version].codewords)
			{
				throw new RuntimeException("Unexpected length of raw data.");
			}
			dataPositions = QrMatrix.createWithAlignment(i_qrCode.version).dataCells;
			if (dataPositions.size() / 8 != i_qrCode.rawBits.length)
			{
				throw new RuntimeException("Egads. unexpected length of qrcode raw data" );
			}
			placeDataBits();
		}

		// Corners in pixels, clockwise from the top-left.
		i_qrCode.bounds.set(0, 0,0 );
		i_qrCode.bounds.set(1, totalSize,0 );
		i_qrCode.bounds.set(2, totalSize,totalSize);
		i_qrCode.bounds.set(3, 0,totalSize);
		return this;
	}
}
