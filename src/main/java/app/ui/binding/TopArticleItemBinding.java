/*
 * Binds one top-article list item: a ConstraintLayout root with three TextViews for rank, title
 * and issue info. inflate builds the item with parent's layout params but attaches it only on
 * request. bind resolves the three texts by id, and each text is also exposed under a shorter
 * field name pointing at the same object.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

public final class TopArticleItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView toparticleIssueInfo;

  @NonNull
  public final TextView toparticleRank;

  @NonNull
  public final TextView toparticleTitle;

  /** The names TopArticlesAdapter uses for the same views. */
  public final TextView rank;

  public final TextView title;

  public final TextView issueInfo;

  /**
   * Fills each short-name field from the same argument as its long-name twin. So rank and
   * toparticleRank, title and toparticleTitle, and issueInfo and toparticleIssueInfo are each one
   * view.
   */
  private TopArticleItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView toparticleIssueInfo, @NonNull TextView toparticleRank,
      @NonNull TextView toparticleTitle) {
    this.rootView = rootView;
    this.toparticleIssueInfo = toparticleIssueInfo;
    this.toparticleRank = toparticleRank;
    this.toparticleTitle = toparticleTitle;
    this.rank = toparticleRank;
    this.title = toparticleTitle;
    this.issueInfo = toparticleIssueInfo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TopArticleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false gives the row the parent's layout params without adding it.
    // Attaching is left to addView below, when asked for.
    View root = inflater.inflate(R.layout.item_toparticle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TopArticleItemBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with the missing view's id still in id.
    int id;
    // Lookups run issue info, rank, then title, and the first absent one decides the id in the
    // message.
    missingId: {
      id = R.id.toparticle_issue_info;
      TextView toparticleIssueInfo = ViewBindings.findChildViewById(rootView, id);
      if (toparticleIssueInfo == null) {
        break missingId;
      }

      id = R.id.toparticle_rank;
      TextView toparticleRank = ViewBindings.findChildViewById(rootView, id);
      if (toparticleRank == null) {
        break missingId;
      }

      id = R.id.toparticle_title;
      TextView toparticleTitle = ViewBindings.findChildViewById(rootView, id);
      if (toparticleTitle == null) {
        break missingId;
      }

      return new TopArticleItemBinding((ConstraintLayout) rootView, toparticleIssueInfo,
          toparticleRank, toparticleTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
