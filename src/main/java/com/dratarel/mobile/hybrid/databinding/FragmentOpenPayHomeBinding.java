package com.dratarel.mobile.hybrid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratarel.mobile.hybrid.R;

/**
 * Holds the views of fragment_open_pay_home.
 */
public final class FragmentOpenPayHomeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button openPayScanButton;

  @NonNull
  public final Button openPayManualButton;

  private FragmentOpenPayHomeBinding(@NonNull LinearLayout rootView, @NonNull Button openPayScanButton, @NonNull Button openPayManualButton) {
    this.rootView = rootView;
    this.openPayScanButton = openPayScanButton;
    this.openPayManualButton = openPayManualButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOpenPayHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOpenPayHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_open_pay_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOpenPayHomeBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.open_pay_scan_button;
      Button openPayScanButton = ViewBindings.findChildViewById(rootView, id);
      if (openPayScanButton == null) {
        break missingId;
      }

      id = R.id.open_pay_manual_button;
      Button openPayManualButton = ViewBindings.findChildViewById(rootView, id);
      if (openPayManualButton == null) {
        break missingId;
      }

      return new FragmentOpenPayHomeBinding((LinearLayout) rootView, openPayScanButton, openPayManualButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
