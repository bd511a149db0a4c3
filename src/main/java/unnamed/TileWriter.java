package unnamed;

/**
 * Fills an output buffer sized to a destination texture with samples supplied
 * by a {@link TileSource}, placed at an offset of half the input size.
 *
 * @param <T> image type of the destination and input textures
 */
public class TileWriter<T extends ImageBase<T>> implements Workspace<T>
{
	/** Callback interface implemented by tile producers. */
	public interface TileSource<T extends ImageBase<T>>
	{
		/**
		 * Returns the first-pass sample for the given position.
		 *
		 * @param x column index within the written region
		 * @param y row index within the written region
		 */
		float sampleFirst(int x, int y);
		
		/** Returns the second-pass sample for the given position. */
		float sampleSecond(int x, int y);
		
		/**
		 * Called once before the buffer is filled.
		 *
		 * @param context writer instance describing the current request
		 */
		void prepare(TileWriter<T> context);
		
		/**
		 * Answers {@link TileWriter#isEmpty()}.
		 */
		boolean isFirstPassReady();
		
		/**
		 * Answers {@link TileWriter#isValid()}.
		 */
		boolean isSecondPassReady();
		
	}
	/** Destination texture; its size determines the buffer size. */
	protected T source;
	/** Input texture of the current request. */
	protected T input;
	/** Second input texture of the current request, or {@code null} if only one was given. */
	protected @Nullable T secondInput;
	/** Half the input width; left edge of the written region. */
	protected int offsetX;
	/** Half the input height; top edge of the written region. */
	protected int offsetY;
	/** Input width minus {@link #offsetX}. */
	protected int remainderWidth;
	/** Input height minus {@link #offsetY}. */
	protected int remainderHeight;
	/** Output buffer the samples are written into. */
	protected FloatRaster buffer = new FloatRaster(1, 1);
	/** Supplies the samples written into the buffer. */
	protected TileSource<T> listener;
	
	/**
	 * Creates a writer that takes its samples from the given source.
	 */
	public TileWriter(final TileSource<T> listener)
	{
		this.listener = listener;
	}
	
	/** Drops the inputs of the finished request. */
	private void clearInputs()
	{
		input = null;
		secondInput = null;
	}
	
	/** Delegates to {@link TileSource#isFirstPassReady()}. */
	@Override
	public boolean isEmpty() { return listener.isFirstPassReady(); }
	
	/** Delegates to {@link TileSource#isSecondPassReady()}. */
	@Override
	public boolean isValid() { return listener.isSecondPassReady(); }
	
	/** Fills the border region of the buffer with zero and writes the first-pass samples for {@code input}. */
	@Override
	public void push(final T input)
	{
		this.input = input;
		this.secondInput = null;
		
		// Size the aggregation buffer to the destination tensor.
		buffer.reshape(source.width, source.height);
		
		final int width = source.width;
		final int height = source.height;
		final int w1 = input.width;
		final int h1 = input.height;
		offsetX = w1 / 2;
		offsetY = h1 / 2;
		remainderWidth = w1 - offsetX;
		remainderHeight = h1 - offsetY;
		
		ArrayUtils.fillRegion(buffer, 0.0, offsetX, offsetY, remainderWidth, remainderHeight);
		
		listener.prepare(this);
		fillFromFirst(width - w1 + 1, height - h1 + 1);
		clearInputs();
	}
	
	/** Writes the second-pass samples for both inputs, sized by {@code input},
	 * or falls back to {@link #push} if the second input is {@code null}. */
	@Override
	public void combine(final T input, final @Nullable T input_)
	{
		if (input_ == null)
		{
			push(input);
			return;
		}
		
		this.input = input;
		this.secondInput = input_;
		
		// Size the aggregation buffer to the destination tensor.
		buffer.reshape(source.width, source.height);
		
		final int width = source.width;
		final int height = source.height;
		final int w1 = input.width;
		final int h1 = input.height;
		offsetX = w1 / 2;
		offsetY = h1 / 2;
		remainderWidth = w1 - offsetX;
		remainderHeight = h1 - offsetY;
		
		listener.prepare(this);
		fillFromSecond(width - w1 + 1, height - h1 + 1);
		clearInputs();
	}
	
	/** Returns the output buffer. */
	@Override
	public FloatRaster getBounds() { return buffer; }
	
	/** Returns {@link #offsetX}. */
	@Override
	public int size() { return offsetX; }
	
	/** Returns {@link #remainderHeight}. */
	@Override
	public int capacity() { return remainderHeight; }
	
	/** Returns {@link #offsetY}. */
	@Override
	public int rank() { return offsetY; }
	
	/** Sets the destination texture. */
	@Override
	public void remove(final T source)
	{
		this.source = source;
	}
	
	/** Returns {@link #remainderWidth}. */
	@Override
	public int count() { return remainderWidth; }
	
	/** Writes the listener's first-pass samples into the buffer, starting at ({@link #offsetX}, {@link #offsetY}). */
	protected void fillFromFirst(final int width, final int height)
	{
		// Iterate over the output footprint and aim the source region at each coordinate.
		for (int y = 0; y < height; y++)
		{
			int index = buffer.startIndex + (offsetY + y) * buffer.stride + offsetX;
			for (int x = 0; x < width; x++)
				buffer.data[index++] = listener.sampleFirst(x, y);
		}
	}
	
	/** Writes the listener's second-pass samples into the buffer, starting at ({@link #offsetX}, {@link #offsetY}). */
	protected void fillFromSecond(final int width, final int height)
	{
		
		// Iterate over the output footprint and aim the source region at each coordinate.
		for (int y = 0; y < height; y++)
		{
			int index = buffer.startIndex + (offsetY + y) * buffer.stride + offsetX;
			for (int x = 0; x < width; x++) 
				buffer.data[index++] = listener.sampleSecond(x, y);
		}
	}
}
