package com.dratarel.mobile.hybrid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratarel.mobile.hybrid.R;
import com.dratarel.mobile.hybrid.widget.BadgeTextView;
import com.dratarel.mobile.hybrid.widget.ListItemWithIconView;

/**
 * Holds the views of fragment_flik_home: the three action rows, the two tabs and the received-requests badge.
 */
public final class FragmentFlikHomeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListItemWithIconView flikButtonPay;

  @NonNull
  public final ListItemWithIconView flikButtonSendRequest;

  @NonNull
  public final ListItemWithIconView flikButtonScan;

  @NonNull
  public final LinearLayout flikButtonReceived;

  @NonNull
  public final BadgeTextView flikReceivedBadge;

  @NonNull
  public final LinearLayout flikButtonArchive;

  private FragmentFlikHomeBinding(@NonNull LinearLayout rootView, @NonNull ListItemWithIconView flikButtonPay, @NonNull ListItemWithIconView flikButtonSendRequest, @NonNull ListItemWithIconView flikButtonScan, @NonNull LinearLayout flikButtonReceived, @NonNull BadgeTextView flikReceivedBadge, @NonNull LinearLayout flikButtonArchive) {
    this.rootView = rootView;
    this.flikButtonPay = flikButtonPay;
    this.flikButtonSendRequest = flikButtonSendRequest;
    this.flikButtonScan = flikButtonScan;
    this.flikButtonReceived = flikButtonReceived;
    this.flikReceivedBadge = flikReceivedBadge;
    this.flikButtonArchive = flikButtonArchive;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFlikHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFlikHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_flik_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFlikHomeBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.flik_button_pay;
      ListItemWithIconView flikButtonPay = ViewBindings.findChildViewById(rootView, id);
      if (flikButtonPay == null) {
        break missingId;
      }

      id = R.id.flik_button_send_request;
      ListItemWithIconView flikButtonSendRequest = ViewBindings.findChildViewById(rootView, id);
      if (flikButtonSendRequest == null) {
        break missingId;
      }

      id = R.id.flik_button_scan;
      ListItemWithIconView flikButtonScan = ViewBindings.findChildViewById(rootView, id);
      if (flikButtonScan == null) {
        break missingId;
      }

      id = R.id.flik_button_received;
      LinearLayout flikButtonReceived = ViewBindings.findChildViewById(rootView, id);
      if (flikButtonReceived == null) {
        break missingId;
      }

      id = R.id.flik_received_badge;
      BadgeTextView flikReceivedBadge = ViewBindings.findChildViewById(rootView, id);
      if (flikReceivedBadge == null) {
        break missingId;
      }

      id = R.id.flik_button_archive;
      LinearLayout flikButtonArchive = ViewBindings.findChildViewById(rootView, id);
      if (flikButtonArchive == null) {
        break missingId;
      }

      return new FragmentFlikHomeBinding((LinearLayout) rootView, flikButtonPay, flikButtonSendRequest, flikButtonScan, flikButtonReceived, flikReceivedBadge, flikButtonArchive);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
