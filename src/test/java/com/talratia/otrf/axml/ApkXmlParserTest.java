package com.talratia.otrf.axml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;
import org.junit.Test;
import org.xmlpull.v1.XmlPullParser;

public class ApkXmlParserTest {

  private static final String ANDROID = "http://schemas.android.com/apk/res/android";

  /** The app's own compiled manifest, from the resource APK that tools/gen-r.sh links. */
  @Test public void readsTheCompiledManifestOfAnApk() throws Exception {
    try (ZipFile apk = new ZipFile("target/android/resources.ap_");
         InputStream in = apk.getInputStream(apk.getEntry("AndroidManifest.xml"))) {
      ApkXmlParser parser = new ApkXmlParser();
      parser.setInput(in);
      assertEquals(XmlPullParser.START_DOCUMENT, parser.getEventType());

      assertEquals(XmlPullParser.START_TAG, parser.next());
      assertEquals("manifest", parser.getName());
      assertEquals(1, parser.getDepth());
      assertEquals("com.dratarel.mobile.hybrid", parser.getAttributeValue(null, "package"));
      assertEquals(ANDROID, parser.getNamespace("android"));

      List<String> activities = new ArrayList<>();
      int type;
      int maxDepth = 0;
      while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
        if (type == XmlPullParser.START_TAG) {
          maxDepth = Math.max(maxDepth, parser.getDepth());
          if (parser.getName().equals("activity")) {
            activities.add(parser.getAttributeValue(ANDROID, "name"));
            assertEquals("android", parser.getAttributePrefix(0));
          }
        }
      }
      assertTrue(activities.toString(), activities.get(0).endsWith(".activity.SplashActivitySKBASI2X"));
      assertTrue(activities.toString(), activities.get(1).endsWith(".activity.MainActivity"));
      assertTrue(maxDepth >= 3);
      assertEquals(XmlPullParser.END_DOCUMENT, parser.getEventType());
    }
  }
}
