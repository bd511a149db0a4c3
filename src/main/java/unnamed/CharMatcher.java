package unnamed;

/**
 * Simple char matcher.
 */
public interface CharMatcher
{
	public boolean matches(float factor, char chr);
}
