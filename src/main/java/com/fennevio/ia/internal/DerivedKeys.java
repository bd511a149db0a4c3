/*
 * Derives a fixed 96-byte key by hashing a 4-byte counter, the secret and a context block built
 * from public parameters, repeating until the output is full. Instances only carry two JsonMap
 * values set through the constructor.
 */
package com.fennevio.ia.internal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import unnamed.JsonMap;

public final class DerivedKeys {
    private JsonMap first;
    private JsonMap second;

	public DerivedKeys() {
	}

	public DerivedKeys(JsonMap firstConfigKey, JsonMap secondConfigKey) {
		this.first = firstConfigKey;
		this.second = secondConfigKey;
	}

    /**
     * Simple implementation of ConcatKDF (OTHERINFO is appended).
     * Only supports 768 bits.
     */
	private static byte[] deriveBytes(MessageDigest messageDigest, byte[] password, int requiredKeyLength, final byte[] salt)
    {
        // The output size comes from this constant, 96 bytes or 768 bits.
        int bufferSize = 96;
        int hashLength = messageDigest.getDigestLength();
        // SHA-256 gives 32-byte digests, so totalBlocks is 3 with no remainder; SHA-512 gives 1
        // block and a 32-byte remainder; a digest longer than 96 bytes gives 0 and the exception
        // below.
        int totalBlocks = bufferSize/hashLength;
        int totalKeyLen = bufferSize;

        if (totalBlocks > 0) {
            byte[] bytes = new byte[totalKeyLen];

            int remainingCopyLen = totalKeyLen % hashLength;


            // The loop runs totalBlocks + 1 times and the last pass copies only remainingCopyLen
            // bytes; SHA-1 fills 80 bytes in four full blocks and 16 more in the fifth.
            for (int blockNum = 0; blockNum <= totalBlocks; blockNum++) {
                messageDigest.reset();
                // Counters start at 1, and each block hashes the counter, the secret and the salt
                // in that order.
                messageDigest.update(counterBytes(blockNum + 1));
                messageDigest.update(password);
                messageDigest.update(salt);

                byte[] hb = messageDigest.digest();
                if (blockNum < totalBlocks) {
                    System.arraycopy(hb, 0, bytes, blockNum*hashLength, hashLength);
                } else {
                    System.arraycopy(hb, 0, bytes, blockNum*hashLength, remainingCopyLen);
                }
            }

            return bytes;
        } else {
            throw new IllegalArgumentException("Key derivation failed");
        }
    }

	public static byte[] derive(String hashAlg, byte[] secret, byte[] params, byte[] spki, byte[] publicKey, byte[] initVector, byte[] nftd) throws NoSuchAlgorithmException {
		final MessageDigest messageDigest;
		try {
			// Any lookup failure, including an unknown provider, is reported as
			// NoSuchAlgorithmException.
			messageDigest = MessageDigest.getInstance(hashAlg, CryptoProvider.providerName);
		} catch (Exception e) {
			throw new NoSuchAlgorithmException("No such provider");
		}

		// secret is not checked here. initVector and nftd may be null, in which case they are left
		// out of the context.
		if (params == null || spki == null || publicKey == null) {
			throw new NullPointerException("Required parameter is null");
		}

		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		try {
            // The context order is params, spki, publicKey, then the optional initVector and nftd;
            // changing it changes every derived key.
            baos.write(params);
            baos.write(spki);
            baos.write(publicKey);

            if (initVector != null) {
				baos.write(initVector);
			}

            if (nftd != null) {
				baos.write(nftd);
			}
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

		/// 768 Bits only
		return deriveBytes(messageDigest, secret, 768, baos.toByteArray());
	}

	/**
	 * Big-endian, so 1 becomes {0, 0, 0, 1}.
	 */
	private static byte[] counterBytes(int counter) {
		return new byte[] {
                (byte) (counter >>> 24), (byte) (counter >>> 16), (byte) (counter >>> 8), (byte) counter
        };
	}

	public final JsonMap getFirst() {
		return first;
	}

	public final JsonMap getSecond() {
		return second;
	}
}
