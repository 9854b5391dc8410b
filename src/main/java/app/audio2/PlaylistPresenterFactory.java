package app.audio2;

import app.support.UrlHelper;

import inject.Provider;

/**
 * Supplies presenters for the podcast playlist screen.
 */
public final class PlaylistPresenterFactory implements di.Provider {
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

	@Override // di.Provider
	public AudioPodcastPlaylistPresenter get() {
		// Builds a new presenter on every call; the cast fails if the provider yields something
		// other than a UrlHelper.
		return newInstance((UrlHelper) provider.get());
	}
}
