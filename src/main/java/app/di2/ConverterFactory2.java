/*
 * Supplies a ViewHelper through AppModule2's provideConnectivityHelper, with a Context fetched
 * from the provider each time get() runs.
 */
package app.di2;

import android.content.Context;
import app.support.ViewHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ConverterFactory2 implements Factory<ViewHelper> {
  private final AppModule2 module;

  private final javax.inject.Provider<Context> contextProvider;

  public ConverterFactory2(AppModule2 module, javax.inject.Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static ConverterFactory2 create(AppModule2 module, javax.inject.Provider<Context> contextProvider) {
    return new ConverterFactory2(module, contextProvider);
  }

  public static ViewHelper provide(AppModule2 instance, Context context) {
    // Throws NullPointerException if the module returns null, so this factory never hands out a
    // null ViewHelper.
    return Preconditions.checkNotNullFromProvides(instance.provideConnectivityHelper(context));
  }

  @Override
  public ViewHelper get() {
    // Nothing is cached between calls.
    return provide(module, contextProvider.get());
  }
}
