package unnamed;

import java.util.ArrayList;
import java.util.List;

public class QrMatrix extends BooleanGrid {

	public List<GridPoint> dataCells = new ArrayList<>();

	private QrMatrix(int size) {
		super(size,size);
	}

	private void collectDataCells(boolean handleTiming) {
		int size = this.width;
		int row = size-1;
		int dr = -1;
		for (int col = row; col > 0; ) {
			// Skip the vertical timing pattern column unless handleTiming is set
			if (col==6 && !handleTiming) col--;
			if( !get(row,col))
				dataCells.add(new GridPoint(col, row));
			if( !get(row,col-1))
				dataCells.add(new GridPoint(col-1, row));
			row += dr;
			if( row < 0 || row >= size ) {
				dr *= -1;
				row += dr;
				col -= 2;
			}
		}
	}

	private void drawFormatInfo(int size) {
		fillSquare(0,0,9);      // top left corner
		fillRect(8,0,1,size-8); // left column
		fillRect(0,8,size-8,1); // top row
	}

	private void drawFunctionPatterns( int size, int[] alignPoints , boolean fillVersion ) {
		fillSquare(0,0,9);          // top left corner
		fillRect(size-8,0,9,8);    // lower left corner
		fillRect(0,size-8,8,9);    // top right corner
		fillRect(8,6,1,size-8*2); // Vertical timing pattern
		fillRect(6,8,size-8*2,1); // horizontal timing pattern
		if (fillVersion) {
			fillRect(size - 11, 0, 6, 3); // lower left
			fillRect(0, size - 11, 3, 6); // upper right
		}
		// Alignment patterns, except at the three occupied corners
		for (int i = 0; i < alignPoints.length; i++) {
			int row = alignPoints[i];
			for (int j = 0; j < alignPoints.length; j++) {
				if( i==0&&j==0||(i==alignPoints.length-1&&j==0)||(i==0&&j==alignPoints.length-1)) continue;
				fillSquare(row-2,alignPoints[j]-2,5);
			}
		}
	}

	private void fillRect(int row0 , int col0 , int width , int height ) {
		for (int row = 0; row < height; row++) {
			for (int col = 0; col < width; col++) {
				set(row0+row,col0+col,true);
			}
		}
	}

	private void fillSquare(int row0 , int col0 , int width  ) {
		for (int row = 0; row < width; row++) {
			for (int col = 0; col < width; col++) {
				set(row0+row,col0+col,true);
			}
		}
	}

	/**
	 * Creates a QrMatrix with no alignment patterns
	 */
	public static QrMatrix createBasic( int version ) {
		int size = QrCode.totalModules(version);
		QrMatrix ret = new QrMatrix(size);
		ret.drawFormatInfo(size);
		ret.collectDataCells(true);
		return ret;
	}
	/**
	 * Creates a QrMatrix with alignment patterns
	 */
	public static QrMatrix createWithAlignment(int version ) {
		int size = QrCode.totalModules(version);
		int[] alignment = QrCode.VERSION_INFO[version].alignment;
		boolean fillVersion = version>=7;
		QrMatrix ret = new QrMatrix(size);
		ret.drawFunctionPatterns(size,alignment,fillVersion);
		ret.collectDataCells(false);
		return ret;
	}

	public int countDataModules() {
		return this.width*this.width - count();
	}
}
