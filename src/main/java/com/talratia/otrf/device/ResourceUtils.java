package com.talratia.otrf.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Environment;

import com.talratia.otrf.strings.LogMessages;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/** Collect application resources information
 */
public final class ResourceUtils extends BaseInfoProvider {

	ResourceUtils() {}

    /**
	 * Returns the path to the external storage directory
	 * @param ctx context
	 * @return returns the path to the external storage directory
	 */
	private static String getExternalDir(final Context ctx){
        File externalDir = null;
        // From Android 10 (Q) on, scoped storage applies, so the app-specific external files
        // directory is used instead of the shared storage root.
        if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q)
            externalDir = Environment.getExternalStorageDirectory();
        else
            externalDir = ctx.getExternalFilesDir(null);
        return externalDir.getAbsolutePath();
    }

	/**
	 * Returns path to application library
	 *
	 * @param ctx context
	 * @return returns path to application library
	 */
	private static String getNativeLibraryDir(final Context ctx) {
		String libDir = "";
		final PackageManager pm = ctx.getPackageManager();
		try {
			final ApplicationInfo ai = pm.getApplicationInfo(ctx.getPackageName(), 0);
			libDir = ai.nativeLibraryDir;
		} catch (final Exception ex) {
			Logger.log(LogMessages.err_get_package_name.text() + ex.getMessage());
		}
		return libDir;
	}

	/**
	 * Returns the target SDK version of the current application
	 * @param ctx context
	 * @return returns the target SDK version of the current application
	 */
	static int getTargetSdkVersion(final Context ctx) {
		// Stays 0 if the package info cannot be read.
		int result = 0;
		final PackageManager pm = ctx.getPackageManager();
		PackageInfo pi = null;
		try {
			pi = pm.getPackageInfo(ctx.getPackageName(), 0);
			result = pi.applicationInfo.targetSdkVersion;
		} catch (final PackageManager.NameNotFoundException e) {
			Logger.log(LogMessages.err_get_package_info.text() + e.getMessage() );
		}
		return result;
	}

	/**
	 * Returns installed package location
	 * @param ctx context
	 * @param package_name package name
	 * @return returns installed package location
	 */
	public static String getSourceDir(final Context ctx, final String package_name) {
		// Returns an empty string on any failure. PackageUtils feeds this value straight into
		// ZipFile.
		String res = "";
	    final PackageManager pm = ctx.getPackageManager();
	    try {
	        final ApplicationInfo appInfo = pm.getApplicationInfo(package_name, 0);
			res = appInfo.sourceDir;
	    } catch (final Exception ex) {
	        Logger.log(LogMessages.err_get_package_name.text() + ex.getMessage());
	    }
        return res;
	}

	/**
	 * Reads XML file in APK, assests folder or res/raw folder
	 * @param ctx context
	 * @param packageName package name
	 * @param xmlFile xml filename
	 * @return xml parser of the file
	 */
	public static XmlPullParser openXmlParser(final Context ctx, final String packageName, final String xmlFile) throws IOException, XmlPullParserException {
		String errMessage;
		final String xml_tag_assets = LogMessages.xml_tag_assets.text();
		final String xml_tag_res_raw = LogMessages.xml_tag_res_raw.text();
		final String xml_tag_res = LogMessages.xml_tag_res.text();
		XmlPullParser xpp = null;
		if (packageName != null && xmlFile != null) {
			String xml = xmlFile;
			boolean searchInApkZip = false;
			// A leading slash is dropped, so "/AndroidManifest.xml" and "AndroidManifest.xml" are
			// treated alike.
			if(xml.startsWith("/"))
				xml = xml.substring(1);
			
			if(xml.equals(LogMessages.android_manifest_xml.text())){
				searchInApkZip = true;
			}
			else if(xml.startsWith(xml_tag_res)){
				// Files under res/ other than res/raw are compiled binary XML, so they must be
				// read from the APK. Index 3 is just past the three-character prefix, so
				// "res/raw/..." stays on the plain-XML path.
				searchInApkZip = !xml.startsWith("/raw", 3);
			}
			final PackageManager pm = ctx.getPackageManager();
			Resources res;
			try {
				res = pm.getResourcesForApplication(packageName);
			} catch (final PackageManager.NameNotFoundException e) {
				errMessage = ( LogMessages.err_find_package.text() + packageName);
				Logger.log(errMessage);
				return null;
			}
			if(searchInApkZip){ // APK Zip file
				XmlPullParser axp = AxmlParserFactory.openXmlParser(pm, res, packageName, xml);
				// If the APK parser gives null, control falls through to the end and null is
				// returned.
				if(axp != null) return axp;
			}
			else{
				InputStream is;
				if(xml.startsWith(xml_tag_res_raw)){ // Android resource
					// Drops the first four characters and the extension. "res/raw/rules.xml"
					// becomes "raw/rules", a type/name form that getIdentifier resolves with no
					// default type.
					final String fileName = xml.substring(4, xml.lastIndexOf('.'));
					final int resource_id = res.getIdentifier(fileName, null, packageName);
					if (resource_id != 0) {
						is = res.openRawResource(resource_id);
						final XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
						xpp = factory.newPullParser();
						xpp.setInput(is, null);
					} else {
						errMessage = LogMessages.err_find_resource.text();
						Logger.log(errMessage + xmlFile);
						return null;
					}
				} else if(xml.startsWith(xml_tag_assets)){ // Asset
					final AssetManager assetManager = res.getAssets();
					// Drops the seven characters of "assets/". "assets/cfg/a.xml" is opened as
					// "cfg/a.xml". A missing asset throws IOException to the caller instead of
					// returning null.
					final String assetName = xml.substring(7);
					is = assetManager.open(assetName);
					final XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
					xpp = factory.newPullParser();
					xpp.setInput(is, null);
					return xpp;
				}
				else{
					errMessage = LogMessages.invalid_xml_filename.text();
					Logger.log(errMessage + xmlFile);
					return null;
				}
			}
		}
		else {
			errMessage = LogMessages.err_empty_package_or_resource.text();
			Logger.log(errMessage);
			return null;
		}
		return xpp;
	}

	/**
	 *  Returns app data path
	 * @param ctx context
	 * @return Returns app data path
	 */
	private static String getDataDir(final Context ctx) {
		// Returns an empty string on failure.
		String data_dir = "";
		final PackageManager pm = ctx.getPackageManager();
		try {
			final ApplicationInfo ai = pm.getApplicationInfo(ctx.getPackageName(), 0);
			data_dir = ai.dataDir;
		} catch (final Exception ex) {
			Logger.log(LogMessages.err_get_package_name.text() + ex.getMessage());
		}
		return (data_dir);
	}

	/**
	 * Creates folder in external storage with the package name of the current application
	 * @param ctx context
	 * @param path path
	 * @return returns external folder path if the folder was successfully created, otherwise empty string
	 */
	private static String createExternalDir(final Context ctx, final String path) {
		File fDir = null;
		String packageName = ctx.getPackageName();
			String sdcard;
			final File externalDir;

			// Uses the same Android 10 (Q) storage split as getExternalDir.
			if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q)
				externalDir = Environment.getExternalStorageDirectory();
			else
				externalDir = ctx.getExternalFilesDir(null);

			sdcard = externalDir.getAbsolutePath();
			// For example, "<external root>/com.example.app/logs". An empty path gives just the
			// package folder.
			sdcard += "/" + packageName;
			if (!path.isEmpty())
				sdcard += "/" + path;
			try {
				fDir = new File(sdcard);
				final Boolean result = fDir.mkdirs() || fDir.isDirectory();
				// mkdirs also returns false when the folder already exists, so an existing folder
				// is accepted as well.
				if (!result) {
					Logger.log(LogMessages.err_external_storage_creation.text());
					fDir = null;
				}
			} catch (final Exception e) {
				Logger.log(LogMessages.err_external_storage_creation.text() + e.getMessage());
				fDir = null;
			}

		return fDir == null ? "" : sdcard;
	}

	/**
	 * Collects the action names declared inside the manifest component that has an
	 * attribute value equal to componentAttributeName
	 * @param ctx context
	 * @param packageName package name
	 * @param componentAttributeName attribute value identifying the component
	 * @return action names of the component
	 */
	private static String[] getComponentNames(final Context ctx, final String packageName, final String componentAttributeName) {
		XmlResourceParser parser = null;
		final List<String> result = new ArrayList<>();
		final String component_tag = LogMessages.xml_tag_action.text();
		final String android_name_attribute = LogMessages.xml_tag_name.text();
		final PackageManager pm = ctx.getPackageManager();
		Resources res;
		try {
			res = pm.getResourcesForApplication(packageName);
		} catch (final PackageManager.NameNotFoundException e) {
			Logger.log(LogMessages.err_find_package.text() + packageName);
			return result.toArray(new String[result.size()]);
		}
		try {
			final AssetManager axml = res.getAssets();
			parser = axml.openXmlResourceParser(LogMessages.android_manifest_xml.text());
		} catch (final IOException ioe) { Logger.log(LogMessages.err_load_manifest.text() + ioe.getMessage());
			return result.toArray(new String[result.size()]);
		}
		boolean include = true;
		boolean found = false;
		boolean forDone = false;
		String appTag = null;
		try {

			int eventCode;
			eventCode = parser.getEventType();
			while (eventCode != XmlPullParser.END_DOCUMENT) {
				switch (eventCode) {

					case XmlPullParser.START_TAG:
						final String tag = parser.getName().toLowerCase();
						// Tag names are lowercased before comparison. Actions are collected only
						// after a component has been selected.
						if (tag.compareTo(component_tag) == 0) { // Manifest.xml
							if (found) { // Inside selected Component
								// Parsing for: <action android:name="android.intent.action.VIEW" />
								for (int i = 0; i < parser.getAttributeCount(); i++) {
									final String attrName = parser.getAttributeName(i);
									// Only the first matching name attribute of an action is used.
									// Empty action names are skipped.
									if (attrName.toLowerCase().compareTo(android_name_attribute) == 0) {
										final String actName = parser.getAttributeValue(i);
										if (actName.length() > 0) { // should not be empty
											result.add(actName);
										}
										forDone = true;
										break;
									}
								}
							}
						} else {
							// Parsing for: <activity android:name="com.app.app.MyActivity" ...
							for (int i = 0; i < parser.getAttributeCount(); i++) {
								final String attrValue = parser.getAttributeValue(i);
								if (attrValue.toLowerCase().compareTo(componentAttributeName.toLowerCase()) == 0) {
									appTag = tag;
									found = true;
									break;
								}
							}
						}
						break;
					case XmlPullParser.END_TAG:
						// The walk ends at the closing tag named like the selected component, but
						// only after at least one action has been read.
						if (forDone) {
						    final String endTag = parser.getName();
							if ((endTag != null) && (endTag.toLowerCase().compareTo(appTag) == 0)) {
								include = false;
							}
						}
						break;
				}
				// Stop at the end tag of the selected component
				if (!include)
					break;
				eventCode = parser.next();
			}
		} catch (final IOException ioe) {
			Logger.log(LogMessages.error.text() + ioe.getMessage());
		} catch (final XmlPullParserException ioe) {
			Logger.log(LogMessages.err_xml_parser.text() + ioe.getMessage());
		} finally {
			parser.close();
		}
		return result.toArray(new String[result.size()]);
	}

	/**
	 * Gets the time at which current package was first installed
	 * @param ctx context
	 * @return the time at which current package was first installed in seconds
	 */
	private static long getFirstInstallTime(final Context ctx) {
		long ret;
		try {
			final PackageInfo p = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			ret = p.firstInstallTime;
		} catch (final Exception ex) {
			Logger.log(LogMessages.err_get_package_info.text() + ex.getMessage());
			// The -1 failure marker is divided by 1000 below, so a failure actually returns 0.
			ret = -1;
		}
		// Converts milliseconds to seconds, for example 1700000000123 becomes 1700000000.
		return ret/1000;
	}

	/**
	 * Determine whether an APK was compiled in debug mode
	 *
	 * @param ctx context
	 * @return APK status - debugged or not
	 */
	private static boolean isDebuggable(final Context ctx) {
		final ApplicationInfo appInfo = ctx.getApplicationInfo();
		// Reflects the debuggable flag of the running app.
		return ((appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
	}

	/**
	 * Returns path to webview native code library
	 * @param ctx context
	 * @return returns path to webview native code library
	 */
	private static String getWebViewLibraryPath(final Context ctx) {
		String webviewPath;
		final String libraryName = LogMessages.libwebviewchromium_so.text();
		final PackageManager pm = ctx.getPackageManager();
		String webviewPackageName = LogMessages.com_google_android_webview.text();
		final Resources resources = Resources.getSystem();
		// The framework resource names the active WebView provider. When it is absent, the default
		// package name is used.
		final int id = resources.getIdentifier(LogMessages.config_webview_packagename.text(), "string", "android");
		if (id != 0) {
			webviewPackageName = resources.getString(id);
		}
		ApplicationInfo webviewInfo = null;
		try {
			webviewInfo = pm.getApplicationInfo(webviewPackageName, 0);
		} catch (final PackageManager.NameNotFoundException e) {
			Logger.log(LogMessages.err_get_app_info.text() + e.getMessage());
		}
		if (webviewInfo != null) {
			webviewPath = webviewInfo.nativeLibraryDir + '/' + libraryName;
			webviewInfo.nativeLibraryDir = webviewPath;
			final File f = new File(webviewPath);
			// Returns null when the provider package is missing or the library file does not exist
			// at the built path.
			if (!f.exists()) {
				webviewPath = null;
			}
		} else {
			webviewPath = null;
		}
		return webviewPath;
	}
}
