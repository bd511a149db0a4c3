package com.dratarel.mobile.hybrid.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dratarel.mobile.hybrid.data.network.FlikApiService;
import com.dratarel.mobile.hybrid.data.network.GeneralApiService;
import com.dratarel.mobile.hybrid.data.network.OpenPayApiService;
import com.dratarel.mobile.hybrid.data.network.ReactivationApiService;
import com.dratarel.mobile.hybrid.model.common.CustomResponse;
import com.dratarel.mobile.hybrid.model.common.Error;
import com.dratarel.mobile.hybrid.model.common.ResponseStatus;
import com.dratarel.mobile.hybrid.model.flik.FlikClientInformation;
import com.dratarel.mobile.hybrid.model.flik.FlikContainer;
import com.dratarel.mobile.hybrid.model.flik.FlikPaymentDocId;
import com.dratarel.mobile.hybrid.model.flik.FlikPaymentRequestStatusType;
import com.dratarel.mobile.hybrid.model.flik.ReceivedRequestItem;
import com.dratarel.mobile.hybrid.model.openpay.OpenPayPaymentInfoResponse;
import com.dratarel.mobile.hybrid.model.permissions.License;
import com.dratarel.mobile.hybrid.model.reactivation.ArReactivationQuestionAnswerData;
import com.dratarel.mobile.hybrid.model.reactivation.ArReactivationReactivateRequest;
import com.dratarel.mobile.hybrid.model.reactivation.CheckCredentials;
import com.dratarel.mobile.hybrid.model.reactivation.ReactivationSecurityQuestions;
import com.dratarel.mobile.hybrid.repository.openpay.OpenPayRepositoryImpl;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import bankserver.BankServer;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The app's Retrofit services, GeneralRetrofitRequestHandler and repositories against the bank server
 * stand-in of stubs/server, one test per endpoint group, each with its error path. The services are
 * built as Singeltons builds them (Gson converter, base URL of the context); the session cookie the
 * login page set is sent as the app's interceptor sends it.
 */
public class BankServerRepositoriesTest {
    private static BankServer server;
    private static String base;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BankServer.start(0, "hal");
        base = "http://127.0.0.1:" + server.port() + "/hal";
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Posts a form as the web pages do; returns the session cookie set, if any. */
    private static String postForm(String path, String form, String cookie) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        c.setInstanceFollowRedirects(false);
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        if (cookie != null) {
            c.setRequestProperty("Cookie", cookie);
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        c.getResponseCode();
        String setCookie = c.getHeaderField("Set-Cookie");
        return setCookie == null ? null : setCookie.split(";")[0];
    }

    private static String login(String user, String password) throws Exception {
        return postForm("/auth/login", "user=" + user + "&password=" + password, null);
    }

