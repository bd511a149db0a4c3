/*
 * Carries one public, mutable text field and has no behavior.
 */
package unnamed;

public class NamedValue2 {
    public String text;
}
