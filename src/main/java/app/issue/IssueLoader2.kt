/*
 * Turns downloaded issue, section and page XML files into stored model objects and announces each
 * result on the issue event bus. parseLoadable is the entry point and routes by item type. An
 * issue item goes through parseIssueItem, which parses the issue file and then every section and
 * page file it can find. Section and page items are reloaded from the database and filled from
 * their own XML, and a sub-issue item only updates its stored XML path and announces its first
 * page. Each path ends in a save step that writes to the database before it posts the event.
 * MeasureTracker splits are keyed by issue id and item id: the Parsing split opened in
 * parseLoadable is closed further down each successful path, and Database splits wrap the saves.
 */
package app.issue

import android.text.TextUtils
import app.db.DataManager
import app.events.IssueEvent
import app.events.IssueEventBus
import app.loading.LoadableItem
import app.support.DateUtil
import app.support.DeviceHelper
import app.support.MeasureTracker
import app.support.MeasureType
import at.apa.pdfwlclient.data.model.issue.AddOn
import at.apa.pdfwlclient.data.model.issue.Issue
import at.apa.pdfwlclient.data.model.issue.Page
import at.apa.pdfwlclient.data.model.issue.Section
import at.apa.pdfwlclient.data.model.issue.SubIssue
import logging.Logger2
import java.io.File
import java.io.IOException
import java.util.Date

/**
 * Beyond its collaborators, the only state an instance holds is the lazily read device id.
 */