    private static <T> T service(Class<T> type, String path, String cookie) {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(
                cookie == null ? chain.request() : chain.request().newBuilder().addHeader("Cookie", cookie).build())).build();
        return new Retrofit.Builder().baseUrl(base + path).addConverterFactory(GsonConverterFactory.create())
                .client(client).build().create(type);
    }

    private static ReceivedRequestItem find(List<ReceivedRequestItem> items, String purpose, FlikPaymentRequestStatusType status) {
        for (ReceivedRequestItem item : items) {
            if (purpose.equals(item.getPurpose()) && item.getStatus() == status) {
                return item;
            }
        }
        return null;
    }

    @Test
    public void flikRequestIsListedRejectedOnceAndArchived() throws Exception {
        postForm("/flik/open_request", "phone=%2B38640111222&amount=12.50&purpose=Lunch", login("bor", "bor123"));
        FlikRepositoryImpl ana = new FlikRepositoryImpl(service(FlikApiService.class, "/", login("ana", "ana123")));

        CustomResponse<ArrayList<ReceivedRequestItem>> received = ana.getReceivedRequests(8, FlikContainer.RECEIVED);
        ReceivedRequestItem lunch = find(received.getData(), "Lunch", FlikPaymentRequestStatusType.PREPARED);
        assertEquals(new BigDecimal("12.50"), lunch.getAmount());
        assertEquals("Bor Kranjc", lunch.getPaymentCreditor().getCustomerName());
        assertEquals("DEBIT", lunch.getMyRole());

        CustomResponse<ReceivedRequestItem> rejected = ana.getReceivedRequest(8, lunch.getId());
        assertEquals(FlikPaymentRequestStatusType.REJECTED, rejected.getData().getStatus());

        // a closed request can't be rejected again: the server's messages come back as the error body
        CustomResponse<ReceivedRequestItem> again = ana.getReceivedRequest(8, lunch.getId());
        assertEquals(ResponseStatus.ERROR, again.getStatus());
        Error.NetworkError error = (Error.NetworkError) again.getError();
        assertEquals(409, error.getCode());
        assertTrue(error.getBody().get(0).getDescription().contains("rejected"));

        assertNotNull(find(ana.getReceivedRequests(8, FlikContainer.ARCHIVE).getData(), "Lunch", FlikPaymentRequestStatusType.REJECTED));
    }

    @Test
    public void flikClientPaymentDocumentAndEmptyList() throws Exception {
        postForm("/flik/open_request", "phone=%2B38640111222&amount=3&purpose=Coffee", login("bor", "bor123"));
        FlikRepositoryImpl ana = new FlikRepositoryImpl(service(FlikApiService.class, "/", login("ana", "ana123")));

        CustomResponse<FlikClientInformation> info = ana.getClientInformation(false, null);
        assertTrue(info.getData().isFlikActivated());
        assertEquals("FLIK-0001", info.getData().getContractNumber());
        // the company client (9) may not use Flik: the server switches to one that may
        assertTrue(ana.getClientInformation(true, 9).getData().getWasClientChanged());

        ReceivedRequestItem coffee = find(ana.getReceivedRequests(8, FlikContainer.RECEIVED).getData(), "Coffee",
                FlikPaymentRequestStatusType.PREPARED);
        CustomResponse<FlikPaymentDocId> doc = ana.getPaymentDocId(8, coffee.getId());
        assertNotNull(doc.getData().getPaymentId());

        // nobody asked Bor for money: an empty list is EMPTY (the screens show their empty state)
        FlikRepositoryImpl bor = new FlikRepositoryImpl(service(FlikApiService.class, "/", login("bor", "bor123")));
        assertEquals(ResponseStatus.EMPTY, bor.getReceivedRequests(12, FlikContainer.RECEIVED).getStatus());
    }

    @Test
    public void licencesGateFlikActionsPerClientAndNeedASession() throws Exception {
        CustomResponse<List<License>> licences =
                new PermissionRepositoryImpl(service(GeneralApiService.class, "/", login("ana", "ana123"))).getLicenses();
        assertTrue(License.Companion.isTherePreparePermissionForDocumentType("POFLIKREQ", licences.getData(), 8, "FLIK-0001"));
        assertFalse(License.Companion.isTherePreparePermissionForDocumentType("POFLIK", licences.getData(), 9, "FLIK-0001"));
        assertFalse(License.Companion.isTherePreparePermissionForDocumentType("POFLIK", licences.getData(), 8, "FLIK-0002"));

        CustomResponse<List<License>> anonymous = new PermissionRepositoryImpl(service(GeneralApiService.class, "/", null)).getLicenses();
        assertEquals(401, ((Error.NetworkError) anonymous.getError()).getCode());
    }

    @Test
    public void openPayBillIsPreparedForItsCodeAndAnUnknownCodeIsAnError() throws Exception {
        OpenPayRepositoryImpl repository = new OpenPayRepositoryImpl(service(OpenPayApiService.class, "/", login("ana", "ana123")));

        CustomResponse<OpenPayPaymentInfoResponse> bill = repository.getPaymentInfo("123456", true);
        assertEquals("Power Supply Ltd", bill.getData().getCreditorName());
        assertEquals("123456", bill.getData().getAuthCode());
        assertTrue(bill.getData().getNavigatedFromQrScanner());
        assertTrue(bill.getData().getQrData().getDeepLink().startsWith("/payments/openpay/confirm"));

        CustomResponse<OpenPayPaymentInfoResponse> unknown = repository.getPaymentInfo("999999", false);
        assertEquals(404, ((Error.NetworkError) unknown.getError()).getCode());
    }

    @Test
    public void reactivationFindsTheTrusteeAndChecksTheAnswers() throws Exception {
        ReactivationRepositoryImpl repository = new ReactivationRepositoryImpl(service(ReactivationApiService.class, "/api/eets/", null));

        assertEquals(ResponseStatus.ERROR, repository.checkCredentials("ana", "bor@example.com").getStatus());
        CustomResponse<CheckCredentials> trustee = repository.checkCredentials("ana", "ana@example.com");
        int trusteeId = trustee.getData().getTrusteeId();

        CustomResponse<List<ReactivationSecurityQuestions>> questions = repository.getSecurityQuestions();
        assertEquals(5, questions.getData().size());

        CustomResponse<ResponseBody> wrong = repository.reactivateTrustee(trusteeId,
                new ArReactivationReactivateRequest(trusteeId, null, answers("Maribor")));
        assertEquals(403, ((Error.NetworkError) wrong.getError()).getCode());
        CustomResponse<ResponseBody> right = repository.reactivateTrustee(trusteeId,
                new ArReactivationReactivateRequest(trusteeId, null, answers("Ljubljana")));
        assertEquals(ResponseStatus.SUCCESS, right.getStatus());
    }

    private static List<ArReactivationQuestionAnswerData> answers(String second) {
        return Arrays.asList(new ArReactivationQuestionAnswerData(0, "Rex"),
                new ArReactivationQuestionAnswerData(2, second), new ArReactivationQuestionAnswerData(4, "Dune"));
    }
}
