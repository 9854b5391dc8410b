/*
 * Builds a BookmarksActionModeCallback from a Context and a ViewHelper. get() reads
 * contextProvider and then settingsProvider, casts both values and passes them, with the
 * FragmentModule, to provideFormatter. That method forwards them to provideViewHelper and rejects
 * a null result with a NullPointerException.
 */
package app.di2;

import android.content.Context;
import app.bookmarks2.BookmarksActionModeCallback;
import app.support.ViewHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class FormatterFactory implements Factory {
  private final FragmentModule component;

  private final Provider contextProvider;

  /**
   * Must yield a ViewHelper, which becomes the second argument to provideViewHelper; the cast in
   * get() throws a ClassCastException otherwise.
   */
  private final Provider settingsProvider;

  public FormatterFactory(FragmentModule component, Provider contextProvider, Provider settingsProvider) {
    this.component = component;
    this.contextProvider = contextProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public BookmarksActionModeCallback get() {
    return provideFormatter(component, (Context) contextProvider.get(), (ViewHelper) settingsProvider.get());
  }

  public static FormatterFactory create(FragmentModule component, Provider contextProvider, Provider settingsProvider) {
    return new FormatterFactory(component, contextProvider, settingsProvider);
  }

  /**
   * college is the Context, passed straight through as the first module argument.
   */
  public static BookmarksActionModeCallback provideFormatter(FragmentModule instance, Context college, ViewHelper viewHelper) {
    return Preconditions.checkNotNullFromProvides(instance.provideViewHelper(college, viewHelper));
  }
}
