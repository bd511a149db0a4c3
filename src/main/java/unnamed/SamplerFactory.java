/*
 * Maps point classes to accessor implementations and SamplerOptions to sampler implementations.
 * createPointSampler pairs createSampler's result with pointFactoryFor's accessor.
 * createIndexedSampler picks a type-specific sampler only for UNIFORM and returns type-independent
 * ones otherwise. Null options become default SamplerOptions, an unsupported class throws
 * IllegalArgumentException, and an unhandled sampler type throws IncompatibleClassChangeError.
 */
package unnamed;

public class SamplerFactory {
    public static <Point extends Value<Point>> PointAccessor<Point> pointFactoryFor(Class<Point> clazz) {
        // Classes are compared by identity, so a subclass of a supported point type is not matched
        // and throws.
        if(clazz == VectorPoint.class) {

            // The cast through the raw type is needed because the accessor's generic type is
            // fixed. The cast is unchecked at runtime.
            return (PointAccessor<Point>) (PointAccessor) new PointAccessors.IntPointAccessor();

        } else if (clazz == FloatPoint2D.class) {
            return (PointAccessor<Point>) (PointAccessor) new PointAccessors.FloatPointAccessor();

        } else if (clazz == DoublePoint2D.class) {
            return (PointAccessor<Point>) (PointAccessor) new PointAccessors.DoublePointAccessor();

        } else {
            throw new IllegalArgumentException("Unknown point type " + clazz.getSimpleName());
        }
    }

    public static <Point> Sampler<Point> createSampler(@Nullable2 SamplerOptions options) {
        if(options == null) {
            options = new SamplerOptions();
        }
        Sampler<Point> r;
        switch (options.type) {
            case UNIFORM:
                r = new UniformSampler<>();
                break;
            case RANDOM:
                // RANDOM wraps RandomPointSampler in SamplerAdapter to fit Sampler, while
                // createIndexedSampler returns the same class directly as a PointSampler.
                r = new SamplerAdapter<>(new RandomPointSampler<>(options.randomSeed));
                break;
            case SELECT_N:
                r = new SelectNSampler<>();
                break;
            default:
                throw new IncompatibleClassChangeError();
        }
        return r;
    }

    public static <Point extends Value<Point>> Sampler<Point> createPointSampler(@Nullable2 SamplerOptions options, Class<Point> clazz) {
        // The sampler is built before the class is checked, so an unsupported clazz throws only
        // after createSampler succeeds.
        Sampler<Point> r = createSampler(options);
        r.setAccessor(pointFactoryFor(clazz));
        return r;
    }

    public static <Point extends Value<Point>> PointSampler<Point> createIndexedSampler(@Nullable2 SamplerOptions options, Class<Point> clazz) {
        if(options == null) {
            options = new SamplerOptions();
        }
        PointSampler<Point> r;
        switch (options.type) {
            case UNIFORM:
                // Only UNIFORM depends on clazz. RANDOM and SELECT_N accept any class without
                // checking it.
                if(clazz == VectorPoint.class) {

                    r = (PointSampler<Point>) (PointSampler) new IndexedSampler.IntSampler();

                } else if (clazz == FloatPoint2D.class) {

                    r = (PointSampler<Point>) (PointSampler) new IndexedSampler.FloatSampler();

                } else if (clazz == DoublePoint2D.class) {

                    r = (PointSampler<Point>) (PointSampler) new IndexedSampler.DoubleSampler();

                } else {
                    throw new IllegalArgumentException("Unknown point type " + clazz.getSimpleName());
                }
                break;
            case RANDOM:
                r = new RandomPointSampler<>(options.randomSeed);
                break;
            case SELECT_N:
                r = new SelectNPointSampler<>();
                break;
            default:
                throw new IncompatibleClassChangeError();
        }
        return r;
    }

}
