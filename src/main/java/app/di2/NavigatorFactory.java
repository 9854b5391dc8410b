package app.di2;

import android.app.Activity;

import app.issueopen.ActivityIssueOpenNavigator;
import app.issueopen.IssueOpenManager;
import k7.b_2;
import k7.d_2;
import u9.a_2;

/**
 * Supplies an ActivityIssueOpenNavigator through ActivityModule. RouterFactory produces the same
 * type through DialogFragmentModule.
 */
public final class NavigatorFactory implements b_2<ActivityIssueOpenNavigator> {
  private final ActivityModule module;

  private final a_2<Activity> activityProvider;

  private final a_2<IssueOpenManager> issueOpenManagerProvider;

  public NavigatorFactory(ActivityModule module, a_2<Activity> activityProvider,
      a_2<IssueOpenManager> issueOpenManagerProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
    this.issueOpenManagerProvider = issueOpenManagerProvider;
  }

  public static NavigatorFactory create(ActivityModule module,
      a_2<Activity> activityProvider, a_2<IssueOpenManager> issueOpenManagerProvider) {
    return new NavigatorFactory(module, activityProvider, issueOpenManagerProvider);
  }

  public static ActivityIssueOpenNavigator provideNavigator(ActivityModule instance,
      Activity activity, IssueOpenManager issueOpenManager) {
    return d_2.d(instance.provideIssueOpenNavigator(activity, issueOpenManager));
  }

  @Override
  public ActivityIssueOpenNavigator get() {
    // The Activity is requested before the IssueOpenManager. Both are fetched again on each call.
    return provideNavigator(module, activityProvider.get(), issueOpenManagerProvider.get());
  }
}
