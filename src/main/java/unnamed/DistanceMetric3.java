/*
 * Contract for a distance between two descriptors of one class, measured within a MetricSpace.
 */
package unnamed;

public interface DistanceMetric3<Desc>
{
	public MetricSpace getSpace();

	public double distance(Desc d1, Desc d2);

	public Class<Desc> getDescriptorClass();
}
