/*
 * Creates an AddOnDownloader by passing a DownloadStorage and an OkHttpDownloader to
 * AppModule2.provideDownloadHelper. Each get() resolves both Providers, the storage first, then
 * calls the static provideAddOnDownloader, which throws a NullPointerException if the module
 * returns null.
 */
package app.di2;

import app.bookmarks.AddOnDownloader;
import app.download.OkHttpDownloader;
import app.support.DownloadStorage;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ReaderFactory implements Factory<AddOnDownloader> {
  private final AppModule2 module;

  /**
   * ConfigFactory is a Factory<DownloadStorage> and fits this Provider.
   */
  private final Provider<DownloadStorage> downloadStorageProvider;

  private final Provider<OkHttpDownloader> okHttpDownloaderProvider;

  public ReaderFactory(AppModule2 module, Provider<DownloadStorage> downloadStorageProvider,
      Provider<OkHttpDownloader> okHttpDownloaderProvider) {
    this.module = module;
    this.downloadStorageProvider = downloadStorageProvider;
    this.okHttpDownloaderProvider = okHttpDownloaderProvider;
  }

  public static ReaderFactory create(AppModule2 module,
      Provider<DownloadStorage> downloadStorageProvider,
      Provider<OkHttpDownloader> okHttpDownloaderProvider) {
    return new ReaderFactory(module, downloadStorageProvider, okHttpDownloaderProvider);
  }

  public static AddOnDownloader provideAddOnDownloader(AppModule2 instance,
      DownloadStorage downloadStorage, OkHttpDownloader okHttpDownloader) {
    // Being static, it can build the downloader from ready values without Providers; an exception
    // from the module passes through unchanged.
    return Preconditions.checkNotNullFromProvides(instance.provideDownloadHelper(downloadStorage, okHttpDownloader));
  }

  @Override
  public AddOnDownloader get() {
    return provideAddOnDownloader(module, downloadStorageProvider.get(), okHttpDownloaderProvider.get());
  }
}
