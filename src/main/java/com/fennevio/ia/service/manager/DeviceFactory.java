package com.fennevio.ia.service.manager;

import android.content.Context;

import com.fennevio.ia.internal.DeviceImpl;
import com.fennevio.ia.internal.KeyStoreManager;
import com.fennevio.ia.service.beans.ConnectionConfiguration;
import com.fennevio.ia.service.beans.Parameter;
import com.fennevio.ia.service.exception.InternalException;
import com.fennevio.ia.service.exception.LostCredentialsException;
import com.fennevio.ia.service.exception.SerialNumberRequiredException;
import com.fennevio.ia.service.exception.UnsupportedDeviceException;
import com.fennevio.ia.service.transaction.Container;
import com.fennevio.ia.service.transaction.Device;

import java.io.File;
import java.util.Objects;

import unnamed.Logger2;
import unnamed.LoggerFactory;

/**
 * Factory dealing with returned Device object
 */
public class DeviceFactory {

	private final static Logger2 logger = LoggerFactory.getLogger( DeviceFactory.class);

	/**
	 * Retrieve a device object based on the input ConnectionConfiguration
	 *
	 * @param applicationContext
	 * @param connectionConfiguration ConnectionConfiguration for remote communication.
	 * @return an instance of Device
	 * @throws LostCredentialsException
	 */
	public static Device getDevice(Context applicationContext, ConnectionConfiguration connectionConfiguration) throws UnsupportedDeviceException, LostCredentialsException, InternalException {
		try {
			logger.debug( "-->");
			Device device = getInstance( applicationContext, connectionConfiguration, null, null);
			logger.debug( "<--");
			return device;
		} catch( SerialNumberRequiredException snre) {
			// This overload does not declare SerialNumberRequiredException, so it is rethrown as
			// InternalException. Only the message is carried over, not the original exception as
			// its cause.
			throw new InternalException( snre.getMessage());
		}
	}	/**
	 * Retrieve a device object based on the input ConnectionConfiguration
	 *
	 * @param applicationContext
	 * @param connectionConfiguration ConnectionConfiguration for remote communication.
	 * @param userId
	 * @return an instance of Device
	 * @throws LostCredentialsException
	 */
	@Deprecated // use the signature with the serial number instead.
	public static Device getDevice(Context applicationContext, ConnectionConfiguration connectionConfiguration, char[] userId) throws UnsupportedDeviceException, LostCredentialsException, InternalException, SerialNumberRequiredException
	{
		logger.debug( "-->");
		Device device = getInstance( applicationContext, connectionConfiguration, userId, null);
		logger.debug( "<--");
		return device;
	}

	/**
	 * Retrieve a device object based on the input ConnectionConfiguration
	 *
	 * @param applicationContext
	 * @param connectionConfiguration ConnectionConfiguration for remote communication.
	 * @param userId
	 * @param serialNumber
	 * @return an instance of Device
	 * @throws LostCredentialsException
	 */
	public static Device getDevice(Context applicationContext, ConnectionConfiguration connectionConfiguration, char[] userId, String serialNumber) throws UnsupportedDeviceException, LostCredentialsException, InternalException, SerialNumberRequiredException
	{
		logger.debug( "-->");
		Device device = getInstance( applicationContext, connectionConfiguration, userId, serialNumber);
		logger.debug( "<--");
		return device;
	}

	/**
	 * Removes the stored device data and its databases.
	 *
	 * @param context
	 * @throws InternalException
	 */

	public static void reset( Context context) throws InternalException {
		logger.debug( "Resetting the device");
		Device device = null;
		try {
			// Reset first tries to open the device with a default configuration. Any failure
			// leaves device null and switches to the file-based cleanup below.
			device = DeviceFactory.getDevice( context, new ConnectionConfiguration());
		} catch( Exception x) {
			logger.debug( "device instance is not available");
		}

		if( device == null) {
			// clears all containers
			try {
				File db = context.getDatabasePath( "hid_device.db");
				// Scans the directory holding hid_device.db. A null parent or file list fails
				// here, and that failure is rethrown below as InternalException.
				for( File f: Objects.requireNonNull( db.getParentFile()).listFiles()) {
					logger.debug( "Found file : " + f.getName());
					// Only names that contain "hid_" and end in ".db" are touched. For example,
					// "hid_device.db" is cleaned as store "hid_device" and then deleted.
					if( f.getName().contains( "hid_") && f.getName().endsWith( ".db")) {
						logger.debug( "Reset db : " + f.getName().substring( 0, f.getName().length() - 3));
						try {
							KeyStoreManager.reset( context, f.getName().substring( 0, f.getName().length() - 3));
							logger.debug( "SecureStore cleaned");
						} catch( Exception x) {
							// A failed secure-store clean is ignored, so the database file is
							// still deleted.
							logger.debug( "Ignoring error on reset.");
						}
						context.deleteDatabase( f.getName());
					}
				}
				logger.debug( "All databases have been removed.");
				return;
			} catch( Exception x) {
				logger.error( "Failed to clean databases : " + x.getMessage());
				throw new InternalException( x.getMessage());
			}
		}

		// clean the secure store of each container
		try {
			// This path cleans secure stores only and deletes no database files. Each container
			// store is "hid_" plus the container id, and the device store is cleaned last. Errors
			// are only logged, so reset returns normally after a partial cleanup.
			Container[] cs = device.findContainers( new Parameter[0]);
			if( cs != null && cs.length > 0) {
				for( int i = 0; i < cs.length; i++) {
					KeyStoreManager.reset( context, "hid_" + cs[i].getId());
					logger.debug( "container cleaned");
				}
			}

			// Clear the device's secure store
			KeyStoreManager.reset( context, "hid_device");
			logger.debug( "SecureStore cleaned");

		} catch( Exception x) {
			logger.debug( "Failed to clean databases : " + x.getMessage());
		}
	}

	/**
	 * Synchronized, so only one DeviceImpl is constructed at a time across all getDevice overloads
	 * and reset. A null serialNumber selects the constructor without one.
	 */
	private static synchronized Device getInstance( Context applicationContext, ConnectionConfiguration connectionConfiguration, char[] userId, String serialNumber) throws UnsupportedDeviceException, LostCredentialsException, InternalException, SerialNumberRequiredException {
		logger.debug( "-->");
		Device instance;
		try {
			if( serialNumber != null) {
				instance = new DeviceImpl( applicationContext, connectionConfiguration, userId, serialNumber);
			} else {
				instance = new DeviceImpl( applicationContext, connectionConfiguration, userId);
			}
		} catch( Throwable e) {
			logger.error( "getInstance exception=" + e.getMessage());
			// The rethrow keeps the original exception type, so callers still receive the specific
			// checked exceptions declared here.
			throw e;
		}
		logger.debug( "<--");
		return instance;
	}


}
