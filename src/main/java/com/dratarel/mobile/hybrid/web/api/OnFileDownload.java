/*
 * Downloads a file named by the page through Android's `DownloadManager`. `buildScript` reads
 * `url`, `file`, `mailSubject` and two flags from the page JSON and shows progress. If asked, it
 * makes a blocking `checkOnly` HTTP request on the calling thread to see whether the file exists,
 * then hands the result to `handleFileCheckResult` on the UI thread. That method either shows an
 * info message or calls `startDownload`, which enqueues the request with the web view's cookies
 * and records the download id, mail flag and subject in static `MainActivity` fields.
 */
package com.dratarel.mobile.hybrid.web.api;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dratarel.mobile.hybrid.AppHttpConnection;
import com.dratarel.mobile.hybrid.AppLogger;
import com.dratarel.mobile.hybrid.R;
import com.dratarel.mobile.hybrid.activity.MainActivity;
import com.dratarel.mobile.hybrid.dialog.DialogElementsWrapper;
import com.dratarel.mobile.hybrid.dialog.DialogType;
import com.dratarel.mobile.model.JsonData;

public class OnFileDownload extends AbstractDownloadEvent {

	public OnFileDownload(MainActivity mainActivity) {
		super(mainActivity);
	}

	/**
	 * When `sendDownloadedFileViaMail` is true, the file gets only a title: no public destination,
	 * media scan, notification or toast. Any exception is logged and shown as an error dialog.
	 */
	private static void startDownload(MainActivity activity, Uri uri, String file, Boolean sendDownloadedFileViaMail, String mailSubject) {

		try {
			Context context = activity.getApplicationContext();
			DownloadManager.Request request = new DownloadManager.Request(uri);
			DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
			CookieManager cookieManager = CookieManager.getInstance();
			String urlStr = uri.toString();
			String cookie = cookieManager.getCookie(urlStr);
			String statusMsg = activity.getString(R.string.common_message_file_download_started);

			// Copies the web view's cookies for this URL so the download request carries the same
			// session as the page.
			request.addRequestHeader("Cookie", cookie);

			if (file != null) {
				String strippedFile = sanitizeFileName(file);
				String contentType = getMimeType(strippedFile);
				if (!TextUtils.isEmpty(contentType)) {
					request.setMimeType(contentType);
				}

				if (sendDownloadedFileViaMail) {
					request.setTitle(strippedFile);
				} else {
					// The sanitized name keeps the file inside the public Downloads directory.
					request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, strippedFile);
				}

				statusMsg += " " + strippedFile;
			}

			if (!sendDownloadedFileViaMail) {
				request.allowScanningByMediaScanner();
				request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			}

			if (downloadManager != null) {
				// These static fields are shared state: each enqueue overwrites the previous id
				// and mail flag.
				MainActivity.downloadId = downloadManager.enqueue(request);
				MainActivity.downloadPending = sendDownloadedFileViaMail;

				// An empty subject leaves the previous `downloadFileName` in place.
				if (!TextUtils.isEmpty(mailSubject)) {
					MainActivity.downloadFileName = mailSubject;
				}
			}

			if (!sendDownloadedFileViaMail) {
				Toast.makeText(context, statusMsg, Toast.LENGTH_LONG).show();
			}

		} catch (Exception e) {

			AppLogger.logException(e);
			activity.showDialog(R.string.common_label_error, R.string.common_message_file_download_failed,
					new DialogElementsWrapper(DialogType.Error));
		}
	}

	/**
	 * Returns the parsed server answer, or null if the request or the parsing fails;
	 * `handleFileCheckResult` treats null as "go ahead and download".
	 */
	private static JsonData checkFileExists(MainActivity activity, String url) {

		JsonData json = null;
		final String TAG = "fileExists";
		Uri.Builder builder = activity.getApp().buildUri(url);
		// `checkOnly=true` asks the same URL for an existence answer instead of the file itself.
		builder.appendQueryParameter("checkOnly", "true");
		AppHttpConnection httpClient = new AppHttpConnection(activity);

		String result;
		try {
			result = httpClient.getWithBuilder(builder);
		} catch (Exception e) {
			result = null;
			AppLogger.logTaggedException(TAG, "Exception when getting response", e);
		}

		if (result != null) {
			Gson gson = new Gson();
			try {
				json = gson.fromJson(result, JsonData.class);
			} catch (Exception e) {
				AppLogger.logTaggedException(TAG, "Exception when parsing response", e);
			}
		}

		return json;
	}

	private static String sanitizeFileName(String file) {
		// Replaces every character outside letters, digits, dot and hyphen with an underscore. For
		// example, `My file(1).pdf` becomes `My_file_1_.pdf`, and a slash also becomes an
		// underscore, so the name stays one path segment.
		file = file.replaceAll("[^a-zA-Z0-9.-]", "_");
		return file;
	}

	// get mime type from file name extension
	public static String getMimeType(String fileName) {

		String mimeType = null;
		// The extension is taken after the last dot and lowercased before lookup. `Report.PDF`
		// yields `pdf`; the result is null when Android knows no type for the extension.
		String extension = MimeTypeMap.getFileExtensionFromUrl(fileName);

		if (extension != null) {
			MimeTypeMap mime = MimeTypeMap.getSingleton();
			mimeType = mime.getMimeTypeFromExtension(extension.toLowerCase());
		}

		return mimeType;
	}

	/**
	 * Runs on the UI thread. Only a non-null answer whose `fileExists` is false blocks the
	 * download; a null answer or no check at all proceeds.
	 */
	private void handleFileCheckResult(JsonData fileExistsJson, JsonData dataJson, String url, boolean mailTo) {
		activity.dismissProgress(false);

		if (fileExistsJson != null && !fileExistsJson.getBoolean("fileExists")) {
			String text = fileExistsJson.getString("text");
			// Prefers the server's own text and falls back to a default string when `text` is
			// missing.
			if (!TextUtils.isEmpty(text)) {
				activity.showMessage(activity.getString(R.string.common_label_info), text);
			} else {
				activity.showInfoMessage(
						R.string.common_label_info,
						R.string.cards_card_accounts_label_statements_do_not_exist);
			}
		} else {
			final String fileName = dataJson.getString("file");
			final String mailSubject = dataJson.getString("mailSubject");
			// The URI is rebuilt from `url` without `checkOnly`, so the real file is requested.
			final Uri uri = activity.getApp().buildUri(url).build();
			startDownload(activity, uri, fileName, mailTo, mailSubject);
		}
	}

	@Override
	public String buildScript(String data) {
		String script;
		final JsonData json = new Gson().fromJson(data, JsonData.class);
		final String url = json.getString("url");

		if (url != null) {
			activity.showProgress();

			// Without `firstCheckIfFileExists`, `fileExistsJson` stays null and the download
			// starts directly.
			final boolean firstCheckIfFileExist = json.getBoolean("firstCheckIfFileExists");
			final boolean sendDownloadedFileViaMail = json.getBoolean("sendDownloadedFileViaMail");
			JsonData fileExistsJson = null;
			if (firstCheckIfFileExist) {
				fileExistsJson = checkFileExists(activity, url);
			}

            // The anonymous runnable can capture only effectively final locals, so the result is
            // copied into a final variable.
            final JsonData finalFileExistsJson = fileExistsJson;
            activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					handleFileCheckResult(finalFileExistsJson, json, url, sendDownloadedFileViaMail);
				}
			});
			
			script = null;
		} else {
			// A missing `url` just hides progress and logs; both branches return null, so no
			// script is run.
			activity.dismissProgress(false);
			AppLogger.logInfoWithTag("OnFileDownload", "URL is null, dont do anything");
			script = null;
		}

		return script;
	}
}
