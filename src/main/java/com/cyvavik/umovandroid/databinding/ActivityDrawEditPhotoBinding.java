/*
 * Holds typed references to the views of the activity_draw_edit_photo layout: three image buttons
 * with their labels, the dashType container, a SignaturePad view from the gcacace signaturepad
 * library, and the toolbar. inflate creates the layout and passes the root to bind, which looks up
 * each required child and throws on the first missing one. The button fields add a Button suffix
 * to their ids, so dashDrawMediumType becomes dashDrawMediumTypeButton. signaturePadDraw holds the
 * view with id signaturePadDrawEditPhoto.
 */
package com.cyvavik.umovandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.cyvavik.instore.R;

public final class ActivityDrawEditPhotoBinding {
  private final LinearLayout rootView;

  public final ImageButton dashDrawMediumTypeButton;

  public final ImageButton dashDrawThickTypeButton;

  public final ImageButton dashDrawThinTypeButton;

  public final TextView dashMediumLabel;

  public final TextView dashThickLabel;

  public final TextView dashThinLabel;

  public final LinearLayout dashType;

  public final SignaturePad signaturePadDraw;

  public final Toolbar toolbar;

  public final LinearLayout rootContainer;

  private ActivityDrawEditPhotoBinding(LinearLayout rootView,
      ImageButton dashDrawMediumTypeButton,
      ImageButton dashDrawThickTypeButton, ImageButton dashDrawThinTypeButton,
      TextView dashMediumLabel, TextView dashThickLabel,
      TextView dashThinLabel, LinearLayout dashType,
      SignaturePad signaturePad, Toolbar toolbar,
      LinearLayout rootContainer) {
    this.rootView = rootView;
    this.dashDrawMediumTypeButton = dashDrawMediumTypeButton;
    this.dashDrawThickTypeButton = dashDrawThickTypeButton;
    this.dashDrawThinTypeButton = dashDrawThinTypeButton;
    this.dashMediumLabel = dashMediumLabel;
    this.dashThickLabel = dashThickLabel;
    this.dashThinLabel = dashThinLabel;
    this.dashType = dashType;
    this.signaturePadDraw = signaturePad;
    this.toolbar = toolbar;
    this.rootContainer = rootContainer;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityDrawEditPhotoBinding inflate(LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  public static ActivityDrawEditPhotoBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself; addView below does that when attachToParent is
    // true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_draw_edit_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityDrawEditPhotoBinding bind(View rootView) {
    int id;
    // Lookups run in a fixed order and stop at the first missing view; id is set just before each
    // lookup, so it names the failing view after a break.
    missingId: {
      id = R.id.dashDrawMediumType;
      ImageButton dashDrawMediumTypeButton = ViewBindings.findChildViewById(rootView, id);
      if (dashDrawMediumTypeButton == null) {
        break missingId;
      }

      id = R.id.dashDrawThickType;
      ImageButton dashDrawThickTypeButton = ViewBindings.findChildViewById(rootView, id);
      if (dashDrawThickTypeButton == null) {
        break missingId;
      }

      id = R.id.dashDrawThinType;
      ImageButton dashDrawThinTypeButton = ViewBindings.findChildViewById(rootView, id);
      if (dashDrawThinTypeButton == null) {
        break missingId;
      }

      id = R.id.dashMediumLabel;
      TextView dashMediumLabel = ViewBindings.findChildViewById(rootView, id);
      if (dashMediumLabel == null) {
        break missingId;
      }

      id = R.id.dashThickLabel;
      TextView dashThickLabel = ViewBindings.findChildViewById(rootView, id);
      if (dashThickLabel == null) {
        break missingId;
      }

      id = R.id.dashThinLabel;
      TextView dashThinLabel = ViewBindings.findChildViewById(rootView, id);
      if (dashThinLabel == null) {
        break missingId;
      }

      id = R.id.dashType;
      LinearLayout dashType = ViewBindings.findChildViewById(rootView, id);
      if (dashType == null) {
        break missingId;
      }

      // The SignaturePad view is found the same way as the platform widgets, so the layout must
      // declare it under this id.
      id = R.id.signaturePadDrawEditPhoto;
      SignaturePad signaturePad = ViewBindings.findChildViewById(rootView, id);
      if (signaturePad == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // There is no lookup for rootContainer: it is the root view cast to LinearLayout, so
      // rootContainer and rootView hold the same object.
      LinearLayout rootContainer = (LinearLayout) rootView;

      return new ActivityDrawEditPhotoBinding((LinearLayout) rootView, dashDrawMediumTypeButton,
          dashDrawThickTypeButton, dashDrawThinTypeButton, dashMediumLabel, dashThickLabel,
          dashThinLabel, dashType, signaturePad, toolbar, rootContainer);
    }
    // Only reached after a break; getResourceName turns the numeric id into its resource name, so
    // a missing dashThinLabel yields a message ending in dashThinLabel.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
