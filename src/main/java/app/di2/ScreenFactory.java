/*
 * Supplies an IssueOpenManager built from an IssueOpenPresenter. get() reads presenterProvider,
 * casts its value and passes it, with the AppModule2, to provideScreen, which calls bindReaderView
 * and turns a null result into a NullPointerException.
 */
package app.di2;

import app.issueopen.IssueOpenManager;
import app.issueopen.IssueOpenPresenter;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ScreenFactory implements Factory {
  private final AppModule2 component;

  private final Provider presenterProvider;

  public ScreenFactory(AppModule2 component, Provider presenterProvider) {
    this.component = component;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public IssueOpenManager get() {
    // Nothing is cached: each call reads the provider and asks the module again.
    return provideScreen(component, (IssueOpenPresenter) presenterProvider.get());
  }

  public static ScreenFactory create(AppModule2 component, Provider presenterProvider) {
    return new ScreenFactory(component, presenterProvider);
  }

  public static IssueOpenManager provideScreen(AppModule2 instance, IssueOpenPresenter presenter) {
    return Preconditions.checkNotNullFromProvides(instance.bindReaderView(presenter));
  }
}
