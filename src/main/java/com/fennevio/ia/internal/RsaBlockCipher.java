/*
 * Adapts a JCE RSA Cipher to Bouncy Castle's AsymmetricBlockCipher. Builder takes a KeyPair, and
 * init then picks the public key for encryption or the private key for decryption. processBlock
 * runs one doFinal per block and turns JCE padding and size errors into
 * InvalidCipherTextException. With useOaep true, OAEP padding happens inside the Cipher and
 * Builder returns the object unwrapped. adjust and the OAEPEncoding wrapper apply only when the
 * flag is false.
 */
package com.fennevio.ia.internal;

import org.bouncycastle.crypto.AsymmetricBlockCipher;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.encodings.OAEPEncoding;

import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.interfaces.RSAKey;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public final class RsaBlockCipher implements AsymmetricBlockCipher {
  private static final boolean useOaep = true;
  private Cipher cipher;
  private RSAPublicKey publicKey;
  /**
   * Set by init and false until then, so block sizes read before init give the decryption figures.
   */
  private boolean encrypting;
  private PrivateKey privateKey;

  private RsaBlockCipher(KeyPair rsaKeyPairr) throws NoSuchAlgorithmException, NoSuchPaddingException {
    this.cipher = Cipher.getInstance(useOaep ? "RSA/NONE/OAEPWithSHA-1AndMGF1Padding" : "RSA/NONE/NoPadding");
    // Throws ClassCastException here when the pair's public key is not RSA.
    this.publicKey = (RSAPublicKey)rsaKeyPairr.getPublic();
    this.privateKey = rsaKeyPairr.getPrivate();
  }

  // The extra parameter only gives this constructor package access
  RsaBlockCipher(KeyPair rsaKeyPair, byte marker) throws NoSuchAlgorithmException, NoSuchPaddingException {
    this(rsaKeyPair);
  }

  // Strips a leading zero byte or left-pads the block to the output block size
  private byte[] adjust(byte[] block) {
    int size;
    if (this.encrypting) {
      // A result one byte longer than the output size with a leading zero, such as 257 bytes for a
      // 2048-bit key, loses that byte.
      if ((block[0] == 0) && (block.length > getOutputBlockSize())) {
        int length = block.length - 1;
        byte[] result = new byte[length];

        System.arraycopy(block, 1, result, 0, length);
        block = result; } else {
        // A short result is left-padded with zeros, so 255 bytes become 256, because arraycopy
        // writes at offset size − length.
        if (block.length < getOutputBlockSize())
        {
          size = getOutputBlockSize();
          byte[] result = new byte[size];
          System.arraycopy(block, 0, result, size - block.length, block.length);
          block = result;
        }
      }
    }
    else if (block[0] == 0) {
      size = block.length - 1;
      byte[] result = new byte[size];

      System.arraycopy(block, 1, result, 0, size);
      block = result;
    }

    return block;
  }

  @Override
  public final int getInputBlockSize() {
    // Modulus length rounded up to bytes: 2048 bits give (2048 + 7) >> 3 = 256. Encryption takes
    // 255 and writes 256, and decryption does the reverse. The private key is used only when no
    // public key is held.
    int size = (this.publicKey != null ? this.publicKey : (RSAKey) this.privateKey).getModulus().bitLength() + 7 >> 3;
    return this.encrypting ? size - 1 : size;
  }

  @Override
  public final int getOutputBlockSize() {
    int size = (this.publicKey != null ? this.publicKey : (RSAKey) this.privateKey).getModulus().bitLength() + 7 >> 3;
    return this.encrypting ? size : size - 1;
  }

  @Override
  public final void init(boolean forEncryption, CipherParameters params)
  {
    try
    {
      // params is ignored. The keys always come from the pair given at construction: public for
      // ENCRYPT_MODE, private for DECRYPT_MODE.
      this.encrypting = forEncryption;

      if (forEncryption)
        this.cipher.init(Cipher.ENCRYPT_MODE, this.publicKey);
      else
        this.cipher.init(Cipher.DECRYPT_MODE, this.privateKey);
    }
    catch (InvalidKeyException e)
    {
      // Keeps the cause; the failure is unchecked because the interface's init declares no checked
      // exception.
      throw new IllegalArgumentException(e.getMessage(), e);
    }
  }

  @Override
  public final byte[] processBlock(byte[] input, int offset, int length) throws InvalidCipherTextException {
    try {
      // doFinal treats the whole range as one block and resets the cipher, so later blocks need no
      // new init.
      byte[] output = this.cipher.doFinal(input, offset, length);
      return !useOaep ? adjust(output) : output;
    }
    catch (IllegalBlockSizeException e)
    {
      throw new InvalidCipherTextException("Illegal block size: " + e.getMessage());
    }
    catch (BadPaddingException e)
    {
      throw new InvalidCipherTextException("Bad padding: " + e.getMessage());
    }
  }

  public static final class Builder { private KeyPair keyPair = null;

    public final AsymmetricBlockCipher build() throws NoSuchAlgorithmException, NoSuchPaddingException, NoSuchProviderException {
      if (this.keyPair == null) {
        throw new IllegalStateException("RSA key pair is required");
      }
      // Each build creates a new instance with its own Cipher, and the marker byte is ignored.
      AsymmetricBlockCipher cipher = new RsaBlockCipher(this.keyPair, (byte) 0);
      if (RsaBlockCipher.useOaep)
        return cipher;
      // Bouncy Castle OAEP with SHA-1 for both hash and MGF1 and no label, reached only when
      // useOaep is false.
      return new OAEPEncoding(cipher, new SHA1Digest(), new SHA1Digest(), null);
    }

    public final Builder keyPair(KeyPair keyPair)
    {
      if (keyPair == null) {
        throw new NullPointerException("RSA key pair cannot be null");
      }
      this.keyPair = keyPair;return this;
    }
  }
}
