package app.di2;

import android.app.Activity;
import app.issueopen.ActivityIssueOpenNavigator;
import app.issueopen.IssueOpenManager;
import k7.b_2;
import k7.d_2;
import u9.a_2;

/**
 * Supplies an ActivityIssueOpenNavigator from FragmentModule.provideIssueOpener, given an Activity
 * and an IssueOpenManager.
 */
public final class ScopeFactory implements b_2 {
  private final FragmentModule component;

  private final a_2 activityProvider;

  private final a_2 routeProvider;

  public ScopeFactory(FragmentModule component, a_2 activityProvider, a_2 routeProvider) {
    this.component = component;
    this.activityProvider = activityProvider;
    this.routeProvider = routeProvider;
  }

  @Override
  public ActivityIssueOpenNavigator get() {
    // activityProvider must yield an Activity and routeProvider an IssueOpenManager; both are read
    // and cast before the module call.
    return provideScope(component, (Activity) activityProvider.get(), (IssueOpenManager) routeProvider.get());
  }

  public static ScopeFactory create(FragmentModule component, a_2 activityProvider, a_2 routeProvider) {
    return new ScopeFactory(component, activityProvider, routeProvider);
  }

  public static ActivityIssueOpenNavigator provideScope(FragmentModule instance, Activity activity, IssueOpenManager issueOpenManager) {
    return d_2.d(instance.provideIssueOpener(activity, issueOpenManager));
  }
}
