/*
 * Supplies an ArticleMenuPopup for activity-scoped code. get() asks its three Providers for a
 * Context, a ViewHelper and an AssetsHelper, in that order, and passes them with the
 * ActivityModule to the static provideArticleMenuPopup, which calls the module's
 * provideArticleReader and rejects a null result.
 */
package app.di2;

import android.content.Context;

import app.prefs.AssetsHelper;
import app.support.ViewHelper;
import at.apa.pdfwlclient.ui.articlereader.ArticleMenuPopup;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ArticleViewFactory implements Factory<ArticleMenuPopup> {
  private final ActivityModule module;

  private final Provider<Context> contextProvider;

  private final Provider<ViewHelper> viewHelperProvider;

  private final Provider<AssetsHelper> assetsHelperProvider;

  /**
   * Only stores the references; none of the Providers is called until get().
   */
  public ArticleViewFactory(ActivityModule module, Provider<Context> contextProvider,
      Provider<ViewHelper> viewHelperProvider,
      Provider<AssetsHelper> assetsHelperProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.viewHelperProvider = viewHelperProvider;
    this.assetsHelperProvider = assetsHelperProvider;
  }

  public static ArticleViewFactory create(ActivityModule module,
      Provider<Context> contextProvider, Provider<ViewHelper> viewHelperProvider,
      Provider<AssetsHelper> assetsHelperProvider) {
    return new ArticleViewFactory(module, contextProvider, viewHelperProvider, assetsHelperProvider);
  }

  public static ArticleMenuPopup provideArticleMenuPopup(ActivityModule instance, Context context,
      ViewHelper viewHelper, AssetsHelper assetsHelper) {
    // A null from provideArticleReader becomes a NullPointerException here; the factory keeps no
    // result, so each get() goes through the module again.
    return Preconditions.checkNotNullFromProvides(instance.provideArticleReader(context, viewHelper, assetsHelper));
  }

  @Override
  public ArticleMenuPopup get() {
    return provideArticleMenuPopup(module, contextProvider.get(), viewHelperProvider.get(), assetsHelperProvider.get());
  }
}
