/*
 * Static setters that each write one dependency straight into a field of a podcast playlist
 * activity, so an injector can fill the activity's fields one by one. Each method only assigns,
 * with no null check, so a null argument leaves the field null. No setter depends on another, so
 * the order of calls does not matter.
 */
package app.audio2;

import at.apa.pdfwlclient.audio.tts.TtsAudioPlayer;
import at.apa.pdfwlclient.ui.audio.AudioPodcastPlaylistActivity;

import app.support.DateUtil;
import app.support.DeviceHelper;
import app.support.ViewHelper;

import app.db.DataManager;

import app.stats.StatsManager;

import app.audio3.AudioPlayer;

public abstract class AudioPodcastPlaylistInjector {
	public static void setAudioPlayer(AudioPodcastPlaylistActivity audioPodcastPlaylistActivity, AudioPlayer audioPlayer) {
		audioPodcastPlaylistActivity.audioPlayer = audioPlayer;
	}

	public static void setPresenter(AudioPodcastPlaylistActivity audioPodcastPlaylistActivity, AudioPodcastPlaylistPresenter audioPodcastPlaylistPresenter) {
		audioPodcastPlaylistActivity.audioPodcastPlaylistPresenter = audioPodcastPlaylistPresenter;
	}

	/**
	 * The DataManager goes into the field named utilHelper, so that field must accept a
	 * DataManager.
	 */
	public static void setUtilHelper(AudioPodcastPlaylistActivity audioPodcastPlaylistActivity, DataManager dataManager) {
		audioPodcastPlaylistActivity.utilHelper = dataManager;
	}

	/**
	 * Assigns the mDateUtil field.
	 */
	public static void setDateUtil2(AudioPodcastPlaylistActivity audioPodcastPlaylistActivity, DateUtil dateUtil) {
		audioPodcastPlaylistActivity.mDateUtil = dateUtil;
	}

	public static void setDeviceHelper(AudioPodcastPlaylistActivity audioPodcastPlaylistActivity, DeviceHelper deviceHelper) {
		audioPodcastPlaylistActivity.mDeviceHelper = deviceHelper;
	}

	public static void setStatsManager(AudioPodcastPlaylistActivity audioPodcastPlaylistActivity, StatsManager statsManager) {
		audioPodcastPlaylistActivity.statsManager = statsManager;
	}

	/**
	 * The TTS player and the AudioPlayer are held in separate fields, so setting one leaves the
	 * other unchanged.
	 */
	public static void setTtsPlayer(AudioPodcastPlaylistActivity audioPodcastPlaylistActivity, TtsAudioPlayer ttsAudioPlayer) {
		audioPodcastPlaylistActivity.ttsPlayer = ttsAudioPlayer;
	}

	public static void setViewUtil(AudioPodcastPlaylistActivity audioPodcastPlaylistActivity, ViewHelper viewHelper) {
		audioPodcastPlaylistActivity.viewUtil = viewHelper;
	}
}
