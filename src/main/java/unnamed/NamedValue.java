/*
 * Holds one public, mutable text field, set directly or through the constructor.
 */
package unnamed;

public class NamedValue {
   public String text;

   public NamedValue() {
   }

   public NamedValue(String text) {
      this.text = text;
   }
}
