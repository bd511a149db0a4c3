/*
 * Holds one integer setting, default 5; copyFrom overwrites it, and checkValidity accepts any
 * value.
 */
package unnamed;

public class BaseParams implements Validatable2 {
   public int value = 5;

   public BaseParams copyFrom(BaseParams other) {
      value = other.value;
      return this;
   }

   @Override
   public void checkValidity() {}
}
