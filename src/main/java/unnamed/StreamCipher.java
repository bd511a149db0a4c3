package unnamed;

/**
 * Internal interface for stream ciphers.
 */
interface StreamCipher {
  void init(byte[] seed);

  byte[] transform(byte[] vals);

  int getBlockSize();
}
