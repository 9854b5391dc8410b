/*
 * Supplies the BookmarksAdapter that FragmentModule.provideFooterHelper returns, calling it on
 * every get() with nothing stored but the module; a null return is rejected with a
 * NullPointerException.
 */
package app.di2;

import app.bookmarks2.BookmarksAdapter;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ResourcesFactory implements Factory {
  private final FragmentModule component;

  public ResourcesFactory(FragmentModule component) {
    this.component = component;
  }

  @Override
  public BookmarksAdapter get() {
    return provideResources(component);
  }

  public static ResourcesFactory create(FragmentModule component) {
    return new ResourcesFactory(component);
  }

  public static BookmarksAdapter provideResources(FragmentModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideFooterHelper());
  }
}
