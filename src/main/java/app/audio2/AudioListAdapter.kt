/*
 * Feeds the audio playlist RecyclerView with a flat list that mixes section headers and episode
 * rows, and keeps one selected row in step with the media player or the Tts player. setData2 must
 * run first: it stores the list and the recycler view, picks the initially selected row and builds
 * the id lookups that updateSelectedAudio, updateSelectedTts and updateProgress rely on. Those
 * calls change flags on the shared PlaylistItem objects in place and then notify or scroll, and
 * the bound holders read the flags back on their next bind. Taps reach the owner through the
 * listener properties, which the holders read from this adapter.
 */
package app.audio2

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import at.apa.pdfwlclient.audio.tts.TtsAudioPlayer
import at.apa.pdfwlclient.data.model.PlaylistItem
import at.apa.pdfwlclient.ui.articlereader.ArticleReaderActivity
import app.audio3.AudioPlayer
import app.ui.binding.AudioPlayerRowBinding
import app.ui.binding.ItemAudioplayerSectionBinding
import kotlin.math.max
import kotlin.math.min
import app.support.DateUtil
import app.support.DeviceHelper
import timber.log.Timber

class AudioListAdapter(
    private val isPodcastMode: Boolean,
    private val context: Context,
    private val dateUtil: DateUtil,
    private val deviceHelper: DeviceHelper
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object

    /**
     * Position of the selected row in audioListItems, with sections counted, or null when nothing
     * is selected.
     */
    private var selectedIndex: Int? = null
    /**
     * The last player states that were applied. If an equal state arrives again, the matching
     * update method returns at once.
     */
    private var selectedUiState: AudioPlayer.AudioPlayerUiState? = null
    private var selectedTtsUiState: TtsAudioPlayer.UiState? = null
    private var recyclerView: RecyclerView? = null
    private var audioListItems: List<PlaylistItem> = emptyList()
    /**
     * Maps each episode id to its position among episodes only. This is the index that rows and
     * listeners receive.
     */
    private var episodeIndexById: Map<String, Int> = LinkedHashMap()
    /**
     * Maps every id, section or episode, to its position in the full list. It is used to find the
     * rows to change and notify.
     */
    private var itemIndexById: Map<String, Int> = LinkedHashMap()
    /**
     * Forces the first successful selection update to scroll even when setData2 has already marked
     * that same row as selected.
     */
    private var firstSelection = true
    /**
     * Serves as the dark-mode flag for both row types. It is true only inside
     * ArticleReaderActivity with its dark-mode preference switched on.
     */
    private val isArticleReader = context is ArticleReaderActivity && context.preferencesHelper.isArticleReaderDarkMode()
    /**
     * Read once at construction and passed to rows as hideControls. updateSelectedTts asks
     * deviceHelper again on each call instead.
     */
    private val isScreenReaderActive = deviceHelper.isScreenReaderActive(context)
    /**
     * The view holders can read these listeners; they can only be set through the set...Listener
     * functions below.
     */
    var playClickListener: ((item: PlaylistItem, index: Int) -> Unit)? = null
        private set
    var selectedClickListener: ((item: PlaylistItem, index: Int) -> Unit)? = null
        private set
    var pauseClickListener: ((item: PlaylistItem, index: Int) -> Unit)? = null
        private set
    var infoClickListener: ((item: PlaylistItem) -> Unit)? = null
        private set

    fun setPlayClickListener(listener: (item: PlaylistItem, index: Int) -> Unit) { playClickListener = listener }
    fun setSelectedClickListener(listener: (item: PlaylistItem, index: Int) -> Unit) { selectedClickListener = listener }
    fun setPauseClickListener(listener: (item: PlaylistItem, index: Int) -> Unit) { pauseClickListener = listener }
    fun setInfoClickListener(listener: (item: PlaylistItem) -> Unit) { infoClickListener = listener }

    /**
     * post runs the scroll later from the view's message queue, not during this call. The
     * nested-scroll start lets nested-scrolling parents react as they would to a non-touch scroll.
     * The index is captured when the scroll is posted.
     */
    private fun scrollToSelectedItem() {
        Timber.v("Audio -> AudioListAdapter scrollToSelectedItem: %s/%s", selectedIndex, itemCount)
        selectedIndex?.let { index ->
            recyclerView?.post {
                recyclerView?.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL, ViewCompat.TYPE_NON_TOUCH)
                recyclerView?.smoothScrollToPosition(index)
            }
        }
    }

    /**
     * Mirrors the media player state. It clears the flags of the previously selected row, then
     * marks the row whose id matches the state's media id as selected and sets its playing flag.
     * If no row has that id, the old row is still cleared, but nothing is notified and the stored
     * state stays as it was.
     */
    fun updateSelectedAudio(audioPlayerUiState: AudioPlayer.AudioPlayerUiState) {
        Timber.v("Audio -> AudioListAdapter changeCurrentlySelected: audioPlayerUiState: $audioPlayerUiState")
        if (selectedUiState == audioPlayerUiState) return
        this.selectedIndex?.let { previous ->
            val item = audioListItems[previous]
            item.selectedItem = false
            item.currentlyPlaying = false
            item.loading = false
        }
        itemIndexById[audioPlayerUiState.mediaItem.mediaId]?.let { index ->
            val item = audioListItems[index]
            item.selectedItem = true
            item.currentlyPlaying = audioPlayerUiState.isPlaying
            // The range starts at the lower of the old and new positions, and its count is the
            // higher position plus one, so both rows fall inside it. With no previous selection it
            // starts at the new index with a count of index + 1.
            notifyItemRangeChanged(
                min(selectedIndex ?: Int.MAX_VALUE, index),
                max(selectedIndex ?: 0, index) + 1
            )
            // Scrolls only when the selection moves, plus once on the first update.
            if (selectedIndex == null || selectedIndex != index || firstSelection) {
                this.selectedIndex = index
                scrollToSelectedItem()
                firstSelection = false
            }
            selectedUiState = audioPlayerUiState
        }
    }

    /**
     * Follows the same steps as updateSelectedAudio for the Tts player, keyed by the id of its
     * current item.
     */
    fun updateSelectedTts(ttsPlayerUiState: TtsAudioPlayer.UiState) {
        if (selectedTtsUiState == ttsPlayerUiState) return
        this.selectedIndex?.let { previous ->
            val item = audioListItems[previous]
            item.selectedItem = false
            item.currentlyPlaying = false
            item.loading = false
        }
        itemIndexById[ttsPlayerUiState.currentItem?.id ?: ""]?.let { index ->
            val item = audioListItems[index]
            item.selectedItem = true
            item.currentlyPlaying = ttsPlayerUiState.isPlaying
            // While a screen reader is active, rows are not notified. Their flags change, but they
            // are not redrawn until they are bound again.
            if (!deviceHelper.isScreenReaderActive(context)) {
                notifyItemRangeChanged(min(selectedIndex ?: Int.MAX_VALUE, index), max(selectedIndex ?: 0, index) + 1)
            }
            if (selectedIndex == null || selectedIndex != index || firstSelection) {
                selectedIndex = index
                scrollToSelectedItem()
                firstSelection = false
            }
            selectedTtsUiState = ttsPlayerUiState
        }
    }

    override fun getItemCount(): Int {
        return audioListItems.size
    }

    /**
     * 1 marks an episode row and 0 a section. onCreateViewHolder treats any non-zero type as an
     * episode.
     */
    override fun getItemViewType(position: Int): Int {
        super.getItemViewType(position)
        return if (!audioListItems[position].isSection) 1 else 0
    }

    /**
     * Resets the flags and redraws the row, but keeps selectedIndex and the stored player states.
     * A later update therefore clears this same row again, and an identical state is still
     * skipped.
     */
    fun clearSelectedItem() {
        selectedIndex?.let { index ->
            val item = audioListItems[index]
            item.selectedItem = false
            item.currentlyPlaying = false
            item.loading = false
            notifyItemChanged(index)
        }
    }

    /**
     * Keeps the list by reference, so the flag and progress writes in this class change the
     * caller's items; nothing is notified here. Example: for [section A, x, y, section B, z],
     * episodeIndexById gives x 0, y 1, z 2, while itemIndexById gives A 0, x 1, y 2, B 3, z 4. If
     * ids repeat, the last position wins.
     */
    fun setData2(audioListItems: List<PlaylistItem>, recyclerView: RecyclerView?) {
        Timber.v("Audio -> AudioListAdapter setData()")
        this.audioListItems = audioListItems
        this.recyclerView = recyclerView
        // The first item already flagged as selected becomes the selection, or null if no item is
        // flagged.
        selectedIndex = this.audioListItems.indexOfFirst { it.selectedItem }.let { if (it == -1) null else it }
        episodeIndexById = this.audioListItems
            .filterNot { it.isSection }
            .withIndex()
            .associate { (index, audioListItem) ->
                audioListItem.id to index
            }
        itemIndexById = audioListItems
            .withIndex()
            .associate { (index, audioListItem) ->
                audioListItem.id to index
            }
        if (audioListItems.size > 100) {
            // no item animations for long lists
            this.recyclerView?.itemAnimator = null
        }
    }

    /**
     * Stores the progress, in milliseconds, on the item without notifying. The row shows it only
     * when it is next bound.
     */
    fun updateProgress(playlistItemId: String, progress: Long) {
        itemIndexById[playlistItemId]?.let { index ->
            audioListItems[index].currentProgress = progress
        }
    }

    /**
     * In podcast mode, duration holds seconds and is formatted by dateUtil, falling back to an
     * empty string when it is not a number; otherwise the raw string is passed on. The row's index
     * comes from episodeIndexById.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = audioListItems[position]
        if (holder is AudioItemViewHolder) {
            val duration = if (isPodcastMode) {
                item.duration.toLongOrNull()?.let { dateUtil.formatDurationSeconds(it) } ?: ""
            } else {
                item.duration
            }
            holder.bind(item, episodeIndexById[item.id], duration)
        } else if (holder is SectionViewHolder) {
            holder.bindSection(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val vh: RecyclerView.ViewHolder = if (viewType != 0) {
            val binding = AudioPlayerRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            // The row's dark colours follow isArticleReader, and its hidden controls follow
            // isScreenReaderActive.
            AudioItemViewHolder(binding, isArticleReader, isPodcastMode, isScreenReaderActive)
        } else {
            val binding = ItemAudioplayerSectionBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            // Section headers get the same dark and podcast flags, but they have no
            // hidden-controls option.
            SectionViewHolder(binding, isArticleReader, isPodcastMode)
        }
        return vh
    }
}
