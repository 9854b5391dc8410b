/*
 * Turns a stored issue into an AudioPlayerObject for the read-aloud player. It loads the issue
 * from the database, walks the sections of every sub-issue, and builds a playlist item for each
 * article from its title, its lead converted to plain text, and a body. The body is taken from the
 * article's plain-text file, or else from its HTML file; articles with neither are skipped. The
 * player's title, date and image come from the first sub-issue only. Each item's playing time is
 * estimated from the length of its text.
 */
package at.apa.pdfwlclient.ui.audio

import androidx.core.text.HtmlCompat
import app.audio2.AudioPlayerView
import app.db.DataManager
import app.support.DateUtil
import app.support.DownloadStorage
import at.apa.pdfwlclient.data.model.AudioPlayerObject
import at.apa.pdfwlclient.data.model.PlaylistItem
import at.apa.pdfwlclient.data.model.issue.NewsItem
import at.apa.pdfwlclient.ui.BasePresenter
import java.io.File
import logging.Logger2

/**
 * Builds the read-aloud playlist of a downloaded issue: one section row per ressort, followed by
 * its articles in issue order. The text read aloud is the article's title, lead and text.
 */
class AudioPlayerPresenter(
    private val dataManager: DataManager,
    private val dateUtil: DateUtil,
    private val downloadStorage: DownloadStorage
) : BasePresenter<AudioPlayerView>() {

    /**
     * With a [sectionId] (a ressort of the accessibility screen) only that ressort is listed. An
     * issue that is not stored locally, or has nothing to read, closes the view.
     */
    suspend fun initAudioPlayerObject(issueId: String, sectionId: String?, ttsType: AudioTTSPlaylistActivity.TTSType) {
        Logger2.logger.info("Audio -> initAudioPlayerObject issueId=$issueId, sectionId=$sectionId, ttsType=$ttsType")
        val issue = dataManager.databaseHelper.getFullIssueById(issueId)
        // view is null once the presenter is detached, and then nothing is closed or shown.
        if (issue == null) {
            view?.close()
            return
        }
        val subIssue = issue.subIssueList.firstOrNull()
        val playlist = ArrayList<PlaylistItem>()
        // Sections of all sub-issues are walked in order, so a ressort that appears in two
        // sub-issues gets two section rows.
        for (section in issue.subIssueList.flatMap { it.sectionList }) {
            if (sectionId != null && section.id != sectionId) continue
            val articles = section.newsItemList.mapNotNull { playlistItem(it) }
            // A section none of whose articles can be read gets no section row either.
            if (articles.isEmpty()) continue
            // A section with no title still gets a row, with an empty label.
            playlist.add(PlaylistItem(section.title ?: "", true))
            playlist.addAll(articles)
        }
        // An empty playlist also covers a sectionId that matches no section.
        if (playlist.isEmpty()) {
            view?.close()
            return
        }
        val audioPlayerObject = AudioPlayerObject(
            title = subIssue?.issueOrMutationName ?: "",
            subtitle = subIssue?.issueDate?.let { dateUtil.formatDefaultMpsDateWithoutWeekDay(it) } ?: "",
            imageUrl = subIssue?.thumbnailUrl ?: "",
            playListItems = playlist,
            podcastUrl = ""
        )
        view?.showAudioObject(audioPlayerObject)
    }

    /** An article without any text to read is left out. */
    private fun playlistItem(newsItem: NewsItem): PlaylistItem? {
        // the news item's text names its plain-text file in the issue (as the search reads it)
        val body = newsItem.text?.takeIf { it.isNotBlank() }?.let { issueFile(newsItem, it) }?.takeIf { it.isFile }
            ?.let { downloadStorage.readFileToString(it.path) } ?: htmlText(newsItem) ?: return null
        val title = newsItem.title ?: ""
        val lead = newsItem.lead ?: ""
        // Only the lead is converted from HTML for reading; the item keeps the raw lead. Blank
        // parts are dropped, so title "A", an empty lead and body "B" become "A\nB".
        val text = listOf(title, HtmlCompat.fromHtml(lead, HtmlCompat.FROM_HTML_MODE_LEGACY).toString(), body)
            .filter { it.isNotBlank() }
            .joinToString("\n")
        return PlaylistItem(title, false).apply {
            id = newsItem.id
            this.lead = lead
            this.text = text
            // Integer division plus one second: 1,500 characters give 100 + 1 = 101 seconds, and
            // 14 characters give 0 + 1 = 1 second.
            duration = dateUtil.formatDurationSeconds(text.length / CHARACTERS_PER_SECOND + 1L)
        }
    }

    /**
     * The path is the issue's directory, then the article's directory, then the file name.
     */
    private fun issueFile(newsItem: NewsItem, name: String) =
        File(downloadStorage.getIssuesDir(newsItem.owningIssueId).toString() + File.separator + newsItem.directory + File.separator + name)

    /** The plain text of the article's HTML file in the downloaded issue, if there is one. */
    private fun htmlText(newsItem: NewsItem): String? {
        val html = newsItem.html ?: return null
        val file = File(downloadStorage.getIssuesDir(newsItem.owningIssueId).toString() + File.separator + newsItem.directory + File.separator + html)
        // A missing HTML file, or one whose text is empty after trimming, gives null and the
        // article is skipped.
        if (!file.isFile) return null
        return HtmlCompat.fromHtml(downloadStorage.readFileToString(file.path), HtmlCompat.FROM_HTML_MODE_LEGACY)
            .toString().trim().takeIf { it.isNotEmpty() }
    }

    companion object {
        /** About how many characters a voice reads per second at normal speed. */
        private const val CHARACTERS_PER_SECOND = 15
    }
}
