/*
 * Weighted test of whether entries i and j of a data view match.
 */
package unnamed;

public interface ArrayMetric<ArrayType>
{

    public abstract double getWeight();

    public abstract boolean matches(DataView<ArrayType, ?> dataview, int i, int j);
}
