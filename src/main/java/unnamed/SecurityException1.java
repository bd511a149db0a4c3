package unnamed;

/** A security status of the native token core (a locked, tampered or not allowed state). */
public class SecurityException1 extends CodedException2 {
    public SecurityException1(String message) {
        super(0, 0, (Throwable) null, "%s", message);
    }
}
