/*
 * Binds the PDF reader navigation view: a PDFReaderNavigationView root plus two RecyclerViews, for
 * pages and ressorts, found under it by id. Only bind exists. It casts the root, then looks up
 * both lists and throws a NullPointerException naming the first id it cannot find.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.pdfreader.pdfreadernavigation.PDFReaderNavigationView;
import at.apa.pdfwlclient.whitelabel.R;

public final class PdfNavigationViewBinding implements ViewBinding {
  @NonNull
  private final PDFReaderNavigationView rootView;

  @NonNull
  public final PDFReaderNavigationView navigationView;

  @NonNull
  public final RecyclerView pagesRecycler;

  @NonNull
  public final RecyclerView ressortsRecycler;

  private PdfNavigationViewBinding(@NonNull PDFReaderNavigationView rootView,
      @NonNull PDFReaderNavigationView navigationView, @NonNull RecyclerView pagesRecycler,
      @NonNull RecyclerView ressortsRecycler) {
    this.rootView = rootView;
    this.navigationView = navigationView;
    this.pagesRecycler = pagesRecycler;
    this.ressortsRecycler = ressortsRecycler;
  }

  @Override
  @NonNull
  public PDFReaderNavigationView getRoot() {
    return rootView;
  }

  @NonNull
  public static PdfNavigationViewBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with its id.
    int id;
    missingId: {
      // The cast comes before any lookup, so a root of another type fails with ClassCastException
      // before any id is checked. navigationView and the private root are the same object.
      PDFReaderNavigationView navigationView = (PDFReaderNavigationView) rootView;

      id = R.id.pdf_navigation_recyclerview_pages;
      RecyclerView pagesRecycler = ViewBindings.findChildViewById(rootView, id);
      if (pagesRecycler == null) {
        break missingId;
      }

      // Checked after the pages list, so when both lists are absent the message names
      // pdf_navigation_recyclerview_pages.
      id = R.id.pdf_navigation_recyclerview_ressorts;
      RecyclerView ressortsRecycler = ViewBindings.findChildViewById(rootView, id);
      if (ressortsRecycler == null) {
        break missingId;
      }

      return new PdfNavigationViewBinding((PDFReaderNavigationView) rootView, navigationView,
          pagesRecycler, ressortsRecycler);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
