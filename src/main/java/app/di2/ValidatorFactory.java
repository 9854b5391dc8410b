/*
 * Supplies an AssetsHelper from AppModule2's provideAssetsHelper, using a Context fetched from the
 * provider each time get() runs.
 */
package app.di2;

import android.content.Context;
import app.prefs.AssetsHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ValidatorFactory implements Factory<AssetsHelper> {
  private final AppModule2 module;

  private final javax.inject.Provider<Context> contextProvider;

  public ValidatorFactory(AppModule2 module, javax.inject.Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static ValidatorFactory create(AppModule2 module, javax.inject.Provider<Context> contextProvider) {
    return new ValidatorFactory(module, contextProvider);
  }

  public static AssetsHelper provide(AppModule2 instance, Context context) {
    // Throws NullPointerException if the module returns null, so this factory never hands out a
    // null AssetsHelper.
    return Preconditions.checkNotNullFromProvides(instance.provideAssetsHelper(context));
  }

  @Override
  public AssetsHelper get() {
    // Keeps no instance between calls.
    return provide(module, contextProvider.get());
  }
}
