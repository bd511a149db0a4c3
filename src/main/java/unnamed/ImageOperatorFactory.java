package unnamed;

public class ImageOperatorFactory {

  @SuppressWarnings("unchecked")
  public static <C extends Component, T extends Copyable<T>> TypedHolder<C> createWithContext(Class<T> rasterClass, int capacity, BorderMode borderMode) {
    TypedHolder holder = null;
    if (rasterClass == FloatRaster.class) {
      holder = PlaneFactory.createFloat(capacity, borderMode);
    } else if (ByteRaster.class.isAssignableFrom(rasterClass)) {
      holder = PlaneFactory.createByte(capacity, borderMode);
    } else {
      throw new IllegalArgumentException("Image not supported");
    }
    return (TypedHolder<C>) holder;
  }

  public static <C extends Component, T extends Copyable<T>> TypedHolder<C> createSimple(Class<T> rasterClass, int capacity)
  {
    TypedHolder h = null;
    if(rasterClass == FloatRaster.class)
    {
      h = SimplePlaneFactory.create(capacity);
    }
    else
    {
      throw new IllegalArgumentException("Image not supported");
    }
    return (TypedHolder<C>)h;
  }
  @SuppressWarnings("unchecked")
  public static <C extends Component, T extends Copyable<T>> TypedHolder<C> createFromSize(Class<T> rasterClass, int capacity) {
    TypedHolder holder = null;
    if (rasterClass == FloatRaster.class) {
      holder = PlaneFactory.createSized(capacity);
    } else {
      throw new IllegalArgumentException("Image not supported");
    }
    return (TypedHolder<C>) holder;
  }


  @SuppressWarnings("unchecked")
  public static <C extends Component, T extends Copyable<T>> TypedHolder<C> createDefault(Class<T> rasterClass) {
    boolean isByte;
    if (rasterClass == FloatRaster.class) {
      isByte = false;
    } else if (ByteRaster.class.isAssignableFrom(rasterClass)) {
      isByte = true;
    } else {
      throw new IllegalArgumentException("Image not supported");
    }

    return FilterFactory2.create(isByte, 32);
  }

}
