/*
 * Produces HMAC-SHA-1, counter-based one-time codes and keeps the counter in the stored key
 * attributes. The constructor reads the stored attributes through the base class and fills
 * hotpParameters. getOTP authenticates with the password and loads the key with that session. It
 * then reads the Counter attribute and derives the code with generateOtp and truncate. Finally it
 * writes the next counter back with the key before returning the code. The key bytes, the session
 * and the loaded key data are cleared on every exit.
 */
package com.fennevio.ia.internal;

import android.content.Context;

import com.fennevio.ia.service.beans.Parameter;
import com.fennevio.ia.service.exception.AuthenticationException;
import com.fennevio.ia.service.exception.FingerprintAuthenticationRequiredException;
import com.fennevio.ia.service.exception.InternalException;
import com.fennevio.ia.service.exception.PasswordExpiredException;
import com.fennevio.ia.service.exception.PasswordRequiredException;
import com.fennevio.ia.service.otp.parameters.AlgorithmParameters;
import com.fennevio.ia.service.otp.parameters.HOTPParameters;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HOTPGeneratorImpl extends SynchronousGenerator
{
    private static final Logger LOG = LoggerFactory.getLogger(HOTPGeneratorImpl.class);

    /**
     * Holds digits, checksum flag, truncation offset, counter, MAC name and modes. It is created
     * by applyAttributes, so it is non-null once construction finishes.
     */
    private HOTPParameters hotpParameters;

    public HOTPGeneratorImpl(Context authenticationContext, String credentialId,
            SecretKeyData.KeyItemId algorithmParametersHandler, Policy csmClient)
            throws StoreUnavailableException, SessionException, StoreReadException,
            StoreWriteException, ObjectStoreException, StoreIntegrityException, StoreLockedException
    {
        super(authenticationContext, credentialId, algorithmParametersHandler, csmClient);
        // Runs here so that hotpParameters exists before getOTP or getAlgorithmParameters reads
        // it.
        applyAttributes(readAttributes());
    }

    // Falls back to the alternative algorithm name when the provider does not know the first one.
    private static byte[] hmac(byte[] key, byte[] text)
            throws NoSuchAlgorithmException, InvalidKeyException
    {
        byte[] result;
        String algo = "HmacSHA1";
        try
        {
            result = OCRAUtils.hmac(algo, key, text);
        }
        catch (NoSuchAlgorithmException nsae)
        {
            // The retry is not guarded, so a NoSuchAlgorithmException from this second name
            // reaches the caller.
            algo = "HMAC-SHA-1";
            result = OCRAUtils.hmac(algo, key, text);
        }
        return result;
    }

    private static char[] generateOtp(byte[] key, long counter, int digits, boolean checksum, int truncationOffset)
            throws NoSuchAlgorithmException, InvalidKeyException
    {
        // The digit count indexes POWERS_OF_TEN, which has entries for 0 to 8 only. With 0 the
        // modulus is 1, so the code value is always 0.
        if (digits < 0 || digits > 8)
        {
            throw new IllegalArgumentException("OTP length must be in range 0 to 8");
        }

        // The counter is serialised big-endian into eight bytes.
        byte[] serialisedCounter = new byte[8];
        for (int i = 7; i >= 0; --i)
        {
            // Each pass stores the low byte and shifts it away; counter 258 ends with bytes 0x01
            // 0x02 and six leading zero bytes.
            serialisedCounter[i] = (byte) (0xFF & counter);
            counter >>= 8;
        }

        byte[] hash = hmac(key, serialisedCounter);

        char[] otp = truncate(hash, digits, truncationOffset, checksum);

        // truncate returns a fresh char array, so the hash can be wiped here without affecting the
        // result.
        Arrays.fill(hash, (byte) 0);

        return otp;
    }

    // Dynamic truncation of the HMAC value; an out-of-range offset selects the offset from the last byte.
    protected static char[] truncate(byte[] hash, int otpLength, int tunctationOffset, boolean addChecksumDigit)
    {
        // The padded length counts the check digit; 6 digits with a checksum pads to 7 characters.
        int length = addChecksumDigit ? (otpLength + 1) : otpLength;

        // The default offset comes from the low nibble of the last hash byte, 0 to 15. For a
        // 20-byte SHA-1 value, offset + 3 then stays within the array.
        int offset = (hash[hash.length - 1]) & 0x0f;

        // An explicit offset is used only when it lies between 0 and hash.length - 5, which is 0
        // to 15 for 20 bytes. A negative value such as -1 keeps the dynamic offset.
        if (tunctationOffset >= 0 && tunctationOffset < (hash.length - 4))
            offset = tunctationOffset;

        // Masking the first byte with 0x7f clears the sign bit, so binary is a non-negative 31-bit
        // value and the modulo below stays non-negative.
        int binary = ((hash[offset] & 0x7f) << 24) | ((hash[offset + 1] & 0xff) << 16)
                | ((hash[offset + 2] & 0xff) << 8) | (hash[offset + 3] & 0xff);
        // For example, binary 1357872921 with 6 digits gives 1357872921 % 1000000 = 872921.
        int otp = binary % POWERS_OF_TEN[otpLength];

        if (addChecksumDigit)
        {
            int checksum = OCRAUtils.luhnCheckDigit(otp, otpLength);
            // The check digit becomes the last digit; 872921 with check digit c becomes the
            // seven-digit value 872921c.
            otp = 10 * otp + checksum;
        }

        char[] str = Integer.toString(otp).toCharArray();
        // Integer.toString drops leading zeros, so short values are left-padded; 4321 with 6
        // digits becomes "004321". The unpadded chars are then overwritten with spaces.
        if (str.length < length)
        {
            int diff = length - str.length;

            char[] head = new char[length];
            for (int i = 0; i < length; i++)
            {
                if (diff > 0)
                {
                    head[i] = '0';
                    diff--;
                }
                else
                {
                    // Shifts the source index back by the pad width; with pad 2, head[2] takes
                    // str[0].
                    head[i] = str[i - (length - str.length)];
                }
            }
            Arrays.fill(str, ' ');
            str = head;
        }
        return str;

    }

    @Override
    public AlgorithmParameters getAlgorithmParameters()
    {
        return hotpParameters;
    }

    @Override
    public String getName()
    {
        return "HOTP";
    }

    @Override
    public char[] getOTP(char[] password) throws AuthenticationException, InternalException,
            PasswordExpiredException, FingerprintAuthenticationRequiredException,PasswordRequiredException
    {
        LOG.info("-->");
        long time = System.currentTimeMillis();
        Protector authSession = null; 
        byte[] key = null;
        SecretKeyData secretKeyStore= null;
        try
        {
            // The session is needed first because getKey loads the key with it.
            authSession = authenticate(password);
            secretKeyStore = getKey(authSession);

            if (secretKeyStore != null && secretKeyStore.getKey() != null)
            {
                key = secretKeyStore.getKey().getEncoded();
            }
            long cnt;
            Parameter counterAttribute = ParameterUtils.findParameter(secretKeyStore.getParams(), "Counter");
            // The counter may be stored either as a long or as characters that
            // CounterStrings.parse converts.
            if (counterAttribute.getType().equalsIgnoreCase("long"))
            	cnt = ((Long)ParameterUtils.toValue(counterAttribute)).longValue();
            else
            {
            	cnt = CounterStrings.parse(String.valueOf(((char[])ParameterUtils.toValue(counterAttribute)))); 
            }
            
			// Updates the cached parameters so that getAlgorithmParameters reports the counter
			// used for this code.
			hotpParameters.setCounter(cnt);

            char[] otp = generateOtp(key, cnt, hotpParameters.getCodeDigits(),
                    hotpParameters.isCheckSumUsed(), hotpParameters.getTruncationOffsets());

            // Write the next counter back into the stored key attributes.
            ObjectManager om = ObjectManagerFactory.getObjectManager(authenticationContext, credentialId);
            // The next counter is stored in character form, so later reads take the parse branch
            // above.
            Parameter newCounterAttribute = ParameterUtils.createParameter("Counter", CounterStrings.next(cnt).toCharArray());
            Parameter[] newAttributes = ParameterUtils.addParameter(secretKeyStore.getParams(), newCounterAttribute);
            secretKeyStore.setParams(newAttributes);
            // The code is returned only after the new counter is stored; if storing fails, the
            // exception becomes an InternalException and no code is returned.
            om.storeKey(secretKeyStore);
            return otp;
        }
		catch (AuthenticationFailedException oe)
		{
			// Internal store and session exceptions are mapped onto the public API exceptions.
			// Anything not matched here falls to the final catch and becomes an InternalException.
			throw new AuthenticationException(oe.getMessage(),oe.getDetail());
		}
        catch (PasswordExpiryException oe)
        {
            // The expiry is passed on as milliseconds taken from the expiry date.
            throw new PasswordExpiredException(oe.getMessage(),oe.getExpiryDate().getTime());
        }
        catch (InternalFailureException e)
        {
            throw new InternalException(e.getMessage());
        }
		catch (FingerprintRequiredException e)
		{
			throw new FingerprintAuthenticationRequiredException(e.getMessage());
		}
		catch(PasswordNeededException pe)
        {
		    throw new PasswordRequiredException(pe.getMessage());
        }
		catch (Exception e)
		{
			throw new InternalException(e.getMessage());
		}
        finally
        {
            // Runs on success and on every exception, so the key bytes and session never outlive
            // the call.
            if (key != null)
            {
                Arrays.fill(key, (byte) 0);
            }
            if (authSession != null)
            {
                authSession.clear();
            }
            if (secretKeyStore != null)
            {
            	secretKeyStore.clear();
            }
            LOG.debug("--< in {} ms.", System.currentTimeMillis() - time);
        }
    }

    @Override
    public String getStandardVersion()
    {
        return "RFC4226";
    }

    @Override
    public String getVersion()
    {
        return "v1";
    }

    @Override
    protected void applyAttributes(Parameter[] values)
    {
        if (hotpParameters == null)
        {
            hotpParameters = new HOTPParameters();
        }

        // With no stored attributes, hotpParameters keeps its defaults.
        if (values == null) return;
        
        for (int i = 0; i < values.length; i++)
        {
            Parameter attribute = values[i];
            // Ids are compared ignoring case; attributes with any other id are skipped.
            if (attribute.getId().equalsIgnoreCase("StandardVersion"))
            {
                long l = ((Long) ParameterUtils.toValue(attribute)).longValue();
                hotpParameters.setStandardVersion((int) l);
            }
            else if (attribute.getId().equalsIgnoreCase("Counter"))
            {
                if (attribute.getType().equalsIgnoreCase("long"))
                    hotpParameters.setCounter((((Long) ParameterUtils.toValue(attribute)).longValue()));
                else
                    hotpParameters.setCounter(CounterStrings.parse(String.valueOf(((char[]) ParameterUtils.toValue(attribute)))));
            }
            else if (attribute.getId().equalsIgnoreCase("AddCheckSum"))
            {
                // The flag is stored as characters; Boolean.valueOf gives true only for "true",
                // ignoring case.
                boolean addChecksum = Boolean.valueOf(String.valueOf((char[]) ParameterUtils.toValue(attribute)));
                hotpParameters.useCheckSum(addChecksum);
            }
            else if (attribute.getId().equalsIgnoreCase("CodeDigits"))
            {
                long l = ((Long) ParameterUtils.toValue(attribute)).longValue();
                hotpParameters.setCodeDigits((int) l);
            }
            else if (attribute.getId().equalsIgnoreCase("TrucationOffset"))
            {
                long l = ((Long) ParameterUtils.toValue(attribute)).longValue();
                hotpParameters.setTruncationOffsets((int) l);
            }
            else if (attribute.getId().equalsIgnoreCase("MACAlgo"))
            {
                char[] s = (char[]) ParameterUtils.toValue(attribute);
                hotpParameters.setMACAlgo(String.valueOf(s));
            }
            else if (attribute.getId().equalsIgnoreCase("OTPAuthenticationModes"))
            {
                char[] s = (char[]) ParameterUtils.toValue(attribute);
                // The stored value is a comma-separated list turned into a set.
                hotpParameters.setModes(parseModes(s));
            }
        }
    }

}
