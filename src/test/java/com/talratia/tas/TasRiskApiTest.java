package com.talratia.tas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.os.Build;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TasRiskApiTest {

  /** The calls MainActivitySKBASI2X makes to read a risk item, as it makes them. */
  private static int[] readRiskItem(String item) {
    TAS_OBJECT_REF ref = new TAS_OBJECT_REF();
    TAS_DRA_ITEM_INFO info = new TAS_DRA_ITEM_INFO();
    int query = TasApi.queryObjectRef(ref);
    int status = TasApi.setDraItemByName(ref.get_value(), item, info);
    int close = TasApi.closeObject(ref.get_value());
    return new int[] {query, status, close};
  }

  @Test public void riskApiAnswersNotInitializedBeforeAndAfterAnInitWithoutTheNativeLibrary() {
    Application app = RuntimeEnvironment.getApplication();
    int[] notInitialized = {-7, -7, -7};
    assertEquals(Arrays.toString(notInitialized), Arrays.toString(readRiskItem("os.rooted")));
    TAS_STRING_REF value = new TAS_STRING_REF();
    TAS_LONG_REF length = new TAS_LONG_REF();
    length.set_value(10000);
    assertEquals(-7, TasApi.readGlobalString(value, length));
    assertEquals(-7, TasApi.registerName("login"));

    TAS_CLIENT_INFO clientInfo = new TAS_CLIENT_INFO();
    clientInfo.setVendorId("vendor");
    clientInfo.setClientId("client");
    clientInfo.setClientKey("key");
    String abi = Build.SUPPORTED_ABIS[0];
    boolean unsupportedAbi = abi.equals("armeabi") || abi.equals("mips") || abi.equals("mips64");
    // The engine's library is not there: init stops at the ABI check or at loading the library.
    assertEquals(unsupportedAbi ? -10 : -2, TasFacade.initialize(app, clientInfo, 32));
    assertFalse(atasImpl.isInitialized());

    assertEquals(Arrays.toString(notInitialized), Arrays.toString(readRiskItem("total.risk.generic")));
    assertEquals(-7, TasApi.readGlobalString(value, length));
    assertEquals(-7, TasApi.stop());
  }

  @Test public void initWithoutContextOrClientInfoFails() {
    assertEquals(-3, TasFacade.initialize(null, new TAS_CLIENT_INFO(), 32));
    assertEquals(-3, TasFacade.initialize(RuntimeEnvironment.getApplication(), null, 32));
    assertFalse(atasImpl.isInitialized());
  }
}
