/*
 * Holds typed references to the views of the fragment_otp_result layout, whose root is a
 * RelativeLayout. inflate inflates the layout and passes it to bind. bind looks up seven children
 * by id, including a HalProgressWheel found by R.id.pw_spinner, and constructs the binding only
 * when all are present. The first missing one produces a NullPointerException naming its id.
 */
package com.dratarel.mobile.hybrid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratarel.mobile.hybrid.R;
import com.dratarel.mobile.hybrid.widget.HalProgressWheel;

public final class FragmentOtpResultBinding implements ViewBinding {
  /**
   * The layout's root, cast to RelativeLayout in bind and returned by getRoot with that narrower
   * type.
   */
  @NonNull
  private final RelativeLayout rootLayout;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final Button oathOtpExit;

  @NonNull
  public final Button oathOtpGenerateNew;

  @NonNull
  public final TextView oathOtpGenerateOtp;

  @NonNull
  public final TextView oathOtpLabelExpiredMsg;

  @NonNull
  public final Button oathOtpSignatureButton;

  /**
   * Bound from R.id.pw_spinner, an id unrelated to the field name, so a search for this view in
   * the layout must use that id.
   */
  @NonNull
  public final HalProgressWheel progressWheel;

  private FragmentOtpResultBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout linearLayout, @NonNull Button oathOtpExit,
      @NonNull Button oathOtpGenerateNew, @NonNull TextView oathOtpGenerateOtp,
      @NonNull TextView oathOtpLabelExpiredMsg, @NonNull Button oathOtpSignatureButton,
      @NonNull HalProgressWheel progressWheel) {
    this.rootLayout = rootView;
    this.linearLayout = linearLayout;
    this.oathOtpExit = oathOtpExit;
    this.oathOtpGenerateNew = oathOtpGenerateNew;
    this.oathOtpGenerateOtp = oathOtpGenerateOtp;
    this.oathOtpLabelExpiredMsg = oathOtpLabelExpiredMsg;
    this.oathOtpSignatureButton = oathOtpSignatureButton;
    this.progressWheel = progressWheel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static FragmentOtpResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with the parent so the root gets layout parameters from it, then attaches separately,
   * so the returned binding wraps the inflated root. A true attachToParent requires a non-null
   * parent.
   */
  @NonNull
  public static FragmentOtpResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_otp_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a RelativeLayout, since it is cast once all seven lookups succeed. Lookups
   * run in order, and the first missing view ends bind with its id reported.
   */
  @NonNull
  public static FragmentOtpResultBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so the first missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.oath_otp_exit;
      Button oathOtpExit = ViewBindings.findChildViewById(rootView, id);
      if (oathOtpExit == null) {
        break missingId;
      }

      id = R.id.oath_otp_generate_new;
      Button oathOtpGenerateNew = ViewBindings.findChildViewById(rootView, id);
      if (oathOtpGenerateNew == null) {
        break missingId;
      }

      id = R.id.oath_otp_generate_otp;
      TextView oathOtpGenerateOtp = ViewBindings.findChildViewById(rootView, id);
      if (oathOtpGenerateOtp == null) {
        break missingId;
      }

      id = R.id.oath_otp_label_expired_msg;
      TextView oathOtpLabelExpiredMsg = ViewBindings.findChildViewById(rootView, id);
      if (oathOtpLabelExpiredMsg == null) {
        break missingId;
      }

      id = R.id.oath_otp_signature_button;
      Button oathOtpSignatureButton = ViewBindings.findChildViewById(rootView, id);
      if (oathOtpSignatureButton == null) {
        break missingId;
      }

      id = R.id.pw_spinner;
      HalProgressWheel progressWheel = ViewBindings.findChildViewById(rootView, id);
      if (progressWheel == null) {
        break missingId;
      }

      // A root of another type fails here with a ClassCastException, even after every child has
      // been found.
      return new FragmentOtpResultBinding((RelativeLayout) rootView, linearLayout, oathOtpExit,
          oathOtpGenerateNew, oathOtpGenerateOtp, oathOtpLabelExpiredMsg, oathOtpSignatureButton,
          progressWheel);
    }
    // Converts the failing id to its package:type/entry resource name; a missing progress wheel
    // would be reported with an entry of pw_spinner.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
