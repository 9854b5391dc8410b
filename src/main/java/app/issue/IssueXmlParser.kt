/*
 * Turns issue, page and section XML files into the issue model with a pull parser. Each public
 * method points the one shared parser at a file and hands it to helpers, one per element. Each
 * helper reads its element's attributes and walks its children. Most helpers return with the
 * parser on the element's end tag, which lets the caller's loop move on to the next sibling. A
 * missing attribute becomes null or a default, while a missing id or a malformed number throws.
 */
package app.issue

import at.apa.pdfwlclient.data.model.issue.AddOn
import at.apa.pdfwlclient.data.model.issue.Block
import at.apa.pdfwlclient.data.model.issue.Issue
import at.apa.pdfwlclient.data.model.issue.NewsItem
import at.apa.pdfwlclient.data.model.issue.Page
import at.apa.pdfwlclient.data.model.issue.Section
import at.apa.pdfwlclient.data.model.issue.SubIssue

import app.support.DateUtil
import app.support.unescapeXml

import logging.Logger2

import java.io.File
import java.io.FileInputStream
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

class IssueXmlParser(private val dateUtil: DateUtil) {

    /**
     * Created once per instance and reset by setInput at the start of each public parse call.
     * Files can be parsed one after another, but calls must not overlap.
     */
    private val parser = XmlPullParserFactory.newInstance().newPullParser()

    /**
     * Reads an attribute with no namespace. An absent attribute yields null, which callers turn
     * into a null field, a default or a thrown exception.
     */
    private fun XmlPullParser.getAttribute(name: String): String? = this.getAttributeValue(null, name)

    private fun unescapeXml(text: String): String = text.unescapeXml()

    /**
     * Keeps at most 180 characters and appends "...". A 200-character input becomes 183
     * characters, and one of exactly 180 comes back unchanged.
     */
    private fun truncateText(input: String): String {
        return if (input.length > 180) input.substring(0, 180) + "..." else input
    }

    /**
     * Must start on an ADDON start tag, or require throws XmlPullParserException. Numeric
     * attributes throw NumberFormatException when they are not numbers, and boolean ones are true
     * only for "true" in any letter case.
     */
    private fun XmlPullParser.parseAddOn(): AddOn {
        this.require(XmlPullParser.START_TAG, null, "ADDON")
        val id = this.getAttribute("id")
        val type = this.getAttribute("type")
        val iconType = this.getAttribute("iconType")
        val filename = this.getAttribute("filename")?.let { unescapeXml(it) }
        val customKey = this.getAttribute("customKey")
        val offline = this.getAttribute("offline")?.toBoolean()
        val url = this.getAttribute("url")
        val bytesOfAddon = this.getAttribute("bytesOfAddon")?.toInt()
        val external = this.getAttribute("external")?.toBoolean()
        this.nextTag()  // ends the ADDON tag
        // A missing id throws through !!, which aborts the whole file parse.
        return AddOn(id!!, type, iconType, filename, customKey, offline, url, bytesOfAddon, external)
    }

    private fun XmlPullParser.parseBlock(): Block {
        this.require(XmlPullParser.START_TAG, null, "BLOCK")
        val type = this.getAttribute("type")
        val coords = this.getAttribute("coords")
        val firstBlock = this.getAttribute("firstBlock")?.toBoolean()
        val assignedNewsItem = this.getAttribute("assignedNewsItem")
        val addOns = mutableListOf<AddOn>()
        // Each parseAddOn returns on its ADDON end tag, so next reaches the following sibling and
        // the loop stops at BLOCK's own end tag.
        while (this.next() != XmlPullParser.END_TAG) {
            if (this.eventType == XmlPullParser.START_TAG && this.name == "ADDON") {
                addOns.add(this.parseAddOn())
            }
            // ends the BLOCK or BLOCKS tag
        }
        return Block(type, coords, firstBlock, assignedNewsItem, addOns)
    }

    private fun XmlPullParser.parseBlocks(): List<Block> {
        val blocks = mutableListOf<Block>()
        this.require(XmlPullParser.START_TAG, null, "BLOCKS")
        // Collects BLOCK children in document order. An empty BLOCKS gives an empty list.
        while (this.next() != XmlPullParser.END_TAG) {
            if (this.eventType == XmlPullParser.START_TAG && this.name == "BLOCK") {
                blocks.add(this.parseBlock())
            }
            // ends the BLOCK or BLOCKS tag
        }
        return blocks
    }

    /**
     * Called on the ISSUES start tag, and a missing bytesOfAllZips counts as 0. Since
     * parseSubIssue returns on the ISSUE end tag, nextTag goes straight to the next ISSUE or to
     * the closing ISSUES tag.
     */
    private fun XmlPullParser.parseIssueElement(): Issue {
        val bytesOfAllZips = this.getAttribute("bytesOfAllZips")?.toLong() ?: 0L
        val subIssues = mutableListOf<SubIssue>()
        while (this.nextTag() != XmlPullParser.END_TAG) {
            if (this.eventType == XmlPullParser.START_TAG && this.name == "ISSUE") {
                subIssues.add(this.parseSubIssue())
            }
            // ends the ISSUES or ISSUE tag
        }
        return Issue(bytesOfAllZips, subIssues)
    }

