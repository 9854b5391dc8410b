package app.di2;

import app.issue.IssueLoader;
import app.issue.IssueLoaderController;
import k7.b_2;
import k7.d_2;
import u9.a_2;

/**
 * Supplies an IssueLoaderController made by AppModule from an IssueLoader. The IssueLoader is
 * requested again on each get().
 */
public final class ResultFactory implements b_2<IssueLoaderController> {
  private final AppModule module;

  private final a_2<IssueLoader> issueLoaderProvider;

  public ResultFactory(AppModule module, a_2<IssueLoader> issueLoaderProvider) {
    this.module = module;
    this.issueLoaderProvider = issueLoaderProvider;
  }

  public static ResultFactory create(AppModule module, a_2<IssueLoader> issueLoaderProvider) {
    return new ResultFactory(module, issueLoaderProvider);
  }

  public static IssueLoaderController provideResult(AppModule instance,
      IssueLoader issueLoader) {
    return d_2.d(instance.provideIssueLoaderController(issueLoader));
  }

  @Override
  public IssueLoaderController get() {
    // One IssueLoader is fetched per call and handed straight to the module.
    return provideResult(module, issueLoaderProvider.get());
  }
}
