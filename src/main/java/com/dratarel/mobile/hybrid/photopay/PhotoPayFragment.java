/*
 * Handles paying by QR code. It checks the camera permission, launches the camera activity with
 * the QR type from the page's JSON data, and dispatches the result. A returned file URI is copied
 * to a file and typed as PDF, JPEG or PNG. The file is then rendered to bitmaps on a white
 * background and decoded until a QR code in the supported format is found. QR text is routed by
 * its data-type extra to the Flik, open-pay or photo-pay path, and photo-pay text is converted to
 * JSON and posted through DoPhotoPayResult. Errors either restart scanning through showError or
 * show a dialog and leave the page through showErrorThenClose.
 */
package com.dratarel.mobile.hybrid.photopay;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.webkit.MimeTypeMap;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.dratarel.mobile.hybrid.AppLogger;
import com.dratarel.mobile.hybrid.AppState;
import com.dratarel.mobile.hybrid.activity.AppNavigator;
import com.dratarel.mobile.hybrid.activity.MainActivity;
import com.dratarel.mobile.hybrid.boofcv.BoofCVCameraActivity;
import com.dratarel.mobile.hybrid.dialog.DialogElementsWrapper;
import com.dratarel.mobile.hybrid.dialog.DialogType;
import com.dratarel.mobile.hybrid.dialog.interfaces.OneButtonClickListener;
import com.dratarel.mobile.hybrid.fragment.BaseNativeFragment;
import com.dratarel.mobile.hybrid.model.flik.FlikPosQrCodeResult;
import com.dratarel.mobile.hybrid.photopay.qr.R;
import com.dratarel.mobile.hybrid.web.WebLoadListener;
import com.dratarel.mobile.hybrid.web.api.DoFlikQRResult;
import com.dratarel.mobile.hybrid.web.api.DoPhotoPayResult;
import com.dratarel.mobile.model.JsonData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import unnamed.BitmapImageConverter;
import unnamed.ByteImage;
import unnamed.QrDetection;
import unnamed.QrDetector;
import unnamed.QrDetectorConfig;
import unnamed.QrDetectorFactory;
import unnamed.QrPayload;

