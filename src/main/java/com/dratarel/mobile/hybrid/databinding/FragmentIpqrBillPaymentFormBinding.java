/*
 * Holds typed references to the views of the fragment_ipqr_bill_payment_form layout, so callers
 * can reach each widget without doing their own id lookups. Both inflate methods inflate that
 * layout and pass the result to bind. bind looks up thirty-two child views by id in a fixed order
 * and, once all are found, hands them with the root to the private constructor. If any lookup
 * returns null, bind stops at that view and throws a NullPointerException naming its resource id,
 * so no binding is built with a missing field. Every field is final and set once, and the instance
 * holds no other state.
 */
package com.dratarel.mobile.hybrid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.dratarel.mobile.hybrid.R;

/**
 * Instances come only from bind, since the constructor is private; the two inflate methods reach
 * it by calling bind.
 */
public final class FragmentIpqrBillPaymentFormBinding implements ViewBinding {
  /**
   * The layout's top-level view, cast to LinearLayout in bind. It is kept private and reached
   * through getRoot, the accessor the ViewBinding interface requires.
   */
  @NonNull
  private final LinearLayout rootLayout;

  /**
   * Each public field below is a child view found by id in bind. None can be null once a binding
   * exists, because bind throws before construction if any lookup fails.
   */
  @NonNull
  public final TextView accSelectorHeaderText;

  @NonNull
  public final TextInputEditText creditorAccNumber;

  @NonNull
  public final TextView creditorAccNumberLabel;

  @NonNull
  public final TextInputEditText creditorAddress;

  @NonNull
  public final TextView creditorAddressLabel;

  @NonNull
  public final TextInputEditText creditorCity;

  @NonNull
  public final TextView creditorCityLabel;

  @NonNull
  public final TextInputEditText creditorName;

  @NonNull
  public final TextView creditorNameLabel;

  /**
   * The debtor fields are plain TextViews rather than TextInputEditText, unlike the creditor and
   * payment value fields, so code that writes into them works with the TextView API only.
   */
  @NonNull
  public final TextView debtorAccount;

  @NonNull
  public final TextView debtorBalance;

  @NonNull
  public final TextView debtorName;

  @NonNull
  public final TextInputEditText paymentAmount;

  @NonNull
  public final TextView paymentAmountLabel;

  @NonNull
  public final Button paymentButtonNext;

  @NonNull
  public final LinearLayout paymentButtonNextLayout;

  @NonNull
  public final TextInputEditText paymentCreditorReference;

  @NonNull
  public final TextView paymentCreditorReferenceLabel;

  @NonNull
  public final TextInputEditText paymentCreditorReferenceModel;

  @NonNull
  public final TextInputEditText paymentCurrency;

  @NonNull
  public final TextView paymentCurrencyLabel;

  @NonNull
  public final TextInputEditText paymentDate;

  @NonNull
  public final TextView paymentDateLabel;

  @NonNull
  public final TextInputEditText paymentDetails;

  @NonNull
  public final TextView paymentDetailsLabel;

  @NonNull
  public final TextView paymentPurposeTransferLabel;

  /**
   * The purpose value is held by a Spinner rather than a text field; this class only stores the
   * reference and sets no adapter or selection on it.
   */
  @NonNull
  public final Spinner paymentPurposeTransferSpinner;

  @NonNull
  public final ImageView paymentPurposeTransferSpinnerIcon;

  /**
   * Bound from R.id.form_scroll_view; like most fields here, the field name drops the form_ prefix
   * of its id.
   */
  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView successMessage;

  @NonNull
  public final RelativeLayout successMessageLayout;

  /**
   * Unlike the other children, this one is looked up by R.id.oath_otp_provision_form_title, an id
   * without the form_ prefix.
   */
  @NonNull
  public final TextView oathOtpProvisionFormTitle;

