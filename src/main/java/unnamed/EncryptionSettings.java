/*
 * Carries the settings for an AES extra data record: format version, AES version, key strength,
 * password and compression method. The constructor tags the record type and fills defaults of
 * version 7, AES version TWO, 256-bit key strength, DEFLATE compression and an empty password.
 * Plain getters and setters replace each field without checks.
 */
package unnamed;

public class EncryptionSettings extends BasePacket {
  private int version;
  private AesVersion aesVersion;
  private String password;
  private AesKeyStrength aesKeyStrength;
  private CompressionMethod compressionMethod;

  public EncryptionSettings() {
    // The record type is fixed here; no setter in this class changes it.
    super.setRecordType(RecordType.AES_EXTRA_DATA_RECORD);
    this.version = 7;
    this.aesVersion = AesVersion.TWO;
    this.password = "";
    this.aesKeyStrength = AesKeyStrength.KEY_STRENGTH_256;
    this.compressionMethod = CompressionMethod.DEFLATE;
  }

  public AesKeyStrength getAesKeyStrength() {
    return this.aesKeyStrength;
  }

  public AesVersion getAesVersion() {
    return this.aesVersion;
  }

  public CompressionMethod getCompressionMethod() {
    return this.compressionMethod;
  }

  public int getVersion() {
    return this.version;
  }

  public String getPassword() {
    return this.password;
  }

  public void setAesKeyStrength(AesKeyStrength aesKeyStrength) {
    this.aesKeyStrength = aesKeyStrength;
  }

  public void setAesVersion(AesVersion aesVersion) {
    this.aesVersion = aesVersion;
  }

  public void setCompressionMethod(CompressionMethod compressionMethod) {
    this.compressionMethod = compressionMethod;
  }

  public void setVersion(int version) {
    this.version = version;
  }

  public void setPassword(String password) {
    this.password = password;
  }
}
