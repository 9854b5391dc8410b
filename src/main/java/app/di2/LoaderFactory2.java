package app.di2;

import db.DataManager;
import app.issue.IssueLoader2;
import app.issue.IssueXmlParser;
import app.support.DateUtil;
import app.support.DeviceHelper;
import k7.b_2;
import k7.d_2;
import u9.a_2;

/**
 * Supplies an IssueLoader2 built by AppModule2.provideIssueManager from a DataManager,
 * DeviceHelper, DateUtil and IssueXmlParser.
 */
public final class LoaderFactory2 implements b_2 {
  private final AppModule2 component;

  private final a_2 dataManagerProvider;

  private final a_2 deviceHelperProvider;

  private final a_2 dateUtilProvider;

  private final a_2 issueXmlParserProvider;

  public LoaderFactory2(AppModule2 component, a_2 dataManagerProvider, a_2 deviceHelperProvider, a_2 dateUtilProvider, a_2 issueXmlParserProvider) {
    this.component = component;
    this.dataManagerProvider = dataManagerProvider;
    this.deviceHelperProvider = deviceHelperProvider;
    this.dateUtilProvider = dateUtilProvider;
    this.issueXmlParserProvider = issueXmlParserProvider;
  }

  @Override
  public IssueLoader2 get() {
    // The four providers are read in the order of the provideIssueManager parameters; each cast
    // throws ClassCastException if a provider yields another type, and nothing is kept between
    // calls.
    return provideLoader(component, (DataManager) dataManagerProvider.get(), (DeviceHelper) deviceHelperProvider.get(), (DateUtil) dateUtilProvider.get(), (IssueXmlParser) issueXmlParserProvider.get());
  }

  public static LoaderFactory2 create(AppModule2 component, a_2 dataManagerProvider, a_2 deviceHelperProvider, a_2 dateUtilProvider, a_2 issueXmlParserProvider) {
    return new LoaderFactory2(component, dataManagerProvider, deviceHelperProvider, dateUtilProvider, issueXmlParserProvider);
  }

  public static IssueLoader2 provideLoader(AppModule2 instance, DataManager dataManager, DeviceHelper deviceHelper, DateUtil dateUtil, IssueXmlParser issueXmlParser) {
    return d_2.d(instance.provideIssueManager(dataManager, deviceHelper, dateUtil, issueXmlParser));
  }
}