  /**
   * Receives views that bind has already checked for null, in the same order as the field
   * declarations. It only assigns them and does no lookup or validation of its own.
   */
  private FragmentIpqrBillPaymentFormBinding(@NonNull LinearLayout rootView,
      @NonNull TextView accSelectorHeaderText, @NonNull TextInputEditText creditorAccNumber,
      @NonNull TextView creditorAccNumberLabel, @NonNull TextInputEditText creditorAddress,
      @NonNull TextView creditorAddressLabel, @NonNull TextInputEditText creditorCity,
      @NonNull TextView creditorCityLabel, @NonNull TextInputEditText creditorName,
      @NonNull TextView creditorNameLabel, @NonNull TextView debtorAccount,
      @NonNull TextView debtorBalance, @NonNull TextView debtorName,
      @NonNull TextInputEditText paymentAmount, @NonNull TextView paymentAmountLabel,
      @NonNull Button paymentButtonNext, @NonNull LinearLayout paymentButtonNextLayout,
      @NonNull TextInputEditText paymentCreditorReference,
      @NonNull TextView paymentCreditorReferenceLabel,
      @NonNull TextInputEditText paymentCreditorReferenceModel,
      @NonNull TextInputEditText paymentCurrency, @NonNull TextView paymentCurrencyLabel,
      @NonNull TextInputEditText paymentDate, @NonNull TextView paymentDateLabel,
      @NonNull TextInputEditText paymentDetails, @NonNull TextView paymentDetailsLabel,
      @NonNull TextView paymentPurposeTransferLabel, @NonNull Spinner paymentPurposeTransferSpinner,
      @NonNull ImageView paymentPurposeTransferSpinnerIcon, @NonNull ScrollView scrollView,
      @NonNull TextView successMessage, @NonNull RelativeLayout successMessageLayout,
      @NonNull TextView oathOtpProvisionFormTitle) {
    this.rootLayout = rootView;
    this.accSelectorHeaderText = accSelectorHeaderText;
    this.creditorAccNumber = creditorAccNumber;
    this.creditorAccNumberLabel = creditorAccNumberLabel;
    this.creditorAddress = creditorAddress;
    this.creditorAddressLabel = creditorAddressLabel;
    this.creditorCity = creditorCity;
    this.creditorCityLabel = creditorCityLabel;
    this.creditorName = creditorName;
    this.creditorNameLabel = creditorNameLabel;
    this.debtorAccount = debtorAccount;
    this.debtorBalance = debtorBalance;
    this.debtorName = debtorName;
    this.paymentAmount = paymentAmount;
    this.paymentAmountLabel = paymentAmountLabel;
    this.paymentButtonNext = paymentButtonNext;
    this.paymentButtonNextLayout = paymentButtonNextLayout;
    this.paymentCreditorReference = paymentCreditorReference;
    this.paymentCreditorReferenceLabel = paymentCreditorReferenceLabel;
    this.paymentCreditorReferenceModel = paymentCreditorReferenceModel;
    this.paymentCurrency = paymentCurrency;
    this.paymentCurrencyLabel = paymentCurrencyLabel;
    this.paymentDate = paymentDate;
    this.paymentDateLabel = paymentDateLabel;
    this.paymentDetails = paymentDetails;
    this.paymentDetailsLabel = paymentDetailsLabel;
    this.paymentPurposeTransferLabel = paymentPurposeTransferLabel;
    this.paymentPurposeTransferSpinner = paymentPurposeTransferSpinner;
    this.paymentPurposeTransferSpinnerIcon = paymentPurposeTransferSpinnerIcon;
    this.scrollView = scrollView;
    this.successMessage = successMessage;
    this.successMessageLayout = successMessageLayout;
    this.oathOtpProvisionFormTitle = oathOtpProvisionFormTitle;
  }

