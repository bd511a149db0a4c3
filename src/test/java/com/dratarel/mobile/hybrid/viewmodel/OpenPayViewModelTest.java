package com.dratarel.mobile.hybrid.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dratarel.mobile.hybrid.HalApplication;
import com.dratarel.mobile.hybrid.StandInServer;
import com.dratarel.mobile.hybrid.model.common.CustomResponse;
import com.dratarel.mobile.hybrid.model.common.Error;
import com.dratarel.mobile.hybrid.model.common.ResponseStatus;
import com.dratarel.mobile.hybrid.model.openpay.OpenPayPaymentInfoResponse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * OpenPay: the six-digit code of a bill is prepared on the server and handed on with the
 * code and the way it was entered.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenPayViewModelTest {

    @After
    public void tearDown() {
        StandInServer.logout();
    }

    @Test
    public void billIsPreparedForItsCodeAndAnUnknownCodeIsAnError() throws Exception {
        HalApplication app = StandInServer.start();
        StandInServer.login(app, "ana", "ana123");
        OpenPayViewModel vm = new OpenPayViewModel();

        CustomResponse<OpenPayPaymentInfoResponse> bill =
                StandInServer.call(vm.getPaymentInfo(), () -> vm.fetchPaymentInfo("123456", false));
        assertEquals(ResponseStatus.SUCCESS, bill.getStatus());
        assertEquals("Power Supply Ltd", bill.getData().getCreditorName());
        assertEquals("123456", bill.getData().getAuthCode());
        assertFalse(bill.getData().getNavigatedFromQrScanner());
        assertTrue(bill.getData().getQrData().getDeepLink().startsWith("/payments/openpay/confirm"));
        assertEquals("123456", bill.getData().toHashMap().get("authCode"));

        CustomResponse<OpenPayPaymentInfoResponse> unknown =
                StandInServer.call(vm.getPaymentInfo(), () -> vm.fetchPaymentInfo("999999", true));
        assertEquals(ResponseStatus.ERROR, unknown.getStatus());
        assertEquals(404, ((Error.NetworkError) unknown.getError()).getCode());
    }
}
