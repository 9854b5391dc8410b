/*
 * Lets a presenter show one audio item or close the player.
 */
package app.audio2;

import at.apa.pdfwlclient.data.model.AudioPlayerObject;

import mvp.BaseView;

public interface AudioPlayerView extends BaseView {
	void showAudioObject(AudioPlayerObject article);

	void close();
}
