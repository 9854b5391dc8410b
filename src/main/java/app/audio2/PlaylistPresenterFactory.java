/*
 * Dagger factory that creates a fresh AudioPodcastPlaylistPresenter on every get(), from the
 * UrlHelper its one provider supplies.
 */
package app.audio2;

import app.support.UrlHelper;

import javax.inject.Provider;

public final class PlaylistPresenterFactory implements dagger.internal.Factory {
	private final Provider provider;

	public PlaylistPresenterFactory(Provider provider) {
		this.provider = provider;
	}

	public static PlaylistPresenterFactory create(Provider provider) {
		return new PlaylistPresenterFactory(provider);
	}

	public static AudioPodcastPlaylistPresenter newInstance(UrlHelper urlHelper) {
		return new AudioPodcastPlaylistPresenter(urlHelper);
	}

	@Override // dagger.internal.Factory
	public AudioPodcastPlaylistPresenter get() {
		// The raw provider result is cast to UrlHelper, so a provider of another type throws
		// ClassCastException.
		return newInstance((UrlHelper) provider.get());
	}
}
