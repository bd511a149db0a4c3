package com.talratia.clicktrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import com.talratia.tas.TasFacade;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TouchTrackerTest {

  private static Object listener(View view, String field) throws Exception {
    Field info = View.class.getDeclaredField("mListenerInfo");
    info.setAccessible(true);
    Object listenerInfo = info.get(view);
    Field f = listenerInfo.getClass().getDeclaredField(field);
    f.setAccessible(true);
    return f.get(listenerInfo);
  }

  @Test public void readyCheckWrapsTheButtonsOfTheActivityAndKeepsTheirClicks() throws Exception {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    LinearLayout layout = new LinearLayout(activity);
    LinearLayout nested = new LinearLayout(activity);
    Button button = new Button(activity);
    nested.addView(button);
    layout.addView(nested);
    activity.setContentView(layout);
    AtomicInteger clicks = new AtomicInteger();
    button.setOnClickListener(v -> clicks.incrementAndGet());

    try {
      assertTrue(TasFacade.checkReady(activity));
      assertTrue(listener(button, "mOnTouchListener").getClass().getName().endsWith("TouchWrapper"));
      assertTrue(listener(button, "mOnClickListener").getClass().getName().endsWith("ClickWrapper"));

      button.performClick();
      assertEquals(1, clicks.get());

      // A second check leaves the wrapped buttons as they are.
      Object wrapper = listener(button, "mOnTouchListener");
      assertTrue(TasFacade.checkReady(activity));
      assertEquals(wrapper, listener(button, "mOnTouchListener"));
    } finally {
      TasFacade.shutdown(activity);
    }
  }

  @Test public void aClickAfterShutdownStillRunsTheButtonsListener() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    LinearLayout layout = new LinearLayout(activity);
    Button button = new Button(activity);
    layout.addView(button);
    activity.setContentView(layout);
    AtomicInteger clicks = new AtomicInteger();
    button.setOnClickListener(v -> clicks.incrementAndGet());

    assertTrue(TasFacade.checkReady(activity));
    TasFacade.shutdown(activity);
    button.performClick();
    assertEquals(1, clicks.get());
  }
}
