/*
 * Reads a playlist's articles aloud. initAudioPlayerObject drops section rows, binds
 * TTSAudioService and starts the engine, whose setup finishes later in onEngineInit; a play
 * request that comes before then is kept in playWhenReady and replayed there. splitText cuts the
 * current item's text into chunks, and speakCurrentChunk hands one chunk at a time to the engine
 * under an id made of item id and chunk index. Engine callbacks are posted to the main looper and
 * ignored unless that id matches the current chunk, so callbacks of replaced chunks change
 * nothing. A timed stats event opens in play2 and closes whenever reading stops.
 */
package at.apa.pdfwlclient.audio.tts

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import android.speech.tts.Voice
import app.db.DataManager
import app.prefs.AppPreferences
import app.prefs.AssetsHelper
import app.stats.StatsManager
import app.stats.TimedStatsWrapperIssue
import app.support.DeviceHelper
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.model.AudioPlayerObject
import at.apa.pdfwlclient.data.model.PlaylistItem
import java.util.Locale
import logging.Logger2

/**
 * Reads the articles of a read-aloud playlist with Android's TextToSpeech, one item after the
 * other. The text of an item is spoken in sentence chunks, so pause, rewind and forward work on
 * sentence boundaries and progress is reported in characters of the item's text. While an item is
 * selected, TTSAudioService shows the media notification with previous, play/pause and next.
 * Registered views get every state change on the main thread.
 */