public class PhotoPayFragment extends BaseNativeFragment
{
    public static String pageKey = "photopay";
    /**
     * Localized text passed to the camera activity; the companion importMessage field is set only
     * by launchScanner.
     */
    private String scanMessage;
    private String importMessage;
    /**
     * Read from resources in onViewCreated and passed to PhotoPayResultExtractor, so it has to be
     * set before any result is extracted.
     */
    private String country;
    /**
     * Set by scanPdf and decodeImageQr when they have already shown an error dialog, so that
     * processPickedFile does not show a second one through handleDecodedResult.
     */
    private boolean decodeErrorShown;
    /**
     * Receives each result of the camera activity. An OK result with a non-empty picture extra is
     * treated as a file; otherwise the QR text extra is dispatched on the data-type extra. Result
     * codes 987 and 989 and a cancel each leave the page, and 989 also shows the camera-permission
     * warning.
     */
    ActivityResultLauncher<Intent> resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>()
        {
        @Override
        public void onActivityResult(ActivityResult result)
            {
            Intent data = result.getData();
                int resultCode = result.getResultCode();
                if (resultCode == Activity.RESULT_OK && data != null)
                {
                    if (data.getExtras() != null && data.getExtras().get(BoofCVCameraActivity.EXTRA_PICTURE_DATA) != null && !data.getExtras().get(BoofCVCameraActivity.EXTRA_PICTURE_DATA).toString().isEmpty())
                    {
                        // The picture extra's string form is parsed as a URI; processPickedFile
                        // then types, copies and decodes that file.
                        Uri uri = Uri.parse(data.getExtras().get(BoofCVCameraActivity.EXTRA_PICTURE_DATA).toString());
                        processPickedFile(uri);
                    }
                    else
                    {
                        String dataStr = data.getStringExtra(BoofCVCameraActivity.EXTRA_QR_TEXT_DATA);
                        // A Flik code that fails to parse or validate falls through to showError,
                        // which offers a rescan.
                        if (matchesExtraValue(BoofCVCameraActivity.EXTRA_FLIK_DATA, data))
                        {
                            FlikPosQrCodeResult resultObj = FlikPosQrCodeResult.Companion.createFromString(dataStr);
                            if (resultObj != null && resultObj.isValid())
                            {
                                // onLogoutHook is called right after execute returns, not from the
                                // listener; the listener only opens the web view when the current
                                // page is not prelogin.
                                new DoFlikQRResult(activity).execute(resultObj.createString(), new WebLoadListener()
                                {
                                    @Override
                                    public void onLoaded(String data)
                                    {
                                        if (!"prelogin".equals(activity.getPageName()))
                                        {
                                            activity.getNavigator().openUrl(null, AppNavigator.OpenAction.WebOpenOnly);
                                        }
                                    }
                                });
                                activity.onLogoutHook();
                                return;
                            }
                        }
                        else if (!matchesExtraValue(BoofCVCameraActivity.EXTRA_OPEN_PAY, data))
                        {
                            // Any data type other than open-pay, including no data-type extra at
                            // all, is treated as photo-pay text.
                            handlePhotoPayJson(extractPhotoPayJson(dataStr));
                            return;
                        }
                        else if (dataStr.length() == 6)
                        {
                            // An open-pay code is loaded only when it is exactly six characters
                            // long; any other length reaches the error below.
                            activity.loadOpenPayQr(dataStr, true);
                            return;
                        }

                        showError(getString(R.string.photopay_qr_not_supported));
                    }

                }
                else if (resultCode == 987)
                {
                    onScanAborted();
                }
                else if (resultCode == 989)
                {
                    showCameraPermissionWarning();
                }
                else if (resultCode == Activity.RESULT_CANCELED)
                {
                    onScanCancelled();
                }
            }
        });

    private boolean matchesExtraValue(String expected, Intent intent)
    {
        // Returns false when the data-type extra is absent, so a missing type never matches.
        return intent.hasExtra(BoofCVCameraActivity.EXTRA_DATA_TYPE) && intent.getStringExtra(BoofCVCameraActivity.EXTRA_DATA_TYPE).equals(expected);
    }

    /**
     * A null JSON means the text was not recognized: the error is shown and the page closes.
     * Otherwise the JSON is posted and onLogoutHook runs, as on the Flik path.
     */
    private void handlePhotoPayJson(String json)
    {
        if (json == null)
        {
            showErrorThenClose(R.string.photopay_qr_not_supported);
        }
        else
        {
            AppLogger.logInfo("Photo-pay json data: " + json);
            new DoPhotoPayResult(activity).execute(json, new WebLoadListener()
            {
                @Override
                public void onLoaded(String data)
                {
                    if (!"prelogin".equals(activity.getPageName()))
                    {
                        activity.getNavigator().openUrl(null, AppNavigator.OpenAction.WebOpenOnly);
                    }
                }
            });
            activity.onLogoutHook();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 30 is the one passed to requestPermissions in checkCameraAndScan. The grant
        // is checked again through the activity rather than read from grantResults, and a grant
        // restarts the scan.
        if (requestCode == 30 )
        {
            if (activity.hasCameraPermission())
            {
                checkCameraAndScan();
            }
            else
            {
                showCameraPermissionWarning();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        this.country = activity.getString(R.string.setting_microblink_scan_country);
        checkCameraAndScan();
    }

    /**
     * A cancel from the camera activity leaves the page, just like an abort through onScanAborted.
     */
    protected void onScanCancelled()
    {
        returnToPrevious();
    }

    protected void onScanAborted()
    {
        returnToPrevious();
    }

    private void showError(String message)
    {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                checkCameraAndScan();
            }
        };

        // The dialog's button and the OneButtonClickListener both call the same listener with a
        // null dialog and which set to 0. Either path therefore starts a new scan, and the page
        // stays open.
        DialogElementsWrapper dialogElements = new DialogElementsWrapper(DialogType.Error, new OneButtonClickListener()
        {
            @Override
            public void onClick()
            {
                listener.onClick(null, 0);
            }
        });

        activity.showAlert(getString(R.string.common_label_error), message, listener, dialogElements);
    }

    /**
     * Sends the current importMessage without refreshing it, and clears the onboarding flag before
     * launching, which launchScanner does not do.
     */
    private void launchFlikScanner()
    {
        Intent intent = new Intent(activity, BoofCVCameraActivity.class);
        this.scanMessage = getString(R.string.photopay_qr_scan_message);
        intent.putExtra("photopay_qr_scan_message_correct_locale", scanMessage);
        intent.putExtra("photopay_qr_code_import_correct_locale", importMessage);
        intent.putExtra("QR_TYPE", "QR_FLIK_TYPE");
        AppState.instance.setOnboardingDone(false);
        resultLauncher.launch(intent);
    }

    private void launchScanner() {
        Intent intent = new Intent(activity, BoofCVCameraActivity.class);
        this.scanMessage = getString(R.string.photopay_qr_scan_message);
        this.importMessage = getString(R.string.photopay_qr_code_import);
        intent.putExtra("photopay_qr_scan_message_correct_locale", scanMessage);
        intent.putExtra("photopay_qr_code_import_correct_locale", importMessage);
        // Passes the page's QR_TYPE through unchanged, so the camera activity receives the type
        // the page was opened with.
        intent.putExtra("QR_TYPE", getJsonData().getString("QR_TYPE"));
        resultLauncher.launch(intent);
    }

    private void checkCameraAndScan()
    {
        // Without the permission, the scan is deferred until onRequestPermissionsResult resumes it
        // under request code 30.
        if (!activity.hasCameraPermission())
        {
            requestPermissions(new String[]{ Manifest.permission.CAMERA }, 30);
            return;
        }

        if ("QR_FLIK_TYPE".equals(getJsonData().getString("QR_TYPE")))
            launchFlikScanner();
        else
            launchScanner();
    }

    private void showCameraPermissionWarning()
    {
        // The page is left before the warning dialog is shown.
        onScanAborted();
        activity.showWarningDialog(R.string.common_label_warning, R.string.common_label_error_permission_required_camera, new DialogElementsWrapper(DialogType.Warning));
    }

    /**
     * Returns null for null text or when PhotoPayResultExtractor finds nothing for the current
     * country and the app's photo-pay data; otherwise returns the extracted JsonData serialized by
     * Gson.
     */
    private String extractPhotoPayJson(String data)
    {
        if (data == null)
        {
            return null;
        }

        PhotoPayResultExtractor extractor = new PhotoPayResultExtractor(country, getHalApplication().getPhotoPayData());
        JsonData result = extractor.extract(data);

        if (result == null)
        {
            return null;
        }

        return new Gson().toJson(result);
    }

    private QrDetection decodeQr(Bitmap bitmap)
    {
        // The bitmap is converted to a ByteImage and the detections are checked in order; the
        // first whose payload format equals QrPayload.SUPPORTED_FORMAT is returned.
        ByteImage image = BitmapImageConverter.convert(bitmap, null, null);
        QrDetectorConfig config = new QrDetectorConfig();
        QrDetector reader = QrDetectorFactory.create(config, ByteImage.class);
        reader.process(image);
        for (QrDetection sym : (List<QrDetection>) reader.getDetections())
        {
            QrPayload code = new QrPayload(sym.message);
            if (QrPayload.SUPPORTED_FORMAT.equals(code.getFormat()))
            {
                return sym;
            }
        }
        // The bitmap is recycled only when no detection matches; on a match it stays allocated.
        bitmap.recycle();
        return null;
    }



    private QrDetection scanPdf(File pdfFile)
    {
        try
        {
            PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY));
            try
            {
                int pageCount = renderer.getPageCount();
                for(int i = 0; i < pageCount; i++)
                {
                    PdfRenderer.Page page = renderer.openPage(i);
                    try
                    {
                        // The scale is the integer division of densityDpi by 72, applied to the
                        // page size in points. For example, 420 dpi gives 5, so a 612-point-wide
                        // page renders 3060 pixels wide.
                        Bitmap bitmap = Bitmap.createBitmap(
                            getResources().getDisplayMetrics().densityDpi / 72 * page.getWidth(),
                            getResources().getDisplayMetrics().densityDpi / 72 * page.getHeight(),
                            Bitmap.Config.ARGB_4444);
                        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);

                        // whiteBackground recycles the rendered bitmap and passes a copy to
                        // decodeQr. Pages are tried in order and the first match ends the loop,
                        // while the finally blocks close the page and the renderer.
                        QrDetection sym = decodeQr(whiteBackground(bitmap));

                        if (sym != null)
                        {
                            return sym;
                        }
                    }
                    finally
                    {
                        page.close();
                    }
                }
            }
            finally
            {
                renderer.close();
            }
        }
        catch(IOException e)
        {
            AppLogger.logException(e);
            // The flag is set before the dialog, so processPickedFile skips handleDecodedResult
            // and does not add a second error.
            decodeErrorShown = true;
            showErrorThenClose(R.string.photopay_qr_not_supported);
        }

        return null;
    }

    private Bitmap whiteBackground(Bitmap bitmap)
    {
        // Fills a new bitmap of the same size and config with white and draws the original over
        // it, so transparent pixels become white. The input is recycled and must not be used
        // afterwards.
        Bitmap whiteBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        Canvas canvas = new Canvas(whiteBitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);
        bitmap.recycle();

        return whiteBitmap;
    }

    public QrDetection decodeImageQr(Uri uri)
    {
        try (InputStream inputStream = getHalApplication().getApplicationContext().getContentResolver().openInputStream(uri))
        {
            // The image is decoded, re-encoded as PNG at quality 100 and decoded again before the
            // white background is applied. A stream that fails to decode gives a null bitmap, and
            // the resulting NullPointerException is handled below in the same way as an
            // IOException.
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            InputStream is = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
            Bitmap whiteBackBitmap = BitmapFactory.decodeStream(is);
            return decodeQr(whiteBackground(whiteBackBitmap));
        }
        catch(NullPointerException | IOException e)
        {
            showErrorThenClose(R.string.photopay_qr_not_supported);
            decodeErrorShown = true;
        }

        return null;
    }

    private String resolveFileType(Uri uri)
    {
        String fileType;
        // For a content URI, the subtype of the resolver's MIME type is used, so image/png gives
        // png. An unknown type leaves a two-slot array of nulls, and the result is null.
        if ("content".equals(uri.getScheme()))
        {
            ContentResolver cr = activity.getApplicationContext().getContentResolver();
            String mimeType = cr.getType(uri);
            String[] mimeTypes = mimeType != null ? mimeType.split("/") : new String[2];
            fileType = mimeTypes[1];
        }
        else
        {
            // Other URIs are typed by their lower-cased extension, so a .PDF name maps to
            // application/pdf and yields pdf; an unknown extension gives null.
            String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            String mimeType = mime.getMimeTypeFromExtension(extension.toLowerCase());
            fileType = mimeType != null ? mimeType.substring(mimeType.indexOf('/') + 1) : null;
        }

        return fileType;
    }

    /**
     * No detection gives the not-found message and an unrecognized payload gives the not-supported
     * message, and both close the page. A recognized payload goes to handlePhotoPayJson.
     */
    private void handleDecodedResult(QrDetection sym)
    {
        String photoPayJson;
        int messageId;

        if (sym == null)
        {
            messageId = R.string.photopay_qr_not_found;
        }
        else if ((photoPayJson = extractPhotoPayJson(sym.message)) != null)
        {
            handlePhotoPayJson(photoPayJson);
            return;
        }
        else
        {
            messageId = R.string.photopay_qr_not_supported;
        }

        showErrorThenClose(messageId);
    }

    private void showErrorThenClose(int messageId)
    {
        // The dialog is shown and the page is left at once, so unlike showError no rescan is
        // offered.
        activity.showWarningDialog(com.dratarel.mobile.hybrid.R.string.common_label_error, messageId, new DialogElementsWrapper(DialogType.Error));
        returnToPrevious();
    }

    public void processPickedFile(Uri fileUri)
    {
        try
        {
            // Cleared first, so a flag left over from an earlier file does not suppress this
            // file's result.
            decodeErrorShown = false;
            String fileType = resolveFileType(fileUri);

            // Every picked file, not only a PDF, is copied before the size check, and the check
            // uses the copy's length.
            File pdfFile = getHalApplication().copyUriToFile(activity.getApplicationContext(), fileUri);
            long sizeLimit = 100;
            // Integer division by 1,000,000 truncates, so 100,999,999 bytes gives 100 and is
            // accepted, while 101,000,000 gives 101 and is rejected.
            if ((pdfFile.length() / 1000000) <= sizeLimit)
            {
                QrDetection sym;
                // PDFs are decoded from the copied file, but images are decoded straight from the
                // original URI.
                if ("pdf".equals(fileType))
                {
                    sym = scanPdf(pdfFile);
                    if (!decodeErrorShown)
                        handleDecodedResult(sym);
                }
                else if ("jpeg".equals(fileType) || "png".equals(fileType))
                {
                    sym = decodeImageQr(fileUri);
                    if (!decodeErrorShown)
                        handleDecodedResult(sym);
                }
                else
                {
                    activity.showMessage(getString(R.string.common_label_error), String.format(getString(com.dratarel.mobile.hybrid.R.string.photopay_qr_file_not_supported), getHalApplication().getFileName(getHalApplication().getApplicationContext(), fileUri)));
                    returnToPrevious();
                }
            }
            else
            {
                activity.showMessage(getString(R.string.common_label_error), String.format(getString(com.dratarel.mobile.hybrid.R.string.photopay_qr_file_too_big), getHalApplication().getFileName(getHalApplication().getApplicationContext(), fileUri)));
                returnToPrevious();
            }
        }
        catch(IOException ex)
        {
            // An IOException from copying the file closes the page with the not-supported message.
            showErrorThenClose(R.string.photopay_qr_not_supported);
        }
    }

    /**
     * Leaving the page is handed to the navigator's back handling, as if back had been pressed.
     */
    public void returnToPrevious()
    {
        activity.getNavigator().onBackPressed();
    }

    @Override
    public String pageName()
    {
        // Returns the static pageKey, which is shared by all instances.
        return this.pageKey;
    }

    @Override
    public int useFragmentLayoutId()
    {
        return com.dratarel.mobile.hybrid.R.layout.fragment_photopay;
    }

    @Override
    public int useTitleId()
    {
        return 0;
    }

    @Override
    public MainActivity.ActionBarState useActionBarState(String id)
    {
        return MainActivity.ActionBarState.Gone;
    }
}
