/*
 * Builds an IssueLoader2 from a DataManager, DeviceHelper, DateUtil and IssueXmlParser. get()
 * reads the four providers in that order, casts their values and passes them, with the AppModule2,
 * to provideLoader. provideLoader forwards them to provideIssueManager and turns a null result
 * into a NullPointerException. Every get() repeats this, because no loader is kept here.
 */
package app.di2;

import app.db.DataManager;
import app.issue.IssueLoader2;
import app.issue.IssueXmlParser;
import app.support.DateUtil;
import app.support.DeviceHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class LoaderFactory2 implements Factory {
  private final AppModule2 component;

  private final Provider dataManagerProvider;

  private final Provider deviceHelperProvider;

  private final Provider dateUtilProvider;

  private final Provider issueXmlParserProvider;

  public LoaderFactory2(AppModule2 component, Provider dataManagerProvider, Provider deviceHelperProvider, Provider dateUtilProvider, Provider issueXmlParserProvider) {
    this.component = component;
    this.dataManagerProvider = dataManagerProvider;
    this.deviceHelperProvider = deviceHelperProvider;
    this.dateUtilProvider = dateUtilProvider;
    this.issueXmlParserProvider = issueXmlParserProvider;
  }

  @Override
  public IssueLoader2 get() {
    // A provider that holds an object of another type fails at its cast with a ClassCastException,
    // and the providers after it are not read.
    return provideLoader(component, (DataManager) dataManagerProvider.get(), (DeviceHelper) deviceHelperProvider.get(), (DateUtil) dateUtilProvider.get(), (IssueXmlParser) issueXmlParserProvider.get());
  }

  public static LoaderFactory2 create(AppModule2 component, Provider dataManagerProvider, Provider deviceHelperProvider, Provider dateUtilProvider, Provider issueXmlParserProvider) {
    return new LoaderFactory2(component, dataManagerProvider, deviceHelperProvider, dateUtilProvider, issueXmlParserProvider);
  }

  /**
   * Forwards the arguments unchanged and in the same order.
   */
  public static IssueLoader2 provideLoader(AppModule2 instance, DataManager dataManager, DeviceHelper deviceHelper, DateUtil dateUtil, IssueXmlParser issueXmlParser) {
    return Preconditions.checkNotNullFromProvides(instance.provideIssueManager(dataManager, deviceHelper, dateUtil, issueXmlParser));
  }
}
