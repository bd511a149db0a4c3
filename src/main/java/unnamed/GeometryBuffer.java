/*
 * Maps a grid of stored Point2 items through a 3x3 float matrix and hands them to a consumer.
 * accept finds one item by grid position, Transform2 writes its transform into vector, and
 * pointBuffer.toPolarPointFlipped turns that into the consumer's point. resize must make the grid
 * large enough before accept is called. rotate and multiplyBy replace the matrix, and copyFrom
 * copies it.
 */
package unnamed;

public abstract class GeometryBuffer implements IndexedConsumer3<FloatPoint2D> {

    int size;
    PixelGrid pointBuffer=new PixelGrid();
    FloatDenseMatrix matrix= FloatMatrixOps.create(3,3);
    Vector5 vector=new Vector5();
    Point2[] items=new Point2[0];

    @Override
    public void accept(final int offset,final int gridLength,final FloatPoint2D consumer){
        // size holds the width from resize. For width 4, offset 1 and gridLength 2 this reads
        // items[9].
        final Point2 it=this.items[offset+gridLength*this.size];
        Transform2.transform(this.matrix,it,this.vector);
        this.pointBuffer.toPolarPointFlipped(this.vector.x,this.vector.y,this.vector.z,consumer);}

    protected void resize(final int width,final int height){
        this.size=width;
        // The array only grows. Existing points are kept, new slots get fresh Point2 objects, and
        // a smaller request leaves the larger array in place.
        if(this.items.length<width*height){
            final Point2[] copy=new Point2[width*height];
            System.arraycopy(this.items,0,copy,0,this.items.length);
            for(int i=this.items.length;i<copy.length;++i)copy[i]=new Point2();
            this.items=copy;
            }
        }

    public FloatDenseMatrix getMatrix(){
        return this.matrix;
        }

    public PixelGrid getPointBuffer(){
        return this.pointBuffer;
        }

    public void copyFrom(final GeometryBuffer other){
        this.size=other.size;
        this.matrix.setTo(other.matrix);
        this.vector.set(other.vector);
        // pointBuffer and items end up shared with other, while matrix and vector are copied into
        // this buffer's own objects.
        this.pointBuffer=other.pointBuffer;
        this.items=other.items;
        }

    public void rotate(final float xR,final float yR,final float zR){
        // yR is passed before xR, in YZX order, and the result overwrites the whole matrix.
        RotationConversions.eulerToMatrix(EulerOrder.YZX,yR,xR,zR,this.matrix);
        }

    public void multiplyBy(final FloatDenseMatrix matrix){
        // Overwrites the matrix with a copy of the argument. Nothing is multiplied.
        this.matrix.setTo(matrix);}

    public void addPoint(final int row,final int col){
        this.pointBuffer.setSize(row,col);}
}
