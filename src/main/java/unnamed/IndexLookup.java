package unnamed;

/**
 * Maps indices, with a known number of them.
 */
public interface IndexLookup
{
    int count();

    int mapIndex(int index);
}
