/*
 * Scans QR codes from the live camera preview and hands back the first decoded text that fits the
 * mode the launching intent asked for. onCreate sets the input image type, starts the camera, then
 * wires the views and reads the QR_TYPE extra. Each frame goes through processImage, which
 * converts it to grey unless fallback decoding is on, and then to handleResults, which beeps and
 * finishes with RESULT_OK carrying the text. processFrame switches once to single-band grey input
 * after a conversion failure caused by an index error. Picking a file instead finishes with its
 * content URI, and Back finishes with RESULT_CODE_CANCELED.
 */
package com.dratarel.mobile.hybrid.boofcv;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Canvas;
import android.media.Image;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import boofcv.android.camera2.VisualizeCamera2Activity;

import com.dratarel.mobile.hybrid.AppLogger;
import com.dratarel.mobile.hybrid.AppState;
import com.dratarel.mobile.hybrid.model.flik.FlikPosQrCodeResult;
import com.dratarel.mobile.hybrid.photopay.qr.R;
import com.dratarel.mobile.hybrid.utils.OnSafeClickListener;

import unnamed.ByteImage;
import unnamed.DetectorFactory;
import unnamed.ImageBase;
import unnamed.ImageConverter;
import unnamed.InputType;
import unnamed.QrContentParser;
import unnamed.QrDetector;
import unnamed.QrResult;
import unnamed.ResultQueue;
import unnamed.Consumer;

public class BoofCVCameraActivity extends VisualizeCamera2Activity {
    /**
     * Key of the launching extra that selects the mode. EXTRA_FLIK_TYPE and EXTRA_OPEN_PAY are
     * values compared against it ignoring case.
     */
    public static String EXTRA_QR_TYPE = "QR_TYPE";
    public static String EXTRA_FLIK_TYPE = "QR_FLIK_TYPE";
    public static String EXTRA_OPEN_PAY = "QR_OPEN_PAY";

    /**
     * Keys of the result intent. EXTRA_DATA_TYPE carries EXTRA_FLIK_DATA or EXTRA_OPEN_PAY as its
     * value, and only in those two modes.
     */
    public static String EXTRA_QR_TEXT_DATA = "QR_TEXT_DATA";
    public static String EXTRA_DATA_TYPE = "QR_DATA_TYPE";
    public static String EXTRA_FLIK_DATA = "QR_FLIK_DATA";
    public static String EXTRA_PICTURE_DATA = "QR_PICTURE_DATA";

    public static final int RESULT_CODE_CANCELED = 987;
    public static final int RESULT_CODE_ERROR = 989;

    private static final int REQUEST_CODE_IMPORT_QR = 100;

    private CameraMask cameraMask;
    private boolean flikMode = false;
    private boolean openPayMode = false;
    private boolean provisioningMode = false;

    /**
     * Set once in processFrame and never cleared. It tells processImage whether frames already
     * arrive as grey ByteImage or must be converted.
     */
    private boolean fallbackDecoding = false;

    /**
     * One detector queue reused for every frame. handleResults adds each grey frame before it
     * reads back the results.
     */
    private final ResultQueue<ByteImage> qrResults = DetectorFactory.create(new QrDetector(), ByteImage.class);

    /**
     * Each frame is added to the queue, then every current result is checked against the mode that
     * readIntentType set. Flik mode needs text that FlikPosQrCodeResult parses to non-null.
     * Provisioning accepts any non-null text, OpenPay a six-character code. All other modes need
     * the parser type to equal expectedType.
     */
    private void handleResults(ByteImage bi) {
        qrResults.add(bi);
        for(QrResult result : qrResults.getResults()) {
            boolean stop;
            QrContentParser contentParser = new QrContentParser(result.text);
            if (flikMode) {
                FlikPosQrCodeResult flikPosQrCodeResult = FlikPosQrCodeResult.Companion.createFromString(result.text);
                stop = flikPosQrCodeResult != null;
            } else if (provisioningMode) {
                stop = result.text != null;
            } else if (openPayMode) {
                // an OpenPay code is the six characters PhotoPayFragment hands on to OpenPay
                stop = result.text != null && result.text.length() == 6;
            } else {
                stop = QrContentParser.expectedType.equals(contentParser.getType());
            }
            if (stop) {
                playBeep();
                returnResult(result.text);
            }
        }
    }

