package app.di2;

import app.bookmarks.AddOnDownloader;
import app.download.OkHttpDownloader;
import app.support.DownloadStorage;
import k7.b_2;
import k7.d_2;
import u9.a_2;

/**
 * Supplies an AddOnDownloader built by AppModule2 from a DownloadStorage and an OkHttpDownloader.
 * Both are requested anew on every get().
 */
public final class ReaderFactory implements b_2<AddOnDownloader> {
  private final AppModule2 module;

  private final a_2<DownloadStorage> downloadStorageProvider;

  private final a_2<OkHttpDownloader> okHttpDownloaderProvider;

  public ReaderFactory(AppModule2 module, a_2<DownloadStorage> downloadStorageProvider,
      a_2<OkHttpDownloader> okHttpDownloaderProvider) {
    this.module = module;
    this.downloadStorageProvider = downloadStorageProvider;
    this.okHttpDownloaderProvider = okHttpDownloaderProvider;
  }

  public static ReaderFactory create(AppModule2 module,
      a_2<DownloadStorage> downloadStorageProvider,
      a_2<OkHttpDownloader> okHttpDownloaderProvider) {
    return new ReaderFactory(module, downloadStorageProvider, okHttpDownloaderProvider);
  }

  public static AddOnDownloader provideAddOnDownloader(AppModule2 instance,
      DownloadStorage downloadStorage, OkHttpDownloader okHttpDownloader) {
    return d_2.d(instance.provideAddOnDownloader(downloadStorage, okHttpDownloader));
  }

  @Override
  public AddOnDownloader get() {
    // DownloadStorage is obtained before OkHttpDownloader. The order follows the parameter order
    // of provideAddOnDownloader.
    return provideAddOnDownloader(module, downloadStorageProvider.get(), okHttpDownloaderProvider.get());
  }
}
