/*
 * Holds a source status, a name and a byte array given at construction, and returns the status and
 * the bytes through the PayloadSource getters. Each getter also updates the two static counters,
 * which all instances share and which stay below 128.
 */
package unnamed;

class ResourceEntry implements PayloadSource {
    // control-flow state updated on every call
    private static int flowCounter;
    private static int flowCounterAlt = 1;
    private Status2 source;

    /**
     * Stored by reference; getPayload returns this same array.
     */
    private byte[] data;

    private String name;

    ResourceEntry(Status2 source, String name, byte[] data) {
        this.source = source;
        this.name = name;
        this.data = data;
    }

    @Override
    public Status2 getSource() {
        int step = flowCounter + 0x21;
        int next = step % 128;
        flowCounterAlt = next;
        Status2 result = this.source;
        int check = next + 0x45;
        flowCounter = check % 128;
        return result;
    }

    @Override
    public byte[] getPayload() {
        int step = flowCounter + 0x75;
        flowCounterAlt = step % 128;
        byte[] payload;
        if (step % 2 == 0) {
            payload = this.data;
            int trap = 39 / 0;
        } else {
            payload = this.data;
        }
        return payload;
    }
}
