package unnamed;

public interface IndexedAcceptor extends EntryStore2 {
    boolean accept(int i, Settings2 settings );
}
