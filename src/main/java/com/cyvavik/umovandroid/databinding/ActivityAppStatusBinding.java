/*
 * Holds typed references to the views of the activity_app_status layout. inflate creates the
 * layout and passes its root to bind, which checks each required child in a fixed order and throws
 * on the first one it cannot find. Four fields are renamed from their layout ids:
 * appVersionTextView from appVersion, lastSyncDateTextView from lastSync, mediaPendingTextView
 * from mediaCountPending, and dataPendingTextView from syncCountPending.
 */
package com.cyvavik.umovandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

import com.cyvavik.instore.R;

public final class ActivityAppStatusBinding {
  private final LinearLayout rootView;

  public final TextView appVersionTextView;

  public final TextView lastSyncDateTextView;

  public final TextView mediaPendingTextView;

  public final TextView dataPendingTextView;

  public final Toolbar toolbar;

  public final LinearLayout rootContainer;

  public final LinearLayout view2;

  public final LinearLayout view3;

  private ActivityAppStatusBinding(LinearLayout rootView, TextView appVersion,
      TextView lastSync, TextView mediaCountPending,
      TextView syncCountPending, Toolbar toolbar,
      LinearLayout rootContainer, LinearLayout view2, LinearLayout view3) {
    this.rootView = rootView;
    this.appVersionTextView = appVersion;
    this.lastSyncDateTextView = lastSync;
    this.mediaPendingTextView = mediaCountPending;
    this.dataPendingTextView = syncCountPending;
    this.toolbar = toolbar;
    this.rootContainer = rootContainer;
    this.view2 = view2;
    this.view3 = view3;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityAppStatusBinding inflate(LayoutInflater inflater) {
    // Inflates with no parent and leaves the root unattached.
    return inflate(inflater, null, false);
  }

  public static ActivityAppStatusBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the root; it is added to parent below only
    // when requested, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_app_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityAppStatusBinding bind(View rootView) {
    int id;
    // Every lookup assigns id before searching, so when a check breaks out, id identifies the
    // missing view for the message below.
    missingId: {
      id = R.id.appVersion;
      TextView appVersion = ViewBindings.findChildViewById(rootView, id);
      if (appVersion == null) {
        break missingId;
      }

      id = R.id.lastSync;
      TextView lastSync = ViewBindings.findChildViewById(rootView, id);
      if (lastSync == null) {
        break missingId;
      }

      id = R.id.mediaCountPending;
      TextView mediaCountPending = ViewBindings.findChildViewById(rootView, id);
      if (mediaCountPending == null) {
        break missingId;
      }

      id = R.id.syncCountPending;
      TextView syncCountPending = ViewBindings.findChildViewById(rootView, id);
      if (syncCountPending == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root itself serves as rootContainer; the cast requires the layout root to be a
      // LinearLayout.
      LinearLayout rootContainer = (LinearLayout) rootView;

      id = R.id.view2;
      LinearLayout view2 = ViewBindings.findChildViewById(rootView, id);
      if (view2 == null) {
        break missingId;
      }

      id = R.id.view3;
      LinearLayout view3 = ViewBindings.findChildViewById(rootView, id);
      if (view3 == null) {
        break missingId;
      }

      return new ActivityAppStatusBinding((LinearLayout) rootView, appVersion, lastSync,
          mediaCountPending, syncCountPending, toolbar, rootContainer, view2, view3);
    }
    // For example, if view3 is absent, id still holds R.id.view3 and the exception names that
    // resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
