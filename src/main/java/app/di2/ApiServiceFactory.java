package app.di2;

import at.apa.pdfwlclient.data.remote.ApiService;
import app.bookmarks.RetrofitHelper;
import app.prefs.AppPreferences;
import app.prefs.AssetsHelper;
import k7.b_2;
import k7.d_2;
import u9.a_2;

/**
 * Supplies the ApiService built by AppModule.provideApiService from a RetrofitHelper,
 * AppPreferences and AssetsHelper.
 */
public final class ApiServiceFactory implements b_2 {
  private final AppModule component;

  private final a_2 userProvider;

  private final a_2 routeProvider;

  private final a_2 listenerProvider;

  public ApiServiceFactory(AppModule component, a_2 userProvider, a_2 routeProvider, a_2 listenerProvider) {
    this.component = component;
    this.userProvider = userProvider;
    this.routeProvider = routeProvider;
    this.listenerProvider = listenerProvider;
  }

  @Override
  public ApiService get() {
    // userProvider yields the RetrofitHelper, routeProvider the AppPreferences and
    // listenerProvider the AssetsHelper; mismatched types throw ClassCastException here.
    return provideApiService(component, (RetrofitHelper) userProvider.get(), (AppPreferences) routeProvider.get(), (AssetsHelper) listenerProvider.get());
  }

  public static ApiServiceFactory create(AppModule component, a_2 userProvider, a_2 routeProvider, a_2 listenerProvider) {
    return new ApiServiceFactory(component, userProvider, routeProvider, listenerProvider);
  }

  public static ApiService provideApiService(AppModule instance, RetrofitHelper retrofitHelper, AppPreferences appPreferences, AssetsHelper assetsHelper) {
    return d_2.d(instance.provideApiService(retrofitHelper, appPreferences, assetsHelper));
  }
}
