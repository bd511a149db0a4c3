/*
 * Precomputes cos and sin at count evenly spaced angles and answers lookups by linear
 * interpolation between neighbouring entries. Lookups below start return the first entry, and
 * lookups at or past the last sample return the last entry.
 */
package unnamed;

public class TrigTable {
    float start;
    float end;
    float step;
    public float[] cosTable;
    public float[] sinTable;

    public TrigTable(final float start,final float end,final int count) {
        this.start=start;
        this.end=end;
        this.step=(end-start)/count;
        this.cosTable=new float[count];
        this.sinTable=new float[count];
        for(int i=0;i<count;i++){
            // Samples run from start and stop one step before end. For start 0, end 1 and count 4
            // the angles are 0, 0.25, 0.5 and 0.75.
            this.cosTable[i]=(float)Math.cos(i*(end-start)/count+start);
            this.sinTable[i]=(float)Math.sin(i*(end-start)/count+start);}
        }

    private float interpolate(final float val,final float[] table){
        final float idx=(val-start)/step;
        final int i=(int)idx;
        if(i<0)return table[0];
        // At or past the last index there is no right neighbour, so the last sample is returned
        // without interpolating.
        if(i>=table.length-1)return table[table.length-1];
        final float d=idx-i;
        return table[i]*(1-d)+table[i+1]*d;}

    public int indexOf(final float value){
        // No clamping here, so the index can be negative or count or more.
        return (int)((value-start)/step);
        }

    public float cos(final float v){
        return interpolate(v,cosTable);
        }

    public float sin(final float v){
        return interpolate(v,sinTable);
        }
}
