/*
 * Inflates or wraps the debug info screen, a FrameLayout root holding labels, text fields and
 * buttons for one issue's data, plus a progress bar and an included toolbar. Each inflate overload
 * inflates the layout and then hands the new root to bind. bind finds every required child by id
 * in a fixed order and stops at the first one it cannot find, throwing a NullPointerException with
 * that id's resource name. The included toolbar is not stored as a raw view: bind wraps it in its
 * own ToolbarBinding first. The banderole and thumbnail open buttons are each exposed under two
 * field names for one view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.views.TintedProgressBar;
import at.apa.pdfwlclient.whitelabel.R;

public final class DebugInfoScreenBinding implements ViewBinding {
  /**
   * Kept private and typed as FrameLayout so getRoot can return the exact root type; bind casts
   * the passed view to FrameLayout to fill it.
   */
  private final FrameLayout rootView;

  public final TextView banderoleLabel;

  public final TextView banderoleUrl;

  public final TextView contentType;

  public final Button issueAdminActive;

  public final TextView issueDate;

  public final TextView issueHeader;

  public final TextView issueId;

  public final TextView issueSize;

  public final TextView issueVisibilityDate;

  public final TextView issueXml;

  public final TextView issueXmlLabel;

  public final LinearLayout mainContent;

  public final TextView mutation;

  public final TextView mutationShortcut;

  public final Button openIssue;

  public final Button openIssueXml;

  public final Button openbanderoleUrl;

  public final Button openthumbnailUrl;

  /** openbanderoleUrl under the name DebugInfoScreenActivity uses. */
  public final Button openBanderoleUrl;

  /** openthumbnailUrl under the name DebugInfoScreenActivity uses. */
  public final Button openThumbnailUrl;

  public final TintedProgressBar progressLoading;

  public final LinearLayout subIssues;

  public final TextView thumbnailLabel;

  public final TextView thumbnailUrl;

  /**
   * Holds the nested binding for the included toolbar layout, not the included view itself, so its
   * children are reached through this object.
   */
  public final ToolbarBinding toolbarInclude;

  private DebugInfoScreenBinding(@NonNull FrameLayout rootView, @NonNull TextView banderoleLabel,
      @NonNull TextView banderoleUrl, @NonNull TextView contentType,
      @NonNull Button issueAdminActive, @NonNull TextView issueDate, @NonNull TextView issueHeader,
      @NonNull TextView issueId, @NonNull TextView issueSize, @NonNull TextView issueVisibilityDate,
      @NonNull TextView issueXml, @NonNull TextView issueXmlLabel, @NonNull LinearLayout mainContent,
      @NonNull TextView mutation, @NonNull TextView mutationShortcut, @NonNull Button openIssue,
      @NonNull Button openIssueXml, @NonNull Button openbanderoleUrl,
      @NonNull Button openthumbnailUrl, @NonNull TintedProgressBar progressLoading,
      @NonNull LinearLayout subIssues, @NonNull TextView thumbnailLabel,
      @NonNull TextView thumbnailUrl, @NonNull ToolbarBinding toolbarInclude) {
    this.rootView = rootView;
    this.banderoleLabel = banderoleLabel;
    this.banderoleUrl = banderoleUrl;
    this.contentType = contentType;
    this.issueAdminActive = issueAdminActive;
    this.issueDate = issueDate;
    this.issueHeader = issueHeader;
    this.issueId = issueId;
    this.issueSize = issueSize;
    this.issueVisibilityDate = issueVisibilityDate;
    this.issueXml = issueXml;
    this.issueXmlLabel = issueXmlLabel;
    this.mainContent = mainContent;
    this.mutation = mutation;
    this.mutationShortcut = mutationShortcut;
    this.openIssue = openIssue;
    this.openIssueXml = openIssueXml;
    this.openbanderoleUrl = openbanderoleUrl;
    this.openthumbnailUrl = openthumbnailUrl;
    // These camel-cased names are set from the same arguments as the two fields above, so both
    // pairs refer to the same two Button objects.
    this.openBanderoleUrl = openbanderoleUrl;
    this.openThumbnailUrl = openthumbnailUrl;
    this.progressLoading = progressLoading;
    this.subIssues = subIssues;
    this.thumbnailLabel = thumbnailLabel;
    this.thumbnailUrl = thumbnailUrl;
    this.toolbarInclude = toolbarInclude;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent the layout is inflated without layout params from a container and is never
   * attached; the caller must add getRoot to a view tree itself.
   */
  @NonNull
  public static DebugInfoScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DebugInfoScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so the inflater returns the layout's own root rather than
    // the parent; the parent still supplies layout params when it is non-null.
    View root = inflater.inflate(R.layout.activity_debuginfoscreen, parent, false);
    // Attaching is done by hand after inflation; asking for it with a null parent makes addView
    // throw, so attachToParent true requires a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after any attach, so a missing child still throws even though the root may
    // already be in the parent.
    return bind(root);
  }

  @NonNull
  public static DebugInfoScreenBinding bind(@NonNull View rootView) {
    // A missing required view leaves the block with its id kept for the error message.
    int id;
    // The order of lookups decides which id is reported: if both issueDate and subIssues are
    // missing, the message names issueDate because it is checked first.
    missingId: {
      id = R.id.banderoleLabel;
      TextView banderoleLabel = ViewBindings.findChildViewById(rootView, id);
      if (banderoleLabel == null) {
        break missingId;
      }

      id = R.id.banderoleUrl;
      TextView banderoleUrl = ViewBindings.findChildViewById(rootView, id);
      if (banderoleUrl == null) {
        break missingId;
      }

      id = R.id.contentType;
      TextView contentType = ViewBindings.findChildViewById(rootView, id);
      if (contentType == null) {
        break missingId;
      }

      id = R.id.issueAdminActive;
      Button issueAdminActive = ViewBindings.findChildViewById(rootView, id);
      if (issueAdminActive == null) {
        break missingId;
      }

      id = R.id.issueDate;
      TextView issueDate = ViewBindings.findChildViewById(rootView, id);
      if (issueDate == null) {
        break missingId;
      }

      id = R.id.issue_header;
      TextView issueHeader = ViewBindings.findChildViewById(rootView, id);
      if (issueHeader == null) {
        break missingId;
      }

      id = R.id.issueId;
      TextView issueId = ViewBindings.findChildViewById(rootView, id);
      if (issueId == null) {
        break missingId;
      }

      id = R.id.issueSize;
      TextView issueSize = ViewBindings.findChildViewById(rootView, id);
      if (issueSize == null) {
        break missingId;
      }

      id = R.id.issueVisibilityDate;
      TextView issueVisibilityDate = ViewBindings.findChildViewById(rootView, id);
      if (issueVisibilityDate == null) {
        break missingId;
      }

      id = R.id.issueXml;
      TextView issueXml = ViewBindings.findChildViewById(rootView, id);
      if (issueXml == null) {
        break missingId;
      }

      id = R.id.issueXmlLabel;
      TextView issueXmlLabel = ViewBindings.findChildViewById(rootView, id);
      if (issueXmlLabel == null) {
        break missingId;
      }

      id = R.id.main_content;
      LinearLayout mainContent = ViewBindings.findChildViewById(rootView, id);
      if (mainContent == null) {
        break missingId;
      }

      id = R.id.mutation;
      TextView mutation = ViewBindings.findChildViewById(rootView, id);
      if (mutation == null) {
        break missingId;
      }

      id = R.id.mutationShortcut;
      TextView mutationShortcut = ViewBindings.findChildViewById(rootView, id);
      if (mutationShortcut == null) {
        break missingId;
      }

      id = R.id.openIssue;
      Button openIssue = ViewBindings.findChildViewById(rootView, id);
      if (openIssue == null) {
        break missingId;
      }

      id = R.id.openIssueXml;
      Button openIssueXml = ViewBindings.findChildViewById(rootView, id);
      if (openIssueXml == null) {
        break missingId;
      }

      id = R.id.openbanderoleUrl;
      Button openbanderoleUrl = ViewBindings.findChildViewById(rootView, id);
      if (openbanderoleUrl == null) {
        break missingId;
      }

      id = R.id.openthumbnailUrl;
      Button openthumbnailUrl = ViewBindings.findChildViewById(rootView, id);
      if (openthumbnailUrl == null) {
        break missingId;
      }

      id = R.id.progress_loading;
      TintedProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      id = R.id.subIssues;
      LinearLayout subIssues = ViewBindings.findChildViewById(rootView, id);
      if (subIssues == null) {
        break missingId;
      }

      id = R.id.thumbnailLabel;
      TextView thumbnailLabel = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailLabel == null) {
        break missingId;
      }

      id = R.id.thumbnailUrl;
      TextView thumbnailUrl = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailUrl == null) {
        break missingId;
      }

      id = R.id.toolbar_include;
      // The include's root is first found as a plain View, since only its presence is checked
      // here; its own children are left to ToolbarBinding.
      View toolbarInclude = ViewBindings.findChildViewById(rootView, id);
      if (toolbarInclude == null) {
        break missingId;
      }
      // The wrapping runs only once the include is known to be present, so ToolbarBinding.bind
      // never receives null from this method.
      ToolbarBinding toolbarBinding = ToolbarBinding.bind(toolbarInclude);

      // The FrameLayout cast comes after all lookups, so a root of another type passes every id
      // check and then throws ClassCastException.
      return new DebugInfoScreenBinding((FrameLayout) rootView, banderoleLabel, banderoleUrl,
          contentType, issueAdminActive, issueDate, issueHeader, issueId, issueSize,
          issueVisibilityDate, issueXml, issueXmlLabel, mainContent, mutation, mutationShortcut,
          openIssue, openIssueXml, openbanderoleUrl, openthumbnailUrl, progressLoading, subIssues,
          thumbnailLabel, thumbnailUrl, toolbarBinding);
    }
    // id still holds the last value assigned before the break, which is the id of the missing
    // view, so the message names exactly that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
