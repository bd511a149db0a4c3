package com.dratarel.mobile.hybrid.quickbalance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import com.dratarel.mobile.hybrid.AppTestSupport;
import com.dratarel.mobile.hybrid.HalApplication;
import com.dratarel.mobile.hybrid.R;
import com.dratarel.mobile.hybrid.StandInServer;
import com.dratarel.mobile.hybrid.activity.MainActivity;
import com.dratarel.mobile.hybrid.fragment.asyncTask.QuickBalanceAsyncTask;
import com.dratarel.mobile.model.QuickBalance.QuickBalanceData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/**
 * Quick balance: the prelogin dashboard loads the summary with the token id the quick
 * balance page handed over; without one the server asks for the instructions screen.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickBalanceTest {

    @After
    public void tearDown() {
        StandInServer.logout();
        AppTestSupport.closeApp();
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
        MainActivity activity = AppTestSupport.startFromSplash();

        QuickBalanceFragment none = load(activity);
        assertEquals(QuickBalanceData.Status.SHOW_INSTRUCTIONS, none.quickBalanceData.getStatus());

        // after login the quick balance page hands the token id over to the app
        StandInServer.login(app, "ana", "ana123");
        StandInServer.openPage(activity, "/accounts/quick_balance_request");

        QuickBalanceFragment summary = load(activity);
        assertEquals(QuickBalanceData.Status.OK, summary.quickBalanceData.getStatus());
        TextView nickname = activity.findViewById(R.id.quick_balance_main_account_nickname);
        assertNotNull(nickname);
        assertEquals("Ana - current", nickname.getText().toString());
    }
}
