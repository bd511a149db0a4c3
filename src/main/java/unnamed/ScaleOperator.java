package unnamed;

public class ScaleOperator extends AbstractScaleOperator<VectorData> implements PairCombiner<VectorData> {
    double factor;

    public ScaleOperator(double factor) {
        this.factor=factor;
        }

    @Override
    public Class<VectorData> getType(){
        return VectorData.class;}

    @Override
    public void scaleInto(VectorData v1,final VectorData v2){
        int v1In=v1.offset;
        int v2In=v2.offset;
        final int n=v1In+v1.size();
        while(v1In<n){
            v2.values[v2In++]=this.factor*v1.values[v1In++];
            }
        }

    public double getFactor(){
        return this.factor;
        }
}