    /**
     * Only one of flikMode and openPayMode can be true, because both come from the same string
     * compared to two different constants. So at most one data-type extra is written, and in
     * provisioning or the default mode none is.
     */
    private void returnResult(String qrData) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra(EXTRA_QR_TEXT_DATA, qrData);
        if (flikMode)
            returnIntent.putExtra(EXTRA_DATA_TYPE, EXTRA_FLIK_DATA);
        if (openPayMode)
            returnIntent.putExtra(EXTRA_DATA_TYPE, EXTRA_OPEN_PAY);
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }

    private static void onBeepCompleted(MediaPlayer mp) {}

    /**
     * Plays a beep sound notification.
     */
    private synchronized void playBeep() {
        final MediaPlayer player = new MediaPlayer();
        try {
            try (AssetFileDescriptor afd = getResources().openRawResourceFd(R.raw.beep)) {
                player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            }
            player.setLooping(false);
            player.setVolume(0.1f, 0.1f);
            player.setOnCompletionListener(mp -> onBeepCompleted(mp));
            player.prepare();
            player.start();
        }
        catch (Exception e) {
            AppLogger.logException(e);
        }
    }

    /**
     * Each flag is true only when the extra matches its own constant ignoring case, so at most one
     * mode is on. With no extra, or a null one, all flags stay false and handleResults uses the
     * parser-type rule. This runs after startCamera in onCreate, so frames handled before it are
     * also judged by that default rule.
     */
    private void readIntentType() {
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey(EXTRA_QR_TYPE) && getIntent().getExtras().getString(EXTRA_QR_TYPE) != null) {
            flikMode = EXTRA_FLIK_TYPE.equalsIgnoreCase(getIntent().getExtras().getString(EXTRA_QR_TYPE));
            openPayMode = EXTRA_OPEN_PAY.equalsIgnoreCase(getIntent().getExtras().getString(EXTRA_QR_TYPE));
            provisioningMode = "QR_PROVISIONING_TYPE".equalsIgnoreCase(getIntent().getExtras().getString(EXTRA_QR_TYPE));
        }
    }

    private void setupViews() {
        FrameLayout importQrButton = findViewById(R.id.import_qr_code);
        // The import button gets a click handler only while a reactivation is pending. Otherwise
        // it is hidden.
        if(AppState.INSTANCE.getReactivationPending()){
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            importQrButton.setOnClickListener(new OnSafeClickListener() {
                @Override
                public void onSafeClick(View view) {
                    importQrCode(view);
                }
            });
        }
        else{
            importQrButton.setVisibility(View.INVISIBLE);
        }
        // Provisioning and Flik scans hide the import button even when a reactivation is pending,
        // because this check runs after the one above.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey(EXTRA_QR_TYPE)){
            String qrType = getIntent().getExtras().getString(EXTRA_QR_TYPE);
            if (qrType != null && (qrType.equalsIgnoreCase("QR_PROVISIONING_TYPE") || qrType.equalsIgnoreCase(EXTRA_FLIK_TYPE))){
                importQrButton.setVisibility(View.INVISIBLE);
            }
        }
        try {
            // A missing extras bundle throws here. The catch below logs it and leaves the label
            // texts unchanged.
            String message = getIntent().getExtras().getString("photopay_qr_scan_message_correct_locale");
            TextView infoText = findViewById(R.id.photopay_qr_status_view);
            infoText.setText(message);
            String message2 = getIntent().getExtras().getString("photopay_qr_code_import_correct_locale");
            TextView infoText2 = findViewById(R.id.import_qr_code_text_view);
            infoText2.setText(message2);
        }catch(NullPointerException e)
        {
            AppLogger.logExceptionWithTag("No translation sent in extras of Intent",e);
        }
    }

    /**
     * Only the first RuntimeException whose cause is an IndexOutOfBoundsException is absorbed.
     * That frame is dropped and later ones use single-band input. A second such failure, or any
     * other exception, propagates.
     */
    @Override
    protected void processFrame(Image image) {
        try {
            super.processFrame(image);
        } catch (RuntimeException ex) {
            if (ex.getCause() instanceof IndexOutOfBoundsException && !fallbackDecoding) {
                // Switch to grey-only input once the colour conversion fails with an index error.
                fallbackDecoding = true;
                setImageType(InputType.single(ByteImage.class));
            } else {
                throw ex;
            }
        }
    }

    /**
     * The mask size is computed on the first draw only, and the mask is painted after super draws
     * the preview so that it lies on top.
     */
    @Override
    protected void onDrawFrame(SurfaceView view, Canvas canvas) {
        cameraMask.loadDisplaySize();
        cameraMask.updateMask(view.getWidth(), view.getHeight());
        super.onDrawFrame(view, canvas);
        cameraMask.drawMask(view.getWidth(), view.getHeight(), canvas);
    }

    @Override
    protected void processImage(ImageBase image) {
        ByteImage grey;

        // In fallback the frame is already a grey ByteImage. Otherwise the colour image is
        // converted into a new ByteImage of the same width and height.
        if (fallbackDecoding) {
            grey = (ByteImage)image;
        } else {
            Consumer colorImage = (Consumer) image;
            grey = ImageConverter.convert(colorImage, new ByteImage(colorImage.width, colorImage.height));
        }

        handleResults(grey);
    }

    /**
     * Callback from import QR code button
     */
    public void importQrCode(View view) {
        // The type string alone cannot list two types, so EXTRA_MIME_TYPES gives the chooser both
        // images and PDFs.
        String[] mimeTypes = {"image/*", "application/pdf"};
        Intent importQrImageIntent = new Intent();
        importQrImageIntent.setType("image/*|application/pdf");
        importQrImageIntent.setAction(Intent.ACTION_GET_CONTENT);
        importQrImageIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE,false);
        importQrImageIntent.putExtra(Intent.EXTRA_MIME_TYPES,mimeTypes);
        startActivityForResult(Intent.createChooser(importQrImageIntent, "Import QR code"), REQUEST_CODE_IMPORT_QR);
    }

    /**
     * Reuses the launching intent as the result. Both requestCode and the incoming resultCode are
     * ignored. Any non-null data gives RESULT_OK with its URI under EXTRA_PICTURE_DATA, and null
     * gives RESULT_CODE_CANCELED. The activity finishes in both cases.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Intent activityResultIntent = getIntent();
        if (data != null) {
            activityResultIntent.putExtra(EXTRA_PICTURE_DATA, data.getData());
            resultCode = Activity.RESULT_OK;
        }
        else {
            resultCode = RESULT_CODE_CANCELED;
        }
        setResult(resultCode, activityResultIntent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.verbose = true;
        bitmapMode = BitmapMode.DOUBLE_BUFFER;
        cameraMask = new CameraMask(getBaseContext());
        // The image type is set before startCamera, so the first frames already use the colour
        // input that processImage converts.
        setImageType(InputType.withBands(0, ByteImage.class));
        setContentView(R.layout.activity_boofcv_qr_capture);

        startCamera((FrameLayout) findViewById(R.id.photopay_display_view), null);

        setupViews();
        readIntentType();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns RESULT_CODE_CANCELED with no data intent. closeCamera() runs before finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.setResult(RESULT_CODE_CANCELED);
            closeCamera();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
