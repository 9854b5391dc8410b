package app.di2;

import app.db.DataManager;
import app.issue.IssueLoaderController;
import app.issueopen.DownloadHandler;
import app.stats.StatsManager;
import k7.b_2;
import k7.d_2;
import u9.a_2;

/**
 * Supplies a DownloadHandler from AppModule2. It depends on an IssueLoaderController, which is the
 * type ResultFactory produces.
 */
public final class PresenterFactory implements b_2<DownloadHandler> {
  private final AppModule2 module;

  private final a_2<DataManager> dataManagerProvider;

  private final a_2<StatsManager> statsManagerProvider;

  private final a_2<IssueLoaderController> issueLoaderControllerProvider;

  public PresenterFactory(AppModule2 module, a_2<DataManager> dataManagerProvider,
      a_2<StatsManager> statsManagerProvider,
      a_2<IssueLoaderController> issueLoaderControllerProvider) {
    this.module = module;
    this.dataManagerProvider = dataManagerProvider;
    this.statsManagerProvider = statsManagerProvider;
    this.issueLoaderControllerProvider = issueLoaderControllerProvider;
  }

  public static PresenterFactory create(AppModule2 module,
      a_2<DataManager> dataManagerProvider,
      a_2<StatsManager> statsManagerProvider,
      a_2<IssueLoaderController> issueLoaderControllerProvider) {
    return new PresenterFactory(module, dataManagerProvider, statsManagerProvider, issueLoaderControllerProvider);
  }

  public static DownloadHandler provideDownloadHandler(AppModule2 instance,
      DataManager dataManager, StatsManager statsManager,
      IssueLoaderController issueLoaderController) {
    return d_2.d(instance.provideDownloadHandler(dataManager, statsManager, issueLoaderController));
  }

  @Override
  public DownloadHandler get() {
    // DataManager is requested first and IssueLoaderController last. Each get() calls the module
    // once with freshly fetched arguments.
    return provideDownloadHandler(module, dataManagerProvider.get(), statsManagerProvider.get(), issueLoaderControllerProvider.get());
  }
}
