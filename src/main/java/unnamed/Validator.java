package unnamed;

/**
 * Checks a parsed node.
 */
public interface Validator {
    void validate(TreeNode node) throws ValidationException;
}
