package com.dratarel.mobile.hybrid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratarel.mobile.hybrid.R;

/**
 * Holds the views of fragment_flik_received_requests: the list and the empty state shown instead of it.
 */
public final class FragmentFlikReceivedRequestsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout receivedRequestsView;

  @NonNull
  public final TextView emptyStateView;

  private FragmentFlikReceivedRequestsBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout receivedRequestsView, @NonNull TextView emptyStateView) {
    this.rootView = rootView;
    this.receivedRequestsView = receivedRequestsView;
    this.emptyStateView = emptyStateView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFlikReceivedRequestsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFlikReceivedRequestsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_flik_received_requests, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFlikReceivedRequestsBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.received_requests_view;
      LinearLayout receivedRequestsView = ViewBindings.findChildViewById(rootView, id);
      if (receivedRequestsView == null) {
        break missingId;
      }

      id = R.id.empty_state_view;
      TextView emptyStateView = ViewBindings.findChildViewById(rootView, id);
      if (emptyStateView == null) {
        break missingId;
      }

      return new FragmentFlikReceivedRequestsBinding((FrameLayout) rootView, receivedRequestsView, emptyStateView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
