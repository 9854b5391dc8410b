/*
 * Supplies a DownloadHandler built by AppModule2.provideDownloadManager from a DataManager, a
 * StatsManager and an IssueLoaderController. get() asks the three Providers in that order and
 * hands their values to the static provideDownloadHandler, which forwards them and turns a null
 * result into a NullPointerException.
 */
package app.di2;

import app.db.DataManager;
import app.issue.IssueLoaderController;
import app.issueopen.DownloadHandler;
import app.stats.StatsManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class PresenterFactory implements Factory<DownloadHandler> {
  private final AppModule2 module;

  private final Provider<DataManager> dataManagerProvider;

  private final Provider<StatsManager> statsManagerProvider;

  /**
   * ResultFactory implements Factory<IssueLoaderController>, so it can be passed as this Provider.
   */
  private final Provider<IssueLoaderController> issueLoaderControllerProvider;

  /**
   * Only stores references; because all three Provider types differ, swapped arguments fail to
   * compile.
   */
  public PresenterFactory(AppModule2 module, Provider<DataManager> dataManagerProvider,
      Provider<StatsManager> statsManagerProvider,
      Provider<IssueLoaderController> issueLoaderControllerProvider) {
    this.module = module;
    this.dataManagerProvider = dataManagerProvider;
    this.statsManagerProvider = statsManagerProvider;
    this.issueLoaderControllerProvider = issueLoaderControllerProvider;
  }

  public static PresenterFactory create(AppModule2 module,
      Provider<DataManager> dataManagerProvider,
      Provider<StatsManager> statsManagerProvider,
      Provider<IssueLoaderController> issueLoaderControllerProvider) {
    return new PresenterFactory(module, dataManagerProvider, statsManagerProvider, issueLoaderControllerProvider);
  }

  public static DownloadHandler provideDownloadHandler(AppModule2 instance,
      DataManager dataManager, StatsManager statsManager,
      IssueLoaderController issueLoaderController) {
    return Preconditions.checkNotNullFromProvides(instance.provideDownloadManager(dataManager, statsManager, issueLoaderController));
  }

  @Override
  public DownloadHandler get() {
    // If one Provider throws, the later ones are skipped and the module is not called.
    return provideDownloadHandler(module, dataManagerProvider.get(), statsManagerProvider.get(), issueLoaderControllerProvider.get());
  }
}
