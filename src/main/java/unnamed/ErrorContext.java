package unnamed;

/**
 * Where an error happened; a ContextException carries it.
 */
public class ErrorContext {
}
