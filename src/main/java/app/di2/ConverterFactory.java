package app.di2;

import app.bookmarks.OAuth2RetrofitFactory;
import k7.b_2;
import k7.d_2;

/**
 * Supplies the OAuth2RetrofitFactory from AppModule.provideOAuth2TokenRetrofitHelper, the type
 * OAuth2TokenApiServiceFactory takes as input.
 */
public final class ConverterFactory implements b_2 {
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
    return d_2.d(instance.provideOAuth2TokenRetrofitHelper());
  }
}
