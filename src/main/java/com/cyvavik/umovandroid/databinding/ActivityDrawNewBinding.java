/*
 * Holds typed references to the views of the drawing screen layout: a CoordinatorLayout root, a
 * SignaturePad, a Toolbar, a TextView, several LinearLayouts, and a FloatingActionMenu with three
 * floating action buttons. Callers either inflate the layout through inflate, which builds the
 * view tree and passes its root to bind, or hand an existing root to bind directly. bind looks up
 * every required child by id and builds the binding only when all of them are found. The root
 * itself is exposed both through getRoot and through the public coordinatorLayout field.
 */
package com.cyvavik.umovandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBindings;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.github.gcacace.signaturepad.views.SignaturePad;
import com.cyvavik.instore.R;

public final class ActivityDrawNewBinding {
  @NonNull
  public final LinearLayout activityDrawNewLayout;

  @NonNull
  public final FloatingActionButton dashMediumTypeButton;

  @NonNull
  public final FloatingActionButton dashThickTypeButton;

  @NonNull
  public final FloatingActionButton dashThinTypeButton;

  @NonNull
  public final FloatingActionMenu dashViewTypeMenu;

  @NonNull
  public final LinearLayout fabsLayout;

  @NonNull
  public final LinearLayout toolbarLayout;

  @NonNull
  public final SignaturePad signaturePad;

  @NonNull
  public final TextView expressionValueText;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Same object as coordinatorLayout; it is kept private and returned by getRoot.
   */
  @NonNull
  private final CoordinatorLayout rootLayout;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  private ActivityDrawNewBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull LinearLayout activityDrawNewLayout,
      @NonNull FloatingActionButton dashMediumTypeButton,
      @NonNull FloatingActionButton dashThickTypeButton,
      @NonNull FloatingActionButton dashThinTypeButton,
      @NonNull FloatingActionMenu dashViewTypeMenu, @NonNull LinearLayout fabsLayout,
      @NonNull LinearLayout toolbarLayout, @NonNull SignaturePad signaturePad,
      @NonNull TextView expressionValueText, @NonNull Toolbar toolbar) {
    this.rootLayout = rootView;
    this.coordinatorLayout = coordinatorLayout;
    this.activityDrawNewLayout = activityDrawNewLayout;
    this.dashMediumTypeButton = dashMediumTypeButton;
    this.dashThickTypeButton = dashThickTypeButton;
    this.dashThinTypeButton = dashThinTypeButton;
    this.dashViewTypeMenu = dashViewTypeMenu;
    this.fabsLayout = fabsLayout;
    this.toolbarLayout = toolbarLayout;
    this.signaturePad = signaturePad;
    this.expressionValueText = expressionValueText;
    this.toolbar = toolbar;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ActivityDrawNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDrawNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToParent false, so parent only supplies layout params.
    // When attachToParent is true the root is added to parent afterwards, so parent must be
    // non-null in that case.
    View root = inflater.inflate(R.layout.activity_draw_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDrawNewBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress. When a lookup returns null, the break leaves the
    // block with the missing view's id still set for the error message below.
    int id;
    missingId: {
      // The root must be a CoordinatorLayout; any other view type fails here with a
      // ClassCastException before any child lookup runs.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.activityDrawNewLinearLayout;
      LinearLayout activityDrawNewLayout = ViewBindings.findChildViewById(rootView, id);
      if (activityDrawNewLayout == null) {
        break missingId;
      }

      id = R.id.dashMediumType;
      FloatingActionButton dashMediumTypeButton = ViewBindings.findChildViewById(rootView, id);
      if (dashMediumTypeButton == null) {
        break missingId;
      }

      id = R.id.dashThickType;
      FloatingActionButton dashThickTypeButton = ViewBindings.findChildViewById(rootView, id);
      if (dashThickTypeButton == null) {
        break missingId;
      }

      id = R.id.dashThinType;
      FloatingActionButton dashThinTypeButton = ViewBindings.findChildViewById(rootView, id);
      if (dashThinTypeButton == null) {
        break missingId;
      }

      id = R.id.dashViewTypeMenu;
      FloatingActionMenu dashViewTypeMenu = ViewBindings.findChildViewById(rootView, id);
      if (dashViewTypeMenu == null) {
        break missingId;
      }

      id = R.id.fabs;
      LinearLayout fabsLayout = ViewBindings.findChildViewById(rootView, id);
      if (fabsLayout == null) {
        break missingId;
      }

      id = R.id.linerUmov_toolbarDrawn;
      LinearLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      id = R.id.signaturePad;
      SignaturePad signaturePad = ViewBindings.findChildViewById(rootView, id);
      if (signaturePad == null) {
        break missingId;
      }

      id = R.id.textOnExpressionValue;
      TextView expressionValueText = ViewBindings.findChildViewById(rootView, id);
      if (expressionValueText == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all ten child lookups succeeded. The root is passed twice: once as the
      // private root and once as the public coordinatorLayout field.
      return new ActivityDrawNewBinding((CoordinatorLayout) rootView, coordinatorLayout,
          activityDrawNewLayout, dashMediumTypeButton, dashThickTypeButton, dashThinTypeButton,
          dashViewTypeMenu, fabsLayout, toolbarLayout, signaturePad, expressionValueText, toolbar);
    }
    // getResourceName turns the numeric id into its full resource name. The NullPointerException
    // reports which required view the inflated layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
