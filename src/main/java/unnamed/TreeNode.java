/*
 * A tree node holding a kind, a name, a parent link and an optional integer-keyed map of children.
 * equals and hashCode are structural and recurse only through the children, never through parent.
 * Nodes are compared by kind, by name and by each child under its key.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;
import java.util.SortedMap;

public class TreeNode {
    /**
     * A null value means there is no map; null and an empty map hash alike but are not equal.
     */
    protected SortedMap<Integer, TreeNode> children;
    protected final byte kind;
    protected final TreeNode parent;
    protected final String name;

    public TreeNode(byte kind, @Nullable TreeNode parent, @NonNull String name) {
        this.kind = kind;
        this.parent = parent;
        this.name = name;
    }

    // Structural equality: same kind, same name and equal children under the same keys.
    private boolean nodesEqual(TreeNode obj1, TreeNode obj2) {
        if (obj1 == null || obj2 == null)
            return false;
        if (obj1.getKind() != obj2.getKind())
            return false;
        if (!obj1.getName().equals(obj2.getName()))
            return false;
        if (obj1.getChildren() == null && obj2.getChildren() == null)
            return true;
        if (obj1.getChildren() == null || obj2.getChildren() == null)
            return false;
        if (obj1.getChildren().size() != obj2.getChildren().size())
            return false;
        // A key missing from obj2 makes get return null, and nodesEqual rejects null.
        for (Map.Entry<Integer, TreeNode> entry : obj1.getChildren().entrySet()) {
            if (!nodesEqual(entry.getValue(), obj2.getChildren().get(entry.getKey())))
                return false;
        }
        return true;
    }

    private int treeHash(TreeNode obj) {
        // 527 == 17 * 31
        int hash = (527 + obj.getKind()) * 31 + obj.getName().hashCode();
        // Child hashes are folded in the map's iteration order, and keys are left out, although
        // equals still checks them.
        if (obj.getChildren() != null) {
            for (Map.Entry<Integer, TreeNode> entry : obj.getChildren().entrySet()) {
                hash = hash * 31 + treeHash(entry.getValue());
            }
        }
        return hash;
    }

    public byte getKind() {
        return this.kind;
    }

    public void setChildren(@NonNull SortedMap<Integer, TreeNode> sortedMap) {
        // Keeps the caller's map itself, so later changes to that map alter the results of equals
        // and hashCode.
        this.children = sortedMap;
    }

    @NonNull
    public String getName() {
        return this.name;
    }

    @Override
    public boolean equals(@Nullable Object object) {
        if (object == null)
            return false;
        if (object == this)
            return true;
        if (!(object instanceof TreeNode))
            return false;
        return nodesEqual(this, (TreeNode) object);
    }

    @Nullable
    public SortedMap<Integer, TreeNode> getChildren() {
        return this.children;
    }

    @Override
    public int hashCode() {
        return this.treeHash(this);
    }
}
