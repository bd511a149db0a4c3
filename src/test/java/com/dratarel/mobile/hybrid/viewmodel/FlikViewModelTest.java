package com.dratarel.mobile.hybrid.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dratarel.mobile.hybrid.HalApplication;
import com.dratarel.mobile.hybrid.StandInServer;
import com.dratarel.mobile.hybrid.model.common.CustomResponse;
import com.dratarel.mobile.hybrid.model.common.Error;
import com.dratarel.mobile.hybrid.model.common.ResponseStatus;
import com.dratarel.mobile.hybrid.model.flik.FlikClientInformation;
import com.dratarel.mobile.hybrid.model.flik.FlikContainer;
import com.dratarel.mobile.hybrid.model.flik.FlikPaymentDocId;
import com.dratarel.mobile.hybrid.model.flik.FlikPaymentRequestStatusType;
import com.dratarel.mobile.hybrid.model.flik.ReceivedRequestItem;
import com.dratarel.mobile.hybrid.model.permissions.License;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Flik: the view models the Flik screens use, through the app's Retrofit services, against
 * the bank server stand-in. Ana (client 8) is asked for money by Bor through the request page.
 */
@RunWith(RobolectricTestRunner.class)
public class FlikViewModelTest {
    private HalApplication app;

    @Before
    public void setUp() throws Exception {
        app = StandInServer.start();
        String bor = StandInServer.login(app, "bor", "bor123");
        StandInServer.postForm(app, "/flik/open_request", "phone=%2B38640111222&amount=12.50&purpose=Lunch", bor);
        StandInServer.login(app, "ana", "ana123");
    }

    @After
    public void tearDown() {
        StandInServer.logout();
    }

    private ReceivedRequestItem findLunch(List<ReceivedRequestItem> items) {
        for (ReceivedRequestItem item : items) {
            if ("Lunch".equals(item.getPurpose()) && item.getStatus() == FlikPaymentRequestStatusType.PREPARED) {
                return item;
            }
        }
        return null;
    }

    @Test
    public void receivedRequestIsListedRejectedOnceAndArchived() throws Exception {
        FlikViewModel vm = new FlikViewModel();

        CustomResponse<ArrayList<ReceivedRequestItem>> received =
                StandInServer.call(vm.getReceivedRequests(), () -> vm.getFlikRequests(8, FlikContainer.RECEIVED));
        assertEquals(ResponseStatus.SUCCESS, received.getStatus());
        ReceivedRequestItem lunch = findLunch(received.getData());
        assertNotNull(lunch);
        assertEquals(new BigDecimal("12.50"), lunch.getAmount());
        assertEquals("Bor Kranjc", lunch.getPaymentCreditor().getCustomerName());
        assertEquals("DEBIT", lunch.getMyRole());

        CustomResponse<ReceivedRequestItem> rejected =
                StandInServer.call(vm.getRejectResult(), () -> vm.rejectPaymentRequest(8, lunch.getId()));
        assertEquals(ResponseStatus.SUCCESS, rejected.getStatus());
        assertEquals(FlikPaymentRequestStatusType.REJECTED, rejected.getData().getStatus());

        // a closed request can't be rejected again: the server's message reaches the error handler
        CustomResponse<ReceivedRequestItem> again =
                StandInServer.call(vm.getRejectResult(), () -> vm.rejectPaymentRequest(8, lunch.getId()));
        assertEquals(ResponseStatus.ERROR, again.getStatus());
        Error.NetworkError error = (Error.NetworkError) again.getError();
        assertEquals(409, error.getCode());
        assertTrue(error.getBody().get(0).getDescription().contains("rejected"));

        CustomResponse<ArrayList<ReceivedRequestItem>> archive =
                StandInServer.call(vm.getReceivedRequests(), () -> vm.getFlikRequests(8, FlikContainer.ARCHIVE));
        boolean archived = false;
        for (ReceivedRequestItem item : archive.getData()) {
            archived |= item.getId().equals(lunch.getId()) && item.getStatus() == FlikPaymentRequestStatusType.REJECTED;
        }
        assertTrue(archived);
    }

    @Test
    public void clientInformationPaymentDocumentAndEmptyList() throws Exception {
        FlikViewModel vm = new FlikViewModel();

        CustomResponse<FlikClientInformation> info =
                StandInServer.call(vm.getClientInformation(), () -> vm.loadClientInformation(false, null));
        assertTrue(info.getData().isFlikActivated());
        assertEquals("FLIK-0001", info.getData().getContractNumber());

        ReceivedRequestItem lunch = findLunch(
                StandInServer.call(vm.getReceivedRequests(), () -> vm.getFlikRequests(8, FlikContainer.RECEIVED)).getData());
        CustomResponse<FlikPaymentDocId> doc =
                StandInServer.call(vm.getPaymentDocId(), () -> vm.loadPaymentDocId(8, lunch.getId()));
        assertEquals(ResponseStatus.SUCCESS, doc.getStatus());
        assertNotNull(doc.getData().getPaymentId());

        // the client of the company (9) may not use Flik: another client is offered instead
        CustomResponse<FlikClientInformation> company =
                StandInServer.call(vm.getClientInformation(), () -> vm.loadClientInformation(true, 9));
        assertTrue(company.getData().getWasClientChanged());

        // Bor has no received requests: an empty list is EMPTY, which the screen shows as its empty state
        StandInServer.login(app, "bor", "bor123");
        CustomResponse<ArrayList<ReceivedRequestItem>> none =
                StandInServer.call(vm.getReceivedRequests(), () -> vm.getFlikRequests(12, FlikContainer.RECEIVED));
        assertEquals(ResponseStatus.EMPTY, none.getStatus());
    }

    @Test
    public void licencesGateFlikActionsPerClient() throws Exception {
        HomeViewModel vm = new HomeViewModel();

        CustomResponse<List<License>> licences = StandInServer.call(vm.getLicenses(), vm::getAndSetupPermissions);
        assertEquals(ResponseStatus.SUCCESS, licences.getStatus());
        assertTrue(License.Companion.isTherePreparePermissionForDocumentType("POFLIKREQ", licences.getData(), 8, "FLIK-0001"));
        assertFalse(License.Companion.isTherePreparePermissionForDocumentType("POFLIK", licences.getData(), 9, "FLIK-0001"));
        assertFalse(License.Companion.isTherePreparePermissionForDocumentType("POFLIK", licences.getData(), 8, "FLIK-0002"));

        // without a session the server answers 401, which logs the app out
        StandInServer.logout();
        CustomResponse<List<License>> anonymous = StandInServer.call(vm.getLicenses(), vm::getAndSetupPermissions);
        assertEquals(401, ((Error.NetworkError) anonymous.getError()).getCode());
    }
}
