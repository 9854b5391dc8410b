/*
 * Supplies the OAuth2RetrofitFactory that AppModule.provideOAuth2TokenRetrofitHelper returns,
 * calling the module on every get() without caching; checkNotNullFromProvides turns a null return
 * into a NullPointerException.
 */
package app.di2;

import app.bookmarks.OAuth2RetrofitFactory;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ConverterFactory implements Factory {
  private final AppModule component;

  public ConverterFactory(AppModule component) {
    this.component = component;
  }

  @Override
  public OAuth2RetrofitFactory get() {
    return provideConverter(component);
  }

  public static ConverterFactory create(AppModule component) {
    return new ConverterFactory(component);
  }

  public static OAuth2RetrofitFactory provideConverter(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideOAuth2TokenRetrofitHelper());
  }
}
