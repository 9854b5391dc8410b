/*
 * Produces an ActivityIssueOpenNavigator from ActivityModule.provideIssueOpener, given an Activity
 * and an IssueOpenManager. get() resolves the two Providers, the Activity first, and passes them
 * through the static provideNavigator, which rejects a null result with a NullPointerException.
 */
package app.di2;

import android.app.Activity;

import app.issueopen.ActivityIssueOpenNavigator;
import app.issueopen.IssueOpenManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class NavigatorFactory implements Factory<ActivityIssueOpenNavigator> {
  private final ActivityModule module;

  /**
   * ActivityFactory is a Factory<Activity> and can be passed here.
   */
  private final Provider<Activity> activityProvider;

  private final Provider<IssueOpenManager> issueOpenManagerProvider;

  public NavigatorFactory(ActivityModule module, Provider<Activity> activityProvider,
      Provider<IssueOpenManager> issueOpenManagerProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
    this.issueOpenManagerProvider = issueOpenManagerProvider;
  }

  public static NavigatorFactory create(ActivityModule module,
      Provider<Activity> activityProvider, Provider<IssueOpenManager> issueOpenManagerProvider) {
    return new NavigatorFactory(module, activityProvider, issueOpenManagerProvider);
  }

  public static ActivityIssueOpenNavigator provideNavigator(ActivityModule instance,
      Activity activity, IssueOpenManager issueOpenManager) {
    return Preconditions.checkNotNullFromProvides(instance.provideIssueOpener(activity, issueOpenManager));
  }

  @Override
  public ActivityIssueOpenNavigator get() {
    // No instance is kept, so each call asks both Providers and the module again.
    return provideNavigator(module, activityProvider.get(), issueOpenManagerProvider.get());
  }
}
