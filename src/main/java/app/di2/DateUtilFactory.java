/*
 * Supplies DateUtil values on demand. The constructor or create keeps the module and one Provider
 * for each input. Each get() reads the Context, AppPreferences and RoomLocalRepository from their
 * providers and passes them to the static provideDateUtil. That static method calls
 * AppModule2.provideDateUtil and refuses a null result, so the same check applies whether the
 * value comes through get() or from a direct call.
 */
package app.di2;

import android.content.Context;

import app.db.RoomLocalRepository;
import app.prefs.AppPreferences;
import app.support.DateUtil;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies a DateUtil built by AppModule2.provideDateUtil from a Context, AppPreferences and the
 * RoomLocalRepository.
 */
public final class DateUtilFactory implements Factory<DateUtil> {
  private final AppModule2 module;

  private final Provider<Context> contextProvider;

  private final Provider<AppPreferences> appPreferencesProvider;

  private final Provider<RoomLocalRepository> roomLocalRepositoryProvider;

  public DateUtilFactory(AppModule2 module, Provider<Context> contextProvider,
      Provider<AppPreferences> appPreferencesProvider,
      Provider<RoomLocalRepository> roomLocalRepositoryProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.appPreferencesProvider = appPreferencesProvider;
    this.roomLocalRepositoryProvider = roomLocalRepositoryProvider;
  }

  @Override
  public DateUtil get() {
    // The providers are read again on every call, so this class never caches. Whether two calls
    // share a DateUtil is up to the module and the providers.
    return provideDateUtil(module, contextProvider.get(), appPreferencesProvider.get(), roomLocalRepositoryProvider.get());
  }

  public static DateUtilFactory create(AppModule2 module, Provider<Context> contextProvider,
      Provider<AppPreferences> appPreferencesProvider,
      Provider<RoomLocalRepository> roomLocalRepositoryProvider) {
    return new DateUtilFactory(module, contextProvider, appPreferencesProvider, roomLocalRepositoryProvider);
  }

  public static DateUtil provideDateUtil(AppModule2 instance, Context context,
      AppPreferences appPreferences, RoomLocalRepository roomLocalRepository) {
    return Preconditions.checkNotNullFromProvides(instance.provideDateUtil(context, appPreferences, roomLocalRepository));
  }
}
