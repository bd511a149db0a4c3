/*
 * Declares operations for a generic image-typed point collection: bounds, adding, listener,
 * copying, hit testing, count, limit.
 */
package unnamed;

public interface Curve<T extends ImageBase<T>> {

  InputType<T> getBounds();

  void addPoint(T t);

  void setHandler(ImageListener<T> handler);

  Curve<T> copy();

  T getPoint();

  ImageListener<T> getHandler();

  boolean containsPoint(float x, float y);

  int getCount();

  int getLimit();
}
