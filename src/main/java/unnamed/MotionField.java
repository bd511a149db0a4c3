/*
 * Keeps a float grid model in motion coordinates and compares incoming images against it.
 * configure sizes the grid and fills it with Float.MAX_VALUE, which marks cells not yet learned.
 * prepare maps every image pixel through the motion and writes 0, 1 or outsideValue into the
 * possible mask; updateRegion blends image samples back into the grid. Both steps run through one
 * Worker taken from the pool in the constructor, which owns copies of the motion model and border
 * policies but reads and writes the shared grid.
 */
package unnamed;

/**
 * Motion field that tracks, for the given motion model, a running grid of sampled values.
 */
public class MotionField<T extends Copyable<T>, Motion extends Algebra<Motion>> extends LearningOptimizer<T, Motion>
{
    /** Grid of accumulated values. */
    protected FloatRaster grid = new FloatRaster(1, 1);
    /** Cached border policy for the template. */
    protected BorderPolicy<T> template;
    /** Cached border policy for the field sampling. */
    protected BorderPolicy<FloatRaster> range;
    /** Cached distance image. */
    protected ImageAccessor distance;
    /** Object pool used to allocate workers. */
    protected ObjectPool2<Worker> workers;
    /** Worker instance whose methods are currently called. */
    protected Worker currentWorker;

    /**
     * Constructs a motion field for the given motion model.
     */
    public MotionField (float limit, float accel, Integrator<Motion> integrator, InterpolationMethod method, 
        Class<T> inputType)
    {
        super (limit, accel, integrator, InputType.of (inputType));

        BorderMode border = BorderMode.EXTENDED;
        template = Registry2.create (inputType, BorderMode.EXTENDED);
        // Grid sampling uses a policy with a 0 to 255 range and extended borders, bound to the
        // grid object itself.
        range = Registry2.createRanged (0.0, 255.0, method, border, FloatRaster.class);
        range.setGrid (Boundaries.of (border, FloatRaster.class));
        range.setCurrent (grid);
        distance = ImageAccessors.accessorFor (InputType.of (inputType));

        workers = new ObjectPool2<> (() -> newWorker ());
        // The worker is created only after template and range exist, because its constructor
        // copies both.
        currentWorker = workers.acquire ();
    }

    private Worker newWorker ()
    {
        return new Worker ();
    }

    @Override
    public void reset ()
    {
        // Resetting clears only the learned values; grid size and motion stay as configured.
        ArrayUtils.fill (grid, Float.MAX_VALUE);
    }

    @Override
    public void configure (int width, int height, Motion initial)
    {
        grid.reshape (width, height);
        ArrayUtils.fill (grid, Float.MAX_VALUE);
        worldMotion.set (initial);
        worldMotion.invert (stateTemp);

        this.imageWidth = width;
        this.imageHeight = height;
    }

    @Override
    protected void prepare (Motion motion, T value, ByteImage possible)
    {
        // distance must hold the current tile before fillRows reads pixels through getFloat.
        distance.setTile (value);
        currentWorker.fillRows (0, value.height, motion, value, possible);
    }

    public FloatRaster getGrid ()
    {
        return grid;
    }

    @Override
    protected void updateRegion (int x0, int y0, int x1, int y1, T value)
    {
        currentWorker.accumulate (x0, y0, x1, y1, value);
    }

    private class Worker
    {
        private final FloatPoint2D point = new FloatPoint2D ();
        private final Integrator<Motion> motionModel;
        private final BorderPolicy<T> templateCopy;
        private final BorderPolicy<FloatRaster> rangeCopy;

        public Worker ()
        {
            // Each worker keeps its own motion model and policy copies because setModel and
            // setCurrent change them on every call.
            motionModel = MotionField.this.transform.copy ();
            templateCopy = template.copy ();
            rangeCopy = range.copy ();
            rangeCopy.setCurrent (grid);
        }

        protected void fillRows (int fromY, int toY, Motion motion, T value, ByteImage possible)
        {
            // Compares squared differences against momentum squared. For example, momentum 2 gives
            // thr 4, so a grid value of 10 against a pixel of 7 (delta squared 9) is marked 1.
            float thr = MotionField.this.momentum * MotionField.this.momentum;

            motionModel.setModel (motion);
            for (int y = fromY; y < toY; y++)
            {
                // xi and xi2 start each row in value and possible separately, since the two images
                // may have different strides.
                int xi = value.startIndex + y * value.stride;
                int xi2 = possible.startIndex + y * possible.stride;

                for (int x = 0; x < value.width; x++, xi++, xi2++)
                {
                    motionModel.compute (x, y, point);
                    if (point.x >= 0 && point.x < grid.width && point.y >= 0 && point.y < grid.height)
                    {
                        float value2 = rangeCopy.sample (point.x, point.y);
                        float value1 = distance.getFloat (xi);
                        // A cell still at Float.MAX_VALUE has never been learned, so it is treated
                        // like a point outside the grid.
                        if (value2 == Float.MAX_VALUE)
                            possible.data[xi2] = MotionField.this.outsideValue;
                        else
                        {
                            float delta = (value2 - value1);
                            possible.data[xi2] = (byte) (delta * delta <= thr ? 0 : 1);
                        }
                    }
                    else
                        possible.data[xi2] = MotionField.this.outsideValue;
                }
            }
        }

        public void accumulate (int x0, int y0, int x1, int y1, T value)
        {
            templateCopy.setCurrent (value);
            
            float rate1 = 1 - MotionField.this.learnRate;
            // Uses currentMotion here, unlike fillRows, which uses the motion passed in.
            motionModel.setModel (MotionField.this.currentMotion);

            for (int y = y0; y < y1; y++)
            {
                // xi walks the grid row, while the motion model maps each grid cell back into the
                // coordinates of value.
                int xi = MotionField.this.grid.startIndex + y * MotionField.this.grid.stride + x0;

                for (int x = x0; x < x1; x++, xi++)
                {
                    motionModel.compute (x, y, point);
                    if (point.x >= 0 && point.x < value.width && point.y >= 0 && point.y < value.height)
                    {
                        float value1 = templateCopy.sample (point.x, point.y);
                        float[] data = MotionField.this.grid.data;
                        float value0 = data[xi];
                        // The first sample is copied straight in; later ones blend as old * (1 -
                        // learnRate) + new * learnRate. For example, learnRate 0.25, old 8 and new
                        // 4 give 7.
                        if (value0 == Float.MAX_VALUE)
                            data[xi] = value1;
                        else
                            data[xi] = value0 * rate1 + value1 * MotionField.this.learnRate;
                    }
                }
            }
        }
    }
}
