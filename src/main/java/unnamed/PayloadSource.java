/*
 * Supplies a payload as a byte array together with its source status.
 */
package unnamed;

public interface PayloadSource {
	Status2 getSource();

	byte[] getPayload();
}
