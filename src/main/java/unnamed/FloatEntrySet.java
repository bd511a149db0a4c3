package unnamed;

/**
 * The value view of an IntFloatMap.
 */
public interface FloatEntrySet {
}
