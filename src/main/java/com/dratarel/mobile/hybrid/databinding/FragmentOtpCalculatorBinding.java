/*
 * Holds typed references to the views of the fragment_otp_calculator layout, including a nested
 * LayoutSecureKeyboardViewBinding for the view with id secure_keyboard_id. inflate inflates the
 * layout and hands it to bind. bind looks up fifteen children by id in order, wraps the keyboard
 * view in its own binding, and builds the instance only when all are found. The first missing view
 * stops bind with a NullPointerException naming that id. contentLayout is not looked up by id; it
 * is the root view itself, so it and getRoot refer to the same object.
 */
package com.dratarel.mobile.hybrid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratarel.mobile.hybrid.R;

public final class FragmentOtpCalculatorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootLayout;

  @NonNull
  public final LinearLayout pinInputLayout;

  @NonNull
  public final LinearLayout pinInputLayoutDescription;

  @NonNull
  public final TextView oathOtpIpqrAmount;

  @NonNull
  public final TextView oathOtpIpqrPaymentDescription;

  @NonNull
  public final TextView oathOtpProgressText;

  @NonNull
  public final LinearLayout oathPageLinLayout;

  /**
   * Set to the root view in bind rather than found by id, so it is the same LinearLayout that
   * getRoot returns.
   */
  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView oathPinText;

  @NonNull
  public final TextView oathPinTextDesc;

  @NonNull
  public final TextView oathPinTextTitle;

  @NonNull
  public final LinearLayout pinKeyboardStepsCalc;

  /**
   * Holds a binding object rather than a view; bind builds it from the view found with
   * R.id.secure_keyboard_id.
   */
  @NonNull
  public final LayoutSecureKeyboardViewBinding secureKeyboard;

  @NonNull
  public final LinearLayout secureKeyboardIdLayout;

  @NonNull
  public final TextView step1;

  @NonNull
  public final TextView steps2;

  @NonNull
  public final TextView steps3;

  /**
   * Only assigns the values bind has already checked and built; contentLayout and rootView arrive
   * as the same object.
   */
  private FragmentOtpCalculatorBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout pinInputLayout, @NonNull LinearLayout pinInputLayoutDescription,
      @NonNull TextView oathOtpIpqrAmount, @NonNull TextView oathOtpIpqrPaymentDescription,
      @NonNull TextView oathOtpProgressText, @NonNull LinearLayout oathPageLinLayout,
      @NonNull LinearLayout contentLayout, @NonNull TextView oathPinText,
      @NonNull TextView oathPinTextDesc, @NonNull TextView oathPinTextTitle,
      @NonNull LinearLayout pinKeyboardStepsCalc,
      @NonNull LayoutSecureKeyboardViewBinding secureKeyboard,
      @NonNull LinearLayout secureKeyboardIdLayout, @NonNull TextView step1,
      @NonNull TextView steps2, @NonNull TextView steps3) {
    this.rootLayout = rootView;
    this.pinInputLayout = pinInputLayout;
    this.pinInputLayoutDescription = pinInputLayoutDescription;
    this.oathOtpIpqrAmount = oathOtpIpqrAmount;
    this.oathOtpIpqrPaymentDescription = oathOtpIpqrPaymentDescription;
    this.oathOtpProgressText = oathOtpProgressText;
    this.oathPageLinLayout = oathPageLinLayout;
    this.contentLayout = contentLayout;
    this.oathPinText = oathPinText;
    this.oathPinTextDesc = oathPinTextDesc;
    this.oathPinTextTitle = oathPinTextTitle;
    this.pinKeyboardStepsCalc = pinKeyboardStepsCalc;
    this.secureKeyboard = secureKeyboard;
    this.secureKeyboardIdLayout = secureKeyboardIdLayout;
    this.step1 = step1;
    this.steps2 = steps2;
    this.steps3 = steps3;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static FragmentOtpCalculatorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with the parent so the root gets layout parameters from it, and attaches separately,
   * so bind always receives the inflated root. A true attachToParent requires a non-null parent.
   */
  @NonNull
  public static FragmentOtpCalculatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_otp_calculator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a LinearLayout, because it is cast both for contentLayout and for the
   * constructor call, and views with all fifteen looked-up ids must be found under it.
   */
  @NonNull
  public static FragmentOtpCalculatorBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so the first missing view can be reported by name.
    int id;
    missingId: {
      // Lookups run in this fixed order and the first null ends the search, so only the earliest
      // missing view in the list is reported.
      id = R.id.layout_pin_input_layout;
      LinearLayout pinInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (pinInputLayout == null) {
        break missingId;
      }

      id = R.id.layout_pin_input_layout_description;
      LinearLayout pinInputLayoutDescription = ViewBindings.findChildViewById(rootView, id);
      if (pinInputLayoutDescription == null) {
        break missingId;
      }

      id = R.id.oath_otp_ipqr_amount;
      TextView oathOtpIpqrAmount = ViewBindings.findChildViewById(rootView, id);
      if (oathOtpIpqrAmount == null) {
        break missingId;
      }

      id = R.id.oath_otp_ipqr_payment_description;
      TextView oathOtpIpqrPaymentDescription = ViewBindings.findChildViewById(rootView, id);
      if (oathOtpIpqrPaymentDescription == null) {
        break missingId;
      }

      id = R.id.oath_otp_progress_text;
      TextView oathOtpProgressText = ViewBindings.findChildViewById(rootView, id);
      if (oathOtpProgressText == null) {
        break missingId;
      }

      id = R.id.oath_page_lin_layout;
      LinearLayout oathPageLinLayout = ViewBindings.findChildViewById(rootView, id);
      if (oathPageLinLayout == null) {
        break missingId;
      }

      // No lookup or null check is needed here because the root is cast directly. id keeps the
      // previous lookup's value, which is harmless since no break can occur before it is
      // reassigned.
      LinearLayout contentLayout = (LinearLayout) rootView;

      id = R.id.oath_pin_text;
      TextView oathPinText = ViewBindings.findChildViewById(rootView, id);
      if (oathPinText == null) {
        break missingId;
      }

      id = R.id.oath_pin_text_desc;
      TextView oathPinTextDesc = ViewBindings.findChildViewById(rootView, id);
      if (oathPinTextDesc == null) {
        break missingId;
      }

      id = R.id.oath_pin_text_title;
      TextView oathPinTextTitle = ViewBindings.findChildViewById(rootView, id);
      if (oathPinTextTitle == null) {
        break missingId;
      }

      id = R.id.pin_keyboard_steps_calc;
      LinearLayout pinKeyboardStepsCalc = ViewBindings.findChildViewById(rootView, id);
      if (pinKeyboardStepsCalc == null) {
        break missingId;
      }

      // Found as a plain View because only its binding is stored. A missing view breaks out before
      // LayoutSecureKeyboardViewBinding.bind is called.
      id = R.id.secure_keyboard_id;
      View secureKeyboard = ViewBindings.findChildViewById(rootView, id);
      if (secureKeyboard == null) {
        break missingId;
      }
      // The nested bind runs before the remaining lookups, so any exception it raises surfaces
      // ahead of the checks for secure_keyboard_id_layout and the step views.
      LayoutSecureKeyboardViewBinding binding_secureKeyboard = LayoutSecureKeyboardViewBinding.bind(secureKeyboard);

      id = R.id.secure_keyboard_id_layout;
      LinearLayout secureKeyboardIdLayout = ViewBindings.findChildViewById(rootView, id);
      if (secureKeyboardIdLayout == null) {
        break missingId;
      }

      id = R.id.step1;
      TextView step1 = ViewBindings.findChildViewById(rootView, id);
      if (step1 == null) {
        break missingId;
      }

      id = R.id.steps2;
      TextView steps2 = ViewBindings.findChildViewById(rootView, id);
      if (steps2 == null) {
        break missingId;
      }

      id = R.id.steps3;
      TextView steps3 = ViewBindings.findChildViewById(rootView, id);
      if (steps3 == null) {
        break missingId;
      }

      // The root is passed both as the rootView argument and, through contentLayout, as a child
      // field, so two fields refer to the same object.
      return new FragmentOtpCalculatorBinding((LinearLayout) rootView, pinInputLayout,
          pinInputLayoutDescription, oathOtpIpqrAmount, oathOtpIpqrPaymentDescription,
          oathOtpProgressText, oathPageLinLayout, contentLayout, oathPinText, oathPinTextDesc,
          oathPinTextTitle, pinKeyboardStepsCalc, binding_secureKeyboard, secureKeyboardIdLayout,
          step1, steps2, steps3);
    }
    // Turns the failing id into its package:type/entry resource name for the message. For example,
    // if oath_pin_text were absent, the name would end in id/oath_pin_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
