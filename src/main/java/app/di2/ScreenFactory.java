package app.di2;

import app.issueopen.IssueOpenManager;
import app.issueopen.IssueOpenPresenter;
import k7.b_2;
import k7.d_2;
import u9.a_2;

/**
 * Supplies an IssueOpenManager built by AppModule2.bindReaderView from an IssueOpenPresenter.
 */
public final class ScreenFactory implements b_2 {
  private final AppModule2 component;

  private final a_2 presenterProvider;

  public ScreenFactory(AppModule2 component, a_2 presenterProvider) {
    this.component = component;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public IssueOpenManager get() {
    // presenterProvider is read on every get(), and its value must be an IssueOpenPresenter or the
    // cast throws.
    return provideScreen(component, (IssueOpenPresenter) presenterProvider.get());
  }

  public static ScreenFactory create(AppModule2 component, a_2 presenterProvider) {
    return new ScreenFactory(component, presenterProvider);
  }

  public static IssueOpenManager provideScreen(AppModule2 instance, IssueOpenPresenter presenter) {
    return d_2.d(instance.bindReaderView(presenter));
  }
}
