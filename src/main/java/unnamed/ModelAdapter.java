/*
 * Adapts a RadiusModel to ModelBase: a radius is found through the model's index list, and the
 * origin image is either set directly or converted from an element.
 */
package unnamed;

public class ModelAdapter<T extends BaseElement<T>>
        extends ModelBase<T, RadiusModel<T>> {

    RadiusModel<T> model;

    public ModelAdapter(RadiusModel<T> model) {
        super(model);
        this.model = model;
    }

    @Override
    public double getRadius(int z) {
        // The entry at z holds the position of the radius in the entry list; the X and Y radii
        // both return this same value.
        int i = (int) ((IndexEntry) model.getIndices().get(z)).value;
        return ((RadiusModel.Entry)model.getEntries().get(i)).radius;
    }

    @Override
    public double getRadiusX(int z) {
        return getRadius(z);
    }

    @Override
    public double getRadiusY(int z) {
        return getRadius(z);
    }

    public void setOrigin(ByteImage origin, double radius) {
        model.setOrigin(origin, radius);
    }

    public void setPointFrom(T source, double y, double x) {
        ByteImage origin = new ByteImage(source.width, source.height);
        // y is passed to the conversion, and x becomes the origin's radius.
        ImageConversion.convert(source, origin, y, false);
        model.setOrigin(origin, x);
    }
}
