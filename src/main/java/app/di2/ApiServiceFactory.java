/*
 * Builds an ApiService from three providers, which supply a RetrofitHelper, AppPreferences and
 * AssetsHelper, and hands them to AppModule.provideApiService. Nothing is cached, so each get()
 * reads the providers again and calls the module again. A null service from the module is rejected
 * with a NullPointerException.
 */
package app.di2;

import at.apa.pdfwlclient.data.remote.ApiService;
import app.bookmarks.RetrofitHelper;
import app.prefs.AppPreferences;
import app.prefs.AssetsHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ApiServiceFactory implements Factory {
  private final AppModule component;

  private final Provider userProvider;

  private final Provider routeProvider;

  private final Provider listenerProvider;

  public ApiServiceFactory(AppModule component, Provider userProvider, Provider routeProvider, Provider listenerProvider) {
    this.component = component;
    this.userProvider = userProvider;
    this.routeProvider = routeProvider;
    this.listenerProvider = listenerProvider;
  }

  @Override
  public ApiService get() {
    // The providers are read left to right, RetrofitHelper first. Each result is cast, so a
    // provider that holds another type fails here with a ClassCastException.
    return provideApiService(component, (RetrofitHelper) userProvider.get(), (AppPreferences) routeProvider.get(), (AssetsHelper) listenerProvider.get());
  }

  public static ApiServiceFactory create(AppModule component, Provider userProvider, Provider routeProvider, Provider listenerProvider) {
    return new ApiServiceFactory(component, userProvider, routeProvider, listenerProvider);
  }

  public static ApiService provideApiService(AppModule instance, RetrofitHelper retrofitHelper, AppPreferences appPreferences, AssetsHelper assetsHelper) {
    return Preconditions.checkNotNullFromProvides(instance.provideApiService(retrofitHelper, appPreferences, assetsHelper));
  }
}
