/*
 * Holds typed references to the views of the activity_analiticalquery_by_urlpublic layout. inflate
 * builds the layout and hands its root to bind. bind looks up each required child by id and builds
 * the binding only when every one is found; otherwise it throws with the missing view's resource
 * name. Several public fields are named differently from their layout ids: for example,
 * tryAgainButton holds analiticalQueryResultTryAgain and webView holds
 * urlPublicAnaliticalQueryWebView.
 */
package com.cyvavik.umovandroid.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

import com.cyvavik.instore.R;

public final class ActivityAnaliticalqueryByUrlpublicBinding {
  private final LinearLayout rootView;

  public final TextView tryAgainButton;

  public final ProgressBar progressBar;

  public final LinearLayout errorLayout;

  public final RelativeLayout loadingLayout;

  public final TextView loadingUrlTextView;

  public final LinearLayout rootContainer;

  public final Toolbar toolbar;

  public final WebView webView;

  public final TextView view1;

  private ActivityAnaliticalqueryByUrlpublicBinding(LinearLayout rootView,
      TextView analiticalQueryResultTryAgain,
      ProgressBar downloadingUrlProgressBar, LinearLayout errorPageContainer,
      RelativeLayout layoutLoadingUrl, TextView loadingUrlTextView,
      LinearLayout rootContainer, Toolbar toolbar,
      WebView urlPublicAnaliticalQueryWebView, TextView view1) {
    this.rootView = rootView;
    this.tryAgainButton = analiticalQueryResultTryAgain;
    this.progressBar = downloadingUrlProgressBar;
    this.errorLayout = errorPageContainer;
    this.loadingLayout = layoutLoadingUrl;
    this.loadingUrlTextView = loadingUrlTextView;
    this.rootContainer = rootContainer;
    this.toolbar = toolbar;
    this.webView = urlPublicAnaliticalQueryWebView;
    this.view1 = view1;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityAnaliticalqueryByUrlpublicBinding inflate(LayoutInflater inflater) {
    // With no parent, the root is inflated without layout params from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  public static ActivityAnaliticalqueryByUrlpublicBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToParent is passed to the inflater as false, so the parent only supplies layout
    // params; the addView below attaches the root instead. parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_analiticalquery_by_urlpublic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityAnaliticalqueryByUrlpublicBinding bind(View rootView) {
    int id;
    // Each lookup first stores its id in id, so a break out of this block leaves id naming the
    // view that was not found.
    missingId: {
      id = R.id.analiticalQueryResultTryAgain;
      TextView analiticalQueryResultTryAgain = ViewBindings.findChildViewById(rootView, id);
      if (analiticalQueryResultTryAgain == null) {
        break missingId;
      }

      id = R.id.downloadingUrlProgressBar;
      ProgressBar downloadingUrlProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (downloadingUrlProgressBar == null) {
        break missingId;
      }

      id = R.id.errorPageContainer;
      LinearLayout errorPageContainer = ViewBindings.findChildViewById(rootView, id);
      if (errorPageContainer == null) {
        break missingId;
      }

      id = R.id.layoutLoadingUrl;
      RelativeLayout layoutLoadingUrl = ViewBindings.findChildViewById(rootView, id);
      if (layoutLoadingUrl == null) {
        break missingId;
      }

      id = R.id.loadingUrlTextView;
      TextView loadingUrlTextView = ViewBindings.findChildViewById(rootView, id);
      if (loadingUrlTextView == null) {
        break missingId;
      }

      // rootContainer is not looked up: it is the root view itself cast to LinearLayout, so the
      // layout's root must be a LinearLayout.
      LinearLayout rootContainer = (LinearLayout) rootView;

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.urlPublicAnaliticalQueryWebView;
      WebView urlPublicAnaliticalQueryWebView = ViewBindings.findChildViewById(rootView, id);
      if (urlPublicAnaliticalQueryWebView == null) {
        break missingId;
      }

      id = R.id.view1;
      TextView view1 = ViewBindings.findChildViewById(rootView, id);
      if (view1 == null) {
        break missingId;
      }

      return new ActivityAnaliticalqueryByUrlpublicBinding((LinearLayout) rootView,
          analiticalQueryResultTryAgain, downloadingUrlProgressBar, errorPageContainer,
          layoutLoadingUrl, loadingUrlTextView, rootContainer, toolbar,
          urlPublicAnaliticalQueryWebView, view1);
    }
    // Reached only through a break. For example, a missing errorPageContainer leaves id set to
    // R.id.errorPageContainer, and its full resource name ends the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
