package unnamed;

import java.io.PrintStream;
import java.util.Set;

/**
 * An algorithm that can report what it does.
 */
public interface Base {

	/**
	 * Sets where the algorithm writes its messages (null for none), and which optional kinds of message it writes.
	 */
	void setVerbose(@Nullable2 PrintStream out, @Nullable2 Set<String> configuration);
}
