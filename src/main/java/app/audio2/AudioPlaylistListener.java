/*
 * Callback that receives the audio item chosen from a playlist.
 */
package app.audio2;

import at.apa.pdfwlclient.data.model.AudioPlayerObject;

import mvp.BaseView;

public interface AudioPlaylistListener extends BaseView {
	void onAudioItemSelected(AudioPlayerObject model);
}
