package app.di2;

import android.app.Activity;

import app.issueopen.ActivityIssueOpenNavigator;
import app.issueopen.IssueOpenManager;
import k7.b_2;
import k7.d_2;
import u9.a_2;

/**
 * Supplies an ActivityIssueOpenNavigator through DialogFragmentModule. NavigatorFactory builds the
 * same type through ActivityModule.
 */
public final class RouterFactory implements b_2<ActivityIssueOpenNavigator> {
  private final DialogFragmentModule module;

  private final a_2<Activity> activityProvider;

  private final a_2<IssueOpenManager> issueOpenManagerProvider;

  public RouterFactory(DialogFragmentModule module, a_2<Activity> activityProvider,
      a_2<IssueOpenManager> issueOpenManagerProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
    this.issueOpenManagerProvider = issueOpenManagerProvider;
  }

  public static RouterFactory create(DialogFragmentModule module,
      a_2<Activity> activityProvider, a_2<IssueOpenManager> issueOpenManagerProvider) {
    return new RouterFactory(module, activityProvider, issueOpenManagerProvider);
  }

  public static ActivityIssueOpenNavigator provideRouter(DialogFragmentModule instance,
      Activity activity, IssueOpenManager issueOpenManager) {
    return d_2.d(instance.provideIssueOpenNavigator(activity, issueOpenManager));
  }

  @Override
  public ActivityIssueOpenNavigator get() {
    // The Activity is fetched first, then the IssueOpenManager. Nothing is kept between calls.
    return provideRouter(module, activityProvider.get(), issueOpenManagerProvider.get());
  }
}
