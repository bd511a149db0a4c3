package unnamed;

/**
 * Base of the counter cells.
 */
abstract class CounterBase {
}
