package unnamed;

/***
 * Marker interface without methods of its own.
 */
@Deprecated
public interface LegacyEventSource extends Value {
}
