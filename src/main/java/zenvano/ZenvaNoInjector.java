/*
 * Field injection helpers for ZenvaNoFragment: each static method stores its second argument into
 * one fragment field. The eight methods write eight different fields, so no call depends on
 * another and they can run in any order. No argument is checked, so a null is stored as given.
 */
package zenvano;

import at.apa.pdfwlclient.ui.zenvano.ZenvaNoFragment;

import app.issues.IssueItemAdapterFactory;
import app.db.AuthViewLauncher;
import app.issueopen.ActivityIssueOpenNavigator;
import app.issueopen.IssueOpenManager;
import app.prefs.AssetsHelper;
import app.prefs.ClientSettingsHelper;
import app.stats.StatsManager;
import app.support.DateUtil;

/**
 * Abstract with only static members, so it is called through the class and never instantiated.
 */
public abstract class ZenvaNoInjector {

  public static void injectPresenter(ZenvaNoFragment fragment, AssetsHelper presenter) {
    fragment.assetsHelper = presenter;
  }

  public static void injectInteractor(ZenvaNoFragment fragment,
      AuthViewLauncher interactor) {
    fragment.authViewManager = interactor;
  }

  public static void injectViewModel(ZenvaNoFragment fragment, ClientSettingsHelper viewModel) {
    fragment.contentHelper = viewModel;
  }

  public static void injectNavigator(ZenvaNoFragment fragment, DateUtil navigator) {
    fragment.dateUtil = navigator;
  }

  public static void injectLogger(ZenvaNoFragment fragment,
      IssueItemAdapterFactory logger) {
    fragment.issueItemAdapterFactory = logger;
  }

  /**
   * The ActivityIssueOpenNavigator argument is stored in the field issueOpenActivityHandler.
   */
  public static void injectConfig(ZenvaNoFragment fragment, ActivityIssueOpenNavigator config) {
    fragment.issueOpenActivityHandler = config;
  }

  public static void injectRouter(ZenvaNoFragment fragment, IssueOpenManager router) {
    fragment.issueOpenManager = router;
  }

  public static void injectAnalytics(ZenvaNoFragment fragment,
      StatsManager analytics) {
    fragment.statsManager = analytics;
  }
}
