/*
 * Dagger factory that builds a fresh MainPresenter on every get() from seven providers, one per
 * constructor dependency. create and the constructor take the providers by position. get() reads
 * each provider once per call and casts its result to the type newInstance expects, so the
 * provider order must match newInstance's parameter order.
 */
package app.presenter2;

import app.support.DownloadStorage;
import app.support.DateUtil;

import dagger.internal.Factory;

import javax.inject.Provider;

import app.prefs.LoginManager;
import app.prefs.AppPreferences;
import app.prefs.AssetsHelper;

import app.db.DataManager;

import app.support.FeedbackMailer;

public final class MainPresenterFactory implements Factory {
    private final Provider configProvider;
    private final Provider dialogProvider;
    private final Provider navigatorProvider;
    private final Provider routerProvider;
    private final Provider sessionProvider;
    private final Provider settingsProvider;
    private final Provider trackerProvider;

    /**
     * Positional mapping: provider supplies DataManager, provider2 AppPreferences, provider3
     * AssetsHelper, provider4 DownloadStorage, provider5 LoginManager, provider6 FeedbackMailer
     * and provider7 DateUtil, whatever the field names suggest.
     */
    public MainPresenterFactory(Provider provider, Provider provider2, Provider provider3, Provider provider4, Provider provider5, Provider provider6, Provider provider7) {
        this.configProvider = provider;
        this.sessionProvider = provider2;
        this.routerProvider = provider3;
        this.settingsProvider = provider4;
        this.dialogProvider = provider5;
        this.navigatorProvider = provider6;
        this.trackerProvider = provider7;
    }

    public static MainPresenterFactory create(Provider provider, Provider provider2, Provider provider3, Provider provider4, Provider provider5, Provider provider6, Provider provider7) {
        return new MainPresenterFactory(provider, provider2, provider3, provider4, provider5, provider6, provider7);
    }

    public static MainPresenter newInstance(DataManager dataManager, AppPreferences dataManager2, AssetsHelper assetsHelper, DownloadStorage downloadStorage, LoginManager loginManager, FeedbackMailer feedbackMailer, DateUtil monitorUtil) {
        return new MainPresenter(dataManager, dataManager2, assetsHelper, downloadStorage, loginManager, feedbackMailer, monitorUtil);
    }

    /**
     * A provider that returns the wrong type makes its cast throw ClassCastException before the
     * presenter is built.
     */
    @Override
    public MainPresenter get() {
        return newInstance((DataManager) this.configProvider.get(), (AppPreferences) this.sessionProvider.get(), (AssetsHelper) this.routerProvider.get(), (DownloadStorage) this.settingsProvider.get(), (LoginManager) this.dialogProvider.get(), (FeedbackMailer) this.navigatorProvider.get(), (DateUtil) this.trackerProvider.get());
    }
}
