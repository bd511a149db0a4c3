package unnamed;

/**
 * A node whose text is shorter or longer than allowed.
 */
public class LengthException extends ValidationException {
    private final transient TreeNode node;

    public LengthException(TreeNode node, String message) {
        super(6, message);
        this.node = node;
    }

    public TreeNode getNode() {
        return node;
    }
}
