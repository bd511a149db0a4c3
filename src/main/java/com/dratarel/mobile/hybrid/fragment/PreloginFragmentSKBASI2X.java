package com.dratarel.mobile.hybrid.fragment;

import android.os.Bundle;
import android.view.View;

import com.dratarel.mobile.hybrid.SKBAppState;
import com.dratarel.mobile.hybrid.fragment.asyncTask.GetPhishingWarningTextTask;

/**
 * Adds a fetch of the phishing warning text when SKBAppState has none cached yet; everything else
 * is inherited from the prelogin page.
 */
public class PreloginFragmentSKBASI2X extends PreloginFragment {

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Since the phishing label is loaded using an asynchronous task, we need to make sure
    // the data is refreshed in case the AppState object wasn't updated with the information.
    if (SKBAppState.instance.getOtpPhishingLabel() == null) {
      new GetPhishingWarningTextTask(activity).execute();
    }
  }

}
