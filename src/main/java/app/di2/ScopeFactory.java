/*
 * Builds an ActivityIssueOpenNavigator from an Activity and an IssueOpenManager. get() reads
 * activityProvider and then routeProvider, casts both values and passes them, with the
 * FragmentModule, to provideScope, which calls provideIssueOpener and rejects a null result with a
 * NullPointerException.
 */
package app.di2;

import android.app.Activity;
import app.issueopen.ActivityIssueOpenNavigator;
import app.issueopen.IssueOpenManager;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ScopeFactory implements Factory {
  private final FragmentModule component;

  private final Provider activityProvider;

  /**
   * Yields the IssueOpenManager; the cast in get() throws a ClassCastException if it holds
   * anything else.
   */
  private final Provider routeProvider;

  public ScopeFactory(FragmentModule component, Provider activityProvider, Provider routeProvider) {
    this.component = component;
    this.activityProvider = activityProvider;
    this.routeProvider = routeProvider;
  }

  @Override
  public ActivityIssueOpenNavigator get() {
    return provideScope(component, (Activity) activityProvider.get(), (IssueOpenManager) routeProvider.get());
  }

  public static ScopeFactory create(FragmentModule component, Provider activityProvider, Provider routeProvider) {
    return new ScopeFactory(component, activityProvider, routeProvider);
  }

  /**
   * Usable without a factory instance; the arguments pass through unchanged.
   */
  public static ActivityIssueOpenNavigator provideScope(FragmentModule instance, Activity activity, IssueOpenManager issueOpenManager) {
    return Preconditions.checkNotNullFromProvides(instance.provideIssueOpener(activity, issueOpenManager));
  }
}
