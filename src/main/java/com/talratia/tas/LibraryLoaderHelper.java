package com.talratia.tas;

import android.content.Context;

import java.io.File;
import java.util.zip.ZipFile;

/**
 * Loads the engine's native libraries. A library is loaded from the app's native library directory; when the
 * installer did not unpack it there, it is copied out of the APK into a private workaround directory and loaded from
 * that copy.
 */
public final class LibraryLoaderHelper {

	/** Set once a library has been loaded from a workaround copy. */
	public static volatile boolean sNativeLibraryHackWasUsed = false;

	private static final String WORKAROUND_DIR = "lib_workaround";

	private LibraryLoaderHelper() {}

	/**
	 * Throws UnsatisfiedLinkError when the library is found neither installed nor in the APK.
	 */
	public static void LoadNativeLibrary(Context context, String library) {
		try {
			System.loadLibrary(library);
		} catch (UnsatisfiedLinkError e) {
			File copy = copyFromApk(context, library);
			if (copy == null) {
				throw e;
			}
			System.load(copy.getAbsolutePath());
			sNativeLibraryHackWasUsed = true;
		}
	}

	/**
	 * Throws UnsatisfiedLinkError when the APK holds no such library for any of the device's ABIs.
	 */
	public static void checkLibExistsOnApk(String library, Context context) {
		if (apkEntry(context, library) == null) {
			throw new UnsatisfiedLinkError("lib" + library + ".so is not in " + context.getApplicationInfo().sourceDir);
		}
	}

	public static void deleteWorkaroundLibrariesAsynchronously(final Context context) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				File[] files = context.getDir(WORKAROUND_DIR, Context.MODE_PRIVATE).listFiles();
				if (files != null) {
					for (File f : files) {
						f.delete();
					}
				}
			}
		}).start();
	}

	private static String apkEntry(Context context, String library) {
		String apk = context.getApplicationInfo().sourceDir;
		if (apk == null || !new File(apk).isFile()) {
			return null;
		}
		try (ZipFile zip = new ZipFile(apk)) {
			for (String abi : android.os.Build.SUPPORTED_ABIS) {
				String name = "lib/" + abi + "/" + System.mapLibraryName(library);
				if (zip.getEntry(name) != null) {
					return name;
				}
			}
		} catch (java.io.IOException e) {
			return null;
		}
		return null;
	}

	private static File copyFromApk(Context context, String library) {
		String entry = apkEntry(context, library);
		if (entry == null) {
			return null;
		}
		File out = new File(context.getDir(WORKAROUND_DIR, Context.MODE_PRIVATE), System.mapLibraryName(library));
		try (ZipFile zip = new ZipFile(context.getApplicationInfo().sourceDir);
			 java.io.InputStream in = zip.getInputStream(zip.getEntry(entry));
			 java.io.OutputStream os = new java.io.FileOutputStream(out)) {
			byte[] buffer = new byte[16384];
			int count;
			while ((count = in.read(buffer)) > 0) {
				os.write(buffer, 0, count);
			}
		} catch (java.io.IOException e) {
			return null;
		}
		return out;
	}
}
