/*
 * Declares how parts are bound, attached to populations and turned into sized layers.
 */
package unnamed;

public interface LayerFactory extends Base {

	void bind(Array2<Document2.Part> parts);

	void attach(Population<?> population, Document2.Part part);

	IntList createLayer(Population<?> group, int width, int height, Document2<?> info);
}