    private fun XmlPullParser.parseNewsItem(): NewsItem {
        this.require(XmlPullParser.START_TAG, null, "NEWSITEM")
        val id = this.getAttribute("id")
        val toolbartag = this.getAttribute("toolbartag")
        val level = this.getAttribute("level")?.toInt()
        val customKey = this.getAttribute("customKey")
        val html = this.getAttribute("html")
        val mail = this.getAttribute("mail")
        val text = this.getAttribute("text")
        val title = this.getAttribute("title")?.let { unescapeXml(it) }
        val sharinglink = this.getAttribute("sharinglink")
        val pageId = this.getAttribute("pageId")
        val pageNumber = this.getAttribute("pageNumber")
        val textChars = this.getAttribute("textChars")?.toInt()
        var lead = ""
        val addOns = mutableListOf<AddOn>()
        // Seeded with START_TAG so the body runs at least once. The loop stops at the first
        // END_TAG that nextTag reports, which is NEWSITEM's own, because nextText and parseAddOn
        // consume their children's end tags.
        var event: Int = XmlPullParser.START_TAG
        while (event != XmlPullParser.END_TAG) {
            event = this.nextTag()
            if (this.eventType == XmlPullParser.START_TAG) {
                // Truncation runs before unescaping, so the 180-character limit counts entity
                // text, e.g. "&amp;" as five characters. A later LEAD replaces an earlier one.
                if (this.name == "LEAD") {
                    // a missing lead text resets the lead to empty
                    lead = this.nextText()?.let { truncateText(it) }?.let { unescapeXml(it) } ?: ""
                } else if (this.name == "ADDON") {
                    addOns.add(this.parseAddOn())
                }
            }
        }
        // An absent id throws here, and the lead stays empty when no LEAD child appears.
        return NewsItem(
            id!!,
            toolbartag,
            level,
            customKey,
            html,
            mail,
            text,
            title,
            sharinglink,
            pageId,
            pageNumber,
            textChars,
            lead,
            addOns
        )
    }

    private fun XmlPullParser.parseNewsItems(): List<NewsItem> {
        val newsItems = mutableListOf<NewsItem>()
        this.require(XmlPullParser.START_TAG, null, "NEWSITEMS")
        var event: Int = XmlPullParser.START_TAG
        // As in parseNewsItem, each parsed NEWSITEM leaves the parser on its end tag, so nextTag
        // reaches the next item or the NEWSITEMS end tag, which stops the loop.
        while (event != XmlPullParser.END_TAG) {
            event = this.nextTag()
            // ends the NEWSITEM or NEWSITEMS tag
            if (this.eventType == XmlPullParser.START_TAG && this.name == "NEWSITEM") {
                newsItems.add(this.parseNewsItem())
            }
        }
        return newsItems
    }

    /**
     * Scans to the end of the document rather than to a matching end tag, so it finds NEWSITEMS
     * and BLOCKS at any depth. A later one of either replaces an earlier one, and a missing one
     * leaves an empty list.
     */
    private fun XmlPullParser.parsePageElement(): Page {
        var newsItems = emptyList<NewsItem>()
        var blocks = emptyList<Block>()
        while (this.next() != XmlPullParser.END_DOCUMENT) {
            if (this.eventType == XmlPullParser.START_TAG) {
                when (this.name) {
                    "NEWSITEMS" -> newsItems = this.parseNewsItems()
                    "BLOCKS" -> blocks = this.parseBlocks()
                }
            }
        }
        return Page(newsItems, blocks)
    }

    /**
     * Reads only the PAGE attributes listed in an issue file and fills the remaining constructor
     * fields with fixed values. bytesOfPageZip defaults to 0, while width and height stay null
     * when absent.
     */
    private fun XmlPullParser.parsePageInfo(): Page {
        val id = this.getAttribute("id")
        val number = this.getAttribute("number")
        val chapter = this.getAttribute("chapter")?.let { unescapeXml(it) }
        val pageXml = this.getAttribute("pageXml")
        val isAdPage = this.getAttribute("isAdPage")?.toBoolean()
        val doublePage = this.getAttribute("doublePage")?.toBoolean()
        val urlOfPageZip = this.getAttribute("urlOfPageZip")
        val bytesOfPageZip = this.getAttribute("bytesOfPageZip")?.toInt() ?: 0
        val thumbnail = this.getAttribute("thumbnail")
        val width = this.getAttribute("width")?.toDouble()
        val height = this.getAttribute("height")?.toDouble()
        val pdf = this.getAttribute("pdf")
        val popover = this.getAttribute("popover")
        val directory = this.getAttribute("directory")
        val customKey = this.getAttribute("customKey")
        // Consumes exactly one event, which for an empty PAGE element is its end tag, so
        // parseSubIssue's nextTag then moves to the next sibling.
        this.next()  // end the PAGE tag
        return Page(id!!, "", number, chapter, pageXml, isAdPage, doublePage, urlOfPageZip, bytesOfPageZip, thumbnail, width, height, pdf, popover, directory, false, customKey, "")
    }

