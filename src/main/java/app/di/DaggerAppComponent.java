/*
 * Wires the application's object graph. The Builder takes the two app modules and creates one
 * AppComponentImpl, whose initialize methods chain module factories into scoped providers. Each
 * configPersistentComponent() call creates a ConfigPersistentComponentImpl that holds its own
 * presenter providers and builds activity, fragment and dialog-fragment components on request.
 * Those short-lived components read the providers of both parents through shared references and
 * copy the results into target fields in their inject methods, running the superclass step first.
 * Nothing is constructed at wiring time: each object is built on its first get() and then reused
 * for as long as its scope lives.
 */
package app.di;

import accessibility.AccessibilityPresenter;
import accessibility.IssueHeaderPresenter;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import androidx.fragment.app.Fragment;
import androidx.work.WorkManager;
import app.articlereader.ArticleReaderPresenter;
import app.articlereader2.ArticleWebViewClient;
import app.audio2.AudioPodcastPlaylistInjector;
import app.audio2.AudioPodcastPlaylistPresenter;
import app.audio2.AudioTTSPlaylistInjector;
import app.audio2.AudioTTSPresenterFactory;
import app.audio2.PlaylistPresenterFactory;
import app.audio3.AudioPlayer;
import app.billing.BillingManager;
import app.bookmarks.AddOnDownloader;
import app.bookmarks.BookmarkSync;
import app.bookmarks.DeviceLogRetrofitHelper;
import app.bookmarks.MaintenanceRetrofitFactory;
import app.bookmarks.OAuth2RetrofitFactory;
import app.bookmarks.RetrofitHelper;
import app.dao.AboSettingsDao;
import app.dao.AddonDao;
import app.dao.ApplicationFeaturesDao;
import app.dao.ApplicationSettingsDao;
import app.dao.BlockDao;
import app.dao.BookmarkDao;
import app.dao.CacheObjectDao;
import app.dao.CalvitraRowConfigDao;
import app.dao.ClientUpdateInfoDao;
import app.dao.ContentGroupDao;
import app.dao.ContentGroupWithLoadableItemsDao;
import app.dao.DashboardWidgetConfigDao;
import app.dao.DeviceDao;
import app.dao.IssueDao;
import app.dao.LoadableItemDao;
import app.dao.NewsItemDao;
import app.dao.PageDao;
import app.dao.PodcastProgressDao;
import app.dao.RegionDao;
import app.dao.RegionGroupDao;
import app.dao.RegionGroupWithRegionsDao;
import app.dao.SectionDao;
import app.dao.SubIssueDao;
import app.db.AuthViewLauncher;
import app.db.DataManager;
import app.db.MaintenanceManager;
import app.db.RoomLocalRepository;
import app.di2.ActivityFactory2;
import app.di2.ActivityFactory;
import app.di2.ActivityModule;
import app.di2.AdapterFactory;
import app.di2.AnalyticsFactory;
import app.di2.ApiClientFactory;
import app.di2.ApiFactory;
import app.di2.ApiServiceFactory;
import app.di2.AppComponentFactory;
import app.di2.AppModule2;
import app.di2.AppModule;
import app.di2.ApplicationContextFactory;
import app.di2.ArticleViewFactory;
import app.di2.AuthFactory;
import app.di2.CacheFactory2;
import app.di2.CacheFactory3;
import app.di2.CacheFactory;
import app.di2.ClientFactory2;
import app.di2.ClientFactory;
import app.di2.ConfigFactory2;
import app.di2.ConfigFactory3;
import app.di2.ConfigFactory;
import app.di2.ContentDrawerMenuFactory;
import app.di2.ContextFactory;
import app.di2.ControllerFactory2;
import app.di2.ControllerFactory;
import app.di2.ConverterFactory2;
import app.di2.ConverterFactory;
import app.di2.DaoFactory;
import app.di2.DashboardWidgetConfigDaoFactory;
import app.di2.DataManagerFactory;
import app.di2.DataModule;
import app.di2.DatabaseFactory2;
import app.di2.DatabaseFactory;
import app.di2.DatabaseHelperFactory;
import app.di2.DateUtilFactory;
import app.di2.DialogFragmentModule;
import app.di2.DispatcherFactory;
import app.di2.DocumentFactory;
import app.di2.ExecutorFactory;
import app.di2.FeatureFactory;
import app.di2.FragmentActivityFactory;
import app.di2.FragmentFactory2;
import app.di2.FragmentFactory;
import app.di2.FragmentModule;
import app.di2.HelperFactory2;
import app.di2.HelperFactory;
import app.di2.InteractorFactory2;
import app.di2.InteractorFactory;
import app.di2.LayoutInflaterFactory2;
import app.di2.LayoutInflaterFactory;
import app.di2.LoaderFactory2;
import app.di2.LoaderFactory;
import app.di2.LoggerFactory;
import app.di2.MaintenanceApiServiceFactory;
import app.di2.ManagerFactory;
import app.di2.NavigatorFactory2;
import app.di2.NavigatorFactory;
import app.di2.OAuth2TokenApiServiceFactory;
import app.di2.PreferencesFactory2;
import app.di2.PreferencesFactory3;
import app.di2.PreferencesFactory;
import app.di2.PresenterFactory2;
import app.di2.PresenterFactory;
import app.di2.QueryFactory;
import app.di2.ReaderFactory;
import app.di2.ReaderHelperFactory;
import app.di2.ReaderStateFactory;
import app.di2.ReaderViewFactory;
import app.di2.ReceiverFactory;
import app.di2.RemoteLogApiFactory;
import app.di2.RepositoryFactory2;
import app.di2.RepositoryFactory;
import app.di2.ResultFactory2;
import app.di2.ResultFactory;
import app.di2.RouterFactory;
import app.di2.ScannerFactory;
import app.di2.SchedulerFactory;
import app.di2.ScopeFactory;
import app.di2.ScopedContextFactory;
import app.di2.ScreenFactory;
import app.di2.ServiceFactory;
import app.di2.SessionFactory;
import app.di2.SettingsFactory;
import app.di2.StorageFactory;
import app.di2.StoreFactory;
import app.di2.SynchronousJavascriptInterfaceFactory;
import app.di2.TrackerFactory;
import app.di2.TtsAudioPlayerFactory;
import app.di2.UseCaseFactory;
import app.di2.UserServiceFactory;
import app.di2.ValidatorFactory;
import app.di2.ViewFactory;
import app.di2.ViewModelFactory2;
import app.di2.ViewModelFactory;
import app.di2.WorkManagerFactory;
import app.download.CachedOkHttpDownloader;
import app.download.OkHttpDownloader;
import app.issue.IssueLoader2;
import app.issue.IssueLoader;
import app.issue.IssueLoaderController;
import app.issue.IssueXmlParser;
import app.issue2.IssuePresenter;
import app.issueopen.ActivityIssueOpenNavigator;
import app.issueopen.DownloadAnnouncer;
import app.issueopen.DownloadHandler;
import app.issueopen.IssueOpenManager;
import app.issueopen.IssueOpenPresenter;
import app.issues.IssueItemAdapterFactory;
import app.livecontent.LiveContentPresenter;
import app.login.LoginPresenter;
import app.login.PaymentProductsPresenter;
import app.newsticker.widget.NewsTickerWidgetUpdater;
import app.newsticker2.NewsTickerPresenter2;
import app.newsticker2.NewsTickerPresenter;
import app.prefs.AppPreferences;
import app.prefs.AssetsHelper;
import app.prefs.ClientSettingsHelper;
import app.prefs.LoginManager;
import app.presenter.DataPresenter;
import app.presenter2.FragmentInjector;
import app.presenter2.MainActivityInjector;
import app.presenter2.MainBasePresenter;
import app.presenter2.MainPresenter;
import app.presenter2.MainPresenterFactory;
import app.privacy.NativePrivacyProvider;
import app.privacy.PrivacyManager;
import app.privacy2.PrivacyActivityInjector;
import app.privacy2.PrivacyFragmentInjector;
import app.privacy2.PrivacyPresenter;
import app.region.ui.RegionPresenter;
import app.splash.SplashPresenter;
import app.stats.StatsManager;
import app.stats.issue.IssueStatsWorker;
import app.stats.issue.WorkerFactory;
import app.statslog.RemoteStatsWorker;
import app.support.CrashReporter;
import app.support.DateUtil;
import app.support.DeviceHelper;
import app.support.DownloadStorage;
import app.support.FeedbackMailer;
import app.support.ImageCache;
import app.support.UrlHelper;
import app.support.ViewHelper;
import app.voucher.VoucherPresenter;
import app.webauth.AuthWebViewClient;
import app.widget2.AppWidget;
import at.apa.pdfwlclient.APAWlApp;
import at.apa.pdfwlclient.audio.tts.TtsAudioPlayer;
import at.apa.pdfwlclient.data.local.room.MpsRoomDb;
import at.apa.pdfwlclient.data.remote.ApiService;
import at.apa.pdfwlclient.data.remote.MaintenanceApiService;
import at.apa.pdfwlclient.data.remote.OAuth2TokenApiService;
import at.apa.pdfwlclient.data.remote.RemoteLogApiService;
import at.apa.pdfwlclient.data.workmanager.BackgroundPushWorker;
import at.apa.pdfwlclient.data.workmanager.DeleteIssuesWorker;
import at.apa.pdfwlclient.data.workmanager.PostDsgvoPermissionWorker;
import at.apa.pdfwlclient.data.workmanager.StartAutomaticDeletionWorker;
import at.apa.pdfwlclient.data.workmanager.StatsEventWorker;
import at.apa.pdfwlclient.gcm.MyFirebaseMessagingService;
import at.apa.pdfwlclient.pdfreader.PDFReaderActivity;
import at.apa.pdfwlclient.pdfreader.pdfreadernavigation.PDFReaderNavigationView;
import at.apa.pdfwlclient.ui.BaseActivity;
import at.apa.pdfwlclient.ui.BaseFragment;
import at.apa.pdfwlclient.ui.LocationActivity;
import at.apa.pdfwlclient.ui.abocode.AboCodeActivity;
import at.apa.pdfwlclient.ui.abocode.AboCodeFragment;
import at.apa.pdfwlclient.ui.appwidget.WidgetWorker;
import at.apa.pdfwlclient.ui.appwidget.config.WidgetConfigActivity;
import at.apa.pdfwlclient.ui.articlereader.ArticleReaderActivity;
import at.apa.pdfwlclient.ui.articlereader.helper.SharingReceiver;
import at.apa.pdfwlclient.ui.audio.AudioPlayerPresenter;
import at.apa.pdfwlclient.ui.audio.AudioPodcastDetailsActivity;
import at.apa.pdfwlclient.ui.audio.AudioPodcastPlaylistActivity;
import at.apa.pdfwlclient.ui.audio.AudioTTSPlaylistActivity;
import at.apa.pdfwlclient.ui.audio.player.podcast.AudioPodcastMinifiedView;
import at.apa.pdfwlclient.ui.audio.player.podcast.AudioPodcastPlayerFragment;
import at.apa.pdfwlclient.ui.audio.player.podcast.AudioPodcastPlaylistFragment;
import at.apa.pdfwlclient.ui.audio.player.shared.ObsaLorPlayerFragment;
import at.apa.pdfwlclient.ui.audio.player.shared.ObsaLorPlaylistFragment;
import at.apa.pdfwlclient.ui.audio.player.shared.ObsaLorWrapperFragment;
import at.apa.pdfwlclient.ui.audio.player.tts.AudioTTSAccessibilitySettingsActivity;
import at.apa.pdfwlclient.ui.audio.player.tts.AudioTTSAccessibilityView;
import at.apa.pdfwlclient.ui.audio.player.tts.AudioTTSMinifiedView;
import at.apa.pdfwlclient.ui.audio.player.tts.AudioTTSPlayerFragment;
import at.apa.pdfwlclient.ui.audio.player.tts.AudioTTSPlaylistFragment;
import at.apa.pdfwlclient.ui.audio.player.tts.AudioTTSSettingsFragment;
import at.apa.pdfwlclient.ui.authentification.nativeauth.LoginFragment;
import at.apa.pdfwlclient.ui.authentification.nativeauth.NativeAuthActivity;
import at.apa.pdfwlclient.ui.authentification.nativeauth.NativeAuthFragment;
import at.apa.pdfwlclient.ui.authentification.webauth.AuthActivity;
import at.apa.pdfwlclient.ui.debuginfoscreen.DebugInfoScreenActivity;
import at.apa.pdfwlclient.ui.dialog.offline.OfflineInfoBottomSheetFragment;
import at.apa.pdfwlclient.ui.dialog.userguidancebottomsheet.UserGuidanceBottomSheetFragment;
import at.apa.pdfwlclient.ui.gridshelf.DatePickerBottomSheetFragment;
import at.apa.pdfwlclient.ui.gridshelf.GridShelfActivity;
import at.apa.pdfwlclient.ui.gridshelf.GridShelfFragment;
import at.apa.pdfwlclient.ui.inappwebview.InAppWebViewActivity;
import at.apa.pdfwlclient.ui.inappwebview.WeekliActivity;
import at.apa.pdfwlclient.ui.main.MainActivity;
import at.apa.pdfwlclient.ui.main.MainBaseFragment;
import at.apa.pdfwlclient.ui.main.accessibility.AccessibilityIssueActivity;
import at.apa.pdfwlclient.ui.main.accessibility.AccessibilityShelfFragment;
import app.bookmarks2.BookmarkPresenter;
import app.di2.FormatterFactory;
import app.di2.SyncFactory;
import app.di2.ResourcesFactory;
import app.livecontent.LiveContentPresenter;
import app.newsticker2.NewsTickerPresenter;
import app.newsticker2.NewsTickerPresenter2;
import at.apa.pdfwlclient.ui.gridshelf.GridShelfFragment;
import at.apa.pdfwlclient.ui.main.dashboard.DashboardFragment;
import at.apa.pdfwlclient.ui.main.livecontent.LiveContentFragment;
import at.apa.pdfwlclient.ui.main.newsticker.NewsTickerChannelFragment;
import at.apa.pdfwlclient.ui.main.newsticker.NewsTickerFragment;
import at.apa.pdfwlclient.ui.main.personal.PersonalFragment;
import at.apa.pdfwlclient.ui.authentification.appauth.AppAuthFragment;
import at.apa.pdfwlclient.ui.main.personal.bookmarks.BookmarksFragment;
import at.apa.pdfwlclient.ui.main.personal.zalnolor.ZalnoLorFragment;
import shelf.presenter.ShelfPresenter;
import at.apa.pdfwlclient.ui.main.calvitra.CalviTraFragment;
import at.apa.pdfwlclient.ui.main.dashboard.DashboardFragment;
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetView;
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewAction;
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewActionFields;
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewFields;
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewLatestIssues;
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewLatestIssuesFields;
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewLatestIssuesList;
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewLatestIssuesListFields;
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewLatestIssuesPager;
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewLatestIssuesPagerFields;
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewOfflineAction;
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewOfflineActionFields;
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewPodcast;
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewPodcastFields;
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewRssFeed;
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewRssFeedFields;
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewTopArticle;
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewTopArticleFields;
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewVideoCast;
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewVideoCastFields;
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewWebView;
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewWebViewFields;
import at.apa.pdfwlclient.ui.main.livecontent.LiveContentFragment;
import at.apa.pdfwlclient.ui.main.newsticker.NewsTickerChannelFragment;
import at.apa.pdfwlclient.ui.main.newsticker.NewsTickerFragment;
import at.apa.pdfwlclient.ui.privacy.PrivacyActivity;
import at.apa.pdfwlclient.ui.privacy.PrivacyFragment;
import at.apa.pdfwlclient.ui.regions.RegionsActivity;
import at.apa.pdfwlclient.ui.regions.RegionsFragment;
import at.apa.pdfwlclient.ui.search.SearchActivity;
import at.apa.pdfwlclient.ui.search.SearchFilterBottomSheetFragment;
import at.apa.pdfwlclient.ui.settings.PreferenceActivity;
import at.apa.pdfwlclient.ui.settings.PreferenceFragment;
import at.apa.pdfwlclient.ui.slideshow.SlideshowActivity;
import at.apa.pdfwlclient.ui.video.VideoActivity;
import ui.addon.AddOnPresenter;
import at.apa.pdfwlclient.ui.splash.SplashActivity;
import at.apa.pdfwlclient.ui.zenvano.ZenvaNoFragment;
import at.apa.pdfwlclient.util.dev.NotificationTestActivity;
import calvitra.CalvitraPresenter;
import calvitra.CalvitraRowAdapter;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.Provider;
import di.ActivityComponent;
import di.AppComponent;
import di.ConfigPersistentComponent;
import di.DialogFragmentComponent;
import di.FragmentComponent;
import messaging.MyFirebaseMessagingServiceFields;
import messaging.NotificationHelper;
import network.NetworkHelper;
import obsalor.ObsaLorMinifiedViewFields;
import obsalor.ObsaLorPlayerFragmentFields;
import obsalor.ObsaLorPlaylistFragmentFields;
import pdf.reader.presenter.PdfReaderPresenter;
import premium.PremiumContentChecker;
import print.PrintHelper;
import search.SearchActivityFields;
import search.SearchFilterBottomSheetFragmentFields;
import search.SearchPresenter;
import search.SearchPresenterFactory;
import shelf.presenter.ShelfPresenter;
import slideshow.SlideshowPresenter;
import stats.MpsAnalyticsWorker;
import stats.SyncWorkerProvider;
import voucher.error.ErrorMessageProvider;
import zenvano.ZenvaNoInjector;

