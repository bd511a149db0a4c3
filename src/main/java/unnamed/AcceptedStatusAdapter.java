/*
 * Turns a deserialized status code into a StatusResponse that holds true only when the code is
 * ACCEPTED. deserialize casts its data argument and hands it to parseStatus. Both methods also
 * advance two shared static counters, and those counters never affect the returned response.
 */
package unnamed;

import java.lang.reflect.Type;

public class AcceptedStatusAdapter implements Deserializer {

    private static int sequenceNumber;
    private static int sequenceSeed = 1;

    @Override
    public Response deserialize(
            Object data,
            Type type,
            Context context)
    {
        int seed = sequenceSeed;
        // The bit arithmetic equals seed + 67, so a seed of 1 gives 68.
        int next = ((seed | 67) << 1) - (seed ^ 67);
        sequenceNumber = next % 128;
        int parity = next % 2;
        Response rc = parseStatus((Acceptance.StatusCode) data, type, context);
        // Reads the value parseStatus just wrote, not the one set above; from seed 1, an ACCEPTED
        // status leaves 8 here.
        int number = sequenceNumber;
        // Equals number + 121, so 8 gives 129 and sequenceSeed becomes 129 % 128 = 1.
        int after = (number & ~121 | ~number & 121) + ((number & 121) << 1);
        sequenceSeed = after % 128;
        int afterParity = after % 2;
        return rc;
    }

    public Response parseStatus(
        Acceptance.StatusCode status,
        Type type,
        Context context)
    {
        Acceptance.StatusCode accepted = Acceptance.StatusCode.ACCEPTED;
        boolean isAccepted = false;
        if (status == accepted)
        {
            int seed = sequenceSeed;
            isAccepted = true;
            // Equals seed + 7.
            int next = (seed & 8) + (seed | 8) - 0 - 1;
            sequenceNumber = next % 128;
            int parity = next % 2;
        } else
        {
            int seed = sequenceSeed;
            int low = seed & 113;
            int high = -(-(seed ^ 113 | low));
            // low plus high equals seed + 113, so seed 1 gives 114.
            int next = (low & high) + (high | low);
            sequenceNumber = next % 128;
            int parity = next % 2;
        }
        Boolean boxed = isAccepted;
        return new StatusResponse(boxed);
    }
}
