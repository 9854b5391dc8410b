/*
 * Binds a LinearLayout panel of twelve TextViews named after counts and identifying fields of a
 * sub-issue. Callers can inflate the panel through inflate, which hands the new tree to bind, or
 * they can call bind directly on an existing tree. bind checks each id in a fixed order. It either
 * returns a holder whose fields are all non-null or throws an exception naming the first absent
 * view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

public final class DebugSubissueBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView addonsCount;

  @NonNull
  public final TextView articleCount;

  @NonNull
  public final TextView blockCount;

  @NonNull
  public final TextView issueId;

  @NonNull
  public final TextView issueName;

  @NonNull
  public final TextView issueXmlPath;

  @NonNull
  public final TextView issueDate;

  @NonNull
  public final TextView mutationShortcut;

  @NonNull
  public final TextView pageCount;

  @NonNull
  public final TextView ressortCount;

  @NonNull
  public final TextView sectionCount;

  @NonNull
  public final TextView header;

  /**
   * Private, so instances come only from bind, which has already checked every argument against
   * null.
   */
  private DebugSubissueBinding(@NonNull LinearLayout rootView,
      @NonNull TextView addonsCount, @NonNull TextView articleCount,
      @NonNull TextView blockCount, @NonNull TextView issueId, @NonNull TextView issueName,
      @NonNull TextView issueXmlPath, @NonNull TextView issueDate,
      @NonNull TextView mutationShortcut, @NonNull TextView pageCount,
      @NonNull TextView ressortCount, @NonNull TextView sectionCount, @NonNull TextView header) {
    this.rootView = rootView;
    this.addonsCount = addonsCount;
    this.articleCount = articleCount;
    this.blockCount = blockCount;
    this.issueId = issueId;
    this.issueName = issueName;
    this.issueXmlPath = issueXmlPath;
    this.issueDate = issueDate;
    this.mutationShortcut = mutationShortcut;
    this.pageCount = pageCount;
    this.ressortCount = ressortCount;
    this.sectionCount = sectionCount;
    this.header = header;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DebugSubissueBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Inflates with attachment off so that the returned view is the layout's own root, not the
    // parent. The parent is still passed so that the root's layout parameters are built for it.
    View root = inflater.inflate(R.layout.debuginfoscreen_subissue, parent, false);
    if (attachToParent) {
      // Adding the view here instead of through inflate keeps root pointing at the panel itself,
      // which is the view bind casts and stores.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DebugSubissueBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes id first, so after a break the variable names the missing view. The
    // twelve lookups run in the same order the constructor takes its arguments.
    missingId: {
      id = R.id.subissue_addonscount;
      // findChildViewById searches below rootView, so a rootView whose own id matches is not
      // returned.
      TextView addonsCount = ViewBindings.findChildViewById(rootView, id);
      if (addonsCount == null) {
        break missingId;
      }

      id = R.id.subissue_articlecount;
      TextView articleCount = ViewBindings.findChildViewById(rootView, id);
      if (articleCount == null) {
        break missingId;
      }

      id = R.id.subissue_blockcount;
      TextView blockCount = ViewBindings.findChildViewById(rootView, id);
      if (blockCount == null) {
        break missingId;
      }

      id = R.id.subissue_issueId;
      TextView issueId = ViewBindings.findChildViewById(rootView, id);
      if (issueId == null) {
        break missingId;
      }

      id = R.id.subissue_issueName;
      TextView issueName = ViewBindings.findChildViewById(rootView, id);
      if (issueName == null) {
        break missingId;
      }

      id = R.id.subissue_issueXmlPath;
      TextView issueXmlPath = ViewBindings.findChildViewById(rootView, id);
      if (issueXmlPath == null) {
        break missingId;
      }

      id = R.id.subissue_issuedate;
      TextView issueDate = ViewBindings.findChildViewById(rootView, id);
      if (issueDate == null) {
        break missingId;
      }

      id = R.id.subissue_mutationshortcut;
      TextView mutationShortcut = ViewBindings.findChildViewById(rootView, id);
      if (mutationShortcut == null) {
        break missingId;
      }

      id = R.id.subissue_pagecount;
      TextView pageCount = ViewBindings.findChildViewById(rootView, id);
      if (pageCount == null) {
        break missingId;
      }

      id = R.id.subissue_ressortcount;
      TextView ressortCount = ViewBindings.findChildViewById(rootView, id);
      if (ressortCount == null) {
        break missingId;
      }

      id = R.id.subissue_sectioncount;
      TextView sectionCount = ViewBindings.findChildViewById(rootView, id);
      if (sectionCount == null) {
        break missingId;
      }

      id = R.id.subsissue_header;
      TextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      // Reached only when all twelve views exist. If the root is not a LinearLayout, the cast
      // throws ClassCastException.
      return new DebugSubissueBinding((LinearLayout) rootView, addonsCount, articleCount,
          blockCount, issueId, issueName, issueXmlPath, issueDate, mutationShortcut, pageCount,
          ressortCount, sectionCount, header);
    }
    // For example, a layout lacking only subissue_pagecount passes the first eight checks and
    // leaves the block at the ninth. The thrown message then ends with :id/subissue_pagecount.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
