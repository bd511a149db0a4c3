/*
 * Accumulates frames into a larger image: each frame the source accepts is warped into the current
 * canvas using the source motion combined with a stored tile transform, and the area of the
 * frame's projected outline is watched for sudden change. setup must run before processFrame
 * because updateMaps reads tileBuffer, and processFrame must run before resize because it
 * allocates the two canvases. Whenever the canvas is rebuilt, the old image is warped or copied
 * into spare and the two buffers then swap roles.
 */
package unnamed;

/**
 * Warps each new frame from a motion source into a larger image, using the accumulated motion
 * combined with a tile transform.
 */
public class TiledImageStage<I extends ImageBase<I>, IT extends MotionState<IT>> {
    private final SampleSource<I, IT> source;

    private final ImageWarper<I, I> transformer;
    private final Mapper<IT> mapper;
    private final double threshold;

    /**
     * Transform applied on top of the source motion; it is always a fresh instance made in setup,
     * so a caller's object is never shared.
     */
    private IT tileBuffer;
    private int originX, originY;
    /**
     * Projected frame area at the last accepted measurement, the baseline for hasChanged.
     */
    private double lastMeasure;
    private IndexedConsumer3<FloatPoint2D> forwardMap, inverseMap;
    private I current, spare;
    /**
     * Holds tileBuffer combined with the latest source motion after each updateMaps.
     */
    private final IT workBuffer;

    private final Quadrilateral corners = new Quadrilateral();
    private final FloatPoint2D scratch = new FloatPoint2D();
    private boolean first = true;

    public TiledImageStage(SampleSource<I, IT> source, ImageWarper<I, I> transformer, Mapper<IT> mapper, double threshold) {
        this.source = source;
        this.transformer = transformer;
        this.mapper = mapper;
        this.threshold = threshold;
        this.workBuffer = source.getMotion().createInstance();
    }

    /**
     * The first call only records the baseline and reports no change. Later calls compare both
     * ways: 100 to 120 gives 1.2-1=0.2 and 100 to 80 gives 1.25-1=0.25, so with threshold 0.1 both
     * count as changed and the baseline is kept; otherwise it moves to the new area.
     */
    private boolean hasChanged(int fw, int fh) {
        if (first) {
            computeCorners(fw, fh, corners);
            lastMeasure = AreaMeasure.area(corners);
            first = false;
        }
        else {
            computeCorners(fw, fh, corners);
            double currentMeasure = AreaMeasure.area(corners);

            if (Math.max(currentMeasure / lastMeasure, lastMeasure / currentMeasure) - 1 > threshold) {
                return true;
            }
            else {
                lastMeasure = currentMeasure;
            }
        }

        return false;
    }

    /**
     * Combines tileBuffer with the current source motion into workBuffer, then rebuilds the
     * forward and inverse point maps, passing the previous maps back to the mapper; computeCorners
     * and BoundsFinder need the inverse map.
     */
    private void updateMaps() {
        IT motion = source.getMotion();

        tileBuffer.concat(motion, workBuffer);

        forwardMap = mapper.toPointMap(workBuffer, forwardMap);

        MotionState inverse = workBuffer.invert(null);

        inverseMap = ((Mapper) mapper).toPointMap(inverse, inverseMap);
    }

    private void warpInto(I plane) {
        updateMaps();

        int w = plane.width;
        int h = plane.height;

        // Limits the warp to the part of current that the frame can reach, found by mapping the
        // frame through inverseMap.
        Rect2 boundsRect = BoundsFinder.bounds(w, h, current.width, current.height, scratch, inverseMap);

        int fillXMin = boundsRect.x;
        int fillYMin = boundsRect.y;
        int fillXMax = fillXMin + boundsRect.width;
        int fillYMax = fillYMin + boundsRect.height;

        transformer.setModel(forwardMap);

        this.transformer.processRegion(plane, current, fillXMin, fillYMin, fillXMax, fillYMax);
    }

