/*
 * Opens an XmlPullParser over an XML file of an installed package. openXmlParser checks its
 * arguments, then, while the static axmlParserEnabled flag is on, reads the entry straight from
 * the package's APK zip with ApkXmlParser. If that yields no parser, it switches the flag off and
 * falls back to the asset manager of the given Resources. The flag is the only shared state, and
 * within this class only setAxmlParserEnabled and that fallback change it. Failures are logged and
 * returned as null rather than thrown.
 */
package com.talratia.otrf.device;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.talratia.otrf.strings.LogMessages;
import com.talratia.otrf.axml.ApkXmlParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.xmlpull.v1.XmlPullParser;

public final class AxmlParserFactory {

	/**
	 * Starts false, so every call uses the asset parser until setAxmlParserEnabled turns the APK
	 * path on.
	 */
	private static boolean axmlParserEnabled = false;

	AxmlParserFactory() {}

	/**
	 * Opens an XML parser for a file of the package, using the APK XML parser when it is
	 * enabled and the asset manager otherwise
	 * @param pm package manager
	 * @param res resources of the package
	 * @param packageName package name
	 * @param xml xml path
	 * @return XML pull parser, or null on invalid arguments or error
	 */
	public static XmlPullParser openXmlParser(
			final PackageManager pm,
			final Resources res,
			final String packageName,
			final String xml) {

		logMessage(String.format(LogMessages.info_input_params.text(), packageName, xml));

		// A null pm or res, or an empty packageName or xml, ends the call here with null.
		final Boolean isValidArgs = validateArguments(pm, res, packageName, xml);

		if (!isValidArgs) {
			return null;
		}

		logMessage(String.format(LogMessages.info_xml_pull_parser_factory.text(), axmlParserEnabled, android.os.Build.VERSION.SDK_INT, android.os.Build.MANUFACTURER.toLowerCase(), android.os.Build.MODEL.toLowerCase()));

		if (axmlParserEnabled) {
			XmlPullParser xmlParser = openApkXmlParser(pm, packageName, xml);

			if (xmlParser != null) {
				return xmlParser;
			}

			// A single failure turns off the APK path for all later calls in the process, so they
			// go straight to the asset manager.
			axmlParserEnabled = false;

			logMessage(LogMessages.err_axml_pull_parser_is_null.text() + axmlParserEnabled);
		}

		return openAssetXmlParser(res, xml);
	}

	private static XmlPullParser openApkXmlParser(
			final PackageManager pm,
			final String packageName,
			final String xml) {

		PackageInfo pi;
		ZipFile apkFile = null;
		ApkXmlParser xpp = null;

		try {
			pi = pm.getPackageInfo(packageName, PackageManager.GET_META_DATA);
		} catch (final PackageManager.NameNotFoundException e) {
			logMessage(LogMessages.err_get_package_info.text() + packageName);
			return null;
		}

		// sourceDir is the file path of the package's installed APK.
		String apkFilePath = pi.applicationInfo.sourceDir;

		final String fileExtension = ".apk";

		// Anything not ending in ".apk" is refused before it is opened as a zip.
		if (!apkFilePath.endsWith(fileExtension)) {
			logMessage(LogMessages.err_none_valid_file_apk_extension.text() + apkFilePath);
			return null;
		}

		logMessage(LogMessages.info_package_full_path.text() + apkFilePath);

		try {
			apkFile = new ZipFile(apkFilePath);
		} catch (final IOException e) {
			logMessage(LogMessages.err_open_apk_file.text() + e.getMessage());
			return null;
		}

		InputStream inputStream;

		// xml is matched exactly against the entry names inside the archive.
		final ZipEntry manifestEntry = apkFile.getEntry(xml);

		// A missing entry closes the zip and returns null, which makes openXmlParser fall back to
		// the asset parser.
		if (manifestEntry == null) {
			closeZipFile(apkFile);
			return null;
		}

		try {
			inputStream = apkFile.getInputStream(manifestEntry);
		} catch (final IOException e) {
			logMessage(LogMessages.err_get_input_stream.text() + e.getMessage());
			closeZipFile(apkFile);
			return null;
		}

		// apkFile is left open on success because inputStream reads from it through the returned
		// parser.
		xpp = new ApkXmlParser();
		xpp.setInput(inputStream);

		return xpp;
	}

	private static XmlPullParser openAssetXmlParser(
			final Resources res,
			final String xml) {

		XmlPullParser xpp;

		try {
			// Parses the compiled XML file named by xml from the assets of res.
			xpp = res.getAssets().openXmlResourceParser(xml);
		} catch (final IOException e) {
			logMessage(LogMessages.err_open_xml_resource_parser.text() + e.getMessage());
			return null;
		}

		return xpp;
    }

	private static void closeZipFile(final ZipFile zipFile) {
		try {
			zipFile.close();
		} catch (final IOException e) {
			logMessage(e.getMessage());
		}
	}

	private static void logMessage(final String message) {
		Logger.log(LogMessages.axmltag.text() + " " + message);
	}

	/**
	 * Always returns true.
	 */
	private static boolean setAxmlParserEnabled(final boolean value) {
		axmlParserEnabled = value;
		logMessage(LogMessages.info_is_set_is_axml_parser_enabled.text() + value);
		return true;
	}

	private static Boolean validateArguments(
			final PackageManager pm,
			final Resources res,
			final String packageName,
			final String xml) {

		String errorMessage;

		// Checks run in this order and only the first failure is logged.
		if( pm == null ) {
			errorMessage = LogMessages.err_package_manager_is_null.text();
		} else if( res == null ) {
			errorMessage = LogMessages.err_resources_is_null.text();
		} else if( packageName.isEmpty() ) {
			errorMessage = LogMessages.err_package_name_is_empty.text();
		} else if( xml.isEmpty() ) {
			errorMessage = LogMessages.err_none_valid_file_apk_extension.text();
		} else {
			return true;
		}

		logMessage(errorMessage);
		return false;
	}
}
