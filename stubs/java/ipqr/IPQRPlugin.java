/*
 * Stand-in for the IPQR instant payments plug-in, an outside library (its own screens and its own server) that the app
 * loads by the class name in setting_ipqr_interface_class; it can't be had. A plain class with the members the app
 * calls: it holds what those calls hand it (the app and activity at init, the client, the language, the payment of an
 * IPS link, the screen it was asked to open) and answers from it; it shows no screen and reaches no server.
 * Turned on is the user's choice on the app's IPQR feature screen (kept in the app's preferences); ready once the
 * app has handed it a client; registered, and so authorised to take payments, when both hold. getPaymentData answers
 * all it holds. The members the app never calls (a scanned QR code, payments made or requested, badges, notifications)
 * do nothing, and it lists no payments.
 */
package ipqr;

import android.content.Intent;
import android.net.Uri;

import com.dratarel.mobile.hybrid.AppSettings;
import com.dratarel.mobile.hybrid.HalApplication;
import com.dratarel.mobile.hybrid.activity.MainActivity;
import com.dratarel.mobile.hybrid.instantpayment.IDratarelOneProgressCallback;
import com.dratarel.mobile.hybrid.instantpayment.IPQRMobileInterface;
import com.dratarel.mobile.hybrid.instantpayment.IPreparePaymentCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IPQRPlugin implements IPQRMobileInterface {
    private HalApplication app;
    private MainActivity activity;
    private String clientName;
    private Integer clientId;
    private String language;
    private String screen;
    private final Map<String, Object> payment = new HashMap<>();

    @Override
    public void init(HalApplication halApplication, MainActivity activity) {
        this.app = halApplication;
        this.activity = activity;
        this.language = halApplication.getSettings().getLanguages().getLanguageId();
    }

    /** Back at its start: the payment and screen in hand are dropped. */
    @Override
    public void reset() {
        payment.clear();
        screen = null;
    }

    /** An IPS link: its address and query parameters are the payment, shown on the plug-in's payment screen. */
    @Override
    public void handleIntent(Intent intent) {
        Uri link = intent.getData();
        payment.clear();
        payment.put("link", link.toString());
        for (String name : link.getQueryParameterNames()) {
            payment.put(name, link.getQueryParameter(name));
        }
        screen = "payment";
    }

    @Override
    public Map<String, Object> getPaymentData() {
        Map<String, Object> data = new HashMap<>(payment);
        data.put("clientId", clientId);
        data.put("clientName", clientName);
        data.put("language", language);
        data.put("screen", screen);
        return data;
    }

    @Override
    public boolean isAvailable() {
        return isSupported() && isEnabled();
    }

    @Override
    public boolean isReady() {
        return isInitialized() && clientId != null;
    }

    @Override
    public boolean isRegistered() {
        return isReady() && isEnabled();
    }

    @Override
    public boolean isSupported() {
        return isInitialized();
    }

    @Override
    public boolean isAuthorized() {
        return isRegistered();
    }

    @Override
    public void handleQrCode(String code) { }

    @Override
    public void createPayment(String initInstuctionId, String endtoEndId, String txId, String txData, String refTyp, String refValue) { }

    @Override
    public void requestPayment(String recipientId, String amount, String note, String requestedFor, IPreparePaymentCallback callback, IDratarelOneProgressCallback progressCallback) { }

    @Override
    public void setBadgeCount(String packageId, Integer notificationCount) { }

    @Override
    public List loadPayments(String paymentId) {
        return new ArrayList<>();
    }

    @Override
    public void openPayment() {
        screen = "payment";
    }

    @Override
    public void openNewPayment() {
        screen = "newPayment";
    }

    @Override
    public void openHistory() {
        screen = "history";
    }

    @Override
    public void showNotification(Integer enumNotifType, String status, String notificationMessage) { }

    /** Lets go of the client it was handed, and of the payment in hand. */
    @Override
    public void release() {
        clientName = null;
        clientId = null;
        reset();
    }

    @Override
    public boolean isEnabled() {
        return isInitialized() && Boolean.parseBoolean(app.getPreferences().getString(AppSettings.PreferencesKeys.IPQR_ENABLED, null));
    }

    @Override
    public boolean isInitialized() {
        return app != null && activity != null;
    }

    @Override
    public void setLanguage(String languageId) {
        language = languageId;
    }

    @Override
    public void changeClient(String clientName, Integer clientId) {
        this.clientName = clientName;
        this.clientId = clientId;
    }

    @Override
    public void startScan() {
        screen = "scan";
    }

    @Override
    public void showCode() {
        screen = "code";
    }

    @Override
    public void openSettings() {
        screen = "settings";
    }
}
