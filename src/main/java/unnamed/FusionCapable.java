/*
 * A bounded queue whose requestFusion takes one of the operation codes declared here.
 */
package unnamed;

public interface FusionCapable<T> extends BoundedQueue<T> {
    int FUSION_ADD = 1;
    int FUSION_MULTIPLY = 2;
    int FUSION_MAX = 3;
    int FUSION_MIN = 4;
    int FUSION_NONE = 0;

    int requestFusion(int operation);
}
