/*
 * Adapts AppModule.provideDataManager to Dagger's Factory interface, turning the module and eleven
 * dependencies into one DataManager. The constructor and the static create only store the module
 * and the eleven providers. No dependency is resolved until get() runs. get() takes one value from
 * every provider and passes them to the static provideDataManager, which calls the module and
 * fails at once if the result is null. The only state is these final fields, fixed at
 * construction.
 */
package app.di2;

import androidx.work.WorkManager;

import app.db.DataManager;
import app.db.MaintenanceManager;
import app.db.RoomLocalRepository;
import app.prefs.AppPreferences;
import app.prefs.AssetsHelper;
import app.support.DateUtil;
import app.support.DeviceHelper;
import at.apa.pdfwlclient.data.remote.ApiService;
import at.apa.pdfwlclient.data.remote.OAuth2TokenApiService;
import at.apa.pdfwlclient.data.remote.RemoteLogApiService;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;
import voucher.error.ErrorMessageProvider;

/**
 * Supplies the DataManager built by AppModule.provideDataManager. The providers are read in the
 * module method's parameter order on each get().
 */
public final class DataManagerFactory implements Factory<DataManager> {
  /**
   * Receiver for every provideDataManager call; the same module instance serves every DataManager
   * this factory produces.
   */
  private final AppModule module;

  private final Provider<ApiService> apiServiceProvider;

  private final Provider<RemoteLogApiService> remoteLogApiServiceProvider;

  private final Provider<AppPreferences> appPreferencesProvider;

  private final Provider<RoomLocalRepository> roomLocalRepositoryProvider;

  private final Provider<DateUtil> dateUtilProvider;

  private final Provider<AssetsHelper> assetsHelperProvider;

  private final Provider<DeviceHelper> deviceHelperProvider;

  /**
   * This field is a Provider even though its name lacks the Provider suffix, and get() resolves it
   * on each call like the others.
   */
  private final Provider<ErrorMessageProvider> errorMessageProvider;

  private final Provider<MaintenanceManager> maintenanceManagerProvider;

  private final Provider<WorkManager> workManagerProvider;

  private final Provider<OAuth2TokenApiService> oAuth2TokenApiServiceProvider;

  public DataManagerFactory(AppModule module, Provider<ApiService> apiServiceProvider,
      Provider<RemoteLogApiService> remoteLogApiServiceProvider,
      Provider<AppPreferences> appPreferencesProvider,
      Provider<RoomLocalRepository> roomLocalRepositoryProvider,
      Provider<DateUtil> dateUtilProvider, Provider<AssetsHelper> assetsHelperProvider,
      Provider<DeviceHelper> deviceHelperProvider,
      Provider<ErrorMessageProvider> errorMessageProvider,
      Provider<MaintenanceManager> maintenanceManagerProvider,
      Provider<WorkManager> workManagerProvider,
      Provider<OAuth2TokenApiService> oAuth2TokenApiServiceProvider) {
    this.module = module;
    this.apiServiceProvider = apiServiceProvider;
    this.remoteLogApiServiceProvider = remoteLogApiServiceProvider;
    this.appPreferencesProvider = appPreferencesProvider;
    this.roomLocalRepositoryProvider = roomLocalRepositoryProvider;
    this.dateUtilProvider = dateUtilProvider;
    this.assetsHelperProvider = assetsHelperProvider;
    this.deviceHelperProvider = deviceHelperProvider;
    this.errorMessageProvider = errorMessageProvider;
    this.maintenanceManagerProvider = maintenanceManagerProvider;
    this.workManagerProvider = workManagerProvider;
    this.oAuth2TokenApiServiceProvider = oAuth2TokenApiServiceProvider;
  }

  @Override
  public DataManager get() {
    // Every provider is resolved again on each call and the result is not stored, so each
    // invocation runs the module method again. A provider that throws stops the build, and the
    // module is never reached.
    return provideDataManager(module, apiServiceProvider.get(), remoteLogApiServiceProvider.get(), appPreferencesProvider.get(), roomLocalRepositoryProvider.get(), dateUtilProvider.get(), assetsHelperProvider.get(), deviceHelperProvider.get(), errorMessageProvider.get(), maintenanceManagerProvider.get(), workManagerProvider.get(), oAuth2TokenApiServiceProvider.get());
  }

  /**
   * Static entry point that only forwards to the constructor. It does no validation, so a null
   * provider fails only when get() dereferences it.
   */
  public static DataManagerFactory create(AppModule module,
      Provider<ApiService> apiServiceProvider,
      Provider<RemoteLogApiService> remoteLogApiServiceProvider,
      Provider<AppPreferences> appPreferencesProvider,
      Provider<RoomLocalRepository> roomLocalRepositoryProvider,
      Provider<DateUtil> dateUtilProvider, Provider<AssetsHelper> assetsHelperProvider,
      Provider<DeviceHelper> deviceHelperProvider,
      Provider<ErrorMessageProvider> errorMessageProvider,
      Provider<MaintenanceManager> maintenanceManagerProvider,
      Provider<WorkManager> workManagerProvider,
      Provider<OAuth2TokenApiService> oAuth2TokenApiServiceProvider) {
    return new DataManagerFactory(module, apiServiceProvider, remoteLogApiServiceProvider, appPreferencesProvider, roomLocalRepositoryProvider, dateUtilProvider, assetsHelperProvider, deviceHelperProvider, errorMessageProvider, maintenanceManagerProvider, workManagerProvider, oAuth2TokenApiServiceProvider);
  }

  /**
   * Builds a DataManager from values that are already resolved, without going through any
   * provider, so callers that hold concrete instances can use it directly.
   */
  public static DataManager provideDataManager(AppModule instance, ApiService apiService,
      RemoteLogApiService remoteLogApiService, AppPreferences appPreferences,
      RoomLocalRepository roomLocalRepository, DateUtil dateUtil, AssetsHelper assetsHelper,
      DeviceHelper deviceHelper, ErrorMessageProvider errorMessageProvider,
      MaintenanceManager maintenanceManager, WorkManager workManager,
      OAuth2TokenApiService oAuth2TokenApiService) {
    // checkNotNullFromProvides throws a NullPointerException when the module returns null, so
    // callers of get() never receive a null DataManager.
    return Preconditions.checkNotNullFromProvides(instance.provideDataManager(apiService, remoteLogApiService, appPreferences, roomLocalRepository, dateUtil, assetsHelper, deviceHelper, errorMessageProvider, maintenanceManager, workManager, oAuth2TokenApiService));
  }
}
