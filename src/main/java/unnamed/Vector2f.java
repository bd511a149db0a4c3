package unnamed;

/**
 * A vector in 2D with float components.
 */
public class Vector2f {

	public float x;

	public float y;
}
