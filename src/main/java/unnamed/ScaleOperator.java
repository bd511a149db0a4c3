/*
 * Scales one VectorData into another by the constant factor. combine reads v1.size() values from
 * v1.startIndex and writes each times factor into v2 from v2.startIndex.
 */
package unnamed;

public class ScaleOperator extends AbstractScaleOperator<VectorData> implements PairCombiner<VectorData> {
    double factor;

    public ScaleOperator(double factor) {
        this.factor=factor;
        }

    @Override
    public Class<VectorData> getElementClass(){
        return VectorData.class;}

    @Override
    public void combine(VectorData v1,final VectorData v2){
        int v1In=v1.startIndex;
        int v2In=v2.startIndex;
        final int n=v1In+v1.size();
        // v2 needs v1.size() slots from its start index, or the write runs past its data.
        while(v1In<n){
            v2.data[v2In++]=this.factor*v1.data[v1In++];
            }
        }

    public double getFactor(){
        return this.factor;
        }
}