  /**
   * Returns the root given to bind, typed as LinearLayout rather than the View the interface
   * declares, so callers get the narrower type without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  /**
   * Overload for when no parent is known. With a null parent the inflater has no parent from which
   * to build layout parameters for the root, and nothing is attached.
   */
  @NonNull
  public static FragmentIpqrBillPaymentFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is passed to the inflater while attaching is deferred, so the root gets layout
   * parameters from that parent. Because inflate is never asked to attach, it returns the inflated
   * root rather than the parent, and bind receives the right view.
   */
  @NonNull
  public static FragmentIpqrBillPaymentFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_ipqr_bill_payment_form, parent, false);
    // When attachToParent is true the parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind checks every child, so inflate either returns a complete binding or throws the same
    // NullPointerException that bind does.
    return bind(root);
  }

  /**
   * Also usable on a view inflated elsewhere. rootView must be a LinearLayout, since it is cast in
   * the constructor call, and views with all thirty-two ids below must be found under it.
   */
  @NonNull
  public static FragmentIpqrBillPaymentFormBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first, so the first missing view can be reported by name.
    int id;
    // The labeled block lets any failed lookup jump past the return straight to the throw, with id
    // still holding the failing lookup's resource id. Control reaches the return inside the block
    // only if every lookup succeeds.
    missingId: {
      // Lookups run in this fixed order and the first null ends the search, so when several views
      // are absent only the earliest one in this list is reported.
      id = R.id.form_acc_selector_header_text;
      TextView accSelectorHeaderText = ViewBindings.findChildViewById(rootView, id);
      if (accSelectorHeaderText == null) {
        break missingId;
      }

      id = R.id.form_creditor_acc_number;
      TextInputEditText creditorAccNumber = ViewBindings.findChildViewById(rootView, id);
      if (creditorAccNumber == null) {
        break missingId;
      }

      id = R.id.form_creditor_acc_number_label;
      TextView creditorAccNumberLabel = ViewBindings.findChildViewById(rootView, id);
      if (creditorAccNumberLabel == null) {
        break missingId;
      }

      id = R.id.form_creditor_address;
      TextInputEditText creditorAddress = ViewBindings.findChildViewById(rootView, id);
      if (creditorAddress == null) {
        break missingId;
      }

      id = R.id.form_creditor_address_label;
      TextView creditorAddressLabel = ViewBindings.findChildViewById(rootView, id);
      if (creditorAddressLabel == null) {
        break missingId;
      }

      // Example: if the layout lacks form_creditor_city but has the six views before it, control
      // leaves the block here with id equal to R.id.form_creditor_city, and the exception message
      // ends with that id's resource name.
      id = R.id.form_creditor_city;
      TextInputEditText creditorCity = ViewBindings.findChildViewById(rootView, id);
      if (creditorCity == null) {
        break missingId;
      }

      id = R.id.form_creditor_city_label;
      TextView creditorCityLabel = ViewBindings.findChildViewById(rootView, id);
      if (creditorCityLabel == null) {
        break missingId;
      }

      id = R.id.form_creditor_name;
      TextInputEditText creditorName = ViewBindings.findChildViewById(rootView, id);
      if (creditorName == null) {
        break missingId;
      }

      id = R.id.form_creditor_name_label;
      TextView creditorNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (creditorNameLabel == null) {
        break missingId;
      }

      id = R.id.form_debtor_account;
      TextView debtorAccount = ViewBindings.findChildViewById(rootView, id);
      if (debtorAccount == null) {
        break missingId;
      }

      id = R.id.form_debtor_balance;
      TextView debtorBalance = ViewBindings.findChildViewById(rootView, id);
      if (debtorBalance == null) {
        break missingId;
      }

      id = R.id.form_debtor_name;
      TextView debtorName = ViewBindings.findChildViewById(rootView, id);
      if (debtorName == null) {
        break missingId;
      }

      id = R.id.form_payment_amount;
      TextInputEditText paymentAmount = ViewBindings.findChildViewById(rootView, id);
      if (paymentAmount == null) {
        break missingId;
      }

      id = R.id.form_payment_amount_label;
      TextView paymentAmountLabel = ViewBindings.findChildViewById(rootView, id);
      if (paymentAmountLabel == null) {
        break missingId;
      }

      // findChildViewById is generic, so its result is assigned to Button without an explicit
      // cast. A view with this id of another type would fail with a ClassCastException at this
      // assignment, not with the missing-view exception.
      id = R.id.form_payment_button_next;
      Button paymentButtonNext = ViewBindings.findChildViewById(rootView, id);
      if (paymentButtonNext == null) {
        break missingId;
      }

      id = R.id.form_payment_button_next_layout;
      LinearLayout paymentButtonNextLayout = ViewBindings.findChildViewById(rootView, id);
      if (paymentButtonNextLayout == null) {
        break missingId;
      }

      id = R.id.form_payment_creditor_reference;
      TextInputEditText paymentCreditorReference = ViewBindings.findChildViewById(rootView, id);
      if (paymentCreditorReference == null) {
        break missingId;
      }

      id = R.id.form_payment_creditor_reference_label;
      TextView paymentCreditorReferenceLabel = ViewBindings.findChildViewById(rootView, id);
      if (paymentCreditorReferenceLabel == null) {
        break missingId;
      }

      id = R.id.form_payment_creditor_reference_model;
      TextInputEditText paymentCreditorReferenceModel = ViewBindings.findChildViewById(rootView, id);
      if (paymentCreditorReferenceModel == null) {
        break missingId;
      }

      id = R.id.form_payment_currency;
      TextInputEditText paymentCurrency = ViewBindings.findChildViewById(rootView, id);
      if (paymentCurrency == null) {
        break missingId;
      }

      id = R.id.form_payment_currency_label;
      TextView paymentCurrencyLabel = ViewBindings.findChildViewById(rootView, id);
      if (paymentCurrencyLabel == null) {
        break missingId;
      }

      id = R.id.form_payment_date;
      TextInputEditText paymentDate = ViewBindings.findChildViewById(rootView, id);
      if (paymentDate == null) {
        break missingId;
      }

      id = R.id.form_payment_date_label;
      TextView paymentDateLabel = ViewBindings.findChildViewById(rootView, id);
      if (paymentDateLabel == null) {
        break missingId;
      }

      id = R.id.form_payment_details;
      TextInputEditText paymentDetails = ViewBindings.findChildViewById(rootView, id);
      if (paymentDetails == null) {
        break missingId;
      }

      id = R.id.form_payment_details_label;
      TextView paymentDetailsLabel = ViewBindings.findChildViewById(rootView, id);
      if (paymentDetailsLabel == null) {
        break missingId;
      }

      id = R.id.form_payment_purpose_transfer_label;
      TextView paymentPurposeTransferLabel = ViewBindings.findChildViewById(rootView, id);
      if (paymentPurposeTransferLabel == null) {
        break missingId;
      }

      id = R.id.form_payment_purpose_transfer_spinner;
      Spinner paymentPurposeTransferSpinner = ViewBindings.findChildViewById(rootView, id);
      if (paymentPurposeTransferSpinner == null) {
        break missingId;
      }

      id = R.id.form_payment_purpose_transfer_spinner_icon;
      ImageView paymentPurposeTransferSpinnerIcon = ViewBindings.findChildViewById(rootView, id);
      if (paymentPurposeTransferSpinnerIcon == null) {
        break missingId;
      }

      id = R.id.form_scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.form_success_message;
      TextView successMessage = ViewBindings.findChildViewById(rootView, id);
      if (successMessage == null) {
        break missingId;
      }

      id = R.id.form_success_message_layout;
      RelativeLayout successMessageLayout = ViewBindings.findChildViewById(rootView, id);
      if (successMessageLayout == null) {
        break missingId;
      }

      id = R.id.oath_otp_provision_form_title;
      TextView oathOtpProvisionFormTitle = ViewBindings.findChildViewById(rootView, id);
      if (oathOtpProvisionFormTitle == null) {
        break missingId;
      }

      // Reached only after all thirty-two lookups have succeeded. The cast still throws
      // ClassCastException if the root is not a LinearLayout, even though every child was found.
      return new FragmentIpqrBillPaymentFormBinding((LinearLayout) rootView,
          accSelectorHeaderText, creditorAccNumber, creditorAccNumberLabel, creditorAddress,
          creditorAddressLabel, creditorCity, creditorCityLabel, creditorName, creditorNameLabel,
          debtorAccount, debtorBalance, debtorName, paymentAmount, paymentAmountLabel,
          paymentButtonNext, paymentButtonNextLayout, paymentCreditorReference,
          paymentCreditorReferenceLabel, paymentCreditorReferenceModel, paymentCurrency,
          paymentCurrencyLabel, paymentDate, paymentDateLabel, paymentDetails, paymentDetailsLabel,
          paymentPurposeTransferLabel, paymentPurposeTransferSpinner,
          paymentPurposeTransferSpinnerIcon, scrollView, successMessage, successMessageLayout,
          oathOtpProvisionFormTitle);
    }
    // getResourceName turns the numeric id into a readable name of the form package:type/entry;
    // for the example above the entry part is form_creditor_city.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception, so callers of bind and inflate are not forced to catch it. A layout
    // that lacks any of these ids fails when it is bound, not later when a null field is used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
