/*
 * Checked I/O exception that can be built with or without a message and adds no fields of its own.
 */
package unnamed;

import java.io.IOException;

public class IoFailure extends IOException
{
    public IoFailure() {
        super();
    }

    public IoFailure(final String message) {
        super(message);
    }
}
