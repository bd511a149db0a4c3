/*
 * Shows the screen before login. Depending on state, it either starts login at once on a blank
 * layout or builds a dashboard with a login button, a grid of dash menu items, an optional quick
 * balance action and optional rotating banners. onCreateView settles useBlankLayout before the
 * base view is created, and onViewCreated wires the chosen layout, resets the web session and
 * handles a deferred push after session expiry. BannersTask fetches banner JSON into
 * activity.pendingUrl, showBanners turns it into pages through BannerPagerAdapter, and a Timer
 * advances them every 10 seconds until onDestroyView cancels it. Login and some menu items pass
 * the activity's lock policy dialog first.
 */
package com.dratarel.mobile.hybrid.fragment;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.lifecycle.ViewModelProviders;

import com.dratarel.mobile.hybrid.AppHttpConnection;
import com.dratarel.mobile.hybrid.AppLogger;
import com.dratarel.mobile.hybrid.AppSettings;
import com.dratarel.mobile.hybrid.AppState;
import com.dratarel.mobile.hybrid.HalApplication;
import com.dratarel.mobile.hybrid.R;
import com.dratarel.mobile.hybrid.activity.AppMenuProvider;
import com.dratarel.mobile.hybrid.activity.MainActivity;
import com.dratarel.mobile.hybrid.dialog.DialogElementsWrapper;
import com.dratarel.mobile.hybrid.dialog.DialogType;
import com.dratarel.mobile.hybrid.fragment.asyncTask.OpenLoginPageTask;
import com.dratarel.mobile.hybrid.fragment.asyncTask.QuickBalanceAsyncTask;
import com.dratarel.mobile.hybrid.geolocator.GeoLocatorMapFragment;
import com.dratarel.mobile.hybrid.menu.NavigationMenuAdapter;
import com.dratarel.mobile.hybrid.menu.NavigationMenuItem;
import com.dratarel.mobile.hybrid.quickbalance.QuickBalanceFragment;
import com.dratarel.mobile.hybrid.quickbalance.QuickBalanceStateViewModel;
import com.dratarel.mobile.hybrid.utils.AfterLoginRedirect;
import com.dratarel.mobile.hybrid.utils.NavigateTo;
import com.dratarel.mobile.hybrid.utils.OnSafeClickListener;
import com.dratarel.mobile.hybrid.utils.ServerTimeChecker;
import com.dratarel.mobile.hybrid.web.HalWebView;
import com.dratarel.mobile.hybrid.widget.HalViewPager;
import com.dratarel.mobile.model.JsonData;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class PreloginFragment extends BaseNativeFragment {
  public static final String PAGE_NAME = "prelogin";
  /**
   * Used as both the initial delay and the period of the rotation timer, so the first advance
   * comes 10 s after the view is created.
   */
  private static final int BANNER_INTERVAL_MS = 10000;
  
  /**
   * Decided in onCreateView: true only when an after-login redirect is pending and neither a PSD2
   * nor an app-link flow is being handled. It selects the blank layout and the immediate-login
   * path.
   */
  boolean useBlankLayout = false;
  View dashLoginButton;
  EditText dratarelOneUsernameEditText;
  GridView dashGridView;
  HalViewPager bannerViewPager = null;
  NavigationMenuAdapter menuAdapter;
  /**
   * Set by showBanners and cleared when BannersTask fails. Together with the pager adapter, it
   * decides whether onViewCreated must load banners again.
   */
  boolean bannersLoaded = false;
  /**
   * Recreated on each onViewCreated with banners, and cancelled in onDestroyView so its ticks stop
   * reaching a destroyed pager.
   */
  private Timer bannerTimer = null;
  /**
   * Activity-scoped, so the quick balance code shares it; its boolean state tells whether the
   * quick balance dialog is open.
   */
  private QuickBalanceStateViewModel quickBalanceViewModel;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {

    // When the application's secure flag is not set, the shared AppSettings value is reset here
    // and again in onResume.
    if(getHalApplication().isSecureFlag() != true) {
      AppSettings.PropertiesKeys.EMPTY_VALUE = "";
    }

    // useBlankLayout is settled here, before the base view is created, because useFragmentLayoutId
    // reads it to choose the layout.
    if (activity.isPsd2Handled() || activity.isApplinkHandled())
    {
      useBlankLayout = false;
    }
    else
    {
      useBlankLayout = activity.getAfterLoginRedirectState().isRedirectPending();
    }
    quickBalanceViewModel = ViewModelProviders.of(getActivity()).get(QuickBalanceStateViewModel.class);
    // Marks the quick balance dialog as closed for each new view, so the first tap on the quick
    // balance action is not ignored.
    quickBalanceViewModel.setState(false);

    activity.checkRootStatus();

    return super.onCreateView(inflater, container, savedInstanceState);
  }

  @Override
  public void onPause() {
    super.onPause();
    Context context = getHalApplication().getApplicationContext();
    // The quick balance dialog is dismissed on pause only if the feature is enabled and the
    // fragment is present; its view id is looked up by name at runtime.
    if (context.getResources().getBoolean(R.bool.enable_quick_balance)) {

      Integer quickBalanceDialogViewId  = getResources().getIdentifier("quick_balance_dialog", "id", getHalApplication().getPackageName());
      QuickBalanceFragment qbf = (QuickBalanceFragment)getActivity().getSupportFragmentManager().findFragmentById(quickBalanceDialogViewId);
      if (qbf != null) {
        qbf.dismissDialog();
      }
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    if(getHalApplication().isSecureFlag() != true) {
      AppSettings.PropertiesKeys.EMPTY_VALUE = "";
    }
  }

  @Override
  public void onDestroyView() {
    if (bannerTimer != null) {
      bannerTimer.cancel();
      bannerTimer = null;
    }
    super.onDestroyView();
  }

  @Override
  public String pageName() {
    return PAGE_NAME;
  }

  @Override
  public MainActivity.ActionBarState useActionBarState(String json) {
    return MainActivity.ActionBarState.Menu;
  }

  @CallSuper
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);


    // Clear the old system ID
    AppState instance = AppState.instance;
    instance.setSystemId(null);

    // With DratarelOne enabled, the username field is shown and prefilled with the auth token's
    // id; startLogin later validates its text.
    if(getHalApplication().getSettings().getBoolean(AppSettings.DratarelOneKeys.IS_ENABLED,false)){
      dratarelOneUsernameEditText = view.findViewById(R.id.dratarel_one_username_edit_text);
      if(dratarelOneUsernameEditText != null) {
        dratarelOneUsernameEditText.setVisibility(View.VISIBLE);
        dratarelOneUsernameEditText.setText(getHalApplication().getAuthToken().getAuthId());
      }
    }

    // Blank layout path: login starts at once. If drawer swipe is already enabled, the user must
    // first pass the lock policy dialog; otherwise login starts directly and swipe is enabled
    // afterwards.
    if (useBlankLayout) {

      if(activity.isDrawerSwipeEnabled()) {
        activity.showLockPolicyDialog(new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialogInterface, int i) {
            if (dialogInterface != null) {
              dialogInterface.dismiss();
            }
            startLogin();
          }
        });
      }else {
        startLogin();
        activity.setDrawerSwipeEnabled(true);
      }

    } else {
        Context context = getHalApplication().getApplicationContext();
        // The quick balance action row is inflated into the parent of the banner layout, or of the
        // logo layout when banners are off, and is then found by id in the fragment view.
        if (context.getResources().getBoolean(R.bool.enable_quick_balance)) {
        View bannerLayout = view.findViewById(isBannersEnabled() ? R.id.banner_layout :R.id.layout_logo_view);
        LayoutInflater inflater = getLayoutInflater();
        inflater.inflate(R.layout.row_quick_balance_action, (ViewGroup) bannerLayout.getParent());
        LinearLayout quickBalanceActionLayout = (LinearLayout) view.findViewById(R.id.layout_quick_balance_action);

        quickBalanceActionLayout.setOnClickListener(new OnSafeClickListener() {
          @Override
          public void onSafeClick(View v) {
            // A missing state LiveData counts as closed. Taps made while the dialog is open do
            // nothing.
            boolean isQuickbalanceDialogOpen = quickBalanceViewModel.getState() !=null ? quickBalanceViewModel.getState().getValue() : false ;
            if (isQuickbalanceDialogOpen == false) {
              activity.showLockPolicyDialog(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                  quickBalanceViewModel.setState(true);

                  final Animation myAnim = AnimationUtils.loadAnimation(context, R.anim.anim_click_spring);
                  // On first use, a QuickBalanceFragment is created and QuickBalanceAsyncTask
                  // loads it. Later taps find it in the fragment manager and toggle its dialog
                  // instead.
                  QuickBalanceFragment qbf = (QuickBalanceFragment) getActivity().getSupportFragmentManager().findFragmentById(R.id.quick_balance_dialog);
                  if(qbf == null) {
                    qbf = new QuickBalanceFragment();
                    quickBalanceActionLayout.startAnimation(myAnim);
                    new QuickBalanceAsyncTask(activity, qbf).execute();
                  }else {
                    quickBalanceActionLayout.startAnimation(myAnim);
                    qbf.toggleDialog(v);
                  }
                }
              });
            }
          }
        });
      }

      Animation animFadeIn = AnimationUtils.loadAnimation(getContext(), R.anim.anim_fade_in);
      LinearLayout layoutLogoView = (LinearLayout)view.findViewById(R.id.layout_logo_view);
      if (layoutLogoView != null) {
        layoutLogoView.startAnimation(animFadeIn);
      }

      dashLoginButton = view.findViewById(R.id.dash_login_button);
      dashLoginButton.setOnClickListener(new OnSafeClickListener() {
        @Override
        public void onSafeClick(View v) {
          animateAndLogin(v);
        }
      });

      dashGridView = view.findViewById(R.id.dash_grid_view);
      ArrayList<NavigationMenuItem> menuItems = activity.getMenuProvider().getMenuItems(AppMenuProvider.MenuType.Dash);
      // For example, two dash items give two columns, so a short menu fills the row width.
      if (menuItems.size() < 3) {
        // Update column amount in the grid to aid short menu
        dashGridView.setNumColumns(menuItems.size());
      }

      menuAdapter = new NavigationMenuAdapter(activity.getApplicationContext(), activity, menuItems, true);

      dashGridView.setAdapter(menuAdapter);
      dashGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
          NavigationMenuItem item = (NavigationMenuItem) menuAdapter.getItems().get(position);
          // Without an active session, an item whose native class name or URL appears in
          // activity.menuRedirectPages must pass the lock policy dialog before it opens. With a
          // session, or for any other item, it opens at once.
          if (!getHalApplication().isSessionActive()) {
            boolean open = false;
            LINE1: for (String e: activity.menuRedirectPages) {
              if ((item.getNativeClass() != null && e.equals(item.getNativeClass().getName()))
                      || (item.getUrl() != null && e.equals(item.getUrl()))) {
                open = true;
                break LINE1;
              }
            }

            if (open) {
              activity.showLockPolicyDialog(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                  openMenuItem(position);
                }
              });
              return;
            }
          }
          openMenuItem(position);
        }
      });

      // Runs before the expired-session handling: the web view is emptied and navigation state is
      // reset, so nothing from the previous session stays loaded in the web view or menus.
      clearSession();

      // Display the expired session message if needed
      if (instance.getNotificationsEnabled()) {
        if (activity.deferredPushData.isEmpty()) {
          activity.showSessionExpiredMessage();
        } else {

          if (getHalApplication().getApplicationContext().getResources().getBoolean(R.bool.sessionTermination_expired_modal_show)) {
            if (activity.showExpiredBanner) {
              activity.showSnackbar(R.string.common_label_error_server_session_expired_automatically);
              // One-shot timer: the task cancels its own timer on its first run, so the deferred
              // push is handled once, about 1 s after the snackbar, on the UI thread.
              final Timer t = new Timer();
              t.schedule(new TimerTask() {
                @Override
                public void run() {
                  activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                      handleDeferredPush();
                    }
                  });
                  t.cancel();
                }

                private void handleDeferredPush() {
                  activity.handleNotificationData(activity.deferredPushData.remove(), true);
                }
              }, 1000, 1000);
            } else {
              // Show the session expired dialog

              final PreloginFragment currentFragment = this;

              // Both the OK button and the dialog wrapper's callback take the next deferred push
              // and handle it the same way.
              final DialogInterface.OnClickListener clickListener =
                      (DialogInterface dialogInterface, int id) -> {
                        currentFragment.resumeAfterSessionExpiry(dialogInterface, id);
                      };

              final DialogElementsWrapper dialogElementsWrapper =
                      new DialogElementsWrapper(DialogType.Info, () -> {
                        currentFragment.resumeAfterSessionExpiryNoDialog();
                      });

              activity.showModal(getString(R.string.common_label_info), getString(R.string.common_label_error_server_session_expired_automatically), getString(R.string.common_button_ok), clickListener, null, null, dialogElementsWrapper);
            }
          }

        }
        instance.setNotificationsEnabled(false);
      }

      if (isBannersEnabled()) {
        bannerViewPager = view.findViewById(R.id.banner_view_pager);
        // Loads only if banners are not loaded yet or the pager has no adapter. With no cached
        // banner data in activity.pendingUrl, BannersTask fetches it; otherwise the cached JSON is
        // shown without a request. Errors are only logged, so the screen still appears.
        activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            if (bannersLoaded != true || bannerViewPager.getAdapter() == null) {
              try {
                if (activity.pendingUrl.isEmpty()) {
                  new BannersTask().execute();
                } else {
                  showBanners();
                }
              } catch (Exception e) {
                AppLogger.logException(e);
              }
            }
          }
        });
        // Rotation starts before any data arrives; handleBannerInterval skips ticks until banners
        // are loaded.
        startBannerRotation();
      }
    }
  }

  /**
   * Parses activity.pendingUrl as the banner JSON list and attaches a fresh adapter. It touches
   * the pager, so it runs on the UI thread, from onPostExecute or the posted runnable.
   */
  private void showBanners() {
    bannersLoaded = true;
    JsonData banners = JsonData.fromJson(activity.pendingUrl);
    BannerPagerAdapter adapter = new BannerPagerAdapter(activity, getChildFragmentManager(), banners);
    bannerViewPager.setAdapter(adapter);
    adapter.notifyDataSetChanged();
  }

  /**
   * Loading about:blank after clearing the cache leaves no previous page on screen. The rest marks
   * the session inactive and resets the status bar tint, action bar items, navigation target, menu
   * and progress indicator.
   */
  private void clearSession() {
    HalWebView webView = activity.getPrimaryWebView();
    if (webView != null)
    {
      webView.clearCache(true);
      webView.loadUrl("about:blank");
    }
    getHalApplication().setSessionActive(false);
    activity.applyStatusBarTint();
    activity.setActionBarItemsJson(null);
    activity.navigateTo = new NavigateTo();
    activity.refreshNavigationMenu();
    activity.dismissProgress(false);
  }

  /**
   * Both expiry callbacks remove the head of activity.deferredPushData and hand it to the activity
   * with true as the second argument.
   */
  private void resumeAfterSessionExpiry(DialogInterface dialogInterface, int id) {
    activity.handleNotificationData(activity.deferredPushData.remove(), true);
  }

  private void resumeAfterSessionExpiryNoDialog() {
    activity.handleNotificationData(activity.deferredPushData.remove(), true);
  }

  /**
   * Each tick is posted to the UI thread, because the Timer runs its tasks on its own background
   * thread and the pager must be changed on the UI thread.
   */
  private void startBannerRotation() {
    bannerTimer = new Timer();
    bannerTimer.schedule(new TimerTask() {
      @Override
      public void run() {
        activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            handleBannerInterval();
          }
        });
      }

      private void handleBannerInterval() {
        // Advances one page and wraps from the last page to the first. With 3 banners, index 0
        // goes to 1, 1 goes to 2, and 2 goes back to 0. Nothing moves until banners are loaded and
        // banner data is cached.
        if (bannersLoaded && !activity.pendingUrl.isEmpty()) {
          int bannerToDisplayIndex  = bannerViewPager.getCurrentItem();
          if (bannerToDisplayIndex == bannerViewPager.getAdapter().getCount() - 1) {
            bannerToDisplayIndex = 0;
          }  else {
            bannerToDisplayIndex++;
          }
          bannerViewPager.setCurrentItem(bannerToDisplayIndex);
        }
      }
    }, BANNER_INTERVAL_MS, BANNER_INTERVAL_MS);
  }

  /**
   * Read from the prelogin.banners.enabled setting, off by default. It decides both the layout and
   * whether banners are loaded and rotated.
   */
  public boolean isBannersEnabled() {
    HalApplication app = getHalApplication();
    return app.getSettings().getBoolean("prelogin.banners.enabled", false);
  }

  @Override
  public int useTitleId() {
    return 0;
  }

  @Override
  public int useFragmentLayoutId() {
    // The blank layout takes precedence, so with a pending redirect no banners appear even when
    // they are enabled.
    if (useBlankLayout) {
      return R.layout.fragment_blank;
    } else if (isBannersEnabled() ) {
      return R.layout.fragment_prelogin_banner_page;
    } else {
      return R.layout.fragment_prelogin_page;
    }
  }

  @Override
  public Class<? extends AbstractBaseFragment> shouldOverrideView(MainActivity activity, String url) {
    return null;
  }

  /**
   * For the location map item, when permission is missing and was not denied before, the item is
   * kept in activity.pendingMenuItem and both location permissions are requested with request code
   * 20; no navigation happens here. If permission is held, or was denied, it navigates normally.
   */
  public void openMenuItem(int itemPosition) {
    NavigationMenuItem item = (NavigationMenuItem) menuAdapter.getItems().get(itemPosition);
    if (item.getNativeClass() == GeoLocatorMapFragment.class) {
      if (!activity.hasLocationPermission() && !activity.locationPermissionDenied) {
        activity.pendingMenuItem = item;
        ActivityCompat.requestPermissions(
            activity,
            new String[]{
              Manifest.permission.ACCESS_COARSE_LOCATION
              , Manifest.permission.ACCESS_FINE_LOCATION
            },
            20
            );
        return;
          }
      } else if (item.getNativeClass() != null) {
        // Any item whose native class is named FlikHomeFragment (case ignored) stops here without
        // navigating. Only its QR entry sets the FlikQR after-login redirect, marks onboarding
        // done and starts the login page.
        if ("FlikHomeFragment".equalsIgnoreCase(item.getNativeClass().getSimpleName()) ) {
          if (item.getTitleId() == R.string.flik_qr_menu_label) {
            AppSettings.PropertiesKeys.afterLoginRedirect = new AfterLoginRedirect.FlikQR();
            AppState.instance.setOnboardingDone(true);
            activity.startLoginPageIfNeeded(true);
          }
          return;
        }
      }
    activity.getNavigator().navigateToMenuItem(item);
  }

  /**
   * Fades the view to half opacity over 200 ms, then shows the lock policy dialog and restores
   * full opacity right away, without waiting for the dialog. On confirmation, login starts if the
   * activity can navigate back; otherwise ServerTimeChecker.check runs instead.
   */
  public void animateAndLogin(View v) {
    v.animate()
        .setDuration(200)
        .alpha(0.5f)
        .withEndAction(new Runnable() {
          @Override
          public void run() {
            activity.showLockPolicyDialog(new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialogInterface, int i) {
                if (dialogInterface != null) {
                  dialogInterface.dismiss();
                }
                if (activity == null || activity.canNavigateBack()) {
                  startLogin();
                }else {
                  ServerTimeChecker.check(activity);
                }
              }
            });
            v.setAlpha(1);
          }
        });
  }

  private void startLogin() {
    // DratarelOne usernames must be 4 to 16 characters: "abc" (3) and a 17-character name are
    // rejected. A failed token activation is only logged and login still proceeds.
    if (getHalApplication().getSettings().getBoolean(AppSettings.DratarelOneKeys.IS_ENABLED,false)
        && dratarelOneUsernameEditText != null) {
      // Checks run in order, with the empty check first, so an empty field shows the
      // missing-username message rather than a length message. A 4-character name such as "abcd"
      // passes.
      String username = dratarelOneUsernameEditText.getText().toString();
      if (username.isEmpty()) {
        activity.showErrorModal(R.string.common_label_dratarel_one_login_username_missing);
        return;
      }
      else {
        if (username.length() >= 17) {
          activity.showErrorModal(R.string.common_label_dratarel_one_username_less_than_17_characters);
          return;
        } else if (username.length() <= 3) {
          activity.showErrorModal(R.string.common_label_dratarel_one_username_more_than_3_characters);
          return;
        } else {
          try {
            activity.getHalApplication().getAuthToken().activateToken(username);
          } catch (Exception e) {
            AppLogger.logExceptionWithTag("Exception occurred while trying to activate token!", e);
          }

          activity.showInfoModal(R.string.common_label_dratarel_one_confirm_login);
        }
      }
    }
    // Reached when DratarelOne is off, when the field is absent, or after validation passed; every
    // failed check returns before this line.
    new OpenLoginPageTask(activity).execute();
  }

  /**
   * Builds one BannerViewPagerFragment per banner entry, from its Base64 encodedImage and its
   * bannerUrl. Fragments are cached by position. Returning POSITION_NONE and clearing the cache in
   * notifyDataSetChanged make the pager rebuild every page from the current data.
   */
  public class BannerPagerAdapter extends FragmentStatePagerAdapter {

    MainActivity mainActivity;
    protected JsonData banners;
    private Map<Integer, BannerViewPagerFragment> fragmentCache = new HashMap<>();

    public BannerPagerAdapter(MainActivity mainActivity, FragmentManager fm, JsonData banners) {
      super(fm);
      this.mainActivity = mainActivity;
      this.banners = banners;
    }

    @Override
    public int getCount() {
      // The number of entries in the banner JSON list; the rotation wraps at this count.
      return banners.size();
    }

    @Override
    public Fragment getItem(int position) {
      if (fragmentCache.get(position) == null) {
        BannerViewPagerFragment bannerViewPagerFragment = BannerViewPagerFragment.newInstance(
            Base64.decode(banners.get(position).getString("encodedImage"), Base64.DEFAULT),
            banners.get(position).getString("bannerUrl"));

        fragmentCache.put(position, bannerViewPagerFragment);
      }
      return fragmentCache.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
      return BannerPagerAdapter.POSITION_NONE;
    }

    @Override
    public void notifyDataSetChanged() {
      fragmentCache.clear();
      super.notifyDataSetChanged();
    }
  }

  /**
   * Fetches banner JSON for the current language off the UI thread and stores the response body in
   * activity.pendingUrl, which showBanners and the rotation timer read.
   */
  public class BannersTask extends AsyncTask<String, CharSequence, Boolean> {

    HalApplication halApplication;
    String languageCode;

    /**
     * Runs on the thread that creates the task, so the application and language lookups happen
     * before the background step.
     */
    public BannersTask() {
      super();
      halApplication = getHalApplication();
      languageCode = halApplication.getSettings().getLanguages().getLanguageId();
    }

    @Override
    protected Boolean doInBackground(String... params) {
      try {
        Uri.Builder builder = halApplication.buildUri(HalApplication.preloginBannersPath);
        builder.appendQueryParameter("lang", String.valueOf(languageCode));
        final String url =  builder.build().toString();
        AppHttpConnection conn = new AppHttpConnection(activity);
        activity.pendingUrl = conn.get(new URL(url));
        return Boolean.TRUE;
      } catch (Exception ex) {
        AppLogger.logException(ex);
        // Returns null rather than FALSE on failure; onPostExecute treats anything but TRUE as a
        // failure.
        return null;
      }
    }

    @Override
    protected void onPostExecute(Boolean result) {
      if (Boolean.TRUE.equals(result)) {
        try {
          showBanners();
        } catch (Exception ex) {
          AppLogger.logException(ex);
          AppLogger.logInfo("Error creating banner adapter and loading banners.");
        }
      } else {
        // Reset so the next onViewCreated tries to load banners again.
        bannersLoaded = false;
      }
    }
  }
}
