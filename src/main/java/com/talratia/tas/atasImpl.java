/*
 * Handles SDK startup: it checks the context, client info and device ABI, loads the native
 * libraries, verifies JNI and the device, then builds a native client request plus one entry per
 * callback-map pair for TasInitializer or TasStarter. On a result of 0 or -9 it sets the
 * initialized flag, saves the service settings to shared preferences and starts or schedules
 * TasService, or stops it when the flags turn the service off. The initialized flag, read under
 * the class lock, decides whether the info wrappers allocate native records, and
 * restoreServiceState later reapplies the saved run setting.
 */
package com.talratia.tas;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.talratia.taz.strings.StringTable;
import com.talratia.taz.service.JobServiceHelper;
import com.talratia.taz.service.TasService;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class atasImpl {

    public final static String TAG = StringTable.tag_taz.value();

    /**
     * Preference file and keys that saveServiceState rewrites and that restoreServiceState and
     * getJobIntervalMillis read.
     */
    public final static String PREFS_FILE = StringTable.taz_service_prefs_file.value();
    public static final String SUPPRESS_LOGS_KEY = StringTable.taz_id_suppress_logs.value();
    public static final String RUN_SERVICE_KEY = StringTable.taz_id_run_service.value();
    public static final String JOB_INTERVAL_KEY = StringTable.taz_id_job_interval.value();
    public static final String CALLED_FROM_TAS_KEY = StringTable.taz_id_called_from_tas.value();

    /**
     * Passes no callback map, so no entries are sent.
     */
    public static int TasInitializeImpl(Context applicationContext, TAS_CLIENT_INFO clientInfo, int flags, boolean ignoreArch, private_tas_init_values tas_init_values) {
    	return initializeCore(applicationContext, clientInfo, flags, ignoreArch, tas_init_values, null);
    }

    /**
     * Same flow as initialization, ending in TasStarter.start, which also receives threadName.
     */
    public static int TasStartImpl(Context applicationContext, TAS_CLIENT_INFO clientInfo, int flags, boolean ignoreArch, Map<Integer, Object> map, String threadName) {
    	return startCore(applicationContext, clientInfo, flags, ignoreArch, map, threadName);
    }

    /**
     * Returns the checkEnvironment code (-10, -2 or -1) when a check fails, otherwise the native
     * initializer's result, and -3 for any exception, including the NullPointerException thrown
     * for a null context or client info.
     */
    private static int initializeCore(Context applicationContext, TAS_CLIENT_INFO clientInfo, int flags, boolean ignoreArch,
			private_tas_init_values tas_init_values, Map<Integer, Object> map) {

		try {
			if (applicationContext == null) {
				throw new NullPointerException(
						StringTable.wrong_context.value());
			}

			if (clientInfo == null) {
				throw new NullPointerException(
						StringTable.wrong_client_info.value());
			}

			Context appContext = applicationContext.getApplicationContext();
			// Bit 8 of flags suppresses logs: flags 0x48 gives true, and that value goes to the
			// device check and is saved in preferences.
			boolean flagsSuppressLogs = (flags & 8) != 0;
			int res = checkEnvironment(appContext, ignoreArch, flagsSuppressLogs);
			if (res != 0) {
				return res;
			}

			TasClientRequest request = new TasClientRequest();

			request.setClientId(clientInfo.getClientId());
			request.setClientKey(clientInfo.getClientKey());
			request.setComment(clientInfo.getComment());
			request.setVendorId(clientInfo.getVendorId());

			TasEntry[] entries;
			int entrySize = 0;
			// A null or empty map leaves entrySize at 0, so an empty array and a count of 0 are
			// passed.
			if (map != null && map.size() > 0) {
				entrySize = map.size();
			}
			entries = new TasEntry[entrySize];
			if (entrySize > 0) {
				Iterator<Map.Entry<Integer, Object>> it = map.entrySet().iterator();
				int index = 0;
				while (it.hasNext()) {
					Map.Entry<Integer, Object> pairs = it.next();
					long callbackHLong = 0;
					// Only Long values become handles: any other value fails the cast, a null
					// value fails unboxing, and both are sent as 0. A map of {1: 42L} gives one
					// entry with key 1 and object handle 42.
					try {
						Long callbackH = (Long)pairs.getValue();
						callbackHLong = callbackH;
					} catch (Exception e) {
						callbackHLong = 0;
					}
					TasEntry entry = createEntry(pairs.getKey(), callbackHLong);
					entries[index++] = entry;
				}
			}
    		res = TasInitializer.initialize(request, tas_init_values, flags, entries, entrySize);

			// -9 is accepted as well as success
			if (res == 0 || res == -9) {
				// Setting the flag before reading the interval makes getJobIntervalMillis ask
				// native code through e() rather than return the stored preference.
				setInitialized(true);
				// The service runs only when bits 0x40 and 2 are both clear: flags 8 gives true,
				// while flags 2 or 0x42 give false.
				boolean runService = ((flags & 0x40) == 0) && ((flags & 2) == 0);
				saveServiceState(appContext, flagsSuppressLogs, runService, getJobIntervalMillis(appContext));
				// With runService false, the same call stops the service or cancels its job.
				updateService(appContext, runService, true);
			}

			return res;
		} catch (NullPointerException e) {
			Log.e(TAG, StringTable.taz_init_problem.value() + e.getMessage());
			return -3;
		} catch (Exception e) {
			Log.e(TAG, StringTable.taz_init_problem.value() + e.getMessage());
			return -3;
		}
	}

    private static TasEntry createEntry(int entryType, long elementHandle) {
		TasEntry entry = new TasEntry();
		entry.setKey(entryType);
		entry.setObject(new TAS_OBJECT(elementHandle));
		return entry;
    }

    private native static long e();

    /**
     * Without the job service it returns 15 minutes, 900000 ms. With it, the result comes from e()
     * once initialized, or otherwise from the saved interval with the same 900000 ms default.
     */
    private static long getJobIntervalMillis(Context appContext) {
        long def = TimeUnit.MINUTES.toMillis(15L);
        if (!TasService.useJobService(appContext)) {
            return def;
        }
        if (isInitialized()) {
            return e();
        } else {
            SharedPreferences prefs = appContext.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
            return prefs.getLong(JOB_INTERVAL_KEY, def);
        }
    }

	/**
	 * JobServiceHelper is used when TasService.useJobService says so, otherwise plain startService
	 * and stopService. Starting schedules a periodic job at the current interval, and stopping
	 * cancels it.
	 */
	private static void updateService(Context applicationContext, boolean start, boolean calledFromTas) {
        Context appContext = applicationContext.getApplicationContext();
		Intent intent =new Intent(appContext, TasService.class);
        intent.putExtra(CALLED_FROM_TAS_KEY, calledFromTas);

        boolean useJobService = TasService.useJobService(appContext);

		if (start) {
            if (useJobService) {
                JobServiceHelper.schedulePeriodic(appContext, TasService.class, getJobIntervalMillis(appContext));
            } else {
                appContext.startService(intent);
            }
		} else {
            if (useJobService) {
                JobServiceHelper.cancelJob(appContext);
            } else {
                appContext.stopService(intent);
            }
		}
    }

	/** A non-zero handle registers key 1 in the shared callback map; the value stored is the handle.
	 */
	@SuppressWarnings("unchecked")
	public static int initializeWithHandle(Context applicationContext,
									   TAS_CLIENT_INFO clientInfo,
									   int flags,
									   boolean ignoreArch,
									   private_tas_init_values tas_init_values,
									   long exceptionCallback) {

        // putCallback adds to the static pendingCallbacks map, so keys from earlier calls remain
        // and are sent again. A zero handle sends no map at all.
        Map<Integer, Object> map = (exceptionCallback != 0) ? (Map<Integer, Object>) putCallback(1, exceptionCallback) : null;
		return initializeCore(applicationContext, clientInfo, flags, ignoreArch, tas_init_values, map);

    }

	public static int initializeWithMap(Context applicationContext,
									   TAS_CLIENT_INFO clientInfo,
									   int flags,
									   boolean ignoreArch,
									   private_tas_init_values tas_init_values,
									   Map<Integer, Object> map) {

		return initializeCore(applicationContext, clientInfo, flags, ignoreArch, tas_init_values, map);
    }

    /**
     * Matches initializeCore step for step, so a change to validation, entry building or the
     * post-success handling needs making in both.
     */
    private static int startCore(Context applicationContext, TAS_CLIENT_INFO clientInfo, int flags, boolean ignoreArch,
								 Map<Integer, Object> map, String threadName) {
		try {
			if (applicationContext == null) {
				throw new NullPointerException(
						StringTable.wrong_context.value());
			}

			if (clientInfo == null) {
				throw new NullPointerException(
						StringTable.wrong_client_info.value());
			}

			Context appContext = applicationContext.getApplicationContext();
			boolean flagsSuppressLogs = (flags & 8) != 0;
			int res = checkEnvironment(appContext, ignoreArch, flagsSuppressLogs);
			if (res != 0) {
				return res;
			}

			TasClientRequest request = new TasClientRequest();

			request.setClientId(clientInfo.getClientId());
			request.setClientKey(clientInfo.getClientKey());
			request.setComment(clientInfo.getComment());
			request.setVendorId(clientInfo.getVendorId());

			TasEntry[] entries;
			int entrySize = 0;
			if (map != null && map.size() > 0) {
				entrySize = map.size();
			}
			entries = new TasEntry[entrySize];
			if (entrySize > 0) {
				Iterator<Map.Entry<Integer, Object>> it = map.entrySet().iterator();
				int index = 0;
				while (it.hasNext()) {
					Map.Entry<Integer, Object> pairs = it.next();
					long callbackHLong = 0;
					try {
						Long callbackH = (Long)pairs.getValue();
						callbackHLong = callbackH;
					} catch (Exception e) {
						callbackHLong = 0;
					}
					TasEntry entry = createEntry(pairs.getKey(), callbackHLong);
					entries[index++] = entry;
				}
			}
    		// Unlike initializeCore, no init values are passed, and threadName goes to the native
    		// start.
    		res = TasStarter.start(request, flags, entries, entrySize, threadName);

			// -9 is accepted as well as success
			if (res == 0 || res == -9) {
				setInitialized(true);
				boolean runService = ((flags & 0x40) == 0) && ((flags & 2) == 0);
				saveServiceState(appContext, flagsSuppressLogs, runService, getJobIntervalMillis(appContext));
				updateService(appContext, runService, true);
			}

			return res;
		} catch (NullPointerException e) {
			Log.e(TAG, StringTable.taz_init_problem.value() + e.getMessage());
			return -3;
		} catch (Exception e) {
			Log.e(TAG, StringTable.taz_init_problem.value() + e.getMessage());
			return -3;
		}
    }

    /**
     * Returns -2 when the libname_c_pp_shared library or both library layouts fail to load, and 0
     * otherwise. The versioned combined library is tried first, after its presence in the APK is
     * checked; if it throws UnsatisfiedLinkError, the crypto, ssl, cares and taz libraries are
     * loaded one by one.
     */
    private static int loadNativeLibraries(Context applicationContext, boolean ignoreArch) {
        try {
            // A failure here returns -2 at once, before either layout is tried.
            LibraryLoaderHelper.LoadNativeLibrary(applicationContext, StringTable.libname_c_pp_shared.value());
        } catch (UnsatisfiedLinkError e) {
            Log.e(TAG, StringTable.err_load_native_code_lib.value() + e.getMessage());
            return -2;
        }

        boolean native_lib_load_success = true;
        try {
            String lib_full_name = StringTable.libname_taz_full.value() + "5.2.0.28";

            LibraryLoaderHelper.checkLibExistsOnApk(lib_full_name, applicationContext);
            LibraryLoaderHelper.LoadNativeLibrary(applicationContext, lib_full_name);
        } catch (UnsatisfiedLinkError e) {
            native_lib_load_success = false;
        }

        // fall back to the separate libraries
        if (!native_lib_load_success) {
            try {
                // The four loads share one catch, so a failure in any of them skips the rest and
                // returns -2.
                LibraryLoaderHelper.LoadNativeLibrary(applicationContext, StringTable.libname_crypto.value() + "1.1.0g");
                LibraryLoaderHelper.LoadNativeLibrary(applicationContext, StringTable.libname_ssl.value() + "1.1.0g");
                LibraryLoaderHelper.LoadNativeLibrary(applicationContext, StringTable.libname_cares.value() + "1.13.0");

                String lib_name = StringTable.libname_taz.value() + "5.2.0.28";
                LibraryLoaderHelper.LoadNativeLibrary(applicationContext, lib_name);
            } catch (UnsatisfiedLinkError e) {
                Log.e(TAG, StringTable.err_load_native_code_lib.value() + e.getMessage());
                return -2;
            }
        }
        // Workaround copies are deleted in the background only when LibraryLoaderHelper reports
        // that its hack was not used.
        if (!LibraryLoaderHelper.sNativeLibraryHackWasUsed)	{
            LibraryLoaderHelper.deleteWorkaroundLibrariesAsynchronously(applicationContext);
        }
        StringTable.lib_use_native.value();
        StringTable.lib_use_full.value();
        return 0;
    }

	/**
	 * Returns 0 when all four steps pass, -10 when the primary ABI matches any of the three listed
	 * architectures, -2 for a library or JNI failure, and -1 for any non-zero device-check result.
	 * The steps stop at the first failure, so libraries are never loaded for a rejected ABI.
	 */
	public static int checkEnvironment(Context applicationContext, boolean ignoreArch, boolean suppressLogs) {
        // 1st step verify supported architecture
        String deviceCpuAbi = Build.SUPPORTED_ABIS[0];
        String supportedArch0 = StringTable.arch_armeabi.value();
        String supportedArch1 = StringTable.arch_mips.value();
        String supportedArch2 = StringTable.arch_mips64.value();

        if (deviceCpuAbi.equals(supportedArch0) || deviceCpuAbi.equals(supportedArch1) || deviceCpuAbi.equals(supportedArch2)) {
            Log.e(TAG, StringTable.device_arch_not_supported.value());
            return -10;
        }

        // 2nd step load native libraries
        int res_load_libs = loadNativeLibraries(applicationContext, ignoreArch);
        if (res_load_libs != 0) {
            StringTable.err_load_necessary_libraries.value();
            return -2;
        }

        // 3rd step verify JNI version
        if (!JNIVersion.checkJNIVersion()) {
            return -2;
        }

        // 4th step device check
        int res_check_device = DeviceChecker.check(applicationContext, suppressLogs);
        if (res_check_device != 0) {
            return -1;
        }
        return 0;
    }

    /**
     * Created on first use and only ever added to, so handles registered through
     * initializeWithHandle stay in it for the life of the class.
     */
    private static Map<Integer, Object> pendingCallbacks = null;

    private static Object putCallback(int key, long callbackH) {
        if (pendingCallbacks == null) {
            pendingCallbacks = new HashMap<Integer, Object>();
        }
        // A repeated key replaces its earlier handle.
        pendingCallbacks.put(key, callbackH);
        return pendingCallbacks;
    }

    /**
     * The saved run setting defaults to false, so with nothing saved this stops the service or
     * cancels its job; calledFromTas is false on this path.
     */
    public static void restoreServiceState(Context applicationContext) {
        SharedPreferences prefs = applicationContext.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        boolean runService = prefs.getBoolean(RUN_SERVICE_KEY, false);
        updateService(applicationContext, runService, false);
    }

    private static void saveServiceState(Context applicationContext, boolean suppressLogs, boolean runService, long jobInterval) {
        SharedPreferences prefs = applicationContext.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // clear() removes every key in the file before the three values are written, so older
        // entries never remain; apply writes asynchronously.
        editor.clear();
        editor.putBoolean(SUPPRESS_LOGS_KEY, suppressLogs);
        editor.putBoolean(RUN_SERVICE_KEY, runService);
        editor.putLong(JOB_INTERVAL_KEY, jobInterval);
        editor.apply();
    }

	/**
	 * Both accessors read and write it under the class lock, so every thread sees the latest
	 * value.
	 */
	private static boolean initialized = false;

	public static void setInitialized(boolean isInitialized){
		synchronized (atasImpl.class) {
			initialized = isInitialized;
		}
	}

	public static boolean isInitialized(){
		synchronized (atasImpl.class) {
			return initialized;
		}
	}
}
