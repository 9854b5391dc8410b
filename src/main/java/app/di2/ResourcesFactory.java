package app.di2;

import app.bookmarks2.BookmarksAdapter;
import k7.b_2;
import k7.d_2;

/**
 * Supplies a BookmarksAdapter from FragmentModule.provideFooterHelper; no Context or other
 * provider is needed.
 */
public final class ResourcesFactory implements b_2 {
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
    return d_2.d(instance.provideFooterHelper());
  }
}
