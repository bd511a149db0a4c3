package com.dratarel.mobile.hybrid.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.dratarel.mobile.hybrid.HalApplication;
import com.dratarel.mobile.hybrid.activity.MainActivity;

/**
 * Abstract base fragment class that requires all sub fragments to implement necessary operations.
 */
public abstract class AbstractBaseFragment extends Fragment {

    /**
     * Assigned in onCreate and null before it. It is cast, so the host must be a MainActivity.
     */
    protected MainActivity activity;

    /**
     * This method provides screen name
     */
    public abstract String pageName();

    /**
     * This method provides layout file id for screen
     */
    public abstract int useFragmentLayoutId();

    /**
     * This method provides state for action bar
     */
    public abstract MainActivity.ActionBarState useActionBarState(String args);

    /**
     * This method controls data connection requirement for fragment
     */
    public abstract boolean isNetworkRequired();

    /**
     * Returns a fragment class to show instead of this one, or null
     */
    public Class<? extends AbstractBaseFragment> shouldOverrideView(MainActivity activity, String args) {
        return null;
    }

    public Integer getMenuForFragment() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(useFragmentLayoutId(), container, false);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // A non-null menu id replaces whatever items the menu already holds.
        if (getMenuForFragment() != null) {
            menu.clear();
            inflater.inflate(getMenuForFragment(), menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Requires onCreate to have run so that activity is set.
     */
    protected void showProgress() {
        activity.showProgress();
    }

    protected void hideProgress() {
        activity.dismissProgress(false);
    }

    protected HalApplication getHalApplication() {
        return activity.getApp();
    }

    /**
     * Callbacks a hosted component uses to report dismissal and readiness to its MainActivity.
     */
    public interface AbstractBaseFragmentInterface {
        void onDismiss();

        void onReady();

        MainActivity getHostActivity();
    }
}
