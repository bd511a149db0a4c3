/*
 * Entry store whose accept takes an index and 3D point settings.
 */
package unnamed;

public interface IndexedAcceptor extends EntryStore2 {
    boolean accept(int i, DoublePoint3D settings );
}
