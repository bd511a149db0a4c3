package com.dratarel.mobile.hybrid.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dratarel.mobile.hybrid.AppTestSupport;
import com.dratarel.mobile.hybrid.R;
import com.dratarel.mobile.hybrid.fragment.PreloginFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import bankserver.BankServer;

/**
 * The app's start (README "Start the app"): launcher -> SplashActivity -> MainActivity -> the
 * prelogin dashboard, whose grid comes from menu-dash.json. The screen is saved as
 * target/app-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    private BankServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
        AppTestSupport.closeApp();
    }

    @Test
    public void launcherReachesThePreloginDashboard() throws Exception {
        MainActivity activity = AppTestSupport.startFromSplash();

        assertTrue(activity.getNavigator().getCurrentFragment() instanceof PreloginFragment);
        GridView grid = activity.findViewById(R.id.dash_grid_view);
        assertEquals(activity.getMenuProvider().getMenuItems(AppMenuProvider.MenuType.Dash).size(), grid.getAdapter().getCount());
        View first = grid.getAdapter().getView(0, null, grid);
        assertEquals(activity.getString(R.string.oath_menu_label_otp_generator),
                ((TextView) first.findViewById(R.id.grid_row_text)).getText().toString());

        View screen = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File png = new File("target/app-start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(png.length() > 0);
    }
}