    /**
     * originX and originY take maxWidth and maxHeight and later size the canvases that
     * processFrame allocates.
     */
    public void setup(int maxWidth, int maxHeight, IT tileBuffer) {
        this.tileBuffer = workBuffer.createInstance();

        if (tileBuffer != null) {
            this.tileBuffer.setTo(tileBuffer);
        }

        this.originX = maxWidth;
        this.originY = maxHeight;
    }

    /**
     * Maps the frame corners (0,0), (fw,0), (fw,fh) and (0,fh), in that order, through inverseMap
     * using scratch; this needs updateMaps to have run first.
     */
    public Quadrilateral computeCorners(int fw, int fh, @Nullable2 Quadrilateral corners) {
        if (corners == null) {
            corners = new Quadrilateral();
        }

        inverseMap.accept(0, 0, scratch);
        corners.a.set(scratch.x, scratch.y);

        inverseMap.accept(fw, 0, scratch);
        corners.b.set(scratch.x, scratch.y);

        inverseMap.accept(fw, fh, scratch);
        corners.c.set(scratch.x, scratch.y);

        inverseMap.accept(0, fh, scratch);
        corners.d.set(scratch.x, scratch.y);

        return corners;
    }

    public SampleSource<I, IT> getSource() {
        return source;
    }

    public I getCurrent() {
        return current;
    }

    /**
     * Expresses workBuffer, the combined tile and motion transform, as a Homography through the
     * mapper.
     */
    public Homography getTransform(@Nullable2 Homography out) {
        return mapper.toGeometry(workBuffer, out);
    }

    public IT getWorkBuffer() {
        return workBuffer;
    }

    /**
     * Returns true only when the source accepts the frame and the projected area stays within
     * threshold; when the source rejects the frame, no warping happens.
     */
    public boolean processFrame(I plane) {
        if (current == null) {
            this.current = plane.createNew(originX, originY);
            this.spare = plane.createNew(originX, originY);
        }

        if (source.process(plane)) {
            warpInto(plane);

            return !hasChanged(plane.width, plane.height);
        }
        else {
            return false;
        }
    }

    /**
     * Clears the canvas and motion state but keeps tileBuffer and the canvas size.
     */
    public void reset() {
        if (current != null) {
            ArrayUtils.fill(current, 0.0);
        }

        source.reset();
        workBuffer.reset();
        first = true;
    }

    /**
     * Both canvases end at the new size: spare is reshaped before it is filled, current after its
     * content has moved, and then the two swap.
     */
    public void resize(int width, int height, IT tile) {
        spare.reshape(width, height);
        ArrayUtils.fill(spare, 0.0);

        // With a tile, the old canvas is warped into spare and the tile is folded into tileBuffer,
        // so later frames land in the new layout; without one, the overlapping top-left block is
        // copied unchanged.
        if (tile != null) {
            IndexedConsumer3<FloatPoint2D> tileMap = mapper.toPointMap(tile, null);

            transformer.setModel(tileMap);
            transformer.process(current, spare);

            IT nBuf = workBuffer.createInstance();
            tile.concat(tileBuffer, nBuf);

            tileBuffer.setTo(nBuf);

            updateMaps();
        }
        else {
            ArrayUtils.copy(0, 0, 0, 0,
                    Math.min(width, current.width), Math.min(height, current.height), current, spare);
        }

        current.reshape(width, height);

        I old = current;

        current = spare;
        spare = old;

        this.originX = width;
        this.originY = height;
    }

    /**
     * Warps current by tileBuffer combined with the inverse of workBuffer into a cleared spare and
     * swaps the two. It then starts a new key frame in the source and sets first, so the next
     * hasChanged takes a fresh baseline; tileBuffer itself is left unchanged.
     */
    @SuppressWarnings("unchecked")
    public void swapBuffers() {
        IT nBuf = (IT) workBuffer.invert(null);
        MotionState combined = tileBuffer.concat(nBuf, null);

        IndexedConsumer3<FloatPoint2D> tileMap = ((Mapper) mapper).toPointMap(combined, null);

        ArrayUtils.fill(spare, 0.0);

        transformer.setModel(tileMap);
        transformer.process(current, spare);

        I old = current;

        current = spare;
        spare = old;

        source.resetKeyFrame();

        first = true;

        updateMaps();
    }
}
