/*
 * Supplies an IssueLoaderController made by AppModule.provideIssueAdapter from an IssueLoader;
 * get() resolves the IssueLoader Provider and passes it to the static provideResult, which throws
 * a NullPointerException if the module returns null.
 */
package app.di2;

import app.issue.IssueLoader;
import app.issue.IssueLoaderController;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ResultFactory implements Factory<IssueLoaderController> {
  private final AppModule module;

  private final Provider<IssueLoader> issueLoaderProvider;

  public ResultFactory(AppModule module, Provider<IssueLoader> issueLoaderProvider) {
    this.module = module;
    this.issueLoaderProvider = issueLoaderProvider;
  }

  public static ResultFactory create(AppModule module, Provider<IssueLoader> issueLoaderProvider) {
    return new ResultFactory(module, issueLoaderProvider);
  }

  public static IssueLoaderController provideResult(AppModule instance,
      IssueLoader issueLoader) {
    return Preconditions.checkNotNullFromProvides(instance.provideIssueAdapter(issueLoader));
  }

  @Override
  public IssueLoaderController get() {
    // Each call asks the Provider and the module again; nothing is cached here.
    return provideResult(module, issueLoaderProvider.get());
  }
}
