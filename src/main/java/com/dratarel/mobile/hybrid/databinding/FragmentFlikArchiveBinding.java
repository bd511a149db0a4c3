package com.dratarel.mobile.hybrid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratarel.mobile.hybrid.R;

/**
 * Holds the views of fragment_flik_archive: the list and the empty state shown instead of it.
 */
public final class FragmentFlikArchiveBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SwipeRefreshLayout archiveFlikSwipeLayout;

  @NonNull
  public final TextView emptyArchiveText;

  private FragmentFlikArchiveBinding(@NonNull FrameLayout rootView, @NonNull SwipeRefreshLayout archiveFlikSwipeLayout, @NonNull TextView emptyArchiveText) {
    this.rootView = rootView;
    this.archiveFlikSwipeLayout = archiveFlikSwipeLayout;
    this.emptyArchiveText = emptyArchiveText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFlikArchiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFlikArchiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_flik_archive, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFlikArchiveBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.archive_flik_swipe_layout;
      SwipeRefreshLayout archiveFlikSwipeLayout = ViewBindings.findChildViewById(rootView, id);
      if (archiveFlikSwipeLayout == null) {
        break missingId;
      }

      id = R.id.empty_archive_text;
      TextView emptyArchiveText = ViewBindings.findChildViewById(rootView, id);
      if (emptyArchiveText == null) {
        break missingId;
      }

      return new FragmentFlikArchiveBinding((FrameLayout) rootView, archiveFlikSwipeLayout, emptyArchiveText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
