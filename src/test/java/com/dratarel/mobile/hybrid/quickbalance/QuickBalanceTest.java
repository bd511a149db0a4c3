package com.dratarel.mobile.hybrid.quickbalance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;

import android.widget.TextView;

import com.dratarel.mobile.hybrid.AppTestSupport;
import com.dratarel.mobile.hybrid.HalApplication;
import com.dratarel.mobile.hybrid.R;
import com.dratarel.mobile.hybrid.StandInServer;
import com.dratarel.mobile.hybrid.activity.MainActivity;
import com.dratarel.mobile.hybrid.fragment.asyncTask.QuickBalanceAsyncTask;
import com.dratarel.mobile.hybrid.service.SessionTerminationTimerService;
import com.dratarel.mobile.hybrid.web.api.OnSetJwtToken;
import com.dratarel.mobile.model.QuickBalance.QuickBalanceData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Job 3 (quick balance): the prelogin dashboard loads the summary with the token id the quick
 * balance page handed over; without one the server asks for the instructions screen.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickBalanceTest {

    @After
    public void tearDown() {
        StandInServer.logout();
    }

    private static QuickBalanceFragment load(MainActivity activity) throws Exception {
        QuickBalanceFragment fragment = new QuickBalanceFragment();
        new QuickBalanceAsyncTask(activity, fragment).execute();
        for (int i = 0; i < 100 && fragment.quickBalanceData == null; i++) {
            AppTestSupport.idle();
        }
        AppTestSupport.idle();
        return fragment;
    }

    @Test
    public void summaryIsShownForTheHandedOverTokenAndInstructionsWithoutOne() throws Exception {
        HalApplication app = StandInServer.start();
        // the host runs the session timer service MainActivity binds to
        SessionTerminationTimerService service = Robolectric.setupService(SessionTerminationTimerService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, SessionTerminationTimerService.class), service.onBind(null));
        MainActivity activity = AppTestSupport.startFromSplash();

        QuickBalanceFragment none = load(activity);
        assertEquals(QuickBalanceData.Status.SHOW_INSTRUCTIONS, none.quickBalanceData.getStatus());

        // after login the quick balance page hands the token id over to the app
        String cookie = StandInServer.login(app, "ana", "ana123");
        HttpURLConnection c = (HttpURLConnection) new URL(app.getBaseUrl() + "/accounts/quick_balance_request").openConnection();
        c.setRequestProperty("Cookie", cookie);
        String page;
        try (InputStream in = c.getInputStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher jwt = Pattern.compile("id=\"jwtId\">([0-9a-f]+)<").matcher(page);
        jwt.find();
        new OnSetJwtToken(activity).buildScript("{\"data\":[{\"jwtId\":\"" + jwt.group(1) + "\"}]}");

        QuickBalanceFragment summary = load(activity);
        assertEquals(QuickBalanceData.Status.OK, summary.quickBalanceData.getStatus());
        TextView nickname = activity.findViewById(R.id.quick_balance_main_account_nickname);
        assertNotNull(nickname);
        assertEquals("Ana - current", nickname.getText().toString());
    }
}
