/*
 * Provides shared plumbing for OTP generators. The constructor keeps the context, credential id,
 * key item id and policy. Helpers reach the object store through ObjectManagerFactory for that
 * context and credential. authenticate opens a session, getKey loads the key with that session,
 * readAttributes reads stored parameters without one, and writeAttributes stores replaced
 * parameters. Subclasses override applyAttributes and the descriptive getters, whose defaults
 * return null. Component initialisation failures are rethrown as session or store exceptions.
 */
package com.fennevio.ia.internal;

import android.content.Context;

import com.fennevio.ia.service.beans.Parameter;
import com.fennevio.ia.service.otp.OTPGenerator;
import com.fennevio.ia.service.otp.parameters.AlgorithmParameters;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OTPGeneratorBase implements OTPGenerator
{
    private static final Logger LOG = LoggerFactory.getLogger(OTPGeneratorBase.class);

    protected Context authenticationContext = null;

    private SecretKeyData.KeyItemId algorithmParametersHandler = null;

    protected String credentialId = null;

    private Policy csmClient = null;

    /**
     * Indexed by the code length 0 to 8 to give the modulus for truncation; length 6 uses 1000000.
     */
    protected static final int POWERS_OF_TEN[] = { 1, 10, 100, 1000, 10000, 100000, 1000000,
            10000000, 100000000 };


    /**
     * Leaves every field null; the store and session helpers then receive a null context and
     * credential id.
     */
    protected OTPGeneratorBase()
    {
    }

    public OTPGeneratorBase(Context authenticationContext, String credentialId,
            SecretKeyData.KeyItemId algorithmParametersHandler, Policy csmClient) throws StoreUnavailableException, SessionException, StoreReadException, StoreWriteException, ObjectStoreException, StoreIntegrityException, StoreLockedException
    {
        this.authenticationContext = authenticationContext;
        this.algorithmParametersHandler = algorithmParametersHandler;
        this.credentialId = credentialId;
        this.csmClient = csmClient;
    }

    // Splits a comma-separated list of modes.
    protected static Set<String> parseModes(char[] value)
    {
        // Values are not trimmed, so "a, b" gives "a" and " b". Repeated modes collapse into one
        // entry. A null or empty value gives an empty set.
        Set<String> modes = new HashSet<String>();

        if (value != null && value.length != 0)
        {
            String[] mode_list = (String.valueOf(value)).split(",");
            for (String string : mode_list)
            {
                modes.add(string);
            }
        }

        return modes;
    }

    /**
     * Expects a session from authenticate. An initialisation failure of the object manager becomes
     * an ObjectStoreException.
     */
    protected final SecretKeyData getKey(Protector authSession) throws StoreIntegrityException, StoreWriteException, ObjectStoreException, StoreUnavailableException, SessionException, StoreReadException, StoreLockedException, KeyAccessException, AuthenticationFailedException, InternalFailureException, FingerprintRequiredException, KeyDecryptionException, PasswordNeededException, DeviceUnsupportedException, CredentialsLostException, FingerprintMissingException, InvalidInputException, BadParameterException 
    {
    	LOG.debug("--> getKey");
    	ObjectManager om;
    	try
    	{
    		om = ObjectManagerFactory.getObjectManager(authenticationContext, credentialId);
    	}
		catch (ComponentInitException e)
		{
			throw new ObjectStoreException(e.getMessage());
		}
    	return om.loadKey(algorithmParametersHandler, authSession);
    }

    protected final void writeAttributes(SecretKeyData keyAttrs, Parameter[] algoParams) throws StoreUnavailableException, StoreReadException, SessionException, StoreLockedException, StoreIntegrityException, StoreWriteException, ObjectStoreException, KeyAccessException, AuthenticationFailedException, InternalFailureException, KeyDecryptionException, FingerprintRequiredException, PasswordNeededException 
    {
    	// The parameters are set on the key data before the store is obtained, so the object is
    	// changed even if getting the store fails.
    	keyAttrs.setParams(algoParams);
    	ObjectManager om;
    	try
    	{
    		om = ObjectManagerFactory.getObjectManager(authenticationContext, credentialId);
    	}
		catch (ComponentInitException e)
		{
			throw new ObjectStoreException(e.getMessage());
		}
    	om.storeKey(keyAttrs);
    }

    @Override
    public AlgorithmParameters getAlgorithmParameters()
    {
        return null;
    }

    @Override
    public String getName()
    {
        return null;
    }

    @Override
    public String getStandardVersion()
    {
        return null;
    }
    /**
     * Set by subclass constructors, for example to "Asynchronous"; null otherwise.
     */
    protected String type = null;
    @Override
    public String getType()
    {
    	return type;
    }

    @Override
    public String getVersion()
    {
        return null;
    }

    /**
     * No-op hook that subclasses override to load the parameters returned by readAttributes.
     */
    protected void applyAttributes(Parameter[] attributes) {}
    
    protected final Protector authenticate(char[] password) throws StoreIntegrityException, StoreWriteException, ObjectStoreException, StoreUnavailableException, SessionException, StoreReadException, StoreLockedException, KeyAccessException, AuthenticationFailedException, InternalFailureException, PasswordExpiryException
    {
    	try
    	{
    		// An initialisation failure here is reported as a SessionException carrying only the
    		// message.
    		return AuthSessionFactory.open(authenticationContext, credentialId, csmClient, password);
    	}
    	catch (ComponentInitException e)
    	{
    		throw new SessionException(e.getMessage());
    	}
    }
    
    protected final Parameter[] readAttributes() throws StoreUnavailableException, SessionException, StoreReadException, StoreWriteException, ObjectStoreException, StoreIntegrityException, StoreLockedException
    {
    	ObjectManager om;
    	try
		{
			om = ObjectManagerFactory.getObjectManager(authenticationContext, credentialId);
		}
    	catch (ComponentInitException | AuthenticationFailedException | InternalFailureException | PasswordNeededException | KeyDecryptionException | FingerprintRequiredException e)
		{
	        throw new ObjectStoreException(e.getMessage());
		}
    	return om.readAttributes(algorithmParametersHandler);
    }
}
