package unnamed;

/**
 * Adds content to an instance of {@link MeshNodes}. Contains cached members  data so that it can be re-used.
 */
public class MeshBuilder {
    /**
     * The size of a single grid cell used to build the mesh. Smaller cells means more possible vertexes in the mesh.
     */
    public OptionCode cellSize = OptionCode.of(4.0);

    MeshNodes nodes = new MeshNodes();
    ObjectPool<DoublePoint2D> pool = new ObjectPool<>(DoublePoint2D::new,Point23::reset);
    IntPixelBuffer grid = new IntPixelBuffer(1,1);

    DoublePoint3D scratchPoint = new DoublePoint3D();

    DoublePoint3D scratchEdge = new DoublePoint3D();

    DoublePoint3D scratchNormal = new DoublePoint3D();

    DoublePoint3D scratchBounds = new DoublePoint3D();

    DoublePoint2D currentPoint = new DoublePoint2D();

    private boolean addVertexIfInside(int x, int y, float range, ScalarField func) {
        int idx = grid.getValue(x,y);
        if( idx == -1 ) {
            idx = nodes.points.size();

            double px = x;
            double py = y;
            if( !func.evaluate(px,py,range, scratchPoint)) {
                return false;
            }
            grid.setValue(x,y,idx);
            nodes.points.grow().setFrom(scratchPoint);
            pool.acquire().set(px,py);
        }
        nodes.index.add(idx);
        return true;
    }


    private void addVertexWithFunction(int x, int y, float range, IndexedConsumer3<DoublePoint2D> colorFn) {
        int idx = grid.getValue(x,y);
        if( idx == -1 ) {
            idx = nodes.points.size();
            grid.setValue(x,y,idx);
            colorFn.accept(x,y, currentPoint);
            scratchPoint.set(currentPoint.x*range, currentPoint.y*range, range);
            nodes.points.grow().setFrom(scratchPoint);
            pool.acquire().set(x,y);
        }
        nodes.index.add(idx);
    }

    public MeshNodes getNodes() {
        return nodes;
    }

    public ObjectPool<DoublePoint2D> getPool() {
        return pool;
    }

    /**
     * Builds the mesh from the range image. A grid cell becomes a triangle entry only if its corner values differ
     * by no more than maxStep and the field accepts every corner.
     */
    public void buildMesh(ScalarField field, FloatRaster range,
                                 float maxStep) {
        nodes.clear();
        pool.clear();
        grid.reshape(range.width, range.height);

        // index of each vertex in the grid
        RasterOps.fill(grid, -1);

        int gridStep = cellSize.toInt((range.width+ range.height)/2);

        // convert the image into a list of vertexes and triangles
        for (int y = 0; y < range.height - gridStep; y += gridStep) {
            for (int x = 0; x < range.width - gridStep; x += gridStep) {
                float ul = range.get(x, y);
                float ur = range.get(x+ gridStep, y);
                float lr = range.get(x+ gridStep, y+ gridStep);
                float ll = range.get(x, y+ gridStep);

                if( Math.abs(ul-lr) > maxStep ||
                        Math.abs(ul-ur) > maxStep ||
                        Math.abs(ul-ll) > maxStep ) {
                    continue;
                }

                // bound each vertex in the tile
                int start = nodes.index.size;
                if( !addVertexIfInside(x, y, ul, field) ||
                        !addVertexIfInside(x, y+ gridStep, ll, field) ||
                        !addVertexIfInside(x+ gridStep, y+ gridStep, lr, field) ||
                        !addVertexIfInside(x+ gridStep, y, ur, field) ) {
                    nodes.index.size = start;
                    continue;
                }

                nodes.triangles.add(nodes.index.size);
            }
        }
    }

    /**
     * Builds the mesh from the depth map. Cells with a non-positive corner or with corner values that differ by
     * more than the tolerance are skipped. Each new vertex is taken from the function and scaled by its depth.
     *
     * @param depth Input depth/range image
     * @param cloud Gives the point for a pixel
     * @param ransacTol Largest allowed difference between the corner values of a cell
     */
    public void buildMeshWithFunction(FloatRaster depth,
                                             IndexedConsumer3<DoublePoint2D> cloud,
                                             float ransacTol) {
        nodes.clear();
        pool.clear();
        grid.reshape(depth.width, depth.height);

        // index of each vertex in the grid
        RasterOps.fill(grid, -1);

        int gridStep = cellSize.toInt((depth.width+ depth.height)/2);

        // convert the image into a list of vertexes and triangles
        for (int y = 0; y < depth.height - gridStep; y += gridStep) {
            for (int x = 0; x < depth.width - gridStep; x += gridStep) {

                float ul = depth.get(x, y);
                float ur = depth.get(x+ gridStep, y);
                float lr = depth.get(x+ gridStep, y+ gridStep);
                float ll = depth.get(x, y+ gridStep);

                // do not create triangles around pixels which lack a range measurement
                if( ul <= 0 || ur <= 0 || lr <= 0 || ll <= 0) {
                    continue;
                }

                // very quick and simplistic check to see if it can tell if the value jump is very large like around
                // a the edge of the object
                if( Math.abs(ul-lr ) > ransacTol ||
                        Math.abs(ul-ur ) > ransacTol ||
                        Math.abs(ul-ll) > ransacTol ) {
                    continue;
                }

                addVertexWithFunction(x, y, ul, cloud);
                addVertexWithFunction(x, y+ gridStep, ll, cloud);
                addVertexWithFunction(x+ gridStep, y+ gridStep, lr, cloud);
                addVertexWithFunction(x+ gridStep, y, ur, cloud);

                nodes.triangles.add(nodes.index.size);
            }
        }
    }
}
