package unnamed;

/** Renders pixels in tiles to an image */
public class TileRasterizer<T extends Copyable<T>, Motion extends Algebra<Motion>> extends MotionBody<T, Motion> {

	// The worker used to render
	protected TileWorker currentBuffer;
	// A pool for the workers
	protected ObjectPool2<TileWorker> bufferPool;

	private TileWorker createBuffer () {
		return new TileWorker();
	}

	public TileRasterizer(float gain, float damping, int subdivision, Integrator<Motion> stateFactory, InputType<T> inputType) {
		super(gain, damping, subdivision, stateFactory, inputType);

		bufferPool = new ObjectPool2<>(this::createBuffer);
		currentBuffer = bufferPool.acquire();
	}

	@Override
	protected void updateRegion(int xMin, int yMin, int xMax, int yMax, T input) {
		state.sampler.setCurrent(input);
		currentBuffer.renderBlock(xMin, yMin, xMax, yMax, input);
	}

	@Override
	protected void prepare (Motion motion, T input, ByteImage output) {
		state.sampler.setCurrent(input);
		state.background = outsideValue;
		currentBuffer.renderRows(0, input.height, motion, input, output);
	}

	/**
	 * Samples positions through its own integrator and renders them
	 * either to an output image or into the grid
	 */
	private class TileWorker {
		private final FloatPoint2D position = new FloatPoint2D();
		private final Integrator<Motion> sampler;

		public TileWorker () {
			this.sampler = TileRasterizer.this.transform.copy();
		}

		/** Renders rows of the input to the output */
		protected void renderRows (int yMin, int yMax, final Motion motionState, final T input, ByteImage output) {

			// The sample position
			final FloatPoint2D point = position;
			final Integrator<Motion> sampler = this.sampler;
			sampler.setModel(motionState);
			for (int y = yMin; y < yMax; y++) {

				final int destY = output.startIndex + y * output.stride;

				int destX = destY;
				for (int x = 0; x < input.width; x++) {

					sampler.compute(x, y, point);

					// The position in grid coordinates
					int gridX = (int) (point.x + 0.5f);
					int gridY = (int) (point.y + 0.5f);
					if (point.x >= 0 && gridX < imageWidth && point.y >= 0 && gridY < imageHeight) {

						BodyState state = TileRasterizer.this.state;

						final BorderPolicy<T> renderer = state.sampler;

						// The sample at the input pixel
						final float power = renderer.sample(x, y);

						final float[] row = state.grid.rows[gridY];

						// Offset of the cell within the grid row
						final int index = gridX * state.stride;
						float intensity = state.lookup(power, row, index);

						output.data[destX] = (byte)intensity;
					} else {
						// Background pixel
						output.data[destX] = outsideValue;
					}
					destX++;
				}
			}
		}

		/** Renders a rectangular block of the texture into the grid */
		public void renderBlock (int xMin, int yMin, int xMax, int yMax, T textureBlock) {

			// The sample position
			final FloatPoint2D position = this.position;
			final Integrator<Motion> sampler = this.sampler;
			sampler.setModel(currentMotion);
			for (int y = yMin; y < yMax; y++) {
				float[] gridRow = state.grid.rows[y];
				for (int x = xMin; x < xMax; x++) {

					// Offset of the cell within the grid row
					int index = x * state.stride;

					sampler.compute(x, y, position);
					int gridX = (int) (position.x + 0.5f);
					int gridY = (int) (position.y + 0.5f);

					// Only sample positions inside the texture
					if (position.x >= 0 && gridX < textureBlock.width && position.y >= 0 && gridY < textureBlock.height) {

						final BodyState state = TileRasterizer.this.state;

						BorderPolicy<T> renderer = state.sampler;
						final float useMotion = renderer.sample(gridX, gridY);

						state.store(useMotion, gridRow, index);
					}
				}
			}
		}
	}
}
