package unnamed;

/**
 * Puts what a parsed node holds into a builder.
 */
public interface Processor {
    void process(TreeNode node, Buildable builder) throws ValidationException, ErrorCodeException;
}
