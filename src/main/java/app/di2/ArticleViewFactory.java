package app.di2;

import android.content.Context;

import app.prefs.AssetsHelper;
import app.support.ViewHelper;
import at.apa.pdfwlclient.ui.articlereader.ArticleMenuPopup;
import k7.b_2;
import k7.d_2;
import u9.a_2;

/**
 * Supplies an ArticleMenuPopup from ActivityModule, built from a Context, a ViewHelper and an
 * AssetsHelper.
 */
public final class ArticleViewFactory implements b_2<ArticleMenuPopup> {
  private final ActivityModule module;

  private final a_2<Context> contextProvider;

  private final a_2<ViewHelper> viewHelperProvider;

  private final a_2<AssetsHelper> assetsHelperProvider;

  public ArticleViewFactory(ActivityModule module, a_2<Context> contextProvider,
      a_2<ViewHelper> viewHelperProvider,
      a_2<AssetsHelper> assetsHelperProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.viewHelperProvider = viewHelperProvider;
    this.assetsHelperProvider = assetsHelperProvider;
  }

  public static ArticleViewFactory create(ActivityModule module,
      a_2<Context> contextProvider, a_2<ViewHelper> viewHelperProvider,
      a_2<AssetsHelper> assetsHelperProvider) {
    return new ArticleViewFactory(module, contextProvider, viewHelperProvider, assetsHelperProvider);
  }

  public static ArticleMenuPopup provideArticleMenuPopup(ActivityModule instance, Context context,
      ViewHelper viewHelper, AssetsHelper assetsHelper) {
    return d_2.d(instance.provideArticleMenuPopup(context, viewHelper, assetsHelper));
  }

  @Override
  public ArticleMenuPopup get() {
    // Context, ViewHelper and AssetsHelper are fetched in that order on every call, and the module
    // is asked again each time.
    return provideArticleMenuPopup(module, contextProvider.get(), viewHelperProvider.get(), assetsHelperProvider.get());
  }
}
