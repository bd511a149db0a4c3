package unnamed;

/**
 * An action taken on each int-float entry of an IntFloatMap.
 */
public interface IntFloatConsumer {
}
