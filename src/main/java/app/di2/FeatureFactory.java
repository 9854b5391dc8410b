/*
 * Supplies an IssueXmlParser from AppModule2's provideIssueXmlParser, which takes a DateUtil
 * fetched from the injected provider each time get() is called.
 */
package app.di2;

import app.issue.IssueXmlParser;
import app.support.DateUtil;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FeatureFactory implements Factory<IssueXmlParser> {
  private final AppModule2 module;

  private final javax.inject.Provider<DateUtil> sessionProvider;

  public FeatureFactory(AppModule2 module, javax.inject.Provider<DateUtil> sessionProvider) {
    this.module = module;
    this.sessionProvider = sessionProvider;
  }

  public static FeatureFactory create(AppModule2 module, javax.inject.Provider<DateUtil> sessionProvider) {
    return new FeatureFactory(module, sessionProvider);
  }

  public static IssueXmlParser provide(AppModule2 instance, DateUtil sessionRetainHelper) {
    // Throws NullPointerException rather than returning a null parser.
    return Preconditions.checkNotNullFromProvides(instance.provideIssueXmlParser(sessionRetainHelper));
  }

  @Override
  public IssueXmlParser get() {
    // No Context is needed here; the DateUtil provider is the only dependency.
    return provide(module, sessionProvider.get());
  }
}
