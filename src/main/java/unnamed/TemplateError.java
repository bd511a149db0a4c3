package unnamed;

/**
 * Why a template can't be used.
 */
public enum TemplateError {
    /** An item that the template must hold is not there. */
    MISSING_ENTRY
}