class IssueLoader2(
        private val dataManager: DataManager,
        private val deviceHelper: DeviceHelper,
        private val dateUtil: DateUtil,
        private val issueParser: IssueXmlParser
) {

    /**
     * Read from the device helper only when the first add-on URL containing the placeholder is
     * seen, then reused for every later add-on handled by this loader.
     */
    private val udid: String by lazy { deviceHelper.getDeviceId() }

    private fun replaceUdid(addOn: AddOn) {
        // Replaces every occurrence of the literal {UDID} token; null URLs and URLs without the
        // token are left untouched.
        if (addOn.url?.contains("{UDID}") == true) {
            addOn.url = addOn.url?.replace("{UDID}", udid)
        }
    }

    /**
     * Resolves name against this directory, so a name with separators such as "dir/page.xml"
     * yields a nested path.
     */
    private fun File.child(name: String) = File(this, name)


    /**
     * Builds the whole issue tree from the issue XML named by xml and returns null when that file
     * is missing or the parser yields null; exceptions from the issue parser itself are not caught
     * here. Each section or page file that is missing or fails to parse is logged and skipped, so
     * the issue is still returned with those entries unmerged.
     */
    private fun parseIssueItem(item: LoadableItem, issueId: String, xml: String, storageDir: File): Issue? {
        Logger2.logger.info("parse -> parseIssueItem ${item.issueId}")
        val issue = parseIssueXml(storageDir.child(xml))
        if (issue != null) {
            // The loadable item id becomes the issue id. The loops below copy it into every
            // sub-issue, section and page, so it has to be set first.
            issue.id = item.id

            for (subIssue in issue.subIssueList) {
                subIssue.owningIssueId = issue.id
                subIssue.thumbnailUrl = item.thumbnailUrl

                for (section in subIssue.sectionList) {
                    section.owningIssueId = issue.id
                    section.subIssueId = subIssue.id
                    // Sections take their directory from the sub-issue. For example, storageDir
                    // "/s", directory "d" and sectionXml "x.xml" resolve to "/s/d/x.xml"; a null
                    // directory is concatenated as the text "null".
                    section.directory = subIssue.directory
                    // parse and merge section if exists
                    val sectionXmlFile = File(storageDir.toString() + File.separator + subIssue.directory + File.separator + section.sectionXml)
                    if (sectionXmlFile.exists()) {
                        try {
                            val zsSection = parseSectionXml(sectionXmlFile)
                            zsSection?.let { mergeSectionXml(section, it) }
                        } catch (ex: IOException) {
                            // Both catch branches only log, so one bad section never stops the
                            // remaining sections, the pages or the issue itself.
                            Logger2.logger.error(ex,"parse -> Section not parsed: ${section.id}: ${ex.message}")
                        } catch (ex: Exception) {
                            Logger2.logger.error(ex,"parse -> Section not parsed: ${section.id}: ${ex.message}")
                        }
                    } else {
                        Logger2.logger.warn("parse -> Section not parsable yet: ${section.id}")
                    }
                }

                for (page in subIssue.pageList) {
                    page.owningIssueId = issue.id
                    page.subIssueId = subIssue.id
                    // if the page has no directory, use the sub issue directory
                    if (page.directory.isNullOrEmpty()) {
                        page.directory = subIssue.directory
                    }
                    // parse and merge page if exists
                    val pageXmlFile = File(storageDir.toString() + File.separator + page.directory + File.separator + page.pageXml)
                    // The path uses the page's own directory when it has one and otherwise the
                    // sub-issue directory assigned just above.
                    if (pageXmlFile.exists()) {
                        try {
                            val zsPage = parsePageXml(pageXmlFile)
                            zsPage?.let{ mergePageXml(page, it)}
                        } catch (ex: IOException) {
                            Logger2.logger.error(ex, "parse -> Page not parsed: ${page.id}: ${ex.message}")
                        } catch (ex: Exception) {
                            Logger2.logger.error(ex, "parse -> Page not parsed: ${page.id}: ${ex.message}")
                        }
                    } else {
                        Logger2.logger.warn("parse -> Page not parsable yet: ${page.id}")
                    }
                }
                // Falls back to the date embedded in the directory name: the 8 characters after
                // the first underscore. For example, "X_12345678" gives index 2 and "12345678".
                // With no underscore, indexOf is -1, so the first 8 characters are used. The date
                // is only set when all 8 are digits; a name too short for 8 leaves it unset.
                if (subIssue.issueDate == null) {
                    Logger2.logger.info("parse -> old issue, issuedate == null")
                    val directory = subIssue.directory
                    if (null != directory && directory.length >= directory.indexOf("_") + 9) {
                        val index = directory.indexOf("_") + 1
                        val dateStr = directory.substring(index, index + 8)
                        if (TextUtils.isDigitsOnly(dateStr)) {
                            subIssue.issueDate = dateUtil.parseXmlDate(dateStr)
                            Logger2.logger.info("parse -> old issue, issuedate == null -> directory=$directory, subIssue.issueDate=${subIssue.issueDate}")
                        }
                    }
                }
                // Null or empty shortcuts become the empty string, so the sub-issue is stored with
                // a non-null value.
                if (subIssue.mutationShortcut.isNullOrEmpty()) {
                    subIssue.mutationShortcut = ""
                }
                // A sub-issue that states no content type is treated as PDF.
                if (subIssue.contentType.isNullOrEmpty()) {
                    subIssue.contentType = "PDF"
                }
            }

            // These issue-level values come from the loadable item and overwrite anything the
            // parser set on the same fields.
            issue.isReadable = true
            issue.saveDate = Date()
            issue.banderoleUrl = item.banderoleUrl
            issue.width = item.width
            issue.height = item.height
            issue.bezugsArt = item.bezugsArt
            issue.statsId = item.statsId
            issue.newsItemCount = item.newsItemCount
            issue.pageCount = item.pageCount

            // Only the first sub-issue records the issue XML path, and only its first page and
            // first section are flagged complete here. All other pages and sections keep the flag
            // the parser gave them.
            val subIssue = issue.subIssueList.firstOrNull()
            subIssue?.pathOfIssueXml = xml
            val page = subIssue?.pageList?.firstOrNull()
            page?.isComplete = true
            val section = subIssue?.sectionList?.firstOrNull()
            section?.isComplete = true

            // Closes the Parsing split that parseLoadable opened for this item.
            MeasureTracker.endSplit(MeasureType.Parsing, issueId, item.id)

            return issue
        } else {
            return null
        }
    }

    /**
     * Returns null without calling the parser when the file does not exist.
     */
    private fun parseIssueXml(issueXml: File): Issue? {
        Logger2.logger.info("parse -> parseIssueXml: ${issueXml.name}")
        return if (issueXml.exists()) {
            return issueParser.parseIssueFile(issueXml)
        } else {
            null
        }
    }

    /**
     * Reloads a stored page and fills its blocks and news items from its page XML. With the page
     * found, a merged or missing file returns early at the let. If the parser returns null, the
     * run block yields null, control reaches the warning below and the same unmerged page is still
     * returned. Only a page absent from the database gives null. Parser exceptions are not caught,
     * so they leave through parseLoadable.
     */
    private suspend fun parsePage(pageId: String, issueId: String, storageDir: File): Page? {
        Logger2.logger.info("parse -> parsePage $pageId ($issueId)")
        val page = dataManager.getDatabaseHelper().getPageById(pageId, issueId)
        if (page != null) {
            val file = storageDir.child(page.directory + File.separator + page.pageXml)
            // The run block yields Unit to take the early return and null to fall through to the
            // code after it.
            run {
                if (file.exists()) {
                    val t = parsePageXml(file)
                    if (null != t) {
                        mergePageXml(page, t)
                        Unit
                    } else null
                } else {
                    Logger2.logger.warn("parse -> parsePage ($pageId ($issueId)) file does not exist: $file")
                    Unit
                }
            }?.let {
                MeasureTracker.endSplit(MeasureType.Parsing, issueId, pageId)
                return page
            }
        }
        Logger2.logger.warn("parse -> parsePage ($pageId ($issueId)): db returned null")
        MeasureTracker.endSplit(MeasureType.Parsing, issueId, pageId)
        return page
    }

    private fun parsePageXml(pageXml: File): Page? {
        Logger2.logger.info("parse -> parsePageXml: ${pageXml.name}")
        return issueParser.parsePageFile(pageXml)
    }

    /**
     * Mirrors parsePage for sections. A section absent from the database is the only null result,
     * and a section whose XML is missing or parses to null is returned without merged news items.
     */
    private suspend fun parseSection(sectionId: String, issueId: String, storageDir: File): Section? {
        Logger2.logger.info("parse -> parseSection $sectionId ($issueId)")
        val section = dataManager.getDatabaseHelper().getSectionById(sectionId, issueId)
        if (section != null) {
            val file = storageDir.child(section.directory + File.separator + section.sectionXml)
            run {
                if (file.exists()) {
                    val t = parseSectionXml(file)
                    if (null != t) {
                        mergeSectionXml(section, t)
                        Unit
                    } else null
                } else {
                    Logger2.logger.warn("parse -> parsePage ($sectionId ($issueId)) file does not exist: $file")
                    Unit
                }
            }?.let {
                MeasureTracker.endSplit(MeasureType.Parsing, issueId, sectionId)
                return section
            }
        }
        Logger2.logger.warn("parse -> parseSection ($sectionId ($issueId)): db returned null")
        MeasureTracker.endSplit(MeasureType.Parsing, issueId, sectionId)
        return section
    }

    private fun parseSectionXml(sectionXmlFile: File): Section? {
        Logger2.logger.info("parse -> parseSectionXml: ${sectionXmlFile.name}")
        return issueParser.parseSectionFile(sectionXmlFile)
    }

    /**
     * Saves under a Database split and then posts IsReadable, so the event goes out only after
     * saveIssue has returned without throwing.
     */
    private suspend fun saveIssueAndSendEvent(issue: Issue, issueId: String, id: String) {
        Logger2.logger.info("parse -> saveIssueAndSendEvent $id ($issueId)")

        MeasureTracker.startSplit(MeasureType.Database, issueId, id)
        dataManager.getDatabaseHelper().saveIssue(issue)

        IssueEventBus.instance.sendEvent(IssueEvent.IsReadable(issue))

        MeasureTracker.endSplit(MeasureType.Database, issueId, id)
    }

    private suspend fun savePageAndSendEvent(page: Page, issueId: String, id: String) {
        Logger2.logger.info("parse -> savePageAndSendEvent $id ($issueId)")

        MeasureTracker.startSplit(MeasureType.Database, issueId, id)
        // The complete flag is set before the save so that it is stored with the page.
        page.isComplete = true
        dataManager.getDatabaseHelper().savePageWithTransaction(page)
        IssueEventBus.instance.sendEvent(IssueEvent.PageReady(id))
        MeasureTracker.endSplit(MeasureType.Database, issueId, id)
    }

    private suspend fun saveSectionAndSendEvent(section: Section, issueId: String, id: String) {
        Logger2.logger.info("parse -> saveSectionAndSendEvent $id ($issueId)")
        MeasureTracker.startSplit(MeasureType.Database, issueId, id)
        // Same order as for pages: the flag is set first so that the save persists it.
        section.isComplete = true
        dataManager.getDatabaseHelper().saveSectionWithTransaction(section)
        IssueEventBus.instance.sendEvent(IssueEvent.SectionReady(id))
        MeasureTracker.endSplit(MeasureType.Database, issueId, id)
    }

    /**
     * id is the sub-issue's item id and only keys the timing split, while the event carries the
     * first page's own id. With no pages, nothing is saved or sent and only the split is closed.
     */
    private suspend fun sendFirstPageEvent(subIssue: SubIssue, issueId: String, id: String) {
        Logger2.logger.info("parse -> sendEventForFirstPageOfSubIssue $id ($issueId)")
        MeasureTracker.startSplit(MeasureType.Database, issueId, id)
        val page = subIssue.pageList.firstOrNull()
        if (page != null) {
            page.isComplete = true
            dataManager.getDatabaseHelper().savePageWithTransaction(page)
            IssueEventBus.instance.sendEvent(IssueEvent.PageReady(page.id))
            MeasureTracker.endSplit(MeasureType.Database, issueId, id)
        } else {
            // TODO error handling
            MeasureTracker.endSplit(MeasureType.Database, issueId, id)
        }
    }

    /**
     * Copies the blocks and news items of the parsed page xml into [page].
     */
    private fun mergePageXml(page: Page, pageXmlContent: Page) {
        // Parsed blocks replace whatever blocks the page held before.
        page.blockList = pageXmlContent.blockList
        // Each block id is the page id, "_", the index and a fixed "1": page "p7" gives "p7_01",
        // "p7_11" and, at index 10, "p7_101". The id is assigned before the add-on loop because
        // that loop copies it.
        page.blockList.forEachIndexed { index, block ->
            block.id = "${page.id}_${index}1"
            block.pageId = page.id
            block.owningIssueId = page.owningIssueId
            for (addOn in block.addOnList) {
                addOn.blockId = block.id
                addOn.blockPageId = block.pageId
                addOn.owningIssueId = block.owningIssueId
                addOn.directory = page.directory
                replaceUdid(addOn)
            }
            block.initPolygon()
        }
        page.newsItemList = pageXmlContent.newsItemList
        // News items taken from a page are marked as not coming from section XML and carry the
        // page id and page number, unlike the ones set in mergeSectionXml.
        page.newsItemList.forEach { item ->
            item.ownerId = page.id
            item.isParsedFromSectionXml = false
            item.pageId = page.id
            item.pageNumber = page.number
            item.owningIssueId = page.owningIssueId
            item.directory = page.directory
            for (addOn in item.addOnList) {
                addOn.newsItemId = item.id
                addOn.newItemOwnerId = item.ownerId
                addOn.owningIssueId = item.owningIssueId
                addOn.directory = page.directory
                replaceUdid(addOn)
            }
        }
    }

    /**
     * Replaces the section's news items with the parsed ones, marks them as parsed from section
     * XML and clears their bookmark flag. Their add-ons inherit the section directory and get the
     * device id substituted.
     */
    private fun mergeSectionXml(section: Section, sectionXmlContent: Section) {
        section.newsItemList = sectionXmlContent.newsItemList
        section.newsItemList.forEach { item ->
            item.ownerId = section.id
            item.sectionId = section.id
            item.isParsedFromSectionXml = true
            item.owningIssueId = section.owningIssueId
            item.directory = section.directory
            item.isBookmarked = false
            for (addOn in item.addOnList) {
                addOn.newsItemId = item.id
                addOn.newItemOwnerId = item.ownerId
                addOn.owningIssueId = item.owningIssueId
                addOn.directory = section.directory
                replaceUdid(addOn)
            }
        }
    }


    /**
     * Entry point for one downloaded item. An item without an issue id or XML name is not parsed
     * at all. Any type other than the four handled here is accepted and nothing is done for it.
     * Missing fields and null parse or lookup results all end in the single warning at the bottom.
     */
    suspend fun parseLoadable(loadableItem: LoadableItem, storageDir: File) {
        val issueId : String? = loadableItem.issueId
        val xml : String? = loadableItem.xmlFileName
        // Set to false on every path that could not produce an object, which triggers the closing
        // warning.
        var parsed = true
        if (null != issueId && null != xml) {
            MeasureTracker.startSplit(MeasureType.Parsing, issueId, loadableItem.id)
            when (loadableItem.type) {
                "issue" -> {
                    val issue = parseIssueItem(loadableItem, issueId, xml, storageDir)
                    if (null != issue) {
                        saveIssueAndSendEvent(issue, issueId, loadableItem.id)
                    } else parsed = false
                }
                "section" -> {
                    val section = parseSection(loadableItem.id, issueId, storageDir)

                    if (null != section) {
                        saveSectionAndSendEvent(section, issueId, loadableItem.id)
                    } else parsed = false
                }
                "page" -> {
                    val page = parsePage(loadableItem.id, issueId, storageDir)
                    if (null != page) {
                        savePageAndSendEvent(page, issueId, loadableItem.id)
                    } else parsed = false
                }
                "sub_issue" -> {
                    Logger2.logger.info("parse -> subIssue: sendEventForFirstPageOfSubIssue ${loadableItem.id} ($issueId)")
                    // Sub-issues are not parsed from XML here. The stored one is loaded, its XML
                    // path is updated, and its first page is saved as complete and announced.
                    val subIssue = dataManager.getDatabaseHelper().getSubIssue(loadableItem.id, issueId)
                    if (null != subIssue) {
                        val subIssueXml = loadableItem.xmlFileName
                        if (null != subIssueXml) {
                            MeasureTracker.startSplit(MeasureType.Database, issueId, loadableItem.id)
                            dataManager.getDatabaseHelper().updateSubIssueXmlPath(loadableItem.id, issueId, subIssueXml)
                            MeasureTracker.startSplit(MeasureType.Database, issueId, loadableItem.id)
                        }
                        sendFirstPageEvent(subIssue, issueId, loadableItem.id)
                        // The Parsing split for sub-issues is closed here because no parse helper
                        // runs for them.
                        MeasureTracker.endSplit(MeasureType.Parsing, issueId, loadableItem.id)
                    } else parsed = false
                }
                else -> {
                    // other types need no parsing
                }
            }
        } else parsed = false
        // Logs the whole item so the warning shows which field or lookup was missing.
        if (!parsed) Logger2.logger.warn("parse -> stop parsing, loadableItem lacks information: $loadableItem")
    }
}
