/*
 * Static setters that each fill one field of a text-to-speech playlist activity with the
 * dependency passed in. They only assign, with no null check and no link between calls. They can
 * run in any order, and a later call for the same field replaces the earlier value.
 */
package app.audio2;

import at.apa.pdfwlclient.audio.tts.TtsAudioPlayer;
import at.apa.pdfwlclient.ui.audio.AudioTTSPlaylistActivity;
import at.apa.pdfwlclient.ui.audio.AudioPlayerPresenter;

import app.support.DownloadStorage;
import app.support.DateUtil;
import app.support.DeviceHelper;
import app.support.ViewHelper;

import app.db.DataManager;

import app.prefs.AppPreferences;

import app.stats.StatsManager;

import app.audio3.AudioPlayer;

public abstract class AudioTTSPlaylistInjector {
	public static void setAudioPlayer(AudioTTSPlaylistActivity audioTTSPlaylistActivity, AudioPlayer audioPlayer) {
		audioTTSPlaylistActivity.audioPlayer = audioPlayer;
	}

	/**
	 * The presenter is typed as AudioPlayerPresenter but stored in the field
	 * audioTTSPlaylistPresenter.
	 */
	public static void setPresenter(AudioTTSPlaylistActivity audioTTSPlaylistActivity, AudioPlayerPresenter audioPlayerPresenter) {
		audioTTSPlaylistActivity.audioTTSPlaylistPresenter = audioPlayerPresenter;
	}

	/**
	 * The DataManager is stored in connector, and no other setter in this class takes a
	 * DataManager.
	 */
	public static void setConnector(AudioTTSPlaylistActivity audioTTSPlaylistActivity, DataManager dataManager) {
		audioTTSPlaylistActivity.connector = dataManager;
	}

	public static void setDateUtil3(AudioTTSPlaylistActivity audioTTSPlaylistActivity, DateUtil dateUtil) {
		audioTTSPlaylistActivity.mDateUtil = dateUtil;
	}

	public static void setDeviceHelper(AudioTTSPlaylistActivity audioTTSPlaylistActivity, DeviceHelper deviceHelper) {
		audioTTSPlaylistActivity.mDeviceHelper = deviceHelper;
	}

	/**
	 * DownloadStorage is stored in the field helper, while setDataHelper below stores
	 * AppPreferences in dataHelper.
	 */
	public static void setHelper(AudioTTSPlaylistActivity audioTTSPlaylistActivity, DownloadStorage downloadStorage) {
		audioTTSPlaylistActivity.helper = downloadStorage;
	}

	public static void setDataHelper(AudioTTSPlaylistActivity audioTTSPlaylistActivity, AppPreferences appPreferences) {
		audioTTSPlaylistActivity.dataHelper = appPreferences;
	}

	/**
	 * The view helper goes into mViewUtil here, whereas the podcast playlist injector writes a
	 * field named viewUtil.
	 */
	public static void setViewUtil(AudioTTSPlaylistActivity audioTTSPlaylistActivity, ViewHelper viewHelper) {
		audioTTSPlaylistActivity.mViewUtil = viewHelper;
	}

	public static void setStatsManager(AudioTTSPlaylistActivity audioTTSPlaylistActivity, StatsManager statsManager) {
		audioTTSPlaylistActivity.statsManager = statsManager;
	}

	public static void setTtsPlayer(AudioTTSPlaylistActivity audioTTSPlaylistActivity, TtsAudioPlayer ttsAudioPlayer) {
		audioTTSPlaylistActivity.ttsPlayer = ttsAudioPlayer;
	}
}
