/*
 * Builds SearchPresenter objects for the dependency graph from six providers held since
 * construction. On every call, get() pulls one value from each provider and passes them to
 * newInstance, which calls the constructor. create() is a static twin of the constructor, and
 * newInstance can also be called directly with ready values.
 */
package search;

import app.dao.SectionDao;
import app.dao.SubIssueDao;
import app.db.DataManager;
import app.stats.StatsManager;
import app.support.DateUtil;
import app.support.DownloadStorage;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SearchPresenterFactory implements Factory<SearchPresenter> {
  /**
   * Supplies the DataManager, the first constructor argument.
   */
  private final Provider<DataManager> apiProvider;

  private final Provider<DateUtil> repositoryProvider;

  private final Provider<DownloadStorage> filterProvider;

  private final Provider<SectionDao> archiveProvider;

  private final Provider<SubIssueDao> dispatcherProvider;

  /**
   * Supplies the StatsManager, the last constructor argument.
   */
  private final Provider<StatsManager> contextProvider;

  public SearchPresenterFactory(Provider<DataManager> apiProvider,
      Provider<DateUtil> repositoryProvider, Provider<DownloadStorage> filterProvider,
      Provider<SectionDao> archiveProvider,
      Provider<SubIssueDao> dispatcherProvider, Provider<StatsManager> contextProvider) {
    this.apiProvider = apiProvider;
    this.repositoryProvider = repositoryProvider;
    this.filterProvider = filterProvider;
    this.archiveProvider = archiveProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.contextProvider = contextProvider;
  }

  /**
   * A new SearchPresenter is built on each call; whether its dependencies are shared between calls
   * depends on what each provider returns.
   */
  @Override
  public SearchPresenter get() {
    // The order must match SearchPresenter's constructor: DataManager, DateUtil, DownloadStorage,
    // SectionDao, SubIssueDao, StatsManager.
    return newInstance(apiProvider.get(), repositoryProvider.get(), filterProvider.get(), archiveProvider.get(), dispatcherProvider.get(), contextProvider.get());
  }

  public static SearchPresenterFactory create(Provider<DataManager> apiProvider,
      Provider<DateUtil> repositoryProvider, Provider<DownloadStorage> filterProvider,
      Provider<SectionDao> archiveProvider,
      Provider<SubIssueDao> dispatcherProvider, Provider<StatsManager> contextProvider) {
    return new SearchPresenterFactory(apiProvider, repositoryProvider, filterProvider, archiveProvider, dispatcherProvider, contextProvider);
  }

  /**
   * Skips the providers and forwards its six arguments to the constructor unchanged, so null
   * values reach SearchPresenter as given.
   */
  public static SearchPresenter newInstance(DataManager api, DateUtil repository,
      DownloadStorage filter, SectionDao archive, SubIssueDao dispatcher,
      StatsManager context) {
    return new SearchPresenter(api, repository, filter, archive, dispatcher, context);
  }
}
