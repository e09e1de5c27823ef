/*
 * Binds the photo editing screen layout, whose root LinearLayout doubles as the content layout and
 * holds an ImageView and a Toolbar. inflate builds the view tree and delegates to bind. bind fails
 * with a NullPointerException naming the first required view it cannot find.
 */
package com.cyvavik.umovandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

import com.cyvavik.instore.R;

public final class ActivityEditPhotoViewBinding {
  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final ImageView photoView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  private final LinearLayout rootLayout;

  private ActivityEditPhotoViewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout contentLayout, @NonNull ImageView photoView, @NonNull Toolbar toolbar) {
    this.rootLayout = rootView;
    this.contentLayout = contentLayout;
    this.photoView = photoView;
    this.toolbar = toolbar;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ActivityEditPhotoViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditPhotoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout params here. With attachToParent true the root is added
    // manually, so parent must be non-null then.
    View root = inflater.inflate(R.layout.activity_edit_photo_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditPhotoViewBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in order, the photo view first and then the toolbar; id keeps the last attempted
    // id for the error below.
    missingId: {
      id = R.id.photoViewForEdit;
      ImageView photoView = ViewBindings.findChildViewById(rootView, id);
      if (photoView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The content layout is the root view itself, so this cast fails with a ClassCastException
      // if the root is not a LinearLayout.
      LinearLayout contentLayout = (LinearLayout) rootView;

      return new ActivityEditPhotoViewBinding((LinearLayout) rootView, contentLayout, photoView,
          toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
