/*
 * Builds the about screen: a DataSetter gets the app version, the developer name and a developer
 * link, then onViewCreated adds up to three terms-of-use links read from an asset JSON before
 * rendering everything. Each link's URL can be resolved twice: once from a string resource whose
 * name matches the JSON value, and again through getLocalizedString when it is tapped. Subclasses
 * extend createDataSetter to add fields, which then go through the same render call.
 */
package com.dratarel.mobile.hybrid.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.dratarel.mobile.hybrid.AppSettings;
import com.dratarel.mobile.hybrid.R;
import com.dratarel.mobile.hybrid.utils.OnSafeClickListener;
import com.dratarel.mobile.model.DataItem;
import com.dratarel.mobile.model.JsonData;

public class AboutAppFragment extends BaseNativeFragment {

    public static String pageId = "about";

    /**
     * Builds a click listener that resolves url through getLocalizedString only at tap time, using
     * the fragment's activity, then hands the result to the navigator's openWeb.
     */
    @NonNull
    private OnSafeClickListener createOpenUrlListener(final String url) {
        return new OnSafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                String urlStr = getHalApplication().getLocalizedString(AboutAppFragment.this.activity, url);
                AboutAppFragment.this.activity.getNavigator().openWeb(urlStr);
            }
        };
    }


    @Override
    public String pageName() {
        return pageId;
    }

    @Override
    public int useFragmentLayoutId() {
        return R.layout.fragment_about_app;
    }

    @Override
    public int useTitleId() {
        return R.string.common_title_about;
    }

    /**
     * Returns the setter with the common fields; subclasses call this and add their own before
     * onViewCreated renders it.
     */
    protected DataSetter createDataSetter(View view) {
        return new DataSetter(getHalApplication(), view)
                .setText(R.id.aboutapp_version_text, getHalApplication().getFullVersionName())
                .setTextRes(R.id.aboutapp_developer_text, R.string.setting_developer_name)
                .setClickListener(R.id.aboutapp_developer, createOpenUrlListener(getString(R.string.setting_developer_url)));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        DataSetter setter = createDataSetter(view);
        JsonData termsOfUse = getHalApplication().readAssetJson(AppSettings.AssetsFiles.TERMS_OF_USE_DATA);
        // With an empty list, none of the three slots is hidden and none gets text or a listener.
        if (!termsOfUse.getData().isEmpty()) {

            for (int i = 0; i < 3; i++) {
                int termsLinkId = getTermsLinkId(i);
                // Slots past the end of the data hide the link's parent view; for example, two
                // entries hide only the third slot.
                if (i >= termsOfUse.getData().size()) {
                    ((View) setter.getView(termsLinkId).getParent()).setVisibility(View.GONE);
                } else {
                    DataItem dataItem = (DataItem) termsOfUse.getData().get(i);
                    String text = dataItem.getString("text");
                    String url = dataItem.getString("url");
                    // A url value that names a string resource is replaced by that resource's
                    // text; getIdentifier returns 0 when no such name exists, so the raw value is
                    // kept.
                    int addressId = getResources().getIdentifier(url, "string", getActivity().getPackageName());
                    if (addressId != 0) {
                        url = getHalApplication().getString(addressId);
                    }
                    int termsTitleId = getTermsTitleId(i);
                    // Only slot 0 has a separate title view, so its text goes on the link view
                    // while the tap listener goes on the title; slots 1 and 2 put both on one
                    // view.
                    if (termsLinkId == termsTitleId) {
                        setter.setTextResWithListener(termsLinkId, getHalApplication().getStringId(text), createOpenUrlListener(url));
                    } else {
                        setter.setTextRes(termsLinkId, getHalApplication().getStringId(text))
                                .setClickListener(termsTitleId, createOpenUrlListener(url));
                    }
                }
            }
        }
        // Called once, after every slot has been configured on the setter.
        setter.render();
    }

    /**
     * Index 0 maps to its own title view; every other index reuses the link view id, which is what
     * the equality check in onViewCreated detects.
     */
    private int getTermsTitleId(int termsIndex) {
        switch (termsIndex) {
            case 0:
                return R.id.aboutapp_terms_of_use_1;
            default:
                return getTermsLinkId(termsIndex);
        }
    }

    /**
     * Any index of 2 or more maps to the third link.
     */
    private int getTermsLinkId(int termsIndex) {
        switch (termsIndex) {
            case 0:
                return R.id.aboutapp_terms_of_use_link_1;
            case 1:
                return R.id.aboutapp_terms_of_use_link_2;
            default:
                return R.id.aboutapp_terms_of_use_link_3;
        }
    }
}
