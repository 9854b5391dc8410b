/*
 * Static setters for the six dependency fields of WidgetViewVideoCast: the podcast widget's four
 * plus two player fields. Each stores its argument as given, with no check.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets;

import app.prefs.AppPreferences;
import app.stats.StatsManager;
import app.support.UrlHelper;
import app.support.ViewHelper;

import at.apa.pdfwlclient.audio.tts.TtsAudioPlayer;

import app.audio3.AudioPlayer;

public abstract class WidgetViewVideoCastFields {

    /**
     * AudioPlayer and TtsAudioPlayer go into separate fields, audioPlayer and ttsPlayer, so
     * injecting one never sets the other.
     */
    public static void injectAudioPlayer(WidgetViewVideoCast widgetViewVideoCast, AudioPlayer audioPlayer) {
        widgetViewVideoCast.audioPlayer = audioPlayer;
    }

    public static void injectPreferencesHelper(WidgetViewVideoCast widgetViewVideoCast, AppPreferences appPreferences) {
        widgetViewVideoCast.preferencesHelper = appPreferences;
    }

    public static void injectStatsManager(WidgetViewVideoCast widgetViewVideoCast, StatsManager statsManager) {
        widgetViewVideoCast.statsManager = statsManager;
    }

    public static void injectTtsPlayer(WidgetViewVideoCast widgetViewVideoCast, TtsAudioPlayer ttsAudioPlayer) {
        widgetViewVideoCast.ttsPlayer = ttsAudioPlayer;
    }

    public static void injectUrlHelper(WidgetViewVideoCast widgetViewVideoCast, UrlHelper urlHelper) {
        widgetViewVideoCast.urlHelper = urlHelper;
    }

    /**
     * ViewHelper is stored as viewUtil.
     */
    public static void injectViewUtil(WidgetViewVideoCast widgetViewVideoCast, ViewHelper viewHelper) {
        widgetViewVideoCast.viewUtil = viewHelper;
    }
}
