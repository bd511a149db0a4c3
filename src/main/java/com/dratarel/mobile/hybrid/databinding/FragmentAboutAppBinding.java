/*
 * View binding for the fragment_about_app layout, whose root must be a RelativeLayout. inflate
 * inflates the layout without attaching it, optionally adds it to a parent, and passes it to bind.
 * bind checks ten required children by id in a fixed order and throws a NullPointerException
 * naming the first one it cannot find. The binding itself only stores the found views and exposes
 * them as final fields.
 */
package com.dratarel.mobile.hybrid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dratarel.mobile.hybrid.R;

public final class FragmentAboutAppBinding implements ViewBinding {
  /**
   * The inflated root, returned by getRoot. It is cast to RelativeLayout only once every child
   * lookup has succeeded.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout aboutappDeveloper;

  @NonNull
  public final TextView aboutappDeveloperText;

  @NonNull
  public final TextView aboutappRegistrationId;

  /**
   * Typed as a plain View, so any view type under that id is accepted.
   */
  @NonNull
  public final View aboutappRegistrationIdDivider;

  @NonNull
  public final LinearLayout aboutappRegistrationIdLayout;

  @NonNull
  public final LinearLayout aboutappTermsOfUse1;

  @NonNull
  public final TextView aboutappTermsOfUseLink1;

  @NonNull
  public final TextView aboutappTermsOfUseLink2;

  @NonNull
  public final TextView aboutappTermsOfUseLink3;

  @NonNull
  public final TextView aboutappVersionText;

  /**
   * Private, reached only through bind, which passes the views it has already checked for null.
   */
  private FragmentAboutAppBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout aboutappDeveloper, @NonNull TextView aboutappDeveloperText,
      @NonNull TextView aboutappRegistrationId, @NonNull View aboutappRegistrationIdDivider,
      @NonNull LinearLayout aboutappRegistrationIdLayout,
      @NonNull LinearLayout aboutappTermsOfUse1, @NonNull TextView aboutappTermsOfUseLink1,
      @NonNull TextView aboutappTermsOfUseLink2, @NonNull TextView aboutappTermsOfUseLink3,
      @NonNull TextView aboutappVersionText) {
    this.rootView = rootView;
    this.aboutappDeveloper = aboutappDeveloper;
    this.aboutappDeveloperText = aboutappDeveloperText;
    this.aboutappRegistrationId = aboutappRegistrationId;
    this.aboutappRegistrationIdDivider = aboutappRegistrationIdDivider;
    this.aboutappRegistrationIdLayout = aboutappRegistrationIdLayout;
    this.aboutappTermsOfUse1 = aboutappTermsOfUse1;
    this.aboutappTermsOfUseLink1 = aboutappTermsOfUseLink1;
    this.aboutappTermsOfUseLink2 = aboutappTermsOfUseLink2;
    this.aboutappTermsOfUseLink3 = aboutappTermsOfUseLink3;
    this.aboutappVersionText = aboutappVersionText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the view is not attached.
   */
  @NonNull
  public static FragmentAboutAppBinding inflate(@NonNull LayoutInflater layoutInflater) {
    return inflate(layoutInflater, null, false);
  }

  @NonNull
  public static FragmentAboutAppBinding inflate(@NonNull LayoutInflater layoutInflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false always returns the layout's own root to bind. The parent
    // is still used for layout parameters. A true attachToParent with a null parent throws at
    // addView.
    View root = layoutInflater.inflate(R.layout.fragment_about_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAboutAppBinding bind(@NonNull View rootView) {
    // The last id attempted is kept here so the error message can name it.
    int id;
    missingId: {
      id = R.id.aboutapp_developer;
      LinearLayout aboutappDeveloper = ViewBindings.findChildViewById(rootView, id);
      if (aboutappDeveloper == null) {
        break missingId;
      }

      id = R.id.aboutapp_developer_text;
      TextView aboutappDeveloperText = ViewBindings.findChildViewById(rootView, id);
      if (aboutappDeveloperText == null) {
        break missingId;
      }

      id = R.id.aboutapp_registration_id;
      TextView aboutappRegistrationId = ViewBindings.findChildViewById(rootView, id);
      if (aboutappRegistrationId == null) {
        break missingId;
      }

      // The id is spelled aboutapp_registration_id_devider in resources. The field takes the name
      // aboutappRegistrationIdDivider.
      id = R.id.aboutapp_registration_id_devider;
      View aboutappRegistrationIdDivider = ViewBindings.findChildViewById(rootView, id);
      if (aboutappRegistrationIdDivider == null) {
        break missingId;
      }

      id = R.id.aboutapp_registration_id_layout;
      LinearLayout aboutappRegistrationIdLayout = ViewBindings.findChildViewById(rootView, id);
      if (aboutappRegistrationIdLayout == null) {
        break missingId;
      }

      id = R.id.aboutapp_terms_of_use_1;
      LinearLayout aboutappTermsOfUse1 = ViewBindings.findChildViewById(rootView, id);
      if (aboutappTermsOfUse1 == null) {
        break missingId;
      }

      id = R.id.aboutapp_terms_of_use_link_1;
      TextView aboutappTermsOfUseLink1 = ViewBindings.findChildViewById(rootView, id);
      if (aboutappTermsOfUseLink1 == null) {
        break missingId;
      }

      id = R.id.aboutapp_terms_of_use_link_2;
      TextView aboutappTermsOfUseLink2 = ViewBindings.findChildViewById(rootView, id);
      if (aboutappTermsOfUseLink2 == null) {
        break missingId;
      }

      id = R.id.aboutapp_terms_of_use_link_3;
      TextView aboutappTermsOfUseLink3 = ViewBindings.findChildViewById(rootView, id);
      if (aboutappTermsOfUseLink3 == null) {
        break missingId;
      }

      id = R.id.aboutapp_version_text;
      TextView aboutappVersionText = ViewBindings.findChildViewById(rootView, id);
      if (aboutappVersionText == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout throws ClassCastException here rather than the
      // missing-view NullPointerException.
      return new FragmentAboutAppBinding((RelativeLayout) rootView, aboutappDeveloper,
          aboutappDeveloperText, aboutappRegistrationId, aboutappRegistrationIdDivider,
          aboutappRegistrationIdLayout, aboutappTermsOfUse1, aboutappTermsOfUseLink1,
          aboutappTermsOfUseLink2, aboutappTermsOfUseLink3, aboutappVersionText);
    }
    // Reached only through a break. The message carries the full resource name of the first
    // missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
