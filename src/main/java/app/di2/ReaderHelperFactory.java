/*
 * Produces an ImageCache via AppModule2.provideIssueHelper from an AddOnDownloader, a DataManager
 * and a DateUtil. get() asks the Providers in that order and passes the values to the static
 * provideImageCache, which forwards them and throws a NullPointerException on a null result.
 */
package app.di2;

import app.bookmarks.AddOnDownloader;
import app.db.DataManager;
import app.support.DateUtil;
import app.support.ImageCache;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ReaderHelperFactory implements Factory<ImageCache> {
  private final AppModule2 module;

  /**
   * ReaderFactory implements Factory<AddOnDownloader>, so it can serve here; each get() on this
   * factory then also calls that factory's get().
   */
  private final Provider<AddOnDownloader> addOnDownloaderProvider;

  private final Provider<DataManager> dataManagerProvider;

  private final Provider<DateUtil> dateUtilProvider;

  public ReaderHelperFactory(AppModule2 module, Provider<AddOnDownloader> addOnDownloaderProvider,
      Provider<DataManager> dataManagerProvider, Provider<DateUtil> dateUtilProvider) {
    this.module = module;
    this.addOnDownloaderProvider = addOnDownloaderProvider;
    this.dataManagerProvider = dataManagerProvider;
    this.dateUtilProvider = dateUtilProvider;
  }

  public static ReaderHelperFactory create(AppModule2 module,
      Provider<AddOnDownloader> addOnDownloaderProvider,
      Provider<DataManager> dataManagerProvider, Provider<DateUtil> dateUtilProvider) {
    return new ReaderHelperFactory(module, addOnDownloaderProvider, dataManagerProvider, dateUtilProvider);
  }

  public static ImageCache provideImageCache(AppModule2 instance, AddOnDownloader addOnDownloader,
      DataManager dataManager, DateUtil dateUtil) {
    return Preconditions.checkNotNullFromProvides(instance.provideIssueHelper(addOnDownloader, dataManager, dateUtil));
  }

  @Override
  public ImageCache get() {
    // An exception from any Provider stops the call before the module is reached.
    return provideImageCache(module, addOnDownloaderProvider.get(), dataManagerProvider.get(), dateUtilProvider.get());
  }
}
