/*
 * Builds an OAuth2TokenApiService from the OAuth2RetrofitFactory that configProvider yields. get()
 * casts that value and passes it, with the AppModule, to the static provideOAuth2TokenApiService,
 * which calls the module method of the same name and turns a null result into a
 * NullPointerException.
 */
package app.di2;

import app.bookmarks.OAuth2RetrofitFactory;
import at.apa.pdfwlclient.data.remote.OAuth2TokenApiService;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class OAuth2TokenApiServiceFactory implements Factory {
  private final AppModule component;

  private final Provider configProvider;

  public OAuth2TokenApiServiceFactory(AppModule component, Provider configProvider) {
    this.component = component;
    this.configProvider = configProvider;
  }

  @Override
  public OAuth2TokenApiService get() {
    // Nothing is cached, so each call reads the provider and asks the module for a service again.
    return provideOAuth2TokenApiService(component, (OAuth2RetrofitFactory) configProvider.get());
  }

  public static OAuth2TokenApiServiceFactory create(AppModule component, Provider configProvider) {
    return new OAuth2TokenApiServiceFactory(component, configProvider);
  }

  public static OAuth2TokenApiService provideOAuth2TokenApiService(AppModule instance, OAuth2RetrofitFactory oAuth2RetrofitFactory) {
    return Preconditions.checkNotNullFromProvides(instance.provideOAuth2TokenApiService(oAuth2RetrofitFactory));
  }
}
