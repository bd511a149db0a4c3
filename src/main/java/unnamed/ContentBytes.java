/*
 * Returns a stored byte array and its Resource2 through the Content getters; static counters pick
 * the branch that runs.
 */
package unnamed;

class ContentBytes implements Content {
    // counters which only steer the branch checks below
    private static int lastState;

    private static int stateSeed = 1;

    private Resource2 source;

    private byte[] data;

    ContentBytes(Resource2 source, byte[] data) {
        this.source = source;
        this.data = data;
    }

    @Override
    public byte[] getData() {
        // stateSeed starts at 1 and only odd values are ever stored in it, so state is even here;
        // e.g. 1 + 81 = 82, then 82 + 41 = 123 is odd, so data is returned and stateSeed becomes
        // 123.
        int state = stateSeed + 81;
        int next = state % 128;
        lastState = next;
        if ((state % 2 == 0)) {
            byte[] result = data;
            next += 41;
            stateSeed = next % 128;
            if ((next % 2 != 0)) {
                return result;
            } else {
                throw null;
            }
        } else {
            throw null;
        }
    }

    @Override
    public Resource2 getSource() {
        int seed = stateSeed;
        int state = (seed ^ 105) + ((seed & 105) << 1);
        lastState = state % 128;
        final Resource2 result = source;
        // (seed & 97) + (seed | 97) equals seed + 97, which is even for an odd seed, so source is
        // returned.
        int next = (seed & 97) + (seed | 97);
        lastState = next % 128;
        if ((next % 2 == 0)) {
            return result;
        }
        throw null;
    }
}
