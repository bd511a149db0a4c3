package com.dratarel.mobile.hybrid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dratarel.mobile.hybrid.R;

/**
 * Binding for layout_secure_keyboard_view, whose root is the keyboard's GridView; the layouts
 * that include it give the root their own id.
 */
public final class LayoutSecureKeyboardViewBinding implements ViewBinding {
  @NonNull
  private final GridView rootView;

  private LayoutSecureKeyboardViewBinding(@NonNull GridView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public GridView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSecureKeyboardViewBinding inflate(@NonNull LayoutInflater layoutInflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = layoutInflater.inflate(R.layout.layout_secure_keyboard_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSecureKeyboardViewBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root must be a GridView, otherwise this throws ClassCastException.
    return new LayoutSecureKeyboardViewBinding((GridView) rootView);
  }
}