class TtsAudioPlayer(
    private val context: Context,
    private val preferencesHelper: AppPreferences,
    private val dataManager: DataManager,
    private val statsManager: StatsManager,
    private val deviceHelper: DeviceHelper,
    private val assetsHelper: AssetsHelper
) {

    /**
     * What the views show: the current item, whether it is being spoken, whether it is the first or
     * last article of the playlist, and the playlist's title and image.
     */
    data class UiState(
        val currentItem: PlaylistItem?,
        val isPlaying: Boolean,
        val isFirstItem: Boolean,
        val isLastItem: Boolean,
        val subtitle: String,
        val imageUrl: String
    )

    interface PlayerViewCallback {
        /** The engine is ready and the view was registered; the state to show. */
        fun onPlayerReady(ttsPlayerUiState: UiState)
        fun onPlaybackStateChanged(uiState: UiState)
        /** Another item became the current one. */
        fun onItemSelected(uiState: UiState)
        /** Characters of the current item's text spoken so far, of max. */
        fun onProgress(current: Int, max: Int)
        /** The player was stopped and the playlist released. */
        fun onReleased()
        /** The text-to-speech engine could not be started. */
        fun onInitError()
        /** The engine has no voice for the language yet. */
        fun onWaitForLanguages()
    }

    /**
     * Engine callbacks are posted through this handler, so they read and change the player's state
     * on the main looper.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Views are keyed by tag and notified in registration order; registering a tag again replaces
     * its view.
     */
    private val callbacks = LinkedHashMap<String, PlayerViewCallback>()

    /**
     * Non-null from ensureEngine on, also while init is still pending; it is set back to null when
     * init fails, when the language is missing and on shutdown.
     */
    private var textToSpeech: TextToSpeech? = null
    /**
     * True only after a successful init with the language available; play2 and voices depend on
     * it.
     */
    private var engineReady = false
    private var engineInitializing = false
    /** Play was requested before the engine was ready. */
    private var playWhenReady = false

    private var audioPlayerObject: AudioPlayerObject? = null
    /**
     * Used only for the stats events built in timedEvent.
     */
    private var issueId: String = ""
    /** The articles of the playlist, without the section rows. */
    private var items: List<PlaylistItem> = emptyList()
    /**
     * -1 when nothing is selected; then currentItem() is null and uiState reports the item as both
     * first and last.
     */
    private var currentIndex = -1
    /**
     * True from play2 until stopSpeaking or the end of the item; onChunkDone and restartChunk act
     * only while it is set.
     */
    private var playing = false

    /** The current item's text in chunks, and where each chunk starts in it. */
    private var chunks: List<String> = emptyList()
    /**
     * Same length as chunks: chunkStarts[i] is the offset of chunks[i] in the item's text, used to
     * turn chunk positions into progress.
     */
    private var chunkStarts: List<Int> = emptyList()
    /**
     * Also part of the utterance id, so it decides which engine callbacks still count.
     */
    private var currentChunk = 0

    private var service: TTSAudioService? = null
    /**
     * True only when bindService succeeded, so stopService unbinds only a real binding.
     */
    private var serviceBound = false
    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            Logger2.logger.debug("Audio -> TtsAudioPlayer onServiceConnected")
            // Any other binder leaves service null, so no notification is shown.
            val localBinder = binder as? TTSAudioService.LocalBinder ?: return
            // The notification's buttons call the same methods as the views; next and previous
            // there always read the new item at once.
            service = localBinder.getService().apply {
                initMediaSession()
                setPlayCallback { play2() }
                setPauseCallback { pause2() }
                setNextCallback { playNext2(true) }
                setPreviousCallback { playPrevious2(true) }
                // Binding completes after initAudioPlayerObject has returned, so the playlist is
                // handed over here. Once bound, startService returns early and the
                // createMediaItemList call in initAudioPlayerObject updates the running service.
                createMediaItemList(items)
            }
            currentItem()?.let {
                // First and last flags are computed as in uiState; for example, index 0 of 3 items
                // gives first true and last false.
                service?.startNotification(it.id, playing, currentIndex <= 0, currentIndex >= items.size - 1)
            }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            // Only the reference is dropped; serviceBound stays true, so stopService still
            // unbinds.
            service = null
        }
    }

    /** The voices the engine offers for the language; null until the engine is ready. */
    val voices: List<Voice>?
        get() = textToSpeech?.takeIf { engineReady }?.voices
            ?.filter { it.locale.language == LANGUAGE.language && !it.isNetworkConnectionRequired }
            ?.sortedBy { it.name }

    /**
     * getOrNull keeps an index of -1, or one left over after stop, from throwing.
     */
    private fun currentItem(): PlaylistItem? = items.getOrNull(currentIndex)

    /**
     * With 3 items and index 2, isFirstItem is false and isLastItem is true (2 >= 2); with no
     * items and index -1, both are true.
     */
    private fun uiState() = UiState(
        currentItem = currentItem(),
        isPlaying = playing,
        isFirstItem = currentIndex <= 0,
        isLastItem = currentIndex >= items.size - 1,
        subtitle = audioPlayerObject?.title ?: "",
        imageUrl = audioPlayerObject?.imageUrl ?: ""
    )

    fun getAudioPlayerObjectHashCode(): Int? = audioPlayerObject?.hashCode()

    fun getAudioPlayerObject(): AudioPlayerObject? = audioPlayerObject

    fun isPlaying(): Boolean = playing

    /**
     * Loads a playlist and selects [playlistItem] in it; with [autoplay] the item is read at once.
     */
    fun initAudioPlayerObject(audioPlayerObject: AudioPlayerObject?, issueId: String, playlistItem: PlaylistItem, autoplay: Boolean) {
        Logger2.logger.info("Audio -> TtsAudioPlayer initAudioPlayerObject issueId=$issueId, item=${playlistItem.id}, autoplay=$autoplay")
        // Pausing before the lists are replaced closes the stats event under the old item, since
        // stopSpeaking looks up currentItem().
        if (playing) {
            pause2()
        }
        this.audioPlayerObject = audioPlayerObject
        this.issueId = issueId
        // Only articles count, so indexes, first/last flags and next/previous skip section rows.
        // With no playlist the list is empty and playItem below selects nothing.
        items = audioPlayerObject?.playListItems?.filter { !it.isSection } ?: emptyList()
        startService()
        service?.createMediaItemList(items)
        // Starting the engine here makes sure an init is pending, so its onEngineInit can replay a
        // play that play2 had to defer.
        ensureEngine()
        playItem(playlistItem, autoplay)
    }

    /**
     * Makes [item] the current one, from its start. With [autoplay] it is read at once, else the
     * player waits for play.
     */
    fun playItem(item: PlaylistItem, autoplay: Boolean) {
        // Items are matched by id; a section row or an item not in the filtered list returns
        // without selecting or notifying.
        val index = items.indexOfFirst { it.id == item.id }
        if (index < 0) return
        selectItem(index)
        if (autoplay) {
            play2()
        } else {
            notifyState()
        }
    }

    /**
     * Resets the position to the item's first chunk and reports it, but never starts reading.
     * Speech is stopped, playing becomes false and the caller decides whether to call play2.
     */
    private fun selectItem(index: Int) {
        val wasPlaying = playing
        if (wasPlaying) {
            stopSpeaking()
        }
        currentIndex = index
        // A selection cancels a deferred play; a play2 right after sets it again if the engine is
        // still not ready.
        playWhenReady = false
        val text = items[index].text
        val split = splitText(text)
        chunks = split.map { it.second }
        chunkStarts = split.map { it.first }
        currentChunk = 0
        val state = uiState()
        forEachCallback { it.onItemSelected(state) }
        forEachCallback { it.onProgress(0, text.length) }
        updateNotification()
    }

    fun play2() {
        val item = currentItem() ?: return
        if (!engineReady) {
            Logger2.logger.warn("Audio -> TtsAudioPlayer play2: engine not ready")
            // Replayed by onEngineInit once the engine is ready.
            playWhenReady = true
            return
        }
        if (playing) return
        Logger2.logger.debug("Audio -> TtsAudioPlayer play2 item=${item.id}, chunk=$currentChunk")
        playing = true
        statsManager.handleTimedEvent(timedEvent(item), true)
        // Reading resumes at the start of currentChunk, so after a pause the interrupted sentence
        // is read again from its beginning.
        speakCurrentChunk()
        notifyState()
    }

    fun pause2() {
        // Cleared even when not playing, so a pause before the engine is ready cancels a deferred
        // play.
        playWhenReady = false
        if (!playing) return
        Logger2.logger.debug("Audio -> TtsAudioPlayer pause2")
        stopSpeaking()
        notifyState()
    }

    fun togglePlayback() {
        if (playing) pause2() else play2()
    }

    /** Goes back one sentence (to the start of the current one when it has just begun). */
    fun rewind2() {
        if (currentItem() == null) return
        // From chunk 3 it goes to chunk 2; at chunk 0 it stays at 0 and restarts that chunk.
        currentChunk = (currentChunk - 1).coerceAtLeast(0)
        restartChunk()
    }

    /** Skips to the next sentence of the current item. */
    fun forward2() {
        if (currentItem() == null) return
        if (currentChunk + 1 < chunks.size) {
            currentChunk++
            restartChunk()
        }
    }

    /**
     * Reports the chunk's start as progress. While paused, only the position moves and the next
     * play2 reads from there. While playing, QUEUE_FLUSH replaces the chunk being spoken, and late
     * callbacks of the replaced chunk carry its old id and are ignored.
     */
    private fun restartChunk() {
        forEachCallback { it.onProgress(chunkStarts.getOrElse(currentChunk) { 0 }, currentItem()?.text?.length ?: 0) }
        if (playing) {
            speakCurrentChunk()
        }
    }

    /** The next article; with [autoplay] (or while reading) it is read at once. */
    fun playNext2(autoplay: Boolean) {
        if (currentIndex + 1 >= items.size) return
        // Read before selectItem, which sets playing to false.
        val keepPlaying = playing || autoplay
        selectItem(currentIndex + 1)
        if (keepPlaying) play2() else notifyState()
    }

    fun playPrevious2(autoplay: Boolean) {
        if (currentIndex <= 0) return
        val keepPlaying = playing || autoplay
        selectItem(currentIndex - 1)
        if (keepPlaying) play2() else notifyState()
    }

    /**
     * Stops reading and releases the playlist and the notification; the engine stays for the next
     * playlist.
     */
    fun stop() {
        Logger2.logger.info("Audio -> TtsAudioPlayer stop")
        // Speech stops while currentItem() still exists, so the stats event closes under that
        // item.
        stopSpeaking()
        audioPlayerObject = null
        items = emptyList()
        currentIndex = -1
        chunks = emptyList()
        chunkStarts = emptyList()
        // Unbinds and stops TTSAudioService; a later initAudioPlayerObject binds it again.
        stopService()
        forEachCallback { it.onReleased() }
    }

    /** Stops and also shuts the engine down. */
    fun shutdown() {
        // stop() runs first because stopSpeaking still calls the engine's stop.
        stop()
        textToSpeech?.shutdown()
        textToSpeech = null
        engineReady = false
        engineInitializing = false
    }

    fun setSpeechRate(speechRate: Float) {
        // The rate is stored even without an engine; onEngineInit applies it on the next start if
        // it is above 0.
        preferencesHelper.setAudioTtsCurrentSpeechRate(speechRate)
        textToSpeech?.setSpeechRate(speechRate)
        // The current chunk is spoken again from its start, so the new rate applies at once.
        if (playing) speakCurrentChunk()
    }

    fun setVoice(voice: Voice) {
        // Stored by name; onEngineInit restores it only if the engine still lists a voice of that
        // name.
        preferencesHelper.setAudioTtsCurrentVoice(voice.name)
        textToSpeech?.voice = voice
        if (playing) speakCurrentChunk()
    }

    /**
     * Registers a view under [tag] (a second call with the same tag replaces it). Once the engine
     * is ready the view gets onPlayerReady with the current state.
     */
    fun connectPlayerView(tag: String, callback: PlayerViewCallback) {
        Logger2.logger.debug("Audio -> TtsAudioPlayer connectPlayerView $tag")
        callbacks[tag] = callback
        // When the engine is not ready yet, the view gets onPlayerReady later from onEngineInit,
        // together with every other registered view.
        if (engineReady) {
            callback.onPlayerReady(uiState())
            // Progress is reported at the start of the current chunk, not at the exact spoken
            // position.
            currentItem()?.let { callback.onProgress(chunkStarts.getOrElse(currentChunk) { 0 }, it.text.length) }
        } else {
            ensureEngine()
        }
    }

    fun releasePlayerView2(tag: String) {
        Logger2.logger.debug("Audio -> TtsAudioPlayer releasePlayerView $tag")
        callbacks.remove(tag)
    }

    private fun ensureEngine() {
        // An engine that exists or is still initializing is kept; a new one is built only after
        // the old one was dropped (failure, missing language or shutdown).
        if (textToSpeech != null || engineInitializing) return
        engineInitializing = true
        // The application context keeps the engine from holding on to the caller's context; the
        // init result is posted to the main looper.
        textToSpeech = TextToSpeech(context.applicationContext) { status ->
            mainHandler.post { onEngineInit(status) }
        }
    }

    private fun onEngineInit(status: Int) {
        // Cleared on every path, before any early return.
        engineInitializing = false
        // A null engine here means shutdown ran during init, so the result is dropped.
        val tts = textToSpeech ?: return
        if (status != TextToSpeech.SUCCESS) {
            Logger2.logger.error("Audio -> TtsAudioPlayer engine init failed: $status")
            // Dropping the reference lets the next connectPlayerView or initAudioPlayerObject
            // build a new engine.
            textToSpeech = null
            forEachCallback { it.onInitError() }
            return
        }
        // Results below LANG_AVAILABLE are the negative codes for missing voice data or an
        // unsupported language.
        if (tts.isLanguageAvailable(LANGUAGE) < TextToSpeech.LANG_AVAILABLE) {
            Logger2.logger.warn("Audio -> TtsAudioPlayer no voice for $LANGUAGE")
            // The engine is dropped, so the next registration (after a voice is installed) starts
            // it again.
            tts.shutdown()
            textToSpeech = null
            forEachCallback { it.onWaitForLanguages() }
            return
        }
        tts.language = LANGUAGE
        // Only a stored voice name that the engine still offers is applied; otherwise the
        // language's default voice stays.
        preferencesHelper.audioTtsCurrentVoice?.let { name ->
            tts.voices?.firstOrNull { it.name == name }?.let { tts.voice = it }
        }
        // A stored rate of 0 or less leaves the engine's default rate.
        preferencesHelper.audioTtsCurrentSpeechRate.takeIf { it > 0f }?.let { tts.setSpeechRate(it) }
        // The listener is set before engineReady, so the first chunk spoken already reports its
        // progress and its end.
        tts.setOnUtteranceProgressListener(utteranceListener)
        engineReady = true
        val state = uiState()
        forEachCallback { it.onPlayerReady(state) }
        // The deferred play runs after the views got onPlayerReady; the flag is cleared first, and
        // play2 now finds the engine ready.
        if (playWhenReady) {
            playWhenReady = false
            play2()
        }
    }

    /**
     * Its methods run on an engine thread and only post to mainHandler, so the id checks happen on
     * the main looper, after any chunk change that came first.
     */
    private val utteranceListener = object : UtteranceProgressListener() {
        override fun onStart(utteranceId: String?) {}

        override fun onRangeStart(utteranceId: String?, start: Int, end: Int, frame: Int) {
            mainHandler.post {
                if (utteranceId == utteranceId(currentChunk)) {
                    val item = currentItem() ?: return@post
                    // start is relative to the chunk, so a chunk starting at offset 120 with range
                    // start 15 reports 135 of the text length.
                    forEachCallback { it.onProgress(chunkStarts.getOrElse(currentChunk) { 0 } + start, item.text.length) }
                }
            }
        }

        override fun onDone(utteranceId: String?) {
            mainHandler.post { onChunkDone(utteranceId) }
        }

        @Deprecated("Deprecated in Java")
        override fun onError(utteranceId: String?) {
            mainHandler.post {
                Logger2.logger.error("Audio -> TtsAudioPlayer utterance error $utteranceId")
                // Only an error of the chunk being read pauses; pause2 also closes the stats
                // event.
                if (utteranceId == utteranceId(currentChunk)) pause2()
            }
        }
    }

    /** A chunk was spoken to its end: the next chunk, else the next article or the end. */
    private fun onChunkDone(utteranceId: String?) {
        // Ignores ends after a pause, since pause2 clears playing first. Also ignores ends of
        // chunks replaced by rewind, forward, a rate or voice change, or another item.
        if (!playing || utteranceId != utteranceId(currentChunk)) return
        val item = currentItem() ?: return
        // If another chunk remains, progress jumps to its start and it is spoken.
        if (currentChunk + 1 < chunks.size) {
            currentChunk++
            forEachCallback { it.onProgress(chunkStarts[currentChunk], item.text.length) }
            speakCurrentChunk()
            return
        }
        // The item is reported complete; playing is cleared directly because the engine has
        // nothing left to stop.
        forEachCallback { it.onProgress(item.text.length, item.text.length) }
        statsManager.handleTimedEvent(timedEvent(item), false)
        playing = false
        // selectItem sees playing as false, so it does not close the stats event a second time;
        // play2 then opens one for the next item.
        if (preferencesHelper.isAudioTtsAutoplayNextItem() && currentIndex + 1 < items.size) {
            selectItem(currentIndex + 1)
            play2()
        } else {
            // Back to the first chunk, so the next play reads the item from its beginning.
            currentChunk = 0
            notifyState()
        }
    }

    private fun speakCurrentChunk() {
        val tts = textToSpeech ?: return
        val text = chunks.getOrNull(currentChunk) ?: return
        // QUEUE_FLUSH drops whatever the engine still holds, so at most one chunk is queued at a
        // time; an item without chunks speaks nothing.
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, utteranceId(currentChunk))
    }

    private fun stopSpeaking() {
        // The stats event closes only when play2 opened one, so each opened event closes once.
        if (playing) {
            currentItem()?.let { statsManager.handleTimedEvent(timedEvent(it), false) }
        }
        playing = false
        textToSpeech?.stop()
    }

    /**
     * For example, item "a7" at chunk 2 gives "a7#2"; the item id keeps chunk 2 of a previous item
     * from matching chunk 2 of the current one.
     */
    private fun utteranceId(chunk: Int) = "${currentItem()?.id}#$chunk"

    private fun timedEvent(item: PlaylistItem) = TimedStatsWrapperIssue(
        StatsEvent.TimedAudioPlayerTTSArticle,
        issueId,
        articleId = item.id,
        articleCharacterCount = item.text.length
    )

    private fun notifyState() {
        val state = uiState()
        forEachCallback { it.onPlaybackStateChanged(state) }
        updateNotification()
    }

    private fun updateNotification() {
        // Nothing is sent before the service is connected or without a selected item; associateBy
        // keeps the last item of any duplicated id.
        service?.takeIf { currentItem() != null }?.updateNotification(uiState(), items.associateBy { it.id })
    }

    /** Views may unregister from inside a callback, so a copy is iterated. */
    private fun forEachCallback(action: (PlayerViewCallback) -> Unit) {
        callbacks.values.toList().forEach(action)
    }

    private fun startService() {
        if (serviceBound) return
        val intent = Intent(context, TTSAudioService::class.java)
        // The service is started as well as bound, so it keeps running apart from the binding
        // until stopService.
        context.startService(intent)
        serviceBound = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
    }

    /**
     * Android ends a service that was both started and bound only after it is unbound and stopped,
     * so both calls are made.
     */
    private fun stopService() {
        if (serviceBound) {
            context.unbindService(serviceConnection)
            serviceBound = false
        }
        service = null
        context.stopService(Intent(context, TTSAudioService::class.java))
    }

    companion object {
        /** The articles are German. */
        private val LANGUAGE: Locale = Locale.GERMAN

        /**
         * Splits [text] into sentences of at most the engine's input limit, with their start
         * offsets; an empty text gives no chunk.
         */
        fun splitText(text: String): List<Pair<Int, String>> {
            // The engine's own input limit; addChunks cuts longer sentences to it.
            val maxLength = TextToSpeech.getMaxSpeechInputLength()
            val result = ArrayList<Pair<Int, String>>()
            // A sentence ends at whitespace after . ! ? : or ; (the lookbehind keeps the mark in
            // the sentence) or at line breaks, and the matched whitespace is left out. For
            // example, "Hallo. Wie geht es?" gives (0, "Hallo.") and (7, "Wie geht es?").
            val sentenceEnd = Regex("(?<=[.!?:;])\\s+|\\n+")
            var start = 0
            for (match in sentenceEnd.findAll(text)) {
                addChunks(text, start, match.range.first, maxLength, result)
                start = match.range.last + 1
            }
            addChunks(text, start, text.length, maxLength, result)
            return result
        }

        /**
         * Cuts a sentence into pieces of at most maxLength, possibly inside a word; with a limit
         * of 10, characters 0 to 25 give pieces at 0, 10 and 20. Blank pieces are skipped, but
         * start always advances, so offsets stay true positions in text.
         */
        private fun addChunks(text: String, from: Int, to: Int, maxLength: Int, result: MutableList<Pair<Int, String>>) {
            var start = from
            while (start < to) {
                val end = minOf(to, start + maxLength)
                val chunk = text.substring(start, end)
                if (chunk.isNotBlank()) result.add(start to chunk)
                start = end
            }
        }
    }
}