/**
 * The implementation of di.AppComponent and its subcomponents, written by hand in the form Dagger
 * generates (no annotation processor runs in this build). Bindings come from the factories of the
 * modules (app.di2); classes without a module method are constructed here (SwitchingProvider).
 * Fields of a target are set through its injector class (*Injector, *Fields) where one exists,
 * otherwise directly; the fields of superclasses are set first.
 *
 * Scopes: every binding of AppModule and AppModule2, StatsManager and PrivacyManager are held once
 * by the AppComponent (DoubleCheck); the presenters are held once by each
 * ConfigPersistentComponent; the bindings of ActivityModule, FragmentModule, DialogFragmentModule
 * and DataModule, the adapters and the statistics workers are built anew for each injection.
 */
public final class DaggerAppComponent {
  private DaggerAppComponent() {
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Collects the modules before the graph exists; only build() creates a component, and each call
   * to it creates a fresh AppComponentImpl with its own singletons, so two builds never share a
   * DataManager or a StatsManager.
   */
  public static final class Builder {
    private AppModule appModule;

    private AppModule2 appModule2;

    private Builder() {
    }

    /**
     * Rejects null with a NullPointerException at once rather than at build(); a second call
     * replaces the module set by the first.
     */
    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public Builder appModule2(AppModule2 appModule2) {
      this.appModule2 = Preconditions.checkNotNull(appModule2);
      return this;
    }

    /**
     * appModule is required: builder().build() without it throws IllegalStateException, whereas a
     * missing appModule2 is replaced by a new default instance. That default is stored in the
     * builder, so a later build() from the same builder reuses the same AppModule2 object.
     */
    public AppComponent build() {
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      if (appModule2 == null) {
        this.appModule2 = new AppModule2();
      }
      return new AppComponentImpl(appModule, appModule2);
    }
  }

  /**
   * Holds one set of presenters shared by every activity, fragment and dialog-fragment component
   * created from it. AppComponentImpl.configPersistentComponent() returns a new instance on each
   * call, so presenters are shared only among components made from the same instance; two
   * instances build separate presenters.
   */
  private static final class ConfigPersistentComponentImpl implements ConfigPersistentComponent {
    private final AppComponentImpl appComponentImpl;

    /**
     * Field initializers run before the constructor body, so this self reference is already set
     * when initialize() hands it to each SwitchingProvider.
     */
    private final ConfigPersistentComponentImpl configPersistentComponentImpl = this;

    /**
     * The presenter provider fields are package-private so that the child components can read them
     * directly; all of them are assigned by initialize() during construction and never reassigned.
     */
    Provider<SplashPresenter> splashPresenterProvider;

    Provider<MainPresenter> mainPresenterProvider;

    Provider<MainBasePresenter> mainBasePresenterProvider;

    Provider<CalvitraPresenter> calvitraPresenterProvider;

    Provider<PrivacyPresenter> privacyPresenterProvider;

    Provider<PdfReaderPresenter> pdfReaderPresenterProvider;

    Provider<ArticleReaderPresenter> articleReaderPresenterProvider;

    Provider<SlideshowPresenter> slideshowPresenterProvider;

    Provider<IssueHeaderPresenter> issueHeaderPresenterProvider;

    Provider<AccessibilityPresenter> accessibilityPresenterProvider;

    Provider<IssuePresenter> issuePresenterProvider;

    Provider<AudioPodcastPlaylistPresenter> audioPodcastPlaylistPresenterProvider;

    Provider<AudioPlayerPresenter> audioPlayerPresenterProvider;

    Provider<SearchPresenter> searchPresenterProvider;

    Provider<LoginPresenter> loginPresenterProvider;

    Provider<PaymentProductsPresenter> paymentProductsPresenterProvider;

    Provider<VoucherPresenter> voucherPresenterProvider;

    Provider<DataPresenter> dataPresenterProvider;

    Provider<RegionPresenter> regionPresenterProvider;

    Provider<ShelfPresenter> shelfPresenterProvider;

    Provider<LiveContentPresenter> liveContentPresenterProvider;

    Provider<NewsTickerPresenter> newsTickerPresenterProvider;

    Provider<NewsTickerPresenter2> newsTickerPresenter2Provider;

    private ConfigPersistentComponentImpl(AppComponentImpl appComponentImpl) {
      this.appComponentImpl = appComponentImpl;
      initialize();
    }

    /**
     * Only wraps providers: no presenter is built here. Each DoubleCheck builds its presenter on
     * the first get() and returns that same object afterwards, using synchronized double-checked
     * locking so concurrent first calls still produce one instance. No presenter provider depends
     * on another presenter provider, so the order of these assignments is free.
     */
    @SuppressWarnings("unchecked")
    private void initialize() {
      // The integer is the case label that SwitchingProvider.get() switches on: 0 must stay paired
      // with the SplashPresenter case, and a number with no case throws AssertionError on first
      // use, not here.
      this.splashPresenterProvider = DoubleCheck.provider(new SwitchingProvider<SplashPresenter>(appComponentImpl, configPersistentComponentImpl, 0));
      // Presenters that have a factory class are created through it instead of SwitchingProvider;
      // the factory receives the AppComponent's provider objects, which the AppComponentImpl
      // constructor has already assigned, rather than finished instances.
      this.mainPresenterProvider = DoubleCheck.provider(MainPresenterFactory.create(appComponentImpl.dataManagerProvider, appComponentImpl.appPreferencesProvider, appComponentImpl.assetsHelperProvider, appComponentImpl.downloadStorageProvider, appComponentImpl.loginManagerProvider, appComponentImpl.feedbackMailerProvider, appComponentImpl.dateUtilProvider));
      // Fully qualified because the imported simple name ViewModelFactory refers to
      // app.di2.ViewModelFactory; this one comes from app.presenter2 and builds the
      // MainBasePresenter from the DataManager provider alone.
      this.mainBasePresenterProvider = DoubleCheck.provider(app.presenter2.ViewModelFactory.create(appComponentImpl.dataManagerProvider));
      this.calvitraPresenterProvider = DoubleCheck.provider(new SwitchingProvider<CalvitraPresenter>(appComponentImpl, configPersistentComponentImpl, 1));
      this.privacyPresenterProvider = DoubleCheck.provider(new SwitchingProvider<PrivacyPresenter>(appComponentImpl, configPersistentComponentImpl, 2));
      this.pdfReaderPresenterProvider = DoubleCheck.provider(new SwitchingProvider<PdfReaderPresenter>(appComponentImpl, configPersistentComponentImpl, 3));
      this.articleReaderPresenterProvider = DoubleCheck.provider(new SwitchingProvider<ArticleReaderPresenter>(appComponentImpl, configPersistentComponentImpl, 4));
      this.slideshowPresenterProvider = DoubleCheck.provider(new SwitchingProvider<SlideshowPresenter>(appComponentImpl, configPersistentComponentImpl, 5));
      this.issueHeaderPresenterProvider = DoubleCheck.provider(new SwitchingProvider<IssueHeaderPresenter>(appComponentImpl, configPersistentComponentImpl, 6));
      this.accessibilityPresenterProvider = DoubleCheck.provider(new SwitchingProvider<AccessibilityPresenter>(appComponentImpl, configPersistentComponentImpl, 7));
      this.issuePresenterProvider = DoubleCheck.provider(new SwitchingProvider<IssuePresenter>(appComponentImpl, configPersistentComponentImpl, 8));
      // PlaylistPresenterFactory fills the podcast playlist slot and AudioTTSPresenterFactory the
      // audioPlayerPresenter slot; the type parameter of each field, not the factory name, tells
      // which presenter it yields.
      this.audioPodcastPlaylistPresenterProvider = DoubleCheck.provider(PlaylistPresenterFactory.create(appComponentImpl.urlHelperProvider));
      this.audioPlayerPresenterProvider = DoubleCheck.provider(AudioTTSPresenterFactory.create(appComponentImpl.dataManagerProvider, appComponentImpl.dateUtilProvider, appComponentImpl.downloadStorageProvider));
      // SearchPresenter is the only presenter here given DAO providers directly (SectionDao and
      // SubIssueDao) in addition to the DataManager; it also takes the StatsManager, so its first
      // get() can build that singleton.
      this.searchPresenterProvider = DoubleCheck.provider(SearchPresenterFactory.create(appComponentImpl.dataManagerProvider, appComponentImpl.dateUtilProvider, appComponentImpl.downloadStorageProvider, appComponentImpl.sectionDaoProvider, appComponentImpl.subIssueDaoProvider, appComponentImpl.statsManagerProvider));
      this.loginPresenterProvider = DoubleCheck.provider(new SwitchingProvider<LoginPresenter>(appComponentImpl, configPersistentComponentImpl, 9));
      this.paymentProductsPresenterProvider = DoubleCheck.provider(new SwitchingProvider<PaymentProductsPresenter>(appComponentImpl, configPersistentComponentImpl, 10));
      this.voucherPresenterProvider = DoubleCheck.provider(new SwitchingProvider<VoucherPresenter>(appComponentImpl, configPersistentComponentImpl, 11));
      this.dataPresenterProvider = DoubleCheck.provider(new SwitchingProvider<DataPresenter>(appComponentImpl, configPersistentComponentImpl, 12));
      this.regionPresenterProvider = DoubleCheck.provider(new SwitchingProvider<RegionPresenter>(appComponentImpl, configPersistentComponentImpl, 13));
      this.shelfPresenterProvider = DoubleCheck.provider(new SwitchingProvider<ShelfPresenter>(appComponentImpl, configPersistentComponentImpl, 14));
      this.liveContentPresenterProvider = DoubleCheck.provider(new SwitchingProvider<LiveContentPresenter>(appComponentImpl, configPersistentComponentImpl, 15));
      this.newsTickerPresenterProvider = DoubleCheck.provider(new SwitchingProvider<NewsTickerPresenter>(appComponentImpl, configPersistentComponentImpl, 16));
      this.newsTickerPresenter2Provider = DoubleCheck.provider(new SwitchingProvider<NewsTickerPresenter2>(appComponentImpl, configPersistentComponentImpl, 17));
    }

    /**
     * Each call builds a new ActivityComponentImpl with a new DataModule, so DataModule bindings
     * are per activity component; a null ActivityModule throws NullPointerException before
     * anything is created.
     */
    @Override
    public ActivityComponent activityComponent(ActivityModule activityModule) {
      Preconditions.checkNotNull(activityModule);
      return new ActivityComponentImpl(appComponentImpl, configPersistentComponentImpl, activityModule, new DataModule());
    }

    /**
     * Overloaded by module type; each call returns a new component and this class keeps no
     * reference to it, so helpers built by one fragment component are never shared with another.
     */
    @Override
    public FragmentComponent plus(FragmentModule fragmentModule) {
      Preconditions.checkNotNull(fragmentModule);
      return new FragmentComponentImpl(appComponentImpl, configPersistentComponentImpl, fragmentModule);
    }

    /**
     * Same pattern for dialog fragments; the returned component reads its presenters from this
     * instance, so a dialog and an activity made from the same parent get the same presenter
     * objects.
     */
    @Override
    public DialogFragmentComponent plus(DialogFragmentModule dialogFragmentModule) {
      Preconditions.checkNotNull(dialogFragmentModule);
      return new DialogFragmentComponentImpl(appComponentImpl, configPersistentComponentImpl, dialogFragmentModule);
    }

    /**
     * Builds the presenters that have no factory class, with their constructors.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final AppComponentImpl appComponentImpl;

      private final ConfigPersistentComponentImpl configPersistentComponentImpl;

      /**
       * Selects the case in get(); fixed at construction by the number initialize() passes.
       */
      private final int id;

      SwitchingProvider(AppComponentImpl appComponentImpl,
          ConfigPersistentComponentImpl configPersistentComponentImpl, int id) {
        this.appComponentImpl = appComponentImpl;
        this.configPersistentComponentImpl = configPersistentComponentImpl;
        this.id = id;
      }

      /**
       * Constructs a new presenter on every call; the single instance per
       * ConfigPersistentComponent comes only from the DoubleCheck wrapper around it. Arguments are
       * fetched from AppComponent singletons at call time and passed by position, so two
       * constructor parameters of the same type could be swapped without a compile error.
       */
      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // app.splash.SplashPresenter
          // SplashPresenter takes thirteen singletons, so its first get() also builds whichever of
          // them do not exist yet, among them the DataManager, the StatsManager, the WorkManager
          // and the LoginManager.
          return (T) new SplashPresenter(appComponentImpl.dataManagerProvider.get(), appComponentImpl.appPreferencesProvider.get(), appComponentImpl.assetsHelperProvider.get(), appComponentImpl.clientSettingsHelperProvider.get(), appComponentImpl.deviceHelperProvider.get(), appComponentImpl.statsManagerProvider.get(), appComponentImpl.downloadStorageProvider.get(), appComponentImpl.errorMessageProvider.get(), appComponentImpl.workManagerProvider.get(), appComponentImpl.urlHelperProvider.get(), appComponentImpl.dateUtilProvider.get(), appComponentImpl.loginManagerProvider.get(), appComponentImpl.feedbackMailerProvider.get());

          case 1: // calvitra.CalvitraPresenter
          return (T) new CalvitraPresenter(appComponentImpl.dataManagerProvider.get(), appComponentImpl.appPreferencesProvider.get());

          case 2: // app.privacy2.PrivacyPresenter
          return (T) new PrivacyPresenter(appComponentImpl.clientSettingsHelperProvider.get(), appComponentImpl.urlHelperProvider.get());

          case 3: // pdf.reader.presenter.PdfReaderPresenter
          // PdfReaderPresenter and ArticleReaderPresenter (case 4) both take the StatsManager and
          // DownloadStorage; the article presenter additionally needs the BookmarkSync and
          // DateUtil singletons.
          return (T) new PdfReaderPresenter(appComponentImpl.dataManagerProvider.get(), appComponentImpl.assetsHelperProvider.get(), appComponentImpl.appPreferencesProvider.get(), appComponentImpl.statsManagerProvider.get(), appComponentImpl.downloadStorageProvider.get(), appComponentImpl.urlHelperProvider.get());

          case 4: // app.articlereader.ArticleReaderPresenter
          return (T) new ArticleReaderPresenter(appComponentImpl.dataManagerProvider.get(), appComponentImpl.appPreferencesProvider.get(), appComponentImpl.assetsHelperProvider.get(), appComponentImpl.statsManagerProvider.get(), appComponentImpl.downloadStorageProvider.get(), appComponentImpl.bookmarkSyncProvider.get(), appComponentImpl.dateUtilProvider.get());

          case 5: // slideshow.SlideshowPresenter
          // SlideshowPresenter is the only presenter built with the AddOnDownloader, so its first
          // get() also creates that downloader and, through it, the OkHttpDownloader chain.
          return (T) new SlideshowPresenter(appComponentImpl.addOnDownloaderProvider.get(), appComponentImpl.dataManagerProvider.get(), appComponentImpl.downloadStorageProvider.get());

          case 6: // accessibility.IssueHeaderPresenter
          // IssueHeaderPresenter (case 6) and AccessibilityPresenter (case 7) take identical
          // arguments but are distinct types held in distinct slots.
          return (T) new IssueHeaderPresenter(appComponentImpl.dataManagerProvider.get(), appComponentImpl.dateUtilProvider.get());

          case 7: // accessibility.AccessibilityPresenter
          return (T) new AccessibilityPresenter(appComponentImpl.dataManagerProvider.get(), appComponentImpl.dateUtilProvider.get());

          case 8: // app.issue2.IssuePresenter
          return (T) new IssuePresenter(appComponentImpl.dataManagerProvider.get());

          case 9: // app.login.LoginPresenter
          return (T) new LoginPresenter(appComponentImpl.dataManagerProvider.get(), appComponentImpl.dateUtilProvider.get(), appComponentImpl.loginManagerProvider.get(), appComponentImpl.assetsHelperProvider.get());

          case 10: // app.login.PaymentProductsPresenter
          // PaymentProductsPresenter is the only presenter built with the BillingManager.
          return (T) new PaymentProductsPresenter(appComponentImpl.dataManagerProvider.get(), appComponentImpl.billingManagerProvider.get(), appComponentImpl.dateUtilProvider.get());

          case 11: // app.voucher.VoucherPresenter
          return (T) new VoucherPresenter(appComponentImpl.dataManagerProvider.get(), appComponentImpl.statsManagerProvider.get(), appComponentImpl.dateUtilProvider.get());

          case 12: // app.presenter.DataPresenter
          return (T) new DataPresenter(appComponentImpl.dataManagerProvider.get(), appComponentImpl.appPreferencesProvider.get(), appComponentImpl.dateUtilProvider.get(), appComponentImpl.assetsHelperProvider.get(), appComponentImpl.deviceHelperProvider.get(), appComponentImpl.downloadStorageProvider.get());

          case 13: // app.region.ui.RegionPresenter
          return (T) new RegionPresenter(appComponentImpl.dataManagerProvider.get(), appComponentImpl.statsManagerProvider.get());

          case 14: // shelf.presenter.ShelfPresenter
          return (T) new ShelfPresenter(appComponentImpl.dataManagerProvider.get(), appComponentImpl.appPreferencesProvider.get());

          case 15: // app.livecontent.LiveContentPresenter
          return (T) new LiveContentPresenter(appComponentImpl.urlHelperProvider.get(), appComponentImpl.clientSettingsHelperProvider.get());

          case 16: // app.newsticker2.NewsTickerPresenter
          // NewsTickerPresenter (case 16) and NewsTickerPresenter2 (case 17) are separate types
          // with separate slots: case 16 needs the PremiumContentChecker, case 17 the
          // LoginManager, DataManager and ClientSettingsHelper.
          return (T) new NewsTickerPresenter(appComponentImpl.appPreferencesProvider.get(), appComponentImpl.urlHelperProvider.get(), appComponentImpl.premiumContentCheckerProvider.get());

          case 17: // app.newsticker2.NewsTickerPresenter2
          return (T) new NewsTickerPresenter2(appComponentImpl.loginManagerProvider.get(), appComponentImpl.dataManagerProvider.get(), appComponentImpl.appPreferencesProvider.get(), appComponentImpl.urlHelperProvider.get(), appComponentImpl.clientSettingsHelperProvider.get());

          // Reached only for an id outside 0 to 17; the AssertionError carries the offending id.
          default: throw new AssertionError(id);
        }
      }
    }
  }

  /**
   * Component for one activity module: it holds no providers of its own, so everything it builds
   * from ActivityModule or DataModule is created anew on each inject call, while singletons come
   * from AppComponentImpl and presenters from the ConfigPersistentComponentImpl it was created by.
   */
  private static final class ActivityComponentImpl implements ActivityComponent {
    private final ActivityModule activityModule;

    private final DataModule dataModule;

    private final AppComponentImpl appComponentImpl;

    private final ConfigPersistentComponentImpl configPersistentComponentImpl;

    private final ActivityComponentImpl activityComponentImpl = this;

    private ActivityComponentImpl(AppComponentImpl appComponentImpl,
        ConfigPersistentComponentImpl configPersistentComponentImpl, ActivityModule activityModule,
        DataModule dataModuleParam) {
      this.appComponentImpl = appComponentImpl;
      this.configPersistentComponentImpl = configPersistentComponentImpl;
      this.activityModule = activityModule;
      this.dataModule = dataModuleParam;
    }

    /**
     * Context taken from the activity module through ApplicationContextFactory; used only for the
     * article menus, the article web view client and the auth web view client below.
     */
    private Context context() {
      return ApplicationContextFactory.provideApplicationContext(activityModule);
    }

    private Activity activity() {
      return ActivityFactory.provideActivity(activityModule);
    }

    /**
     * Builds a new navigator on every call, tying this module's activity to the shared
     * IssueOpenManager; SearchActivity is its only caller in this component.
     */
    private ActivityIssueOpenNavigator activityIssueOpenNavigator() {
      return NavigatorFactory.provideNavigator(activityModule, activity(), appComponentImpl.issueOpenManagerProvider.get());
    }

    @Override
    public void inject(SplashActivity activity) {
      injectSplashActivity(activity);
    }

    @Override
    public void inject(LocationActivity activity) {
      injectLocationActivity(activity);
    }

    @Override
    public void inject(MainActivity activity) {
      injectMainActivity(activity);
    }

    @Override
    public void inject(PrivacyActivity activity) {
      injectPrivacyActivity(activity);
    }

    @Override
    public void inject(PDFReaderActivity activity) {
      injectPDFReaderActivity(activity);
    }

    @Override
    public void inject(PDFReaderNavigationView view) {
      injectPDFReaderNavigationView(view);
    }

    @Override
    public void inject(ArticleReaderActivity activity) {
      injectArticleReaderActivity(activity);
    }

    @Override
    public void inject(SlideshowActivity activity) {
      injectSlideshowActivity(activity);
    }

    /**
     * Handled inline: after the base fields the activity gets an AddOnPresenter created with new,
     * so it is unscoped and each injection yields its own, unlike the presenters held by
     * ConfigPersistentComponentImpl; fileUtil receives the DownloadStorage.
     */
    @Override
    public void inject(VideoActivity activity) {
      injectBaseActivity(activity);
      activity.addOnPresenter = new AddOnPresenter(appComponentImpl.dataManagerProvider.get());
      activity.fileUtil = appComponentImpl.downloadStorageProvider.get();
    }

    @Override
    public void inject(AccessibilityIssueActivity activity) {
      injectAccessibilityIssueActivity(activity);
    }

    @Override
    public void inject(DebugInfoScreenActivity activity) {
      injectDebugInfoScreenActivity(activity);
    }

    /**
     * GridShelfActivity, AudioPodcastDetailsActivity, AboCodeActivity, PreferenceActivity and
     * RegionsActivity receive only the two BaseActivity fields.
     */
    @Override
    public void inject(GridShelfActivity activity) {
      injectBaseActivity(activity);
    }

    @Override
    public void inject(AudioPodcastDetailsActivity activity) {
      injectBaseActivity(activity);
    }

    @Override
    public void inject(AudioPodcastPlaylistActivity activity) {
      injectAudioPodcastPlaylistActivity(activity);
    }

    @Override
    public void inject(AudioTTSPlaylistActivity activity) {
      injectAudioTTSPlaylistActivity(activity);
    }

    @Override
    public void inject(AudioTTSAccessibilitySettingsActivity activity) {
      injectAudioTTSAccessibilitySettingsActivity(activity);
    }

    /**
     * The view is not an activity, so it gets no BaseActivity fields; it receives only the
     * TtsAudioPlayer singleton, the same instance the TTS playlist and settings screens get.
     */
    @Override
    public void inject(AudioTTSAccessibilityView view) {
      view.ttsPlayer = appComponentImpl.ttsAudioPlayerProvider.get();
    }

    @Override
    public void inject(AudioTTSMinifiedView view) {
      injectAudioTTSMinifiedView(view);
    }

    @Override
    public void inject(AudioPodcastMinifiedView view) {
      injectAudioPodcastMinifiedView(view);
    }

    @Override
    public void inject(SearchActivity activity) {
      injectSearchActivity(activity);
    }

    @Override
    public void inject(NativeAuthActivity activity) {
      injectNativeAuthActivity(activity);
    }

    @Override
    public void inject(AuthActivity activity) {
      injectAuthActivity(activity);
    }

    @Override
    public void inject(AboCodeActivity activity) {
      injectBaseActivity(activity);
    }

    @Override
    public void inject(PreferenceActivity activity) {
      injectBaseActivity(activity);
    }

    @Override
    public void inject(RegionsActivity activity) {
      injectBaseActivity(activity);
    }

    @Override
    public void inject(InAppWebViewActivity activity) {
      injectInAppWebViewActivity(activity);
    }

    @Override
    public void inject(WeekliActivity activity) {
      injectWeekliActivity(activity);
    }

    @Override
    public void inject(NotificationTestActivity activity) {
      injectNotificationTestActivity(activity);
    }

    @Override
    public void inject(WidgetConfigActivity activity) {
      injectWidgetConfigActivity(activity);
    }

    /** The fields BaseActivity declares; every activity's injection starts with them. */
    private BaseActivity injectBaseActivity(BaseActivity instance) {
      // dateUtil and loginHelper hold the DateUtil and LoginManager singletons, the same objects
      // every other screen and fragment receives.
      instance.dateUtil = appComponentImpl.dateUtilProvider.get();
      instance.loginHelper = appComponentImpl.loginManagerProvider.get();
      return instance;
    }

    /**
     * Several fields take bindings whose type differs from the field name: remoteConfigHelper
     * receives the LoginManager, firebaseUtil the CrashReporter and appInitHelper the
     * AssetsHelper. Because the LoginManager is a singleton, loginHelper and remoteConfigHelper
     * end up holding the same object.
     */
    private SplashActivity injectSplashActivity(SplashActivity instance) {
      injectBaseActivity(instance);
      instance.preferencesHelper = appComponentImpl.appPreferencesProvider.get();
      instance.statsManager = appComponentImpl.statsManagerProvider.get();
      instance.appInitHelper = appComponentImpl.assetsHelperProvider.get();
      instance.bookmarkSyncHelper = appComponentImpl.bookmarkSyncProvider.get();
      instance.remoteConfigHelper = appComponentImpl.loginManagerProvider.get();
      instance.firebaseUtil = appComponentImpl.crashReporterProvider.get();
      instance.privacyManager = appComponentImpl.privacyManagerProvider.get();
      // The splash presenter comes from the ConfigPersistentComponent, so every activity injected
      // through the same parent sees the same SplashPresenter.
      instance.splashPresenter = configPersistentComponentImpl.splashPresenterProvider.get();
      return instance;
    }

    /**
     * Also the first step of injectMainActivity, which extends this chain: BaseActivity fields,
     * then these two, then MainActivity's own.
     */
    private LocationActivity injectLocationActivity(LocationActivity instance) {
      injectBaseActivity(instance);
      instance.preferencesHelper = appComponentImpl.appPreferencesProvider.get();
      instance.assetsHelper = appComponentImpl.assetsHelperProvider.get();
      return instance;
    }

    /**
     * The injector method names do not match the bindings passed: injectFlow gets the
     * MainPresenter, injectRouter the DataManager, injectToasts the ViewHelper, injectDialogs the
     * UrlHelper, injectNavigator the DownloadStorage, injectPresenter the AuthViewLauncher,
     * injectSettings the DeviceHelper and injectLogger the ClientSettingsHelper. Changing a
     * binding means matching the parameter type of the injector method, not its name.
     */
    private MainActivity injectMainActivity(MainActivity instance) {
      injectLocationActivity(instance);
      MainActivityInjector.injectFlow(instance, configPersistentComponentImpl.mainPresenterProvider.get());
      MainActivityInjector.injectTracker(instance, appComponentImpl.statsManagerProvider.get());
      MainActivityInjector.injectRouter(instance, appComponentImpl.dataManagerProvider.get());
      MainActivityInjector.injectToasts(instance, appComponentImpl.viewHelperProvider.get());
      MainActivityInjector.injectDialogs(instance, appComponentImpl.urlHelperProvider.get());
      MainActivityInjector.injectNavigator(instance, appComponentImpl.downloadStorageProvider.get());
      MainActivityInjector.injectPresenter(instance, appComponentImpl.authViewLauncherProvider.get());
      MainActivityInjector.injectSettings(instance, appComponentImpl.deviceHelperProvider.get());
      MainActivityInjector.injectLogger(instance, appComponentImpl.clientSettingsHelperProvider.get());
      return instance;
    }

    private PrivacyActivity injectPrivacyActivity(PrivacyActivity instance) {
      injectBaseActivity(instance);
      // The field is set through PrivacyActivityInjector rather than a direct assignment; the
      // value is the AppComponent-scoped PrivacyManager, whose first get() also creates the
      // StatsManager, CrashReporter and LoginManager.
      PrivacyActivityInjector.setPrivacyManager(instance, appComponentImpl.privacyManagerProvider.get());
      return instance;
    }

    /**
     * issueDownloadManager receives the IssueLoaderController, whose provider chain reaches down
     * to IssueLoader; fileUtil receives the DownloadStorage.
     */
    private PDFReaderActivity injectPDFReaderActivity(PDFReaderActivity instance) {
      injectBaseActivity(instance);
      instance.pdfReaderPresenter = configPersistentComponentImpl.pdfReaderPresenterProvider.get();
      instance.fileUtil = appComponentImpl.downloadStorageProvider.get();
      instance.deviceHelper = appComponentImpl.deviceHelperProvider.get();
      instance.preferencesHelper = appComponentImpl.appPreferencesProvider.get();
      instance.assetsHelper = appComponentImpl.assetsHelperProvider.get();
      instance.issueDownloadManager = appComponentImpl.issueLoaderControllerProvider.get();
      instance.dataManager = appComponentImpl.dataManagerProvider.get();
      instance.viewUtil = appComponentImpl.viewHelperProvider.get();
      instance.statsManager = appComponentImpl.statsManagerProvider.get();
      instance.urlHelper = appComponentImpl.urlHelperProvider.get();
      instance.firebaseUtil = appComponentImpl.crashReporterProvider.get();
      return instance;
    }

    /**
     * A view injected through the activity component; it gets no BaseActivity fields, only four
     * AppComponent singletons, and assetHelper receives the AssetsHelper.
     */
    private PDFReaderNavigationView injectPDFReaderNavigationView(
        PDFReaderNavigationView instance) {
      instance.deviceHelper = appComponentImpl.deviceHelperProvider.get();
      instance.assetHelper = appComponentImpl.assetsHelperProvider.get();
      instance.viewUtil = appComponentImpl.viewHelperProvider.get();
      instance.fileUtil = appComponentImpl.downloadStorageProvider.get();
      return instance;
    }

    /**
     * Mixes two lifetimes: popupWindowMenu, contentDrawerMenu, articleReaderWebViewClient and
     * synchronousJavascriptInterface are built from activityModule on every injection, while the
     * rest are AppComponent singletons or the shared ArticleReaderPresenter. analyticsHelper
     * receives the AudioPlayer singleton.
     */
    private ArticleReaderActivity injectArticleReaderActivity(ArticleReaderActivity instance) {
      injectBaseActivity(instance);
      instance.viewUtil = appComponentImpl.viewHelperProvider.get();
      instance.assetsHelper = appComponentImpl.assetsHelperProvider.get();
      instance.statsManager = appComponentImpl.statsManagerProvider.get();
      instance.popupWindowMenu = ArticleViewFactory.provideArticleMenuPopup(activityModule, context(), appComponentImpl.viewHelperProvider.get(), appComponentImpl.assetsHelperProvider.get());
      instance.contentDrawerMenu = ContentDrawerMenuFactory.provideContentDrawerMenu(activityModule, context(), appComponentImpl.viewHelperProvider.get(), appComponentImpl.statsManagerProvider.get(), appComponentImpl.appPreferencesProvider.get());
      instance.preferencesHelper = appComponentImpl.appPreferencesProvider.get();
      instance.deviceHelper = appComponentImpl.deviceHelperProvider.get();
      instance.fileUtil = appComponentImpl.downloadStorageProvider.get();
      instance.printHelper = appComponentImpl.printHelperProvider.get();
      // Created per injection, so injecting the same activity again replaces its web view client
      // with a new one.
      instance.articleReaderWebViewClient = ReaderViewFactory.provideArticleWebViewClient(activityModule, context(), appComponentImpl.appPreferencesProvider.get(), appComponentImpl.statsManagerProvider.get(), appComponentImpl.urlHelperProvider.get());
      instance.synchronousJavascriptInterface = SynchronousJavascriptInterfaceFactory.provideSynchronousJavascriptInterface(activityModule);
      instance.issueDownloadManager = appComponentImpl.issueLoaderControllerProvider.get();
      instance.analyticsHelper = appComponentImpl.audioPlayerProvider.get();
      instance.firebaseUtil = appComponentImpl.crashReporterProvider.get();
      instance.articleReaderPresenter = configPersistentComponentImpl.articleReaderPresenterProvider.get();
      return instance;
    }

    /**
     * adapterFactory receives the AssetsHelper and imageLoader the AppPreferences; the presenter
     * is the shared SlideshowPresenter.
     */
    private SlideshowActivity injectSlideshowActivity(SlideshowActivity instance) {
      injectBaseActivity(instance);
      instance.adapterFactory = appComponentImpl.assetsHelperProvider.get();
      instance.imageLoader = appComponentImpl.appPreferencesProvider.get();
      instance.viewUtil = appComponentImpl.viewHelperProvider.get();
      instance.fileUtil = appComponentImpl.downloadStorageProvider.get();
      instance.slideshowPresenter = configPersistentComponentImpl.slideshowPresenterProvider.get();
      return instance;
    }

    /**
     * accessibilityIssuePresenter is filled from issueHeaderPresenterProvider, an
     * IssueHeaderPresenter, not from accessibilityPresenterProvider, which goes to
     * AccessibilityShelfFragment.
     */
    private AccessibilityIssueActivity injectAccessibilityIssueActivity(
        AccessibilityIssueActivity instance) {
      injectBaseActivity(instance);
      instance.accessibilityIssuePresenter = configPersistentComponentImpl.issueHeaderPresenterProvider.get();
      instance.statsManager = appComponentImpl.statsManagerProvider.get();
      return instance;
    }

    /**
     * debugInfoScreenPresenter receives the IssuePresenter and dialogHelper the AppPreferences.
     */
    private DebugInfoScreenActivity injectDebugInfoScreenActivity(
        DebugInfoScreenActivity instance) {
      injectBaseActivity(instance);
      instance.debugInfoScreenPresenter = configPersistentComponentImpl.issuePresenterProvider.get();
      instance.fileUtil = appComponentImpl.downloadStorageProvider.get();
      instance.mDeviceHelper = appComponentImpl.deviceHelperProvider.get();
      instance.dialogHelper = appComponentImpl.appPreferencesProvider.get();
      return instance;
    }

    /**
     * The setters take: setUtilHelper the DataManager, setDateUtil2 the DateUtil and setPresenter
     * the shared AudioPodcastPlaylistPresenter. Both the podcast AudioPlayer and the
     * TtsAudioPlayer are set, so this screen holds both player singletons.
     */
    private AudioPodcastPlaylistActivity injectAudioPodcastPlaylistActivity(
        AudioPodcastPlaylistActivity instance) {
      injectBaseActivity(instance);
      AudioPodcastPlaylistInjector.setPresenter(instance, configPersistentComponentImpl.audioPodcastPlaylistPresenterProvider.get());
      AudioPodcastPlaylistInjector.setAudioPlayer(instance, appComponentImpl.audioPlayerProvider.get());
      AudioPodcastPlaylistInjector.setUtilHelper(instance, appComponentImpl.dataManagerProvider.get());
      AudioPodcastPlaylistInjector.setDateUtil2(instance, appComponentImpl.dateUtilProvider.get());
      AudioPodcastPlaylistInjector.setDeviceHelper(instance, appComponentImpl.deviceHelperProvider.get());
      AudioPodcastPlaylistInjector.setStatsManager(instance, appComponentImpl.statsManagerProvider.get());
      AudioPodcastPlaylistInjector.setTtsPlayer(instance, appComponentImpl.ttsAudioPlayerProvider.get());
      AudioPodcastPlaylistInjector.setViewUtil(instance, appComponentImpl.viewHelperProvider.get());
      return instance;
    }

    /**
     * setHelper receives the DownloadStorage, setDataHelper the AppPreferences and setConnector
     * the DataManager; setPresenter, called last after every helper, gets the AudioPlayerPresenter
     * built by AudioTTSPresenterFactory.
     */
    private AudioTTSPlaylistActivity injectAudioTTSPlaylistActivity(
        AudioTTSPlaylistActivity instance) {
      injectBaseActivity(instance);
      AudioTTSPlaylistInjector.setTtsPlayer(instance, appComponentImpl.ttsAudioPlayerProvider.get());
      AudioTTSPlaylistInjector.setAudioPlayer(instance, appComponentImpl.audioPlayerProvider.get());
      AudioTTSPlaylistInjector.setViewUtil(instance, appComponentImpl.viewHelperProvider.get());
      AudioTTSPlaylistInjector.setHelper(instance, appComponentImpl.downloadStorageProvider.get());
      AudioTTSPlaylistInjector.setDataHelper(instance, appComponentImpl.appPreferencesProvider.get());
      AudioTTSPlaylistInjector.setStatsManager(instance, appComponentImpl.statsManagerProvider.get());
      AudioTTSPlaylistInjector.setConnector(instance, appComponentImpl.dataManagerProvider.get());
      AudioTTSPlaylistInjector.setDeviceHelper(instance, appComponentImpl.deviceHelperProvider.get());
      AudioTTSPlaylistInjector.setDateUtil3(instance, appComponentImpl.dateUtilProvider.get());
      AudioTTSPlaylistInjector.setPresenter(instance, configPersistentComponentImpl.audioPlayerPresenterProvider.get());
      return instance;
    }

    /**
     * settings receives the DeviceHelper.
     */
    private AudioTTSAccessibilitySettingsActivity injectAudioTTSAccessibilitySettingsActivity(
        AudioTTSAccessibilitySettingsActivity instance) {
      injectBaseActivity(instance);
      instance.ttsPlayer = appComponentImpl.ttsAudioPlayerProvider.get();
      instance.preferencesHelper = appComponentImpl.appPreferencesProvider.get();
      instance.settings = appComponentImpl.deviceHelperProvider.get();
      return instance;
    }

    /**
     * The TTS and podcast minified views share the two fields ObsaLorMinifiedViewFields sets and
     * get no BaseActivity fields; each then receives only its own player, the TTS view the
     * TtsAudioPlayer and the podcast view the AudioPlayer.
     */
    private AudioTTSMinifiedView injectAudioTTSMinifiedView(AudioTTSMinifiedView instance) {
      ObsaLorMinifiedViewFields.injectDeviceHelper(instance, appComponentImpl.deviceHelperProvider.get());
      ObsaLorMinifiedViewFields.injectViewUtil(instance, appComponentImpl.viewHelperProvider.get());
      instance.ttsPlayer = appComponentImpl.ttsAudioPlayerProvider.get();
      return instance;
    }

    private AudioPodcastMinifiedView injectAudioPodcastMinifiedView(
        AudioPodcastMinifiedView instance) {
      ObsaLorMinifiedViewFields.injectDeviceHelper(instance, appComponentImpl.deviceHelperProvider.get());
      ObsaLorMinifiedViewFields.injectViewUtil(instance, appComponentImpl.viewHelperProvider.get());
      instance.audioPlayer = appComponentImpl.audioPlayerProvider.get();
      return instance;
    }

    /**
     * analyticsHelper receives the AssetsHelper. The IssueOpenManager reaches the activity twice,
     * directly and inside the navigator from activityIssueOpenNavigator(), and both are the same
     * singleton; only the navigator is new per injection.
     */
    private SearchActivity injectSearchActivity(SearchActivity instance) {
      injectBaseActivity(instance);
      SearchActivityFields.injectAnalyticsHelper(instance, appComponentImpl.assetsHelperProvider.get());
      SearchActivityFields.injectViewUtil(instance, appComponentImpl.viewHelperProvider.get());
      SearchActivityFields.injectStatsManager(instance, appComponentImpl.statsManagerProvider.get());
      SearchActivityFields.injectIssueOpenManager(instance, appComponentImpl.issueOpenManagerProvider.get());
      SearchActivityFields.injectIssueOpenActivityHandler(instance, activityIssueOpenNavigator());
      SearchActivityFields.injectDataManager(instance, appComponentImpl.dataManagerProvider.get());
      SearchActivityFields.injectSearchPresenter(instance, configPersistentComponentImpl.searchPresenterProvider.get());
      return instance;
    }

    /**
     * appSettings receives the AssetsHelper; no presenter is set on this activity.
     */
    private NativeAuthActivity injectNativeAuthActivity(NativeAuthActivity instance) {
      injectBaseActivity(instance);
      instance.clientSettingsHelper = appComponentImpl.clientSettingsHelperProvider.get();
      instance.appSettings = appComponentImpl.assetsHelperProvider.get();
      instance.dataManager = appComponentImpl.dataManagerProvider.get();
      return instance;
    }

    /**
     * The only use of dataModule: the auth web view client comes from app.di2.ViewModelFactory
     * with this component's DataModule and the application context, and is rebuilt on each
     * injection. authViewManager receives the AuthViewLauncher singleton.
     */
    private AuthActivity injectAuthActivity(AuthActivity instance) {
      injectBaseActivity(instance);
      instance.mBillingManager = appComponentImpl.billingManagerProvider.get();
      instance.mUrlHelper = appComponentImpl.urlHelperProvider.get();
      instance.statsManager = appComponentImpl.statsManagerProvider.get();
      instance.authViewManager = appComponentImpl.authViewLauncherProvider.get();
      instance.assetsHelper = appComponentImpl.assetsHelperProvider.get();
      instance.mAuthDialogWebViewClient = ViewModelFactory.provideAuthWebViewClient(dataModule, context(), appComponentImpl.dataManagerProvider.get(), appComponentImpl.loginManagerProvider.get(), appComponentImpl.statsManagerProvider.get(), appComponentImpl.dateUtilProvider.get(), appComponentImpl.urlHelperProvider.get());
      return instance;
    }

    /**
     * InAppWebViewActivity receives seven singletons and no presenter; WeekliActivity below
     * receives only the UrlHelper besides the base fields.
     */
    private InAppWebViewActivity injectInAppWebViewActivity(InAppWebViewActivity instance) {
      injectBaseActivity(instance);
      instance.dataManager = appComponentImpl.dataManagerProvider.get();
      instance.viewUtil = appComponentImpl.viewHelperProvider.get();
      instance.statsManager = appComponentImpl.statsManagerProvider.get();
      instance.urlHelper = appComponentImpl.urlHelperProvider.get();
      instance.authViewManager = appComponentImpl.authViewLauncherProvider.get();
      instance.preferencesHelper = appComponentImpl.appPreferencesProvider.get();
      instance.assetsHelper = appComponentImpl.assetsHelperProvider.get();
      return instance;
    }

    private WeekliActivity injectWeekliActivity(WeekliActivity instance) {
      injectBaseActivity(instance);
      instance.urlHelper = appComponentImpl.urlHelperProvider.get();
      return instance;
    }

    /**
     * Gives the activity direct handles on the NotificationHelper and WorkManager singletons, the
     * same instances MyFirebaseMessagingService receives.
     */
    private NotificationTestActivity injectNotificationTestActivity(
        NotificationTestActivity instance) {
      injectBaseActivity(instance);
      instance.mNotificationUtil = appComponentImpl.notificationHelperProvider.get();
      instance.mWorkManager = appComponentImpl.workManagerProvider.get();
      return instance;
    }

    /**
     * widgetStateHelper receives the NewsTickerWidgetUpdater, the same singleton AppWidget and
     * WidgetWorker get from AppComponentImpl.
     */
    private WidgetConfigActivity injectWidgetConfigActivity(WidgetConfigActivity instance) {
      injectBaseActivity(instance);
      instance.urlHelper = appComponentImpl.urlHelperProvider.get();
      instance.widgetStateHelper = appComponentImpl.newsTickerWidgetUpdaterProvider.get();
      instance.clientSettingsHelper = appComponentImpl.clientSettingsHelperProvider.get();
      return instance;
    }
  }

  /**
   * Component for one fragment module: the context, activity, fragment and layout inflater all
   * come from fragmentModule, and every helper built from them (navigator, adapter factories,
   * action-mode callbacks) is created per call and never cached.
   */
  private static final class FragmentComponentImpl implements FragmentComponent {
    private final FragmentModule fragmentModule;

    private final AppComponentImpl appComponentImpl;

    private final ConfigPersistentComponentImpl configPersistentComponentImpl;

    private final FragmentComponentImpl fragmentComponentImpl = this;

    private FragmentComponentImpl(AppComponentImpl appComponentImpl,
        ConfigPersistentComponentImpl configPersistentComponentImpl,
        FragmentModule fragmentModule) {
      this.appComponentImpl = appComponentImpl;
      this.configPersistentComponentImpl = configPersistentComponentImpl;
      this.fragmentModule = fragmentModule;
    }

    /**
     * Obtained through ScopedContextFactory, a different factory from the activity component's
     * context(); used for the bookmark, ZalnoLor and AboCode helpers below.
     */
    private Context context() {
      return ScopedContextFactory.provideScopedContext(fragmentModule);
    }

    private Activity activity() {
      return ActivityFactory2.provideActivity(fragmentModule);
    }

    /**
     * New navigator per call, built from this module's activity and the shared IssueOpenManager;
     * MainBaseFragment and WidgetViewTopArticle each get their own.
     */
    private ActivityIssueOpenNavigator activityIssueOpenNavigator() {
      return ScopeFactory.provideScope(fragmentModule, activity(), appComponentImpl.issueOpenManagerProvider.get());
    }

    private Fragment fragment() {
      return FragmentFactory2.provide(fragmentModule);
    }

    private LayoutInflater layoutInflater() {
      return LayoutInflaterFactory2.provideLayoutInflater(fragmentModule);
    }

    /**
     * A new IssueItemAdapterFactory per call, bound to this module's fragment and inflater; each
     * caller, CalvitraRowAdapter included, gets its own instance and none is shared between
     * injections.
     */
    private IssueItemAdapterFactory issueItemAdapterFactory() {
      return new IssueItemAdapterFactory(fragment(), layoutInflater(), appComponentImpl.deviceHelperProvider.get(), appComponentImpl.assetsHelperProvider.get(), appComponentImpl.dateUtilProvider.get(), appComponentImpl.appPreferencesProvider.get(), appComponentImpl.issueLoaderControllerProvider.get());
    }

    /**
     * The adapter is constructed with two singletons and then completed by
     * injectCalvitraRowAdapter, because its issueItemAdapterFactory is set as a field, not passed
     * to the constructor.
     */
    private CalvitraRowAdapter calvitraRowAdapter() {
      return injectCalvitraRowAdapter(new CalvitraRowAdapter(appComponentImpl.assetsHelperProvider.get(), appComponentImpl.viewHelperProvider.get()));
    }

    @Override
    public void inject(CalviTraFragment fragment) {
      injectCalviTraFragment(fragment);
    }

    /**
     * DashboardFragment, like PersonalFragment below, takes only the MainBaseFragment fields.
     */
    @Override
    public void inject(DashboardFragment fragment) {
      injectMainBaseFragment(fragment);
    }

    @Override
    public void inject(GridShelfFragment fragment) {
      injectGridShelfFragment(fragment);
    }

    @Override
    public void inject(LiveContentFragment fragment) {
      injectLiveContentFragment(fragment);
    }

    @Override
    public void inject(NewsTickerFragment fragment) {
      injectNewsTickerFragment(fragment);
    }

    @Override
    public void inject(NewsTickerChannelFragment fragment) {
      injectNewsTickerChannelFragment(fragment);
    }

    @Override
    public void inject(WidgetViewAction widget) {
      injectWidgetViewAction(widget);
    }

    @Override
    public void inject(WidgetViewOfflineAction widget) {
      injectWidgetViewOfflineAction(widget);
    }

    @Override
    public void inject(WidgetViewLatestIssuesList widget) {
      injectWidgetViewLatestIssuesList(widget);
    }

    @Override
    public void inject(WidgetViewLatestIssuesPager widget) {
      injectWidgetViewLatestIssuesPager(widget);
    }

    @Override
    public void inject(WidgetViewPodcast widget) {
      injectWidgetViewPodcast(widget);
    }

    @Override
    public void inject(WidgetViewRssFeed widget) {
      injectWidgetViewRssFeed(widget);
    }

    @Override
    public void inject(WidgetViewTopArticle widget) {
      injectWidgetViewTopArticle(widget);
    }

    @Override
    public void inject(WidgetViewVideoCast widget) {
      injectWidgetViewVideoCast(widget);
    }

    @Override
    public void inject(WidgetViewWebView widget) {
      injectWidgetViewWebView(widget);
    }

    @Override
    public void inject(AudioTTSPlaylistFragment fragment) {
      injectAudioTTSPlaylistFragment(fragment);
    }

    @Override
    public void inject(AudioTTSSettingsFragment fragment) {
      injectAudioTTSSettingsFragment(fragment);
    }

    @Override
    public void inject(AudioPodcastPlayerFragment fragment) {
      injectAudioPodcastPlayerFragment(fragment);
    }

    @Override
    public void inject(AudioPodcastPlaylistFragment fragment) {
      injectAudioPodcastPlaylistFragment(fragment);
    }

    @Override
    public void inject(AccessibilityShelfFragment fragment) {
      injectAccessibilityShelfFragment(fragment);
    }

    @Override
    public void inject(PersonalFragment fragment) {
      injectMainBaseFragment(fragment);
    }

    /**
     * BookmarkPresenter is created with new on each injection, so unlike the ConfigPersistent
     * presenters it is not shared. bookmarksAdapter comes from ResourcesFactory and
     * actionModeCallback from FormatterFactory, both built per injection; bookmarkSync is the
     * singleton.
     */
    @Override
    public void inject(BookmarksFragment fragment) {
      injectMainBaseFragment(fragment);
      fragment.bookmarkPresenter = new BookmarkPresenter(appComponentImpl.dataManagerProvider.get(), appComponentImpl.dateUtilProvider.get(), appComponentImpl.appPreferencesProvider.get(), appComponentImpl.statsManagerProvider.get());
      fragment.bookmarksAdapter = ResourcesFactory.provideResources(fragmentModule);
      fragment.actionModeCallback = FormatterFactory.provideFormatter(fragmentModule, context(), appComponentImpl.viewHelperProvider.get());
      fragment.bookmarkSync = appComponentImpl.bookmarkSyncProvider.get();
    }

    /**
     * AppAuthFragment, like ObsaLorWrapperFragment, receives only the BaseFragment field.
     */
    @Override
    public void inject(AppAuthFragment fragment) {
      injectBaseFragment(fragment);
    }

    /**
     * Adds to the MainBaseFragment fields a fresh IssueItemAdapterFactory and an action-mode
     * callback from SyncFactory built with this component's context.
     */
    @Override
    public void inject(ZalnoLorFragment fragment) {
      injectMainBaseFragment(fragment);
      fragment.issueItemAdapterFactory = issueItemAdapterFactory();
      fragment.actionModeCallback = SyncFactory.provide(fragmentModule, context(), appComponentImpl.viewHelperProvider.get());
      fragment.dataManager = appComponentImpl.dataManagerProvider.get();
    }

    @Override
    public void inject(PrivacyFragment fragment) {
      injectPrivacyFragment(fragment);
    }

    @Override
    public void inject(ObsaLorPlaylistFragment fragment) {
      injectObsaLorPlaylistFragment(fragment);
    }

    @Override
    public void inject(ObsaLorWrapperFragment fragment) {
      injectBaseFragment(fragment);
    }

    @Override
    public void inject(AudioTTSPlayerFragment fragment) {
      injectAudioTTSPlayerFragment(fragment);
    }

    @Override
    public void inject(RegionsFragment fragment) {
      injectRegionsFragment(fragment);
    }

    @Override
    public void inject(PreferenceFragment fragment) {
      injectPreferenceFragment(fragment);
    }

    @Override
    public void inject(LoginFragment fragment) {
      injectLoginFragment(fragment);
    }

    @Override
    public void inject(NativeAuthFragment fragment) {
      injectNativeAuthFragment(fragment);
    }

    @Override
    public void inject(AboCodeFragment fragment) {
      injectAboCodeFragment(fragment);
    }

    /** The field BaseFragment declares; every fragment's injection starts with it. */
    private BaseFragment injectBaseFragment(BaseFragment instance) {
      instance.viewHelper = appComponentImpl.viewHelperProvider.get();
      return instance;
    }

    /**
     * FragmentInjector method names do not match the bindings passed: injectPresenter gets the
     * AuthViewLauncher, injectRouter the DateUtil, injectState the IssueOpenManager,
     * injectViewModel the MainBasePresenter, injectTracker the AppPreferences and injectLogger the
     * StatsManager. Changing a binding means matching the injector's parameter type.
     */
    private MainBaseFragment injectMainBaseFragment(MainBaseFragment instance) {
      injectBaseFragment(instance);
      FragmentInjector.injectPresenter(instance, appComponentImpl.authViewLauncherProvider.get());
      FragmentInjector.injectRouter(instance, appComponentImpl.dateUtilProvider.get());
      // Builds a new navigator for each fragment; the IssueOpenManager passed on the next line is
      // the same singleton that navigator wraps.
      FragmentInjector.injectNavigator(instance, activityIssueOpenNavigator());
      FragmentInjector.injectState(instance, appComponentImpl.issueOpenManagerProvider.get());
      // The MainBasePresenter is held by the ConfigPersistentComponent, so every main fragment
      // injected under the same parent shares it.
      FragmentInjector.injectViewModel(instance, configPersistentComponentImpl.mainBasePresenterProvider.get());
      FragmentInjector.injectTracker(instance, appComponentImpl.appPreferencesProvider.get());
      FragmentInjector.injectLogger(instance, appComponentImpl.statsManagerProvider.get());
      return instance;
    }

    /**
     * The row adapter is built per injection and carries its own IssueItemAdapterFactory; the
     * CalvitraPresenter is the shared one.
     */
    private CalviTraFragment injectCalviTraFragment(CalviTraFragment instance) {
      injectMainBaseFragment(instance);
      instance.calviTraPresenter = configPersistentComponentImpl.calvitraPresenterProvider.get();
      instance.assetsHelper = appComponentImpl.assetsHelperProvider.get();
      instance.calviTraRowAdapter = calvitraRowAdapter();
      return instance;
    }

    /**
     * Shared first step of every dashboard widget injector below; widgets are not fragments, so no
     * BaseFragment field is set on them.
     */
    private WidgetView injectWidgetView(WidgetView instance) {
      WidgetViewFields.injectAuthViewLauncher(instance, appComponentImpl.authViewLauncherProvider.get());
      WidgetViewFields.injectPremiumContentChecker(instance, appComponentImpl.premiumContentCheckerProvider.get());
      return instance;
    }

    private WidgetViewAction injectWidgetViewAction(WidgetViewAction instance) {
      injectWidgetView(instance);
      WidgetViewActionFields.injectUrlHelper(instance, appComponentImpl.urlHelperProvider.get());
      WidgetViewActionFields.injectStatsManager(instance, appComponentImpl.statsManagerProvider.get());
      WidgetViewActionFields.injectImageUtil(instance, appComponentImpl.imageCacheProvider.get());
      WidgetViewActionFields.injectPreferencesHelper(instance, appComponentImpl.appPreferencesProvider.get());
      return instance;
    }

    private WidgetViewOfflineAction injectWidgetViewOfflineAction(
        WidgetViewOfflineAction instance) {
      injectWidgetView(instance);
      WidgetViewOfflineActionFields.injectPreferencesHelper(instance, appComponentImpl.appPreferencesProvider.get());
      WidgetViewOfflineActionFields.injectDownloadStorage(instance, appComponentImpl.downloadStorageProvider.get());
      WidgetViewOfflineActionFields.injectAddOnDownloader(instance, appComponentImpl.addOnDownloaderProvider.get());
      WidgetViewOfflineActionFields.injectDateUtil(instance, appComponentImpl.dateUtilProvider.get());
      WidgetViewOfflineActionFields.injectDataManager(instance, appComponentImpl.dataManagerProvider.get());
      WidgetViewOfflineActionFields.injectUrlHelper(instance, appComponentImpl.urlHelperProvider.get());
      WidgetViewOfflineActionFields.injectImageCache(instance, appComponentImpl.imageCacheProvider.get());
      return instance;
    }

    /**
     * Middle layer for the two latest-issues widgets: the list and the pager variant both run
     * this, then add their own IssueItemAdapterFactory.
     */
    private WidgetViewLatestIssues injectWidgetViewLatestIssues(WidgetViewLatestIssues instance) {
      injectWidgetView(instance);
      WidgetViewLatestIssuesFields.injectAssetsHelper(instance, appComponentImpl.assetsHelperProvider.get());
      WidgetViewLatestIssuesFields.injectDataManager(instance, appComponentImpl.dataManagerProvider.get());
      WidgetViewLatestIssuesFields.injectPreferencesHelper(instance, appComponentImpl.appPreferencesProvider.get());
      WidgetViewLatestIssuesFields.injectStatsManager(instance, appComponentImpl.statsManagerProvider.get());
      WidgetViewLatestIssuesFields.injectViewUtil(instance, appComponentImpl.viewHelperProvider.get());
      return instance;
    }

    private WidgetViewLatestIssuesList injectWidgetViewLatestIssuesList(
        WidgetViewLatestIssuesList instance) {
      injectWidgetViewLatestIssues(instance);
      // The list and the pager each get a separate factory, created by issueItemAdapterFactory()
      // at injection time.
      WidgetViewLatestIssuesListFields.injectIssueItemAdapterFactory(instance, issueItemAdapterFactory());
      return instance;
    }

    private WidgetViewLatestIssuesPager injectWidgetViewLatestIssuesPager(
        WidgetViewLatestIssuesPager instance) {
      injectWidgetViewLatestIssues(instance);
      WidgetViewLatestIssuesPagerFields.injectIssueItemAdapterFactory(instance, issueItemAdapterFactory());
      return instance;
    }

    private WidgetViewPodcast injectWidgetViewPodcast(WidgetViewPodcast instance) {
      injectWidgetView(instance);
      WidgetViewPodcastFields.injectViewUtil(instance, appComponentImpl.viewHelperProvider.get());
      WidgetViewPodcastFields.injectStatsManager(instance, appComponentImpl.statsManagerProvider.get());
      WidgetViewPodcastFields.injectUrlHelper(instance, appComponentImpl.urlHelperProvider.get());
      WidgetViewPodcastFields.injectPreferencesHelper(instance, appComponentImpl.appPreferencesProvider.get());
      return instance;
    }

    private WidgetViewRssFeed injectWidgetViewRssFeed(WidgetViewRssFeed instance) {
      injectWidgetView(instance);
      WidgetViewRssFeedFields.injectViewUtil(instance, appComponentImpl.viewHelperProvider.get());
      WidgetViewRssFeedFields.injectStatsManager(instance, appComponentImpl.statsManagerProvider.get());
      WidgetViewRssFeedFields.injectUrlHelper(instance, appComponentImpl.urlHelperProvider.get());
      WidgetViewRssFeedFields.injectPreferencesHelper(instance, appComponentImpl.appPreferencesProvider.get());
      return instance;
    }

    /**
     * The only widget given an issue-opening navigator; it receives a new one per injection along
     * with the shared IssueOpenManager.
     */
    private WidgetViewTopArticle injectWidgetViewTopArticle(WidgetViewTopArticle instance) {
      injectWidgetView(instance);
      WidgetViewTopArticleFields.injectDataManager(instance, appComponentImpl.dataManagerProvider.get());
      WidgetViewTopArticleFields.injectIssueOpenManager(instance, appComponentImpl.issueOpenManagerProvider.get());
      WidgetViewTopArticleFields.injectIssueOpenActivityHandler(instance, activityIssueOpenNavigator());
      WidgetViewTopArticleFields.injectPrefsHelper(instance, appComponentImpl.appPreferencesProvider.get());
      WidgetViewTopArticleFields.injectDateUtil(instance, appComponentImpl.dateUtilProvider.get());
      WidgetViewTopArticleFields.injectStatsManager(instance, appComponentImpl.statsManagerProvider.get());
      return instance;
    }

    /**
     * Receives both the AudioPlayer and the TtsAudioPlayer singletons.
     */
    private WidgetViewVideoCast injectWidgetViewVideoCast(WidgetViewVideoCast instance) {
      injectWidgetView(instance);
      WidgetViewVideoCastFields.injectPreferencesHelper(instance, appComponentImpl.appPreferencesProvider.get());
      WidgetViewVideoCastFields.injectUrlHelper(instance, appComponentImpl.urlHelperProvider.get());
      WidgetViewVideoCastFields.injectAudioPlayer(instance, appComponentImpl.audioPlayerProvider.get());
      WidgetViewVideoCastFields.injectTtsPlayer(instance, appComponentImpl.ttsAudioPlayerProvider.get());
      WidgetViewVideoCastFields.injectViewUtil(instance, appComponentImpl.viewHelperProvider.get());
      WidgetViewVideoCastFields.injectStatsManager(instance, appComponentImpl.statsManagerProvider.get());
      return instance;
    }

    private WidgetViewWebView injectWidgetViewWebView(WidgetViewWebView instance) {
      injectWidgetView(instance);
      WidgetViewWebViewFields.injectUrlHelper(instance, appComponentImpl.urlHelperProvider.get());
      WidgetViewWebViewFields.injectStatsManager(instance, appComponentImpl.statsManagerProvider.get());
      WidgetViewWebViewFields.injectViewUtil(instance, appComponentImpl.viewHelperProvider.get());
      WidgetViewWebViewFields.injectPreferencesHelper(instance, appComponentImpl.appPreferencesProvider.get());
      return instance;
    }

    /**
     * Chain for the player fragments: BaseFragment field, then the ObsaLorPlayerFragment fields,
     * then the concrete player; AudioTTSPlayerFragment follows the same chain with the TTS player.
     */
    private AudioPodcastPlayerFragment injectAudioPodcastPlayerFragment(
        AudioPodcastPlayerFragment instance) {
      injectObsaLorPlayerFragment(instance);
      instance.audioPlayer = appComponentImpl.audioPlayerProvider.get();
      return instance;
    }

    /**
     * The playlist fragments mirror the player chain through injectObsaLorPlaylistFragment, then
     * set their own player.
     */
    private AudioPodcastPlaylistFragment injectAudioPodcastPlaylistFragment(
        AudioPodcastPlaylistFragment instance) {
      injectObsaLorPlaylistFragment(instance);
      instance.audioPlayer = appComponentImpl.audioPlayerProvider.get();
      return instance;
    }

    private CalvitraRowAdapter injectCalvitraRowAdapter(CalvitraRowAdapter instance) {
      instance.issueItemAdapterFactory = issueItemAdapterFactory();
      return instance;
    }

    private ObsaLorPlayerFragment injectObsaLorPlayerFragment(ObsaLorPlayerFragment instance) {
      injectBaseFragment(instance);
      ObsaLorPlayerFragmentFields.injectDateUtil(instance, appComponentImpl.dateUtilProvider.get());
      ObsaLorPlayerFragmentFields.injectDeviceHelper(instance, appComponentImpl.deviceHelperProvider.get());
      ObsaLorPlayerFragmentFields.injectPreferencesHelper(instance, appComponentImpl.appPreferencesProvider.get());
      return instance;
    }

    private AudioTTSPlaylistFragment injectAudioTTSPlaylistFragment(
        AudioTTSPlaylistFragment instance) {
      injectObsaLorPlaylistFragment(instance);
      instance.ttsPlayer = appComponentImpl.ttsAudioPlayerProvider.get();
      return instance;
    }

    /**
     * Goes straight from the BaseFragment field to its own two fields; it is not part of the
     * ObsaLor player or playlist chain.
     */
    private AudioTTSSettingsFragment injectAudioTTSSettingsFragment(
        AudioTTSSettingsFragment instance) {
      injectBaseFragment(instance);
      instance.ttsPlayer = appComponentImpl.ttsAudioPlayerProvider.get();
      instance.preferencesHelper = appComponentImpl.appPreferencesProvider.get();
      return instance;
    }

    /**
     * The shelf presenter is shared, while the IssueItemAdapterFactory is built for this
     * fragment's inflater on every injection.
     */
    private GridShelfFragment injectGridShelfFragment(GridShelfFragment instance) {
      injectMainBaseFragment(instance);
      instance.shelfPresenter = configPersistentComponentImpl.shelfPresenterProvider.get();
      instance.issueItemAdapterFactory = issueItemAdapterFactory();
      return instance;
    }

    private LiveContentFragment injectLiveContentFragment(LiveContentFragment instance) {
      injectMainBaseFragment(instance);
      instance.liveContentPresenter = configPersistentComponentImpl.liveContentPresenterProvider.get();
      instance.urlHelper = appComponentImpl.urlHelperProvider.get();
      instance.loginHelper = appComponentImpl.loginManagerProvider.get();
      return instance;
    }

    /**
     * NewsTickerFragment gets NewsTickerPresenter2, while NewsTickerChannelFragment below gets
     * NewsTickerPresenter; they are separate slots.
     */
    private NewsTickerFragment injectNewsTickerFragment(NewsTickerFragment instance) {
      injectMainBaseFragment(instance);
      instance.newsTickerPresenter2 = configPersistentComponentImpl.newsTickerPresenter2Provider.get();
      return instance;
    }

    /**
     * Unlike NewsTickerFragment, it sets only the BaseFragment field before its own fields, not
     * the MainBaseFragment ones.
     */
    private NewsTickerChannelFragment injectNewsTickerChannelFragment(
        NewsTickerChannelFragment instance) {
      injectBaseFragment(instance);
      instance.newsTickerPresenter = configPersistentComponentImpl.newsTickerPresenterProvider.get();
      instance.imageCache = appComponentImpl.imageCacheProvider.get();
      instance.dateUtil = appComponentImpl.dateUtilProvider.get();
      instance.urlHelper = appComponentImpl.urlHelperProvider.get();
      instance.statsManager = appComponentImpl.statsManagerProvider.get();
      instance.authViewLauncher = appComponentImpl.authViewLauncherProvider.get();
      return instance;
    }

    private AccessibilityShelfFragment injectAccessibilityShelfFragment(
        AccessibilityShelfFragment instance) {
      injectMainBaseFragment(instance);
      instance.accessibilityShelfPresenter = configPersistentComponentImpl.accessibilityPresenterProvider.get();
      return instance;
    }

    /**
     * The presenter is per ConfigPersistentComponent while the PrivacyManager is per AppComponent,
     * so every PrivacyFragment and PrivacyActivity share one manager.
     */
    private PrivacyFragment injectPrivacyFragment(PrivacyFragment instance) {
      injectBaseFragment(instance);
      PrivacyFragmentInjector.setPrivacyPresenter(instance, configPersistentComponentImpl.privacyPresenterProvider.get());
      PrivacyFragmentInjector.setAssetsHelper(instance, appComponentImpl.assetsHelperProvider.get());
      PrivacyFragmentInjector.setPrivacyManager(instance, appComponentImpl.privacyManagerProvider.get());
      PrivacyFragmentInjector.setPreferencesHelper(instance, appComponentImpl.appPreferencesProvider.get());
      return instance;
    }

    private ObsaLorPlaylistFragment injectObsaLorPlaylistFragment(
        ObsaLorPlaylistFragment instance) {
      injectBaseFragment(instance);
      ObsaLorPlaylistFragmentFields.injectDateUtil(instance, appComponentImpl.dateUtilProvider.get());
      ObsaLorPlaylistFragmentFields.injectDeviceHelper(instance, appComponentImpl.deviceHelperProvider.get());
      ObsaLorPlaylistFragmentFields.injectPreferencesHelper(instance, appComponentImpl.appPreferencesProvider.get());
      return instance;
    }

    private AudioTTSPlayerFragment injectAudioTTSPlayerFragment(AudioTTSPlayerFragment instance) {
      injectObsaLorPlayerFragment(instance);
      instance.ttsPlayer = appComponentImpl.ttsAudioPlayerProvider.get();
      return instance;
    }

    private RegionsFragment injectRegionsFragment(RegionsFragment instance) {
      injectBaseFragment(instance);
      instance.regionsFragmentPresenter = configPersistentComponentImpl.regionPresenterProvider.get();
      instance.statsManager = appComponentImpl.statsManagerProvider.get();
      return instance;
    }

    /**
     * Assigns no BaseFragment field, only its own. mPreferenceFragmentPresenter receives the
     * DataPresenter, mSubscriptionHelper the LoginManager and mComponentFactory the CrashReporter.
     */
    private PreferenceFragment injectPreferenceFragment(PreferenceFragment instance) {
      instance.privacyManager = appComponentImpl.privacyManagerProvider.get();
      instance.mDataManager = appComponentImpl.dataManagerProvider.get();
      instance.mPreferenceFragmentPresenter = configPersistentComponentImpl.dataPresenterProvider.get();
      instance.mPreferencesHelper = appComponentImpl.appPreferencesProvider.get();
      instance.mDeviceHelper = appComponentImpl.deviceHelperProvider.get();
      instance.mUrlHelper = appComponentImpl.urlHelperProvider.get();
      instance.mSubscriptionHelper = appComponentImpl.loginManagerProvider.get();
      instance.mAssetsHelper = appComponentImpl.assetsHelperProvider.get();
      instance.clientSettingsHelper = appComponentImpl.clientSettingsHelperProvider.get();
      instance.mBillingManager = appComponentImpl.billingManagerProvider.get();
      instance.statsManager = appComponentImpl.statsManagerProvider.get();
      instance.mComponentFactory = appComponentImpl.crashReporterProvider.get();
      return instance;
    }

    /**
     * viewModelFactory receives the LoginManager and tracker the DateUtil.
     */
    private LoginFragment injectLoginFragment(LoginFragment instance) {
      injectBaseFragment(instance);
      instance.loginPresenter = configPersistentComponentImpl.loginPresenterProvider.get();
      instance.viewModelFactory = appComponentImpl.loginManagerProvider.get();
      instance.assetHelper = appComponentImpl.assetsHelperProvider.get();
      instance.urlHelper = appComponentImpl.urlHelperProvider.get();
      instance.tracker = appComponentImpl.dateUtilProvider.get();
      return instance;
    }

    /**
     * nativeAuthPresenter receives the PaymentProductsPresenter; the same BillingManager singleton
     * is set on the fragment directly as well.
     */
    private NativeAuthFragment injectNativeAuthFragment(NativeAuthFragment instance) {
      injectBaseFragment(instance);
      instance.nativeAuthPresenter = configPersistentComponentImpl.paymentProductsPresenterProvider.get();
      instance.urlHelper = appComponentImpl.urlHelperProvider.get();
      instance.billingManager = appComponentImpl.billingManagerProvider.get();
      instance.assetHelper = appComponentImpl.assetsHelperProvider.get();
      instance.clientSettingsHelper = appComponentImpl.clientSettingsHelperProvider.get();
      instance.loginHelper = appComponentImpl.loginManagerProvider.get();
      return instance;
    }

    /**
     * connectivityMonitor receives the DateUtil, and aboCodeAdapter is built per injection by
     * NavigatorFactory2 from the fragment module, this component's context and the DateUtil.
     */
    private AboCodeFragment injectAboCodeFragment(AboCodeFragment instance) {
      injectBaseFragment(instance);
      instance.mAboCodeFragmentPresenter = configPersistentComponentImpl.voucherPresenterProvider.get();
      instance.statsManager = appComponentImpl.statsManagerProvider.get();
      instance.connectivityMonitor = appComponentImpl.dateUtilProvider.get();
      instance.aboCodeAdapter = NavigatorFactory2.provideNavigator(fragmentModule, context(), appComponentImpl.dateUtilProvider.get());
      return instance;
    }
  }

  /**
   * Component for dialog and bottom-sheet fragments. It obtains its fragment, activity and
   * inflater from DialogFragmentModule through separate factory classes but otherwise follows
   * FragmentComponentImpl: helpers per call, singletons and presenters from the parents. None of
   * its injectors sets BaseFragment fields.
   */
  private static final class DialogFragmentComponentImpl implements DialogFragmentComponent {
    private final DialogFragmentModule dialogFragmentModule;

    private final AppComponentImpl appComponentImpl;

    private final ConfigPersistentComponentImpl configPersistentComponentImpl;

    private final DialogFragmentComponentImpl dialogFragmentComponentImpl = this;

    private DialogFragmentComponentImpl(AppComponentImpl appComponentImpl,
        ConfigPersistentComponentImpl configPersistentComponentImpl,
        DialogFragmentModule dialogFragmentModule) {
      this.appComponentImpl = appComponentImpl;
      this.configPersistentComponentImpl = configPersistentComponentImpl;
      this.dialogFragmentModule = dialogFragmentModule;
    }

    /**
     * The activity comes from FragmentActivityFactory and the navigator from RouterFactory; each
     * call yields a new navigator.
     */
    private ActivityIssueOpenNavigator activityIssueOpenNavigator() {
      return RouterFactory.provideRouter(dialogFragmentModule, FragmentActivityFactory.provideActivity(dialogFragmentModule), appComponentImpl.issueOpenManagerProvider.get());
    }

    /**
     * Same shape as the fragment component's factory, but bound to the dialog module's fragment
     * and inflater.
     */
    private IssueItemAdapterFactory issueItemAdapterFactory() {
      return new IssueItemAdapterFactory(FragmentFactory.provideFragment(dialogFragmentModule), LayoutInflaterFactory.provideLayoutInflater(dialogFragmentModule), appComponentImpl.deviceHelperProvider.get(), appComponentImpl.assetsHelperProvider.get(), appComponentImpl.dateUtilProvider.get(), appComponentImpl.appPreferencesProvider.get(), appComponentImpl.issueLoaderControllerProvider.get());
    }

    @Override
    public void inject(ZenvaNoFragment fragment) {
      injectZenvaNoFragment(fragment);
    }

    @Override
    public void inject(DatePickerBottomSheetFragment fragment) {
      injectDatePickerBottomSheetFragment(fragment);
    }

    @Override
    public void inject(SearchFilterBottomSheetFragment fragment) {
      injectSearchFilterBottomSheetFragment(fragment);
    }

    /**
     * Sets no field; the override exists because DialogFragmentComponent declares it, so calling
     * it has no effect.
     */
    @Override
    public void inject(OfflineInfoBottomSheetFragment fragment) {
    }

    @Override
    public void inject(UserGuidanceBottomSheetFragment fragment) {
      injectUserGuidanceBottomSheetFragment(fragment);
    }

    private UserGuidanceBottomSheetFragment injectUserGuidanceBottomSheetFragment(
        UserGuidanceBottomSheetFragment instance) {
      instance.urlHelper = appComponentImpl.urlHelperProvider.get();
      instance.preferencesHelper = appComponentImpl.appPreferencesProvider.get();
      instance.assetsHelper = appComponentImpl.assetsHelperProvider.get();
      return instance;
    }

    /**
     * ZenvaNoInjector method names do not match the bindings passed: injectRouter gets the
     * IssueOpenManager, injectLogger a fresh IssueItemAdapterFactory, injectNavigator the
     * DateUtil, injectPresenter the AssetsHelper, injectViewModel the ClientSettingsHelper,
     * injectInteractor the AuthViewLauncher and injectConfig a new navigator.
     */
    private ZenvaNoFragment injectZenvaNoFragment(ZenvaNoFragment instance) {
      ZenvaNoInjector.injectRouter(instance, appComponentImpl.issueOpenManagerProvider.get());
      ZenvaNoInjector.injectLogger(instance, issueItemAdapterFactory());
      ZenvaNoInjector.injectNavigator(instance, appComponentImpl.dateUtilProvider.get());
      ZenvaNoInjector.injectAnalytics(instance, appComponentImpl.statsManagerProvider.get());
      ZenvaNoInjector.injectPresenter(instance, appComponentImpl.assetsHelperProvider.get());
      ZenvaNoInjector.injectViewModel(instance, appComponentImpl.clientSettingsHelperProvider.get());
      ZenvaNoInjector.injectInteractor(instance, appComponentImpl.authViewLauncherProvider.get());
      ZenvaNoInjector.injectConfig(instance, activityIssueOpenNavigator());
      return instance;
    }

    private DatePickerBottomSheetFragment injectDatePickerBottomSheetFragment(
        DatePickerBottomSheetFragment instance) {
      instance.dateUtil = appComponentImpl.dateUtilProvider.get();
      instance.statsManager = appComponentImpl.statsManagerProvider.get();
      instance.dataManager = appComponentImpl.dataManagerProvider.get();
      return instance;
    }

    private SearchFilterBottomSheetFragment injectSearchFilterBottomSheetFragment(
        SearchFilterBottomSheetFragment instance) {
      SearchFilterBottomSheetFragmentFields.injectViewUtil(instance, appComponentImpl.viewHelperProvider.get());
      SearchFilterBottomSheetFragmentFields.injectDateUtil(instance, appComponentImpl.dateUtilProvider.get());
      SearchFilterBottomSheetFragmentFields.injectClientSettingsHelper(instance, appComponentImpl.clientSettingsHelperProvider.get());
      return instance;
    }
  }

  /**
   * Root of the graph and owner of the application-wide singletons; child components keep a
   * reference to it and read its package-private provider fields directly.
   */
  private static final class AppComponentImpl implements AppComponent {
    private final AppModule appModule;

    private final AppModule2 appModule2;

    private final AppComponentImpl appComponentImpl = this;

    /**
     * Every provider field is assigned once by the three initialize methods during construction
     * and never reassigned.
     */
    Provider<Context> contextProvider;

    Provider<AppPreferences> appPreferencesProvider;

    Provider<AssetsHelper> assetsHelperProvider;

    Provider<RetrofitHelper> retrofitHelperProvider;

    Provider<ApiService> apiServiceProvider;

    Provider<DeviceLogRetrofitHelper> deviceLogRetrofitHelperProvider;

    Provider<MpsRoomDb> mpsRoomDbProvider;

    Provider<IssueDao> issueDaoProvider;

    Provider<SubIssueDao> subIssueDaoProvider;

    Provider<PageDao> pageDaoProvider;

    Provider<SectionDao> sectionDaoProvider;

    Provider<AddonDao> addonDaoProvider;

    Provider<BlockDao> blockDaoProvider;

    Provider<NewsItemDao> newsItemDaoProvider;

    Provider<DeviceDao> deviceDaoProvider;

    Provider<RegionDao> regionDaoProvider;

    Provider<RegionGroupDao> regionGroupDaoProvider;

    Provider<RegionGroupWithRegionsDao> regionGroupWithRegionsDaoProvider;

    Provider<BookmarkDao> bookmarkDaoProvider;

    Provider<ClientUpdateInfoDao> clientUpdateInfoDaoProvider;

    Provider<ApplicationSettingsDao> applicationSettingsDaoProvider;

    Provider<AboSettingsDao> aboSettingsDaoProvider;

    Provider<ApplicationFeaturesDao> applicationFeaturesDaoProvider;

    Provider<DashboardWidgetConfigDao> dashboardWidgetConfigDaoProvider;

    Provider<CalvitraRowConfigDao> calvitraRowConfigDaoProvider;

    Provider<PodcastProgressDao> podcastProgressDaoProvider;

    Provider<CacheObjectDao> cacheObjectDaoProvider;

    Provider<ContentGroupDao> contentGroupDaoProvider;

    Provider<LoadableItemDao> loadableItemDaoProvider;

    Provider<ContentGroupWithLoadableItemsDao> contentGroupWithLoadableItemsDaoProvider;

    Provider<RoomLocalRepository> roomLocalRepositoryProvider;

    Provider<RemoteLogApiService> remoteLogApiServiceProvider;

    Provider<DateUtil> dateUtilProvider;

    Provider<DeviceHelper> deviceHelperProvider;

    Provider<ErrorMessageProvider> errorMessageProvider;

    Provider<MaintenanceRetrofitFactory> maintenanceRetrofitFactoryProvider;

    Provider<MaintenanceApiService> maintenanceApiServiceProvider;

    Provider<MaintenanceManager> maintenanceManagerProvider;

    Provider<WorkManager> workManagerProvider;

    Provider<OAuth2RetrofitFactory> oAuth2RetrofitFactoryProvider;

    Provider<OAuth2TokenApiService> oAuth2TokenApiServiceProvider;

    Provider<DataManager> dataManagerProvider;

    Provider<RemoteStatsWorker> remoteStatsWorkerProvider;

    Provider<IssueStatsWorker> issueStatsWorkerProvider;

    Provider<MpsAnalyticsWorker> mpsAnalyticsWorkerProvider;

    Provider<StatsManager> statsManagerProvider;

    Provider<BookmarkSync> bookmarkSyncProvider;

    Provider<LoginManager> loginManagerProvider;

    Provider<NetworkHelper> networkHelperProvider;

    Provider<CrashReporter> crashReporterProvider;

    Provider<BillingManager> billingManagerProvider;

    Provider<CachedOkHttpDownloader> cachedOkHttpDownloaderProvider;

    Provider<DownloadStorage> downloadStorageProvider;

    Provider<IssueXmlParser> issueXmlParserProvider;

    Provider<IssueLoader2> issueLoader2Provider;

    /**
     * Typed with the fully qualified app.issue.DataManager because the imported DataManager is
     * app.db.DataManager; the two are different types held in different fields.
     */
    Provider<app.issue.DataManager> itemGroupLoadTrackerProvider;

    Provider<IssueLoader> issueLoaderProvider;

    Provider<IssueLoaderController> issueLoaderControllerProvider;

    Provider<ClientSettingsHelper> clientSettingsHelperProvider;

    Provider<UrlHelper> urlHelperProvider;

    Provider<AuthViewLauncher> authViewLauncherProvider;

    Provider<ViewHelper> viewHelperProvider;

    Provider<NotificationHelper> notificationHelperProvider;

    Provider<AudioPlayer> audioPlayerProvider;

    Provider<TtsAudioPlayer> ttsAudioPlayerProvider;

    Provider<OkHttpDownloader> okHttpDownloaderProvider;

    Provider<AddOnDownloader> addOnDownloaderProvider;

    Provider<ImageCache> imageCacheProvider;

    Provider<DownloadHandler> downloadHandlerProvider;

    Provider<DownloadAnnouncer> downloadAnnouncerProvider;

    Provider<IssueOpenPresenter> issueOpenPresenterProvider;

    Provider<IssueOpenManager> issueOpenManagerProvider;

    Provider<PremiumContentChecker> premiumContentCheckerProvider;

    Provider<FeedbackMailer> feedbackMailerProvider;

    Provider<PrintHelper> printHelperProvider;

    Provider<NewsTickerWidgetUpdater> newsTickerWidgetUpdaterProvider;

    Provider<NativePrivacyProvider> nativePrivacyProvider;

    Provider<PrivacyManager> privacyManagerProvider;

    /**
     * The three methods must run in this order: each create(...) captures the provider objects
     * held in the fields at that moment, and a field not yet assigned is still null, so moving a
     * line above the assignment of a provider it passes hands a null provider to the factory.
     */
    private AppComponentImpl(AppModule appModuleParam, AppModule2 appModule2Param) {
      this.appModule = appModuleParam;
      this.appModule2 = appModule2Param;
      initialize();
      initialize2();
      initialize3();
    }

    @SuppressWarnings("unchecked")
    private void initialize() {
      // Every other provider that needs a Context chains from this one, which ContextFactory reads
      // from appModule.
      this.contextProvider = DoubleCheck.provider(ContextFactory.create(appModule));
      this.appPreferencesProvider = DoubleCheck.provider(ConfigFactory3.create(appModule2, contextProvider));
      this.assetsHelperProvider = DoubleCheck.provider(ValidatorFactory.create(appModule2, contextProvider));
      this.retrofitHelperProvider = DoubleCheck.provider(SessionFactory.create(appModule));
      // ApiService depends on the RetrofitHelper, AppPreferences and AssetsHelper providers, all
      // assigned on the lines above.
      this.apiServiceProvider = DoubleCheck.provider(ApiServiceFactory.create(appModule, retrofitHelperProvider, appPreferencesProvider, assetsHelperProvider));
      this.deviceLogRetrofitHelperProvider = DoubleCheck.provider(UserServiceFactory.create(appModule));
      // The database and each DAO get their own factory taking only appModule and the context
      // provider; the DAO providers do not receive mpsRoomDbProvider here.
      this.mpsRoomDbProvider = DoubleCheck.provider(DatabaseFactory2.create(appModule, contextProvider));
      this.issueDaoProvider = DoubleCheck.provider(DatabaseHelperFactory.create(appModule, contextProvider));
      this.subIssueDaoProvider = DoubleCheck.provider(AnalyticsFactory.create(appModule, contextProvider));
      this.pageDaoProvider = DoubleCheck.provider(ReceiverFactory.create(appModule, contextProvider));
      this.sectionDaoProvider = DoubleCheck.provider(PreferencesFactory3.create(appModule, contextProvider));
      this.addonDaoProvider = DoubleCheck.provider(DatabaseFactory.create(appModule, contextProvider));
      this.blockDaoProvider = DoubleCheck.provider(ServiceFactory.create(appModule, contextProvider));
      this.newsItemDaoProvider = DoubleCheck.provider(PreferencesFactory2.create(appModule, contextProvider));
      this.deviceDaoProvider = DoubleCheck.provider(ApiClientFactory.create(appModule, contextProvider));
      this.regionDaoProvider = DoubleCheck.provider(PreferencesFactory.create(appModule, contextProvider));
      this.regionGroupDaoProvider = DoubleCheck.provider(DaoFactory.create(appModule, contextProvider));
      this.regionGroupWithRegionsDaoProvider = DoubleCheck.provider(QueryFactory.create(appModule, contextProvider));
      this.bookmarkDaoProvider = DoubleCheck.provider(ApiFactory.create(appModule, contextProvider));
      this.clientUpdateInfoDaoProvider = DoubleCheck.provider(CacheFactory3.create(appModule, contextProvider));
      this.applicationSettingsDaoProvider = DoubleCheck.provider(CacheFactory2.create(appModule, contextProvider));
      this.aboSettingsDaoProvider = DoubleCheck.provider(ClientFactory.create(appModule, contextProvider));
      this.applicationFeaturesDaoProvider = DoubleCheck.provider(HelperFactory.create(appModule, contextProvider));
      this.dashboardWidgetConfigDaoProvider = DoubleCheck.provider(DashboardWidgetConfigDaoFactory.create(appModule, contextProvider));
      this.calvitraRowConfigDaoProvider = DoubleCheck.provider(StorageFactory.create(appModule, contextProvider));
      this.podcastProgressDaoProvider = DoubleCheck.provider(StoreFactory.create(appModule, contextProvider));
      this.cacheObjectDaoProvider = DoubleCheck.provider(ManagerFactory.create(appModule, contextProvider));
      this.contentGroupDaoProvider = DoubleCheck.provider(LoggerFactory.create(appModule, contextProvider));
      this.loadableItemDaoProvider = DoubleCheck.provider(CacheFactory.create(appModule, contextProvider));
      this.contentGroupWithLoadableItemsDaoProvider = DoubleCheck.provider(AuthFactory.create(appModule, contextProvider));
      // RoomLocalRepository receives the database provider and every DAO provider in one
      // positional call, so adding a DAO means inserting its provider at the matching place in
      // AppComponentFactory.create.
      this.roomLocalRepositoryProvider = DoubleCheck.provider(AppComponentFactory.create(appModule, mpsRoomDbProvider, issueDaoProvider, subIssueDaoProvider, pageDaoProvider, sectionDaoProvider, addonDaoProvider, blockDaoProvider, newsItemDaoProvider, deviceDaoProvider, regionDaoProvider, regionGroupDaoProvider, regionGroupWithRegionsDaoProvider, bookmarkDaoProvider, clientUpdateInfoDaoProvider, applicationSettingsDaoProvider, aboSettingsDaoProvider, applicationFeaturesDaoProvider, dashboardWidgetConfigDaoProvider, calvitraRowConfigDaoProvider, podcastProgressDaoProvider, cacheObjectDaoProvider, contentGroupDaoProvider, loadableItemDaoProvider, contentGroupWithLoadableItemsDaoProvider));
    }

    /**
     * Opens with providers that need roomLocalRepositoryProvider, which initialize() has already
     * assigned.
     */
    @SuppressWarnings("unchecked")
    private void initialize2() {
      this.remoteLogApiServiceProvider = DoubleCheck.provider(RemoteLogApiFactory.create(appModule, deviceLogRetrofitHelperProvider, roomLocalRepositoryProvider));
      // DateUtil depends on the repository as well as the context and preferences;
      // ErrorMessageProvider on the next line depends on DateUtil, so the two lines cannot swap.
      this.dateUtilProvider = DoubleCheck.provider(DateUtilFactory.create(appModule2, contextProvider, appPreferencesProvider, roomLocalRepositoryProvider));
      this.deviceHelperProvider = DoubleCheck.provider(SettingsFactory.create(appModule2, contextProvider, appPreferencesProvider));
      this.errorMessageProvider = DoubleCheck.provider(RepositoryFactory.create(appModule, contextProvider, dateUtilProvider));
      this.maintenanceRetrofitFactoryProvider = DoubleCheck.provider(ConfigFactory2.create(appModule));
      this.maintenanceApiServiceProvider = DoubleCheck.provider(MaintenanceApiServiceFactory.create(appModule, maintenanceRetrofitFactoryProvider, roomLocalRepositoryProvider));
      this.maintenanceManagerProvider = DoubleCheck.provider(ControllerFactory.create(appModule2, appPreferencesProvider, maintenanceApiServiceProvider, roomLocalRepositoryProvider, assetsHelperProvider));
      this.workManagerProvider = DoubleCheck.provider(WorkManagerFactory.create(appModule, contextProvider));
      this.oAuth2RetrofitFactoryProvider = DoubleCheck.provider(ConverterFactory.create(appModule));
      this.oAuth2TokenApiServiceProvider = DoubleCheck.provider(OAuth2TokenApiServiceFactory.create(appModule, oAuth2RetrofitFactoryProvider));
      // DataManager takes eleven providers, all assigned earlier in this method or in
      // initialize(); moving this line higher would pass null for those not yet assigned.
      this.dataManagerProvider = DoubleCheck.provider(DataManagerFactory.create(appModule, apiServiceProvider, remoteLogApiServiceProvider, appPreferencesProvider, roomLocalRepositoryProvider, dateUtilProvider, assetsHelperProvider, deviceHelperProvider, errorMessageProvider, maintenanceManagerProvider, workManagerProvider, oAuth2TokenApiServiceProvider));
      // Not wrapped in DoubleCheck, so every get() constructs a new RemoteStatsWorker. In the
      // shown code only StatsManager's construction reads it, and StatsManager is scoped, so one
      // worker is built per AppComponent.
      this.remoteStatsWorkerProvider = new SwitchingProvider<>(appComponentImpl, 0);
      // The WorkerFactory and SyncWorkerProvider providers are likewise unscoped; their only
      // reader is again the StatsManager case of SwitchingProvider.
      this.issueStatsWorkerProvider = WorkerFactory.create(assetsHelperProvider, appPreferencesProvider, workManagerProvider);
      this.mpsAnalyticsWorkerProvider = SyncWorkerProvider.of(contextProvider, assetsHelperProvider, appPreferencesProvider, workManagerProvider);
      // StatsManager goes through SwitchingProvider because it has no module method. That provider
      // reads the fields at get() time, so it may use the three worker providers just assigned,
      // and the lines below may pass statsManagerProvider on.
      this.statsManagerProvider = DoubleCheck.provider(new SwitchingProvider<StatsManager>(appComponentImpl, 1));
      this.bookmarkSyncProvider = DoubleCheck.provider(InteractorFactory2.create(appModule2, dataManagerProvider, appPreferencesProvider, dateUtilProvider));
      // LoginManager's factory receives both statsManagerProvider and bookmarkSyncProvider, so
      // those two lines must stay above it.
      this.loginManagerProvider = DoubleCheck.provider(InteractorFactory.create(appModule2, contextProvider, dataManagerProvider, statsManagerProvider, appPreferencesProvider, assetsHelperProvider, bookmarkSyncProvider));
      this.networkHelperProvider = DoubleCheck.provider(TrackerFactory.create(appModule, contextProvider, assetsHelperProvider));
      this.crashReporterProvider = DoubleCheck.provider(ReaderStateFactory.create(appModule2, contextProvider, dataManagerProvider, deviceHelperProvider, appPreferencesProvider, assetsHelperProvider, loginManagerProvider));
      this.billingManagerProvider = DoubleCheck.provider(ScannerFactory.create(appModule2, contextProvider, dataManagerProvider, statsManagerProvider));
      this.cachedOkHttpDownloaderProvider = DoubleCheck.provider(ExecutorFactory.create(appModule2));
      this.downloadStorageProvider = DoubleCheck.provider(ConfigFactory.create(appModule2, contextProvider));
      this.issueXmlParserProvider = DoubleCheck.provider(FeatureFactory.create(appModule2, dateUtilProvider));
      this.issueLoader2Provider = DoubleCheck.provider(LoaderFactory2.create(appModule2, dataManagerProvider, deviceHelperProvider, dateUtilProvider, issueXmlParserProvider));
      // The app.issue.DataManager needs only appModule; IssueLoader on the next line combines it
      // with nine other providers.
      this.itemGroupLoadTrackerProvider = DoubleCheck.provider(LoaderFactory.create(appModule));
      this.issueLoaderProvider = DoubleCheck.provider(UseCaseFactory.create(appModule, contextProvider, dataManagerProvider, appPreferencesProvider, cachedOkHttpDownloaderProvider, loginManagerProvider, downloadStorageProvider, issueLoader2Provider, statsManagerProvider, itemGroupLoadTrackerProvider));
      // IssueLoaderController wraps IssueLoader alone; it is the object screens and the
      // application receive as issueDownloadManager.
      this.issueLoaderControllerProvider = DoubleCheck.provider(ResultFactory.create(appModule, issueLoaderProvider));
    }

    /**
     * Everything here depends on providers from the first two methods; urlHelperProvider must
     * precede authViewLauncherProvider and newsTickerWidgetUpdaterProvider, which take it.
     */
    @SuppressWarnings("unchecked")
    private void initialize3() {
      this.clientSettingsHelperProvider = DoubleCheck.provider(AdapterFactory.create(appModule2, contextProvider));
      this.urlHelperProvider = DoubleCheck.provider(RepositoryFactory2.create(appModule2, contextProvider, dataManagerProvider, appPreferencesProvider, assetsHelperProvider, clientSettingsHelperProvider, loginManagerProvider, statsManagerProvider, dateUtilProvider));
      this.authViewLauncherProvider = DoubleCheck.provider(ControllerFactory2.create(appModule2, clientSettingsHelperProvider, urlHelperProvider, roomLocalRepositoryProvider));
      this.viewHelperProvider = DoubleCheck.provider(ConverterFactory2.create(appModule2, contextProvider));
      this.notificationHelperProvider = DoubleCheck.provider(SchedulerFactory.create(appModule));
      this.audioPlayerProvider = DoubleCheck.provider(ClientFactory2.create(appModule, contextProvider, dataManagerProvider, statsManagerProvider));
      this.ttsAudioPlayerProvider = DoubleCheck.provider(TtsAudioPlayerFactory.create(appModule, contextProvider, appPreferencesProvider, dataManagerProvider, statsManagerProvider, deviceHelperProvider, assetsHelperProvider));
      this.okHttpDownloaderProvider = DoubleCheck.provider(DispatcherFactory.create(appModule2));
      this.addOnDownloaderProvider = DoubleCheck.provider(ReaderFactory.create(appModule2, downloadStorageProvider, okHttpDownloaderProvider));
      this.imageCacheProvider = DoubleCheck.provider(ReaderHelperFactory.create(appModule2, addOnDownloaderProvider, dataManagerProvider, dateUtilProvider));
      this.downloadHandlerProvider = DoubleCheck.provider(PresenterFactory.create(appModule2, dataManagerProvider, statsManagerProvider, issueLoaderControllerProvider));
      this.downloadAnnouncerProvider = DoubleCheck.provider(HelperFactory2.create(appModule2, contextProvider));
      // IssueOpenPresenter takes thirteen providers, including downloadHandlerProvider and
      // downloadAnnouncerProvider assigned on the two lines above; IssueOpenManager is then built
      // on top of it.
      this.issueOpenPresenterProvider = DoubleCheck.provider(ViewModelFactory2.create(appModule2, contextProvider, downloadHandlerProvider, dataManagerProvider, assetsHelperProvider, appPreferencesProvider, downloadStorageProvider, loginManagerProvider, bookmarkSyncProvider, networkHelperProvider, statsManagerProvider, downloadAnnouncerProvider, notificationHelperProvider));
      this.issueOpenManagerProvider = DoubleCheck.provider(ScreenFactory.create(appModule2, issueOpenPresenterProvider));
      this.premiumContentCheckerProvider = DoubleCheck.provider(ViewFactory.create(appModule2, appPreferencesProvider, dataManagerProvider, loginManagerProvider));
      this.feedbackMailerProvider = DoubleCheck.provider(DocumentFactory.create(appModule2, dataManagerProvider, dateUtilProvider, appPreferencesProvider, downloadStorageProvider, clientSettingsHelperProvider, loginManagerProvider, statsManagerProvider));
      this.printHelperProvider = DoubleCheck.provider(ResultFactory2.create(appModule2, statsManagerProvider));
      this.newsTickerWidgetUpdaterProvider = DoubleCheck.provider(PresenterFactory2.create(appModule2, contextProvider, dataManagerProvider, appPreferencesProvider, clientSettingsHelperProvider, dateUtilProvider, urlHelperProvider));
      // Must be assigned before PrivacyManager's provider is first asked, since case 3 wraps this
      // field in DoubleCheck.lazy when it runs.
      this.nativePrivacyProvider = DoubleCheck.provider(new SwitchingProvider<NativePrivacyProvider>(appComponentImpl, 2));
      this.privacyManagerProvider = DoubleCheck.provider(new SwitchingProvider<PrivacyManager>(appComponentImpl, 3));
    }

    /**
     * Returns a new ConfigPersistentComponentImpl on every call; how long its presenters are
     * shared depends on how long the caller keeps the returned object.
     */
    @Override
    public ConfigPersistentComponent configPersistentComponent() {
      return new ConfigPersistentComponentImpl(appComponentImpl);
    }

    @Override
    public void inject(APAWlApp app) {
      injectAPAWlApp(app);
    }

    @Override
    public void inject(MyFirebaseMessagingService service) {
      injectMyFirebaseMessagingService(service);
    }

    /**
     * Receivers, widgets and workers have no activity or fragment module, so they are injected
     * straight from the root with singletons only.
     */
    @Override
    public void inject(SharingReceiver receiver) {
      receiver.statsManager = statsManagerProvider.get();
    }

    @Override
    public void inject(AppWidget widget) {
      widget.widgetStateHelper = newsTickerWidgetUpdaterProvider.get();
    }

    @Override
    public void inject(WidgetWorker worker) {
      worker.widgetStateHelper = newsTickerWidgetUpdaterProvider.get();
    }

    @Override
    public void inject(StatsEventWorker worker) {
      worker.dataManager = dataManagerProvider.get();
    }

    @Override
    public void inject(PostDsgvoPermissionWorker worker) {
      worker.dataManager = dataManagerProvider.get();
    }

    /**
     * DeleteIssuesWorker also gets fileUtil, which receives the DownloadStorage.
     */
    @Override
    public void inject(DeleteIssuesWorker worker) {
      worker.dataManager = dataManagerProvider.get();
      worker.fileUtil = downloadStorageProvider.get();
    }

    @Override
    public void inject(StartAutomaticDeletionWorker worker) {
      worker.dataManager = dataManagerProvider.get();
      worker.preferencesHelper = appPreferencesProvider.get();
    }

    @Override
    public void inject(BackgroundPushWorker worker) {
      // BackgroundPushWorker is the only worker given the IssueOpenManager, so injecting it builds
      // the IssueOpenPresenter chain if it does not exist yet.
      worker.issueOpenManager = issueOpenManagerProvider.get();
      worker.dataManager = dataManagerProvider.get();
    }

    /**
     * Asking for these seven singletons builds each one, and whatever it needs at construction,
     * during this call. sessionHelper receives the DownloadStorage, issueDownloadManager the
     * IssueLoaderController and firebaseUtil the CrashReporter.
     */
    private APAWlApp injectAPAWlApp(APAWlApp instance) {
      instance.preferencesHelper = appPreferencesProvider.get();
      instance.networkHelper = networkHelperProvider.get();
      instance.firebaseUtil = crashReporterProvider.get();
      instance.billingManager = billingManagerProvider.get();
      instance.issueDownloadManager = issueLoaderControllerProvider.get();
      instance.statsManager = statsManagerProvider.get();
      instance.sessionHelper = downloadStorageProvider.get();
      return instance;
    }

    /**
     * Fields are set through MyFirebaseMessagingServiceFields; the service receives the same
     * WorkManager and NotificationHelper instances as NotificationTestActivity.
     */
    private MyFirebaseMessagingService injectMyFirebaseMessagingService(
        MyFirebaseMessagingService instance) {
      MyFirebaseMessagingServiceFields.injectDataManager(instance, dataManagerProvider.get());
      MyFirebaseMessagingServiceFields.injectClientSettingsHelper(instance, clientSettingsHelperProvider.get());
      MyFirebaseMessagingServiceFields.injectPreferencesHelper(instance, appPreferencesProvider.get());
      MyFirebaseMessagingServiceFields.injectStatsManager(instance, statsManagerProvider.get());
      MyFirebaseMessagingServiceFields.injectNotificationUtil(instance, notificationHelperProvider.get());
      MyFirebaseMessagingServiceFields.injectWorkManager(instance, workManagerProvider.get());
      return instance;
    }

    /**
     * Builds the application-wide objects that have no module method: the statistics manager and
     * its remote-log worker, the privacy manager and the native consent provider it asks lazily.
     */
    private static final class SwitchingProvider<T> implements Provider<T> {
      private final AppComponentImpl appComponentImpl;

      private final int id;

      SwitchingProvider(AppComponentImpl appComponentImpl, int id) {
        this.appComponentImpl = appComponentImpl;
        this.id = id;
      }

      /**
       * Like the presenter SwitchingProvider, it constructs anew on every call; ids 1, 2 and 3 are
       * wrapped in DoubleCheck in initialize2 and initialize3, while id 0 is not.
       */
      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        switch (id) {
          case 0: // app.statslog.RemoteStatsWorker
          return (T) new RemoteStatsWorker(appComponentImpl.contextProvider.get(), appComponentImpl.assetsHelperProvider.get(), appComponentImpl.appPreferencesProvider.get(), appComponentImpl.deviceHelperProvider.get(), appComponentImpl.dateUtilProvider.get(), appComponentImpl.dataManagerProvider.get());

          case 1: // app.stats.StatsManager
          // Reads remoteStatsWorkerProvider, so each StatsManager construction creates a new
          // RemoteStatsWorker; with the DoubleCheck around id 1 that happens once per
          // AppComponent.
          return (T) new StatsManager(appComponentImpl.contextProvider.get(), appComponentImpl.dataManagerProvider.get(), appComponentImpl.dateUtilProvider.get(), appComponentImpl.workManagerProvider.get(), appComponentImpl.appPreferencesProvider.get(), appComponentImpl.remoteStatsWorkerProvider.get(), appComponentImpl.issueStatsWorkerProvider.get(), appComponentImpl.mpsAnalyticsWorkerProvider.get());

          case 2: // app.privacy.NativePrivacyProvider
          return (T) new NativePrivacyProvider(appComponentImpl.assetsHelperProvider.get(), appComponentImpl.appPreferencesProvider.get());

          case 3: // app.privacy.PrivacyManager
          // DoubleCheck.lazy turns the scoped NativePrivacyProvider provider into a Lazy, so
          // PrivacyManager can be constructed without building the consent provider; when the
          // manager does ask, it gets the AppComponent's single instance.
          return (T) new PrivacyManager(appComponentImpl.contextProvider.get(), appComponentImpl.appPreferencesProvider.get(), appComponentImpl.assetsHelperProvider.get(), appComponentImpl.statsManagerProvider.get(), appComponentImpl.crashReporterProvider.get(), appComponentImpl.loginManagerProvider.get(), DoubleCheck.lazy(appComponentImpl.nativePrivacyProvider));

          // Reached only for an id outside 0 to 3; the AssertionError carries the id.
          default: throw new AssertionError(id);
        }
      }
    }
  }
}
