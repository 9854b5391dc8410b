/*
 * Stand-in for the publisher's backend (compiled with the tests, not part of the app): the download files of
 * one issue, in the layout the app's IssueLoader unpacks and IssueXmlParser reads.
 *
 * Every zip unpacks into the issue's directory (<MUTATION>_<yyyyMMdd>/...):
 *  - issue_<issueId>_<version>.zip: the issue XML (ISSUES/ISSUE with a PAGE and a SECTION element for each page
 *    and section) plus the files of the first page and the first section;
 *  - page_<pageId>_<version>.zip: the page XML (NEWSITEMS of the page's articles, BLOCKS with their areas), the
 *    page PDF and its thumbnail;
 *  - section_<sectionId>_<version>.zip: the section XML (NEWSITEMS with LEAD) and each article's HTML and image.
 * The download URLs list the issue zip first, then the other pages and sections; each carries a key that only
 * an authorized issue-details answer hands out.
 */
package standin.backend

internal class IssueFiles(val issue: IssueData, private val base: String, private val key: String) {

    val directory = issue.directory
    private val v = issue.version
    private val issueName = "issue_${issue.id}_$v"
    private fun pageName(page: PageData) = "page_${page.id}_$v"
    private fun sectionName(section: SectionData) = "section_${section.id}_$v"

    fun url(name: String) = "${base}download/${issue.id}/$directory/$name.zip?key=$key"

    private val pageFiles: Map<String, List<Pair<String, ByteArray>>> = issue.pages.associate { it.id to pageEntries(it) }
    private val sectionFiles: Map<String, List<Pair<String, ByteArray>>> = issue.sections.associate { it.id to sectionEntries(it) }

    private val partZips: Map<String, ByteArray> = LinkedHashMap<String, ByteArray>().apply {
        issue.pages.forEach { put(pageName(it), Media.zip(pageFiles.getValue(it.id))) }
        issue.sections.forEach { put(sectionName(it), Media.zip(sectionFiles.getValue(it.id))) }
    }

    private val zips: Map<String, ByteArray> = LinkedHashMap(partZips).apply {
        // The issue XML names the size of all zips, its own included: measured until the written total is exact.
        val others = partZips.values.sumOf { it.size.toLong() }
        // stored, not deflated, so its size changes only with the number of digits of the total
        var total = others
        repeat(3) { total = others + issueZip(total).size }
        put(issueName, issueZip(total))
    }

    /** All zips of the issue: name (without .zip) to bytes. */
    fun zip(name: String): ByteArray? = zips[name]

    val zipBytes: Long = zips.values.sumOf { it.size.toLong() }

    /** The issue zip first, then every page but the first, then every section but the first. */
    val downloadUrls: List<String> = listOf(url(issueName)) +
        issue.pages.drop(1).map { url(pageName(it)) } + issue.sections.drop(1).map { url(sectionName(it)) }

    private fun issueZip(totalBytes: Long): ByteArray {
        val entries = mutableListOf("$directory/$issueName.xml" to issueXml(totalBytes).toByteArray(Charsets.UTF_8))
        issue.pages.firstOrNull()?.let { entries += pageFiles.getValue(it.id) }
        issue.sections.firstOrNull()?.let { entries += sectionFiles.getValue(it.id) }
        return Media.zip(entries, stored = true)
    }

    private fun issueXml(totalBytes: Long): String = buildString {
        append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
        append("<ISSUES bytesOfAllZips=\"$totalBytes\">\n")
        append("<ISSUE id=\"${issue.id}\" directory=\"$directory\" issueName=\"${x(issue.name)}\" mutationName=\"${x(issue.mutation.name)}\"")
        append(" mutationShortcut=\"${issue.mutation.shortcut}\" contentType=\"PDF,HTML\" bytesOfAllZips=\"$totalBytes\"")
        append(" issueDate=\"${issue.date}T00:00:00+01:00\">\n")
        for (page in issue.pages) {
            append("<PAGE id=\"${page.id}\" number=\"${page.number}\" chapter=\"${x(page.chapter)}\" pageXml=\"${pageName(page)}.xml\"")
            append(" isAdPage=\"false\" doublePage=\"false\" urlOfPageZip=\"${x(url(pageName(page)))}\" bytesOfPageZip=\"${partZips[pageName(page)]?.size ?: 0}\"")
            append(" thumbnail=\"${page.id}_thumb.png\" width=\"${Media.PAGE_WIDTH}\" height=\"${Media.PAGE_HEIGHT}\" pdf=\"${page.id}.pdf\" directory=\"$directory\"/>\n")
        }
        for (section in issue.sections) {
            append("<SECTION id=\"${section.id}\" title=\"${x(section.title)}\" sectionXml=\"${sectionName(section)}.xml\"")
            append(" urlOfSectionZip=\"${x(url(sectionName(section)))}\" bytesOfSectionZip=\"${partZips[sectionName(section)]?.size ?: 0}\"/>\n")
        }
        append("</ISSUE>\n</ISSUES>\n")
    }

    /** The area of each article of a page: stacked full-width boxes, as relative x0, y0, x1, y1. */
    private fun boxes(page: PageData): List<Pair<Article, FloatArray>> {
        val articles = issue.articlesOfPage(page.number)
        val height = 0.78f / articles.size.coerceAtLeast(1)
        return articles.mapIndexed { i, a -> a to floatArrayOf(0.05f, 0.17f + i * height, 0.95f, 0.17f + (i + 1) * height - 0.02f) }
    }

