/*
 * Produces an ActivityIssueOpenNavigator through DialogFragmentModule.provideIssueOpener,
 * mirroring NavigatorFactory but drawing on a DialogFragmentModule. get() resolves the Activity
 * Provider and then the IssueOpenManager Provider, and passes both to the static provideRouter,
 * which throws a NullPointerException if the module returns null.
 */
package app.di2;

import android.app.Activity;

import app.issueopen.ActivityIssueOpenNavigator;
import app.issueopen.IssueOpenManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class RouterFactory implements Factory<ActivityIssueOpenNavigator> {
  private final DialogFragmentModule module;

  /**
   * FragmentActivityFactory is a Factory<Activity> built on a DialogFragmentModule and can be
   * passed here.
   */
  private final Provider<Activity> activityProvider;

  private final Provider<IssueOpenManager> issueOpenManagerProvider;

  public RouterFactory(DialogFragmentModule module, Provider<Activity> activityProvider,
      Provider<IssueOpenManager> issueOpenManagerProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
    this.issueOpenManagerProvider = issueOpenManagerProvider;
  }

  public static RouterFactory create(DialogFragmentModule module,
      Provider<Activity> activityProvider, Provider<IssueOpenManager> issueOpenManagerProvider) {
    return new RouterFactory(module, activityProvider, issueOpenManagerProvider);
  }

  public static ActivityIssueOpenNavigator provideRouter(DialogFragmentModule instance,
      Activity activity, IssueOpenManager issueOpenManager) {
    return Preconditions.checkNotNullFromProvides(instance.provideIssueOpener(activity, issueOpenManager));
  }

  @Override
  public ActivityIssueOpenNavigator get() {
    // If the Activity Provider throws, the IssueOpenManager Provider is never asked.
    return provideRouter(module, activityProvider.get(), issueOpenManagerProvider.get());
  }
}
