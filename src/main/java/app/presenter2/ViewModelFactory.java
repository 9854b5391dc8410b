/*
 * Dagger factory that makes a new MainBasePresenter on each get(), pulling the DataManager from
 * its single provider at that moment.
 */
package app.presenter2;

import dagger.internal.Factory;

import app.db.DataManager;

import javax.inject.Provider;

public final class ViewModelFactory implements Factory {
    private final Provider repositoryProvider;

    public ViewModelFactory(Provider provider) {
        this.repositoryProvider = provider;
    }

    public static ViewModelFactory create(Provider provider) {
        return new ViewModelFactory(provider);
    }

    public static MainBasePresenter newInstance(DataManager dataManager) {
        return new MainBasePresenter(dataManager);
    }

    /**
     * The provider's value is cast to DataManager, so any other type throws ClassCastException
     * here.
     */
    @Override
    public MainBasePresenter get() {
        return newInstance((DataManager) this.repositoryProvider.get());
    }
}
