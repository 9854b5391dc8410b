/*
 * Dagger factory that builds a new AudioPlayerPresenter from three providers on each get() call.
 * newInstance builds one directly from the three dependencies.
 */
package app.audio2;

import at.apa.pdfwlclient.ui.audio.AudioPlayerPresenter;

import app.support.DateUtil;
import app.support.DownloadStorage;

import app.db.DataManager;

import javax.inject.Provider;

public final class AudioTTSPresenterFactory implements dagger.internal.Factory {
	private final Provider activityProvider;
	private final Provider resourceProvider;
	private final Provider settingsProvider;

	public AudioTTSPresenterFactory(Provider activityProvider, Provider resourceProvider, Provider settingsProvider) {
		this.activityProvider = activityProvider;
		this.resourceProvider = resourceProvider;
		this.settingsProvider = settingsProvider;
	}

	public static AudioTTSPresenterFactory create(Provider activityProvider, Provider resourceProvider, Provider settingsProvider) {
		return new AudioTTSPresenterFactory(activityProvider, resourceProvider, settingsProvider);
	}

	public static AudioPlayerPresenter newInstance(DataManager dataManager, DateUtil dateUtil, DownloadStorage downloadStorage) {
		return new AudioPlayerPresenter(dataManager, dateUtil, downloadStorage);
	}

	@Override // dagger.internal.Factory
	public AudioPlayerPresenter get() {
		// Provider results are cast by position: the first to DataManager, the second to DateUtil
		// and the third to DownloadStorage, so a provider of another type fails here with
		// ClassCastException.
		return newInstance((DataManager) activityProvider.get(), (DateUtil) resourceProvider.get(), (DownloadStorage) settingsProvider.get());
	}
}
