/*
 * First-run version of the language picker: it reuses ChangeLanguageFragment's behavior with its
 * own page, row layout, row color and page name, and hides the action bar. After a language change
 * it marks first run as done in the app settings.
 */
package com.dratarel.mobile.hybrid.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.dratarel.mobile.hybrid.R;
import com.dratarel.mobile.hybrid.activity.MainActivity;
import com.dratarel.mobile.model.JsonData;

public class FirstLanguageSelectFragment extends ChangeLanguageFragment {

    public static final String PAGE_NAME2 = "first_language_select";

    @Override
    public int useTitleId() {
        return 0; // no title bar
    }

    @Override
    public int useFragmentLayoutId() {
        return R.layout.fragment_first_language_select;
    }

    @Override
    protected int useRowLayoutId() {
        return R.layout.row_first_language_select;
    }

    @Override
    public MainActivity.ActionBarState useActionBarState(String pageName) {
        return MainActivity.ActionBarState.Gone;
    }

    @Override
    protected void changeLanguage(String languageId) {
        // The parent's change runs first; the first-run flag is set only after it returns.
        super.changeLanguage(languageId);
        getHalApplication().getSettings().getFirstRun().markFirstRunDone();
    }

    @Override
    public String pageName() {
        return PAGE_NAME2;
    }

    @Override
    protected LanguageListAdapter createAdapter(JsonData jsonData, String selectedLanguageId) {
        // Same adapter as the parent, but with the first-run row background color.
        return new LanguageListAdapter(getHalApplication(), jsonData.getData(), selectedLanguageId, R.color.colorRowBackgroundFirstLanguageSetting);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        activity.applyStatusBarTint();
    }
}