    /**
     * Used for standalone section files, where only NEWSITEMS children are read and a later one
     * replaces an earlier one.
     */
    private fun XmlPullParser.parseSectionElement(): Section {
        this.require(XmlPullParser.START_TAG, null, "SECTION")
        val id = this.getAttribute("id")
        val title = this.getAttribute("title")?.let { unescapeXml(it) }
        val sectionXml = this.getAttribute("sectionXml")
        val urlOfSectionZip = this.getAttribute("urlOfSectionZip")
        val bytesOfSectionZip = this.getAttribute("bytesOfSectionZip")?.toInt() ?: 0
        var newsItems = emptyList<NewsItem>()
        while (this.next() != XmlPullParser.END_TAG) {
            if (this.eventType == XmlPullParser.START_TAG && this.name == "NEWSITEMS") {
                newsItems = this.parseNewsItems()
            }
        }
        return Section(id, title, sectionXml, urlOfSectionZip, bytesOfSectionZip, newsItems)
    }

    private fun XmlPullParser.parseSectionInfo(): Section {
        val id = this.getAttribute("id")
        val title = this.getAttribute("title")?.let { unescapeXml(it) }
        val sectionXml = this.getAttribute("sectionXml")
        val urlOfSectionZip = this.getAttribute("urlOfSectionZip")
        val bytesOfSectionZip = this.getAttribute("bytesOfSectionZip")?.toInt() ?: 0
        // Steps off the SECTION start tag as parsePageInfo does for PAGE. News items are passed as
        // null here, unlike in parseSectionElement.
        this.next()
        return Section(id!!, "", title, sectionXml, urlOfSectionZip, bytesOfSectionZip, null, false, "")
    }

    /**
     * Called on an ISSUE start tag. issueDate is converted by dateUtil, and PAGE and SECTION
     * children are collected in document order.
     */
    private fun XmlPullParser.parseSubIssue(): SubIssue {
        val id = this.getAttribute("id")
        val directory = this.getAttribute("directory")
        val issueName = this.getAttribute("issueName")
        val mutationName = this.getAttribute("mutationName")?.let { unescapeXml(it) }
        val mutationShortcut = this.getAttribute("mutationShortcut")
        val contentType = this.getAttribute("contentType")
        val bytesOfAllZips = this.getAttribute("bytesOfAllZips")?.toLong()
        val issueDate = this.getAttribute("issueDate")?.let { dateUtil.parseIssueDateFromXml(it) }
        val pageList = mutableListOf<Page>()
        val sectionList = mutableListOf<Section>()
        while (this.nextTag() != XmlPullParser.END_TAG) {
            if (this.eventType == XmlPullParser.START_TAG) {
                when (this.name) {
                    "PAGE" -> pageList.add(this.parsePageInfo())
                    "SECTION" -> sectionList.add(this.parseSectionInfo())
                }
            }
        }
        // The page and section lists are not constructor arguments, so they are set on the new
        // SubIssue afterwards.
        return SubIssue(
            id!!,
            "",
            directory,
            issueName,
            mutationName,
            mutationShortcut,
            contentType,
            bytesOfAllZips,
            issueDate,
            "",
            ""
        ).apply {
            this.pageList = pageList
            this.sectionList = sectionList
        }
    }

    /**
     * Returns null when the file has no ISSUES element, and if several appear the last one wins.
     * use closes the stream even when parsing throws, and the exception then reaches the caller.
     */
    fun parseIssueFile(file: File): Issue? {
        var issue: Issue? = null

        Logger2.logger.log("IssueXmlParser -> parseIssueXml: ${file.name}")

        FileInputStream(file).use { inputStream ->
            this.parser.setInput(inputStream, null)
            while (this.parser.next() != XmlPullParser.END_DOCUMENT) {
                // The ISSUES tag
                if (this.parser.eventType == XmlPullParser.START_TAG && this.parser.name == "ISSUES") {
                    issue = this.parser.parseIssueElement()
                }
            }
        }
        return issue
    }

    fun parsePageFile(file: File): Page {
        Logger2.logger.log("IssueXmlParser -> parsePageXml: ${file.name}")

        val page = FileInputStream(file).use { inputStream ->
            this.parser.setInput(inputStream, null)
            // Moves to the root element, after which parsePageElement reads the rest of the file,
            // so the root's name is never checked.
            this.parser.nextTag()
            this.parser.parsePageElement()
        }
        return page
    }

    fun parseSectionFile(file: File): Section {
        Logger2.logger.log("IssueXmlParser -> parseSectionXml: ${file.name}")

        val section = FileInputStream(file).use {
            this.parser.setInput(it, null)
            // Unlike in parsePageFile, the root here must be SECTION, or parseSectionElement's
            // require throws XmlPullParserException.
            this.parser.nextTag()
            this.parser.parseSectionElement()
        }
        return section
    }
}
