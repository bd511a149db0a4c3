/*
 * Chooses a BoofCV wavelet description from the raster class the caller names. FloatRaster selects
 * a 32-bit float variant in every method. createWithContext and createDefault also accept any
 * GridData subtype, which selects the integer variant or sets the byte flag; every other class is
 * rejected with IllegalArgumentException. The result is cast unchecked to the caller's coefficient
 * type, so the caller must ask for the coefficient class that matches the chosen variant.
 */
package unnamed;

import boofcv.factory.transform.wavelet.FactoryWaveletCoiflet;
import boofcv.factory.transform.wavelet.FactoryWaveletDaub;
import boofcv.struct.border.BorderType;
import boofcv.struct.wavelet.WaveletDescription;
import boofcv.struct.wavelet.WlCoef;

public class ImageOperatorFactory {

  @SuppressWarnings("unchecked")
  public static <C extends WlCoef, T extends Copyable<T>> WaveletDescription<C> createWithContext(Class<T> rasterClass, int capacity, BorderMode borderMode) {
    WaveletDescription holder = null;
    if (rasterClass == FloatRaster.class) {
      // BorderType.valueOf looks up the BorderMode constant's name, so each BorderMode used here
      // needs a BorderType constant of the same name, or valueOf throws IllegalArgumentException.
      holder = FactoryWaveletDaub.biorthogonal_F32(capacity, BorderType.valueOf(borderMode.name()));
    } else if (GridData.class.isAssignableFrom(rasterClass)) {
      holder = FactoryWaveletDaub.biorthogonal_I32(capacity, BorderType.valueOf(borderMode.name()));
    } else {
      throw new IllegalArgumentException("Image not supported");
    }
    return (WaveletDescription<C>) holder;
  }

  public static <C extends WlCoef, T extends Copyable<T>> WaveletDescription<C> createSimple(Class<T> rasterClass, int capacity)
  {
    WaveletDescription h = null;
    if(rasterClass == FloatRaster.class)
    {
      h = FactoryWaveletCoiflet.generate_F32(capacity);
    }
    else
    {
      throw new IllegalArgumentException("Image not supported");
    }
    return (WaveletDescription<C>)h;
  }
  @SuppressWarnings("unchecked")
  public static <C extends WlCoef, T extends Copyable<T>> WaveletDescription<C> createFromSize(Class<T> rasterClass, int capacity) {
    WaveletDescription holder = null;
    if (rasterClass == FloatRaster.class) {
      holder = FactoryWaveletDaub.daubJ_F32(capacity);
    } else {
      throw new IllegalArgumentException("Image not supported");
    }
    return (WaveletDescription<C>) holder;
  }


  @SuppressWarnings("unchecked")
  public static <C extends WlCoef, T extends Copyable<T>> WaveletDescription<C> createDefault(Class<T> rasterClass) {
    boolean isByte;
    if (rasterClass == FloatRaster.class) {
      isByte = false;
    } else if (GridData.class.isAssignableFrom(rasterClass)) {
      isByte = true;
    } else {
      throw new IllegalArgumentException("Image not supported");
    }

    // isByte is true only for GridData classes and picks which FilterFactory2 variant is built.
    return FilterFactory2.create(isByte, 32);
  }

}
