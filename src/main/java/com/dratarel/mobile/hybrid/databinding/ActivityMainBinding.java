/*
 * View binding for the activity_main layout. inflate inflates the layout unattached, optionally
 * adds it to a parent, then passes it to bind. bind looks up each required child by id in a fixed
 * order and builds the binding only when all of them are found. Otherwise it throws a
 * NullPointerException naming the first missing id. The drawer field is the root view itself, cast
 * rather than looked up.
 */
package com.dratarel.mobile.hybrid.databinding;

import android.inputmethodservice.KeyboardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.navigation.NavigationView;
import com.dratarel.mobile.hybrid.R;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * The inflated root, returned by getRoot. It is the same object as drawerLayout.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final FrameLayout contentFrameWrapper;

  @NonNull
  public final FrameLayout contentNativeFrame;

  @NonNull
  public final FrameLayout contentNativeFrameKeepAlive;

  @NonNull
  public final LinearLayout contentScreen;

  @NonNull
  public final KeyboardView contentSecureKeyboard;

  @NonNull
  public final FrameLayout contentWebFrame;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final ListView leftDrawer;

  @NonNull
  public final NavigationView navigationView;

  @NonNull
  public final Toolbar toolbarView;

  /**
   * Private, so bind is the only way to create one, and it passes only non-null views.
   */
  private ActivityMainBinding(@NonNull DrawerLayout rootView,
      @NonNull ConstraintLayout constraintLayout, @NonNull FrameLayout contentFrameWrapper,
      @NonNull FrameLayout contentNativeFrame,
      @NonNull FrameLayout contentNativeFrameKeepAlive, @NonNull LinearLayout contentScreen,
      @NonNull KeyboardView contentSecureKeyboard, @NonNull FrameLayout contentWebFrame,
      @NonNull DrawerLayout drawerLayout, @NonNull ListView leftDrawer,
      @NonNull NavigationView navigationView, @NonNull Toolbar toolbarView) {
    this.rootView = rootView;
    this.constraintLayout = constraintLayout;
    this.contentFrameWrapper = contentFrameWrapper;
    this.contentNativeFrame = contentNativeFrame;
    this.contentNativeFrameKeepAlive = contentNativeFrameKeepAlive;
    this.contentScreen = contentScreen;
    this.contentSecureKeyboard = contentSecureKeyboard;
    this.contentWebFrame = contentWebFrame;
    this.drawerLayout = drawerLayout;
    this.leftDrawer = leftDrawer;
    this.navigationView = navigationView;
    this.toolbarView = toolbarView;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater layoutInflater) {
    return inflate(layoutInflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater layoutInflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attachToParent as false here and adding the view afterwards means the parent
    // supplies layout parameters while bind still receives the layout's own root. When
    // attachToParent is true, parent must be non-null or addView throws.
    View root = layoutInflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up. When a lookup fails, the break leaves it naming that
    // view for the message below.
    int id;
    // Each failed lookup breaks out of this labelled block. Only a full pass reaches the return.
    missingId: {
      id = R.id.constraintLayout;
      ConstraintLayout constraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (constraintLayout == null) {
        break missingId;
      }

      id = R.id.content_frame_wrapper;
      FrameLayout contentFrameWrapper = ViewBindings.findChildViewById(rootView, id);
      if (contentFrameWrapper == null) {
        break missingId;
      }

      id = R.id.content_native_frame;
      FrameLayout contentNativeFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentNativeFrame == null) {
        break missingId;
      }

      id = R.id.content_native_frame_keep_alive;
      FrameLayout contentNativeFrameKeepAlive = ViewBindings.findChildViewById(rootView, id);
      if (contentNativeFrameKeepAlive == null) {
        break missingId;
      }

      id = R.id.content_screen;
      LinearLayout contentScreen = ViewBindings.findChildViewById(rootView, id);
      if (contentScreen == null) {
        break missingId;
      }

      id = R.id.content_secure_keyboard;
      KeyboardView contentSecureKeyboard = ViewBindings.findChildViewById(rootView, id);
      if (contentSecureKeyboard == null) {
        break missingId;
      }

      id = R.id.content_web_frame;
      FrameLayout contentWebFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentWebFrame == null) {
        break missingId;
      }

      // The root is the drawer itself. A root of any other type throws ClassCastException here,
      // after the seven earlier lookups have already passed.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.left_drawer;
      ListView leftDrawer = ViewBindings.findChildViewById(rootView, id);
      if (leftDrawer == null) {
        break missingId;
      }

      id = R.id.navigation_view;
      NavigationView navigationView = ViewBindings.findChildViewById(rootView, id);
      if (navigationView == null) {
        break missingId;
      }

      id = R.id.toolbar_view;
      Toolbar toolbarView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarView == null) {
        break missingId;
      }

      return new ActivityMainBinding((DrawerLayout) rootView, constraintLayout,
          contentFrameWrapper, contentNativeFrame, contentNativeFrameKeepAlive, contentScreen,
          contentSecureKeyboard, contentWebFrame, drawerLayout, leftDrawer, navigationView,
          toolbarView);
    }
    // getResourceName gives the package:type/entry form, so the message names the exact layout id
    // that was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
