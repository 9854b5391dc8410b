package app.di2;

import android.content.Context;
import app.bookmarks2.BookmarksActionModeCallback;
import app.support.ViewHelper;
import k7.b_2;
import k7.d_2;
import u9.a_2;

/**
 * Supplies a BookmarksActionModeCallback from FragmentModule.provideViewHelper, given a Context
 * and a ViewHelper.
 */
public final class FormatterFactory implements b_2 {
  private final FragmentModule component;

  private final a_2 contextProvider;

  private final a_2 settingsProvider;

  public FormatterFactory(FragmentModule component, a_2 contextProvider, a_2 settingsProvider) {
    this.component = component;
    this.contextProvider = contextProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public BookmarksActionModeCallback get() {
    // settingsProvider yields the ViewHelper argument; each value is cast, and a wrong type throws
    // here before the module is called.
    return provideFormatter(component, (Context) contextProvider.get(), (ViewHelper) settingsProvider.get());
  }

  public static FormatterFactory create(FragmentModule component, a_2 contextProvider, a_2 settingsProvider) {
    return new FormatterFactory(component, contextProvider, settingsProvider);
  }

  public static BookmarksActionModeCallback provideFormatter(FragmentModule instance, Context college, ViewHelper viewHelper) {
    return d_2.d(instance.provideViewHelper(college, viewHelper));
  }
}
