/*
 * Supplies a SynchronousJavascriptInterface by calling ActivityModule.provideJavascriptInterface
 * on every get(). The class holds only the module, and the static
 * provideSynchronousJavascriptInterface rejects a null return with a NullPointerException.
 */
package app.di2;

import at.apa.pdfwlclient.util.articlereader.SynchronousJavascriptInterface;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SynchronousJavascriptInterfaceFactory implements Factory {
  private final ActivityModule component;

  public SynchronousJavascriptInterfaceFactory(ActivityModule component) {
    this.component = component;
  }

  @Override
  public SynchronousJavascriptInterface get() {
    return provideSynchronousJavascriptInterface(component);
  }

  public static SynchronousJavascriptInterfaceFactory create(ActivityModule component) {
    return new SynchronousJavascriptInterfaceFactory(component);
  }

  /**
   * Usable without a factory instance; it adds nothing to the module call beyond the null check.
   */
  public static SynchronousJavascriptInterface provideSynchronousJavascriptInterface(ActivityModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideJavascriptInterface());
  }
}
