/*
 * Exposes a name, value and description, plus a reset operation.
 */
package unnamed;

public interface Describable {
    String getDescription();

    String getName();

    String getValue();

    void reset();
}
