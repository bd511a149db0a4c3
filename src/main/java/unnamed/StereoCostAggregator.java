/*
 * Computes a matching cost per pixel for two equal-sized images over square windows of side
 * 2*radius+1. computeRowSums first fills three rows of horizontal window sums, of a*a, a*b and
 * b*b, where a and b are pixels of the left and right images. computeScores then adds those sums
 * vertically over regionWidth rows and passes the three totals to the cost function. Both passes
 * slide their window, adding the entering value and subtracting the leaving one. Rows run in
 * parallel, and the vertical pass keeps running column totals in pooled SumBuffers, which
 * setTargetSize replaces with buffers sized by maxDisparity.
 */
package unnamed;

public class StereoCostAggregator extends StereoMatcher2<PlaneD,IntPixelBuffer> {

	private ObjectPool2<SumBuffers> bufferCache;
	private Metric.Distance costFunction;

	public StereoCostAggregator(int radius, Metric.Distance costFunc ) {
		super(radius, PlaneD.class,IntPixelBuffer.class);

		// The starting pool creates zero-length buffers; setTargetSize swaps in a pool of larger
		// ones.
		bufferCache = new ObjectPool2<>(() -> newBuffers());

		this.costFunction = costFunc;
	}

	private static SumBuffers newBuffers() {
		return new SumBuffers(0);
	}
	private static SumBuffers newBuffers(int radius) {
		return new SumBuffers(radius);
	}

	private void aggregateRow( int width, int regionWidth, short []dataA, short []dataB,
							   int []sums, int sumsOffset, int []sumsSq, int []sumsCross,
							   int row ) {
		int indexA,indexB;
		int C_to;
		// x walks flat positions in the sums arrays, while indexA and indexB follow each image's
		// own startIndex and stride.
		int x = row*width;
		int w = x + regionWidth;

		indexA = left.startIndex+left.stride*row;
		indexB = right.startIndex+right.stride*row;

		int s,sq,cross;

		s = sq = cross = 0;
		// Sums the first full window, covering columns 0..regionWidth-1 of the row.
		while( x < w ) {
			int a = dataA[indexA++];
			int b = dataB[indexB++];

			s += a*a;
			sq += a*b;
			cross += b*b;

			x++;
		}
		// C_to is the first window's centre: with radius 2, regionWidth is 5 and sumsOffset 3, so
		// x = row*width+5 gives C_to = row*width+2.
		C_to = x-sumsOffset;

		sums[C_to] = s;
		sumsSq[C_to] = sq;
		sumsCross[C_to] = cross;

		w = row*width + width;

		// Each step adds the pixel entering at the right and removes the one regionWidth back; the
		// first and last radius columns of the row are never written.
		for( ; x < w; x++ ) {
			int a0 = dataA[indexA-regionWidth];
			int b0 = dataB[indexB-regionWidth];
			int a1 = dataA[indexA];
			int b1 = dataB[indexB];

			s += a1*a1 - a0*a0;
			sq += a1*b1 - a0*b0;
			cross += b1*b1 - b0*b0;

			sums[x-radius] = s;
			sumsSq[x-radius] = sq;
			sumsCross[x-radius] = cross;

			indexA++;
			indexB++;
		}
	}

	@Override
	protected void setTargetSize(int maxDisparity, int regionWidth) {
		super.setTargetSize(maxDisparity, regionWidth);

		bufferCache = new ObjectPool2<>(() -> newBuffers(maxDisparity));
	}

	@Override
	protected void computeRowSums() {
		int[] dataSums = squareSumsLeft.data;
		int[] dataSumSq = productSums.data;
		int[] dataCross = squareSumsRight.data;
		short[] dataA = left.data;
		short[] dataB = right.data;
		int height = left.getHeight();
		int width = left.getWidth();

		int regionWidth = radius * 2 + 1;
		int sumsOffset = radius+1;
		StereoCostAggregator self = this;

		// Each row writes only its own segment of the sums arrays, so rows run in parallel.
		Parallel.loopFor(0, height, row -> self.aggregateRow(width, regionWidth, dataA, dataB, dataSums, sumsOffset, dataSumSq, dataCross, row));
	}

	@Override
	protected void computeScores(FloatRaster r) {
		int[] dataSum = squareSumsLeft.data;
		int[] sumSq = productSums.data;
		int[] sumCross = squareSumsRight.data;
		float[] costs = r.data;

		int height = squareSumsLeft.getHeight();
		int width = squareSumsLeft.getWidth();

		int regionWidth = radius * 2 + 1;

		// Only pixels at least radius from every edge get a cost; regionSkip is the flat offset of
		// regionWidth rows.
		int fromX = radius;
		int fromY = radius;
		int endX = width-radius;
		int endY = height-radius;
		int regionSkip = regionWidth*width;

		StereoCostAggregator self = this;

		// The lambda receives a pooled SumBuffers and a row range y0..y1, and keeps its running
		// totals in that buffer.
		Parallel.runWithBuffers(fromY,endY,bufferCache, (buffers, y0, y1) -> self.fillCosts(fromX,endX,width,regionWidth,dataSum,sumSq,sumCross,costs,regionSkip,buffers,y0,y1));
	}

	private void fillCosts(int fromX, int endX, int width, int regionWidth, int[] dataSum, int[] sumSq, int[] sumCross, float[] costs, int regionSkip, SumBuffers buffers, int fromY, int endY) {
		int[] sums = buffers.sums;
		int[] sumsSq = buffers.sumsSq;
		int[] sumsCross = buffers.cross;

		int startIndexY=0, endIndexY, indexY;

		// The first row of a block has no earlier totals, so each column is summed in full over
		// the regionWidth rows centred on fromY.
		for( int x = fromX; x < endX; x++ ) {
			startIndexY = (fromY -radius)*width + x;
			indexY = fromY *width + x;
			endIndexY = startIndexY + width*regionWidth;

			int s=0,sq=0,cross=0;

			for( ; startIndexY < endIndexY; startIndexY += width) {
				s += dataSum[startIndexY];
				sq += sumSq[startIndexY];
				cross += sumCross[startIndexY];
			}

			sums[x] = s;
			sumsSq[x] = sq;
			sumsCross[x] = cross;
			costs[indexY] = costFunction.compute(s,sq,cross);
		}

		// Each later row adds row y+radius and removes row y-radius-1; with radius 1 and y 5, row
		// 6 enters, row 3 leaves, and the window covers rows 4..6.
		for( int y=fromY+1; y < endY; y++ ) {
			startIndexY = (y+radius)*width + fromX;
			indexY = y*width + fromX;

			for( int x = fromX; x < endX; x++ ) {
				sums[x] = sums[x] - dataSum[startIndexY-regionSkip] + dataSum[startIndexY];
				sumsSq[x] = sumsSq[x] - sumSq[startIndexY-regionSkip] + sumSq[startIndexY];
				sumsCross[x] = sumsCross[x] - sumCross[startIndexY-regionSkip] + sumCross[startIndexY];

				costs[indexY] = costFunction.compute(sums[x],sumsSq[x],sumsCross[x]);

				startIndexY++;
				indexY++;
			}
		}
	}

	/**
	 * Holds per-column running vertical totals for one parallel block, indexed by x.
	 */
	private static class SumBuffers {
		public final int[] sums;
		public final int[] sumsSq;
		public final int[] cross;

		public SumBuffers(int w) {
			sums = new int[w];
			sumsSq = new int[w];
			cross = new int[w];
		}
	}
}
