package com.talratia.otrf.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.xmlpull.v1.XmlPullParser;

/** The collectors are private statics that the engine calls through JNI; the tests call them the same way. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DeviceCollectorsTest {

  private static Object collect(Class<?> cls, String name, Object... args) throws Exception {
    for (Method m : cls.getDeclaredMethods()) {
      if (m.getName().equals(name) && m.getParameterCount() == args.length) {
        m.setAccessible(true);
        return m.invoke(null, args);
      }
    }
    throw new NoSuchMethodException(name);
  }

  @Test public void deviceModelNamesItsMakerOnce() throws Exception {
    String model = Build.MODEL.startsWith(Build.MANUFACTURER) ? Build.MODEL : Build.MANUFACTURER + " " + Build.MODEL;
    assertEquals(model, collect(DeviceInfo.class, "getDeviceModel"));
  }

  @Test public void packageXmlFilesOpenAsParsers() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    XmlPullParser parser = ResourceUtils.openXmlParser(app, app.getPackageName(), "/AndroidManifest.xml");
    while (parser.next() != XmlPullParser.START_TAG) {
    }
    assertEquals("manifest", parser.getName());
    assertNull(ResourceUtils.openXmlParser(app, app.getPackageName(), "lib/settings.xml"));
    assertNull(ResourceUtils.openXmlParser(app, "no.such.package", "AndroidManifest.xml"));
  }

  @Test public void accountEmailsNeedThePermissionAndKeepOnlyAddresses() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    shadowOf(AccountManager.get(app)).addAccount(new Account("ann@example.org", "com.example"));
    shadowOf(AccountManager.get(app)).addAccount(new Account("not an address", "com.example"));
    shadowOf(AccountManager.get(app)).addAccount(new Account("bob@example.org", "com.other"));
    assertEquals("", collect(AccountUtils.class, "getAccountEmails", app));

    shadowOf(app).grantPermissions("android.permission.GET_ACCOUNTS");
    assertEquals("ann@example.org;bob@example.org", collect(AccountUtils.class, "getAccountEmails", app));
    assertEquals(2, collect(AccountUtils.class, "countAccountEmails", app));
  }

  @Test public void phoneNumberIsGivenOnlyAsItsHash() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
    shadowOf(tm).setLine1Number("+38640123456");
    shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.READ_PHONE_NUMBERS",
        "android.permission.READ_SMS");
    byte[] digest = MessageDigest.getInstance("SHA-256").digest("+38640123456".getBytes(StandardCharsets.UTF_8));
    StringBuilder hex = new StringBuilder();
    for (byte b : digest) {
      hex.append(String.format("%02X", b));
    }
    assertEquals(hex.toString(), collect(TelephonyInfo.class, "getPhoneNumberHash", app));
  }
}
