package unnamed;

/**
 * Version of the AES encryption record of an archive entry (AE-1 or AE-2).
 */
public enum AesVersion {
    ONE(1),
    TWO(2);

    private final int versionNumber;

    AesVersion(int versionNumber) {
        this.versionNumber = versionNumber;
    }

    public int getVersionNumber() {
        return versionNumber;
    }
}
