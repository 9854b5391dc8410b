package app.di2;

import app.bookmarks.OAuth2RetrofitFactory;
import at.apa.pdfwlclient.data.remote.OAuth2TokenApiService;
import k7.b_2;
import k7.d_2;
import u9.a_2;

/**
 * Supplies an OAuth2TokenApiService built from an OAuth2RetrofitFactory, the type ConverterFactory
 * returns.
 */
public final class OAuth2TokenApiServiceFactory implements b_2 {
  private final AppModule component;

  private final a_2 configProvider;

  public OAuth2TokenApiServiceFactory(AppModule component, a_2 configProvider) {
    this.component = component;
    this.configProvider = configProvider;
  }

  @Override
  public OAuth2TokenApiService get() {
    // configProvider must yield an OAuth2RetrofitFactory; it is read on every get().
    return provideOAuth2TokenApiService(component, (OAuth2RetrofitFactory) configProvider.get());
  }

  public static OAuth2TokenApiServiceFactory create(AppModule component, a_2 configProvider) {
    return new OAuth2TokenApiServiceFactory(component, configProvider);
  }

  public static OAuth2TokenApiService provideOAuth2TokenApiService(AppModule instance, OAuth2RetrofitFactory oAuth2RetrofitFactory) {
    return d_2.d(instance.provideOAuth2TokenApiService(oAuth2RetrofitFactory));
  }
}
