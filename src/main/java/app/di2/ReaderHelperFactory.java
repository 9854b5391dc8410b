package app.di2;

import app.bookmarks.AddOnDownloader;
import app.db.DataManager;
import app.support.DateUtil;
import app.support.ImageCache;
import k7.b_2;
import k7.d_2;
import u9.a_2;

/**
 * Supplies an ImageCache from AppModule2. It needs an AddOnDownloader, the type that ReaderFactory
 * produces, along with DataManager and DateUtil.
 */
public final class ReaderHelperFactory implements b_2<ImageCache> {
  private final AppModule2 module;

  private final a_2<AddOnDownloader> addOnDownloaderProvider;

  private final a_2<DataManager> dataManagerProvider;

  private final a_2<DateUtil> dateUtilProvider;

  public ReaderHelperFactory(AppModule2 module, a_2<AddOnDownloader> addOnDownloaderProvider,
      a_2<DataManager> dataManagerProvider, a_2<DateUtil> dateUtilProvider) {
    this.module = module;
    this.addOnDownloaderProvider = addOnDownloaderProvider;
    this.dataManagerProvider = dataManagerProvider;
    this.dateUtilProvider = dateUtilProvider;
  }

  public static ReaderHelperFactory create(AppModule2 module,
      a_2<AddOnDownloader> addOnDownloaderProvider,
      a_2<DataManager> dataManagerProvider, a_2<DateUtil> dateUtilProvider) {
    return new ReaderHelperFactory(module, addOnDownloaderProvider, dataManagerProvider, dateUtilProvider);
  }

  public static ImageCache provideImageCache(AppModule2 instance, AddOnDownloader addOnDownloader,
      DataManager dataManager, DateUtil dateUtil) {
    return d_2.d(instance.provideImageCache(addOnDownloader, dataManager, dateUtil));
  }

  @Override
  public ImageCache get() {
    // The AddOnDownloader is requested first, then DataManager and DateUtil. Every get() repeats
    // all three requests.
    return provideImageCache(module, addOnDownloaderProvider.get(), dataManagerProvider.get(), dateUtilProvider.get());
  }
}
