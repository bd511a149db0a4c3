/*
 * Pairs each access mode with its RandomAccessFile mode string, "r" or "rw".
 */
package unnamed;

public enum FileMode {
    READ("r"),
    WRITE("rw");

    private String value;

    FileMode(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }
}
