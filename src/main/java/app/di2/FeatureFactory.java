package app.di2;

import app.issue.IssueXmlParser;
import app.support.DateUtil;
import k7.Factory;
import k7.Preconditions;

/**
 * Supplies IssueXmlParser from AppModule2, given a DateUtil; no Context is needed.
 */
public final class FeatureFactory implements Factory<IssueXmlParser> {
  private final AppModule2 module;

  private final u9.Provider<DateUtil> sessionProvider;

  public FeatureFactory(AppModule2 module, u9.Provider<DateUtil> sessionProvider) {
    this.module = module;
    this.sessionProvider = sessionProvider;
  }

  public static FeatureFactory create(AppModule2 module, u9.Provider<DateUtil> sessionProvider) {
    return new FeatureFactory(module, sessionProvider);
  }

  public static IssueXmlParser provide(AppModule2 instance, DateUtil sessionRetainHelper) {
    return Preconditions.checkNotNullFromProvides(instance.provideIssueXmlParser(sessionRetainHelper));
  }

  @Override
  public IssueXmlParser get() {
    // The DateUtil is fetched on each call; if that throws, no parser is built.
    return provide(module, sessionProvider.get());
  }
}