    private fun pageEntries(page: PageData): List<Pair<String, ByteArray>> {
        val boxes = boxes(page)
        val lines = listOf("${issue.mutation.name} - ${page.chapter}", "${issue.date}, page ${page.number}") + boxes.map { it.first.title }
        return listOf(
            "$directory/${pageName(page)}.xml" to pageXml(page, boxes).toByteArray(Charsets.UTF_8),
            "$directory/${page.id}.pdf" to Media.pdf(lines, boxes.map { it.second }),
            "$directory/${page.id}_thumb.png" to Media.png(149, 210, issue.id + page.id),
        )
    }

    private fun pageXml(page: PageData, boxes: List<Pair<Article, FloatArray>>): String = buildString {
        append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<PAGE id=\"${page.id}\">\n<NEWSITEMS>\n")
        boxes.forEach { (article, _) -> append(newsItem(article)) }
        append("</NEWSITEMS>\n<BLOCKS>\n")
        boxes.forEachIndexed { i, (article, b) ->
            val coords = listOf(b[0], b[1], b[2], b[1], b[2], b[3], b[0], b[3]).joinToString(",") { "%.3f".format(java.util.Locale.ROOT, it) }
            append("<BLOCK type=\"article\" coords=\"$coords\" firstBlock=\"${i == 0}\" assignedNewsItem=\"${article.id}\">")
            article.addOns.forEach { append(addOn(it)) }
            append("</BLOCK>\n")
        }
        append("</BLOCKS>\n</PAGE>\n")
    }

    private fun sectionEntries(section: SectionData): List<Pair<String, ByteArray>> {
        val xml = buildString {
            append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<SECTION id=\"${section.id}\" title=\"${x(section.title)}\">\n<NEWSITEMS>\n")
            section.articles.forEach { append(newsItem(it)) }
            append("</NEWSITEMS>\n</SECTION>\n")
        }
        return listOf("$directory/${sectionName(section)}.xml" to xml.toByteArray(Charsets.UTF_8)) +
            section.articles.flatMap { a ->
                listOf(
                    "$directory/${a.id}.html" to articleHtml(section, a).toByteArray(Charsets.UTF_8),
                    "$directory/${a.id}.txt" to a.text.joinToString(" ").toByteArray(Charsets.UTF_8),
                    "$directory/${a.id}.png" to Media.png(320, 180, a.id),
                )
            }
    }

    private fun newsItem(a: Article): String {
        val page = issue.pageOf(a)
        val text = a.text.joinToString(" ")
        return buildString {
            append("<NEWSITEM id=\"${a.id}\" level=\"1\" customKey=\"${x(a.key)}\" html=\"${a.id}.html\" title=\"${x(a.title)}\"")
            append(" text=\"${a.id}.txt\" sharinglink=\"${x("${base}share/${issue.id}?article=${a.id}")}\" pageId=\"${page.id}\"")
            append(" pageNumber=\"${page.number}\" textChars=\"${text.length}\">")
            append("<LEAD>${x(a.lead)}</LEAD>")
            a.addOns.forEach { append(addOn(it)) }
            append("</NEWSITEM>\n")
        }
    }

    private fun addOn(addOn: AddOnData): String = when (addOn.type) {
        "slideshow" -> "<ADDON id=\"${addOn.id}\" type=\"slideshow\" iconType=\"slideshow\" filename=\"slideshow_${addOn.id}.xml\"" +
            " offline=\"false\" url=\"${x("${base}addons/${issue.id}/${addOn.id}.zip")}\" external=\"false\"/>"
        else -> "<ADDON id=\"${addOn.id}\" type=\"${x(addOn.type)}\" iconType=\"${x(addOn.type)}\" filename=\"\"" +
            " offline=\"false\" url=\"${x((addOn.url ?: "${base}web/website.html").replace("{base}", base))}\" external=\"false\"/>"
    }

    /** The zip of a slideshow add-on: its RSS list of pictures and the pictures it names, unpacked beside the issue's other files. */
    fun slideshowZip(addOnId: String): ByteArray? {
        val (article, addOn) = issue.articles.flatMap { a -> a.addOns.map { a to it } }
            .firstOrNull { it.second.id == addOnId && it.second.type == "slideshow" } ?: return null
        val rss = buildString {
            append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel><title>${x(addOn.title)}</title>\n")
            for (i in 1..3) {
                append("<item><title>${x(article.title)} ($i/3)</title><link>${x("${base}web/website.html")}</link>")
                append("<description>${x(addOn.title)}, picture $i</description>")
                append("<enclosure url=\"slide-${addOn.id}-$i.png\" type=\"image/png\"/></item>\n")
            }
            append("</channel></rss>\n")
        }
        return Media.zip(listOf("$directory/slideshow_${addOn.id}.xml" to rss.toByteArray(Charsets.UTF_8)) +
            (1..3).map { "$directory/slide-${addOn.id}-$it.png" to Media.png(640, 400, "slide-${addOn.id}-$it") })
    }

    private fun articleHtml(section: SectionData, a: Article): String = buildString {
        append("<!DOCTYPE html>\n<!-- Stand-in for the publisher's backend: an article of issue ${issue.id}. -->\n")
        append("<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">")
        append("<title>${x(a.title)}</title></head><body><article>\n")
        append("<p class=\"section\">${x(section.title)}</p>\n<h1>${x(a.title)}</h1>\n<p class=\"lead\"><b>${x(a.lead)}</b></p>\n")
        append("<img src=\"${a.id}.png\" alt=\"\" style=\"width:100%\">\n")
        a.text.forEach { append("<p>${x(it)}</p>\n") }
        a.addOns.forEach { append("<p><a href=\"MPS.addon://${it.id}\">${x(it.title)}</a></p>\n") }
        append("</article></body></html>\n")
    }

    companion object {
        fun x(s: String): String = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
    }
}
