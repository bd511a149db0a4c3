package com.dratarel.mobile.hybrid.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import com.dratarel.mobile.hybrid.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BadgeTextViewTest {
  @Test public void badgeTakesItsColourFromResourcesAndShortensLargeCounts() {
    Context context = RuntimeEnvironment.getApplication();
    BadgeTextView badge = new BadgeTextView(context);
    assertEquals(context.getResources().getColor(R.color.colorBadgeText), badge.getCurrentTextColor());
    badge.setBadgeNumber(1000);
    assertEquals("..", badge.getText().toString());
    assertEquals(View.VISIBLE, badge.getVisibility());
    badge.setBadgeNumber(0);
    assertEquals(View.GONE, badge.getVisibility());
  }

  @Test public void handWrittenGemaltoRNamesTheSameStrings() {
    Context context = RuntimeEnvironment.getApplication();
    assertEquals(R.string.jna_library_appname, com.dratarel.mobile.hybrid.gemalto.R.string.jna_library_appname);
    assertEquals(context.getString(R.string.biometric_authentication_prompt_login_title),
        context.getString(com.dratarel.mobile.hybrid.gemalto.R.string.biometric_authentication_prompt_login_title));
  }
}
