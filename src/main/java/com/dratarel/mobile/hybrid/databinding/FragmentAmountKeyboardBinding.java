/*
 * View binding for the fragment_amount_keyboard layout, rooted at a LinearLayout. bind finds the
 * included keyboard view and wraps it in its own LayoutSecureKeyboardViewBinding, then finds four
 * more children. A missing id makes bind throw a NullPointerException naming it.
 */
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
import com.dratarel.mobile.hybrid.widget.AutoResizeTextView;

public final class FragmentAmountKeyboardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested binding rather than a view. The included layout's own children are reached through
   * it.
   */
  @NonNull
  public final LayoutSecureKeyboardViewBinding secureKeyboard;

  /**
   * Bound from the ids amount_keyborad_cancel and amount_keyborad_confirm, spelled as in
   * resources.
   */
  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button confirmButton;

  @NonNull
  public final AutoResizeTextView amountText;

  @NonNull
  public final LinearLayout keyboardButtonsLine;

  private FragmentAmountKeyboardBinding(@NonNull LinearLayout rootView,
      @NonNull LayoutSecureKeyboardViewBinding secureKeyboard, @NonNull Button cancelButton,
      @NonNull Button confirmButton, @NonNull AutoResizeTextView amountText,
      @NonNull LinearLayout keyboardButtonsLine) {
    this.rootView = rootView;
    this.secureKeyboard = secureKeyboard;
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
    this.amountText = amountText;
    this.keyboardButtonsLine = keyboardButtonsLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAmountKeyboardBinding inflate(@NonNull LayoutInflater layoutInflater) {
    return inflate(layoutInflater, null, false);
  }

  @NonNull
  public static FragmentAmountKeyboardBinding inflate(@NonNull LayoutInflater layoutInflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = layoutInflater.inflate(R.layout.fragment_amount_keyboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAmountKeyboardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.amount_keyboard_id;
      // The included root is found first, then bound by the nested class. The remaining ids are
      // checked only afterwards.
      View secureKeyboard = ViewBindings.findChildViewById(rootView, id);
      if (secureKeyboard == null) {
        break missingId;
      }
      LayoutSecureKeyboardViewBinding binding_secureKeyboard = LayoutSecureKeyboardViewBinding.bind(secureKeyboard);

      id = R.id.amount_keyborad_cancel;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.amount_keyborad_confirm;
      Button confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.amount_text;
      AutoResizeTextView amountText = ViewBindings.findChildViewById(rootView, id);
      if (amountText == null) {
        break missingId;
      }

      id = R.id.keyboard_buttons_line;
      LinearLayout keyboardButtonsLine = ViewBindings.findChildViewById(rootView, id);
      if (keyboardButtonsLine == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new FragmentAmountKeyboardBinding((LinearLayout) rootView, binding_secureKeyboard,
          cancelButton, confirmButton, amountText, keyboardButtonsLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
