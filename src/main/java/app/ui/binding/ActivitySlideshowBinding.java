/*
 * Binds the slideshow layout, whose root is a FrameLayout. It holds a close button, a loading
 * progress bar, a page pager, a page-indicator block with a page-number text, and a text panel
 * with its text view. bind finds the seven children in order, stops at the first absent one and
 * reports it by resource name. inflate only creates the tree and calls bind. The two inflate
 * overloads differ only in whether a parent is supplied for layout params and attachment.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import at.apa.pdfwlclient.views.TintedProgressBar;
import at.apa.pdfwlclient.whitelabel.R;

public final class ActivitySlideshowBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final TintedProgressBar progressBar;

  /**
   * Container of the page indicator; pageNumber is bound as its own field and found from the root.
   */
  @NonNull
  public final ConstraintLayout pageIndicatorLayout;

  @NonNull
  public final TextView pageNumber;

  @NonNull
  public final LinearLayout textLayout;

  /**
   * The text view inside textLayout, held directly so callers can set text without going through
   * the container.
   */
  @NonNull
  public final TextView textView;

  /**
   * A ViewPager2, so callers supply pages through its adapter; this binding only holds the
   * reference.
   */
  @NonNull
  public final ViewPager2 viewPager;

  private ActivitySlideshowBinding(@NonNull FrameLayout rootView, @NonNull ImageView closeButton,
      @NonNull TintedProgressBar progressBar,
      @NonNull ConstraintLayout pageIndicatorLayout, @NonNull TextView pageNumber,
      @NonNull LinearLayout textLayout, @NonNull TextView textView,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.progressBar = progressBar;
    this.pageIndicatorLayout = pageIndicatorLayout;
    this.pageNumber = pageNumber;
    this.textLayout = textLayout;
    this.textView = textView;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySlideshowBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and false, the root gets no parent-derived layout params and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySlideshowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_slideshow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySlideshowBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // Lookups run in field order; for example, with btn_close and progress_loading present but
    // slideshow_pageindicatorlayout absent, the thrown message names
    // slideshow_pageindicatorlayout.
    missingId: {
      id = R.id.btn_close;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      // The id progress_loading is also looked up by other bindings here; each lookup searches
      // only under its own rootView, so they do not clash.
      id = R.id.progress_loading;
      TintedProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.slideshow_pageindicatorlayout;
      ConstraintLayout pageIndicatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (pageIndicatorLayout == null) {
        break missingId;
      }

      id = R.id.slideshow_pagenumber;
      TextView pageNumber = ViewBindings.findChildViewById(rootView, id);
      if (pageNumber == null) {
        break missingId;
      }

      id = R.id.slideshow_textlayout;
      LinearLayout textLayout = ViewBindings.findChildViewById(rootView, id);
      if (textLayout == null) {
        break missingId;
      }

      id = R.id.slideshow_textview;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.slideshow_view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root must be a FrameLayout; another type throws ClassCastException after all seven
      // lookups pass.
      return new ActivitySlideshowBinding((FrameLayout) rootView, closeButton, progressBar,
          pageIndicatorLayout, pageNumber, textLayout, textView, viewPager);
    }
    // getResourceName turns the numeric id back into its package, type and entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
