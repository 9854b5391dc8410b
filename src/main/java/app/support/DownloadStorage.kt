/*
 * Resolves the app's download locations under the external files directory, creating each
 * directory on access, and deletes, measures and hashes the files stored there. Issue folders sit
 * under Download/issues, and page paths are built from a Page's owning issue and directory.
 * showMatchingFilesDialog lists files filtered by a pattern built from Page data. Picking one goes
 * through openSelectedFile to showFileDialog, which renders the content and offers shareFile.
 * Every deletion goes through deleteRecursively.
 */
package app.support

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.StatFs
import android.text.Html
import android.util.Base64
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import at.apa.pdfwlclient.data.model.issue.Page
import at.apa.pdfwlclient.whitelabel.R
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.IOException
import java.security.MessageDigest
import java.util.regex.Pattern
import timber.log.Timber

class DownloadStorage(context: Context) {

    private val context: Context

    init {
        this.context = context
    }

    /**
     * A null or empty issueId yields the base issues folder, and any other id yields a subfolder
     * of that name. The folder is created when missing, even when the caller only means to delete
     * it.
     */
    fun getIssuesDir(issueId: String? = null): File {
        val path = if (issueId == null || issueId.isEmpty())
            "/Download/issues"
        else
            "/Download/issues" + File.separator + issueId
        val issuesDownloadDir = File(context.getExternalFilesDir(null), path)

        if (!issuesDownloadDir.exists()) {
            issuesDownloadDir.mkdirs()
            Timber.logVerbose("getIssuesDownloadDir(): make make ${issuesDownloadDir.absolutePath}")
        }
        return issuesDownloadDir
    }

    // each entry is renamed before it is deleted
    private fun deleteRecursively(dir: File) {
        // Children go first because a directory can only be deleted once it is empty. A null
        // listing, as for a plain file, skips straight to removing dir itself.
        val files = dir.listFiles()
        if (files != null) {
            for (file in files) {
                if (file.isDirectory)
                    deleteRecursively(file)
                else if (file.isFile) {
                    // The millisecond suffix gives a sibling name, for example a.txt123 for a.txt
                    // at millisecond 123.
                    val temp = File(file.absolutePath + System.currentTimeMillis())
                    file.renameTo(temp)
                    temp.delete()
                }
            }
        }
        val temp = File(dir.absolutePath + System.currentTimeMillis())
        dir.renameTo(temp)
        temp.delete()
    }

    private fun openSelectedFile(files: ArrayList<String>, path: File, dStorage: DownloadStorage,
                                 context: Context, di: DialogInterface, i: Int) {
        val fileName = files[i]
        // Tapped entries ending in .done open nothing.
        if (fileName.endsWith(".done"))
            return
        val fileString = path.toString() + File.separator + fileName
        dStorage.showFileDialog(context, File(fileString))
    }

    private fun showFileDialog(context: Context, file: File) {
        try {
            val alertDialogBuilder = AlertDialog.Builder(context, androidx.appcompat.R.style.Theme_AppCompat)
            alertDialogBuilder.setTitle(file.name)
            // Images and PDFs show only their absolute path. Every other file is read whole as
            // text, with each line ending in a newline.
            if (file.name.endsWith(".jpg")) {
                alertDialogBuilder.setMessage(file.absolutePath)
            } else if (file.name.endsWith(".pdf")) {
                alertDialogBuilder.setMessage(file.absolutePath)
            } else {
                val br = BufferedReader(FileReader(file))
                var line: String? = br.readLine()
                val text = StringBuilder()
                while (line != null) {
                    text.append(line)
                    text.append('\n')
                    line = br.readLine()
                }
                val fileContent = text.toString()
                var parsedContent: String
                // Escapes the markup so it displays as text, turns newlines into line breaks,
                // bolds tag openings and colours quoted values. Example: an opening a tag with
                // href="x" ends up as a bold escaped tag name, the attribute name, the quoted
                // value in green italics and an escaped closing bracket. Quotes are matched after
                // bolding, and the inserted bold tags contain no quotes.
                if (file.name.endsWith(".html") || file.name.endsWith(".xml")) {
                    parsedContent = "<".toRegex().replace(fileContent, "&lt;")
                    parsedContent = ">".toRegex().replace(parsedContent, "&gt;")
                    parsedContent = "\n".toRegex().replace(parsedContent, "<br />")
                    // Each pair of spaces becomes two non-breaking spaces so that indentation
                    // survives HTML rendering. Three spaces leave one ordinary space after the
                    // pair.
                    parsedContent = " {2}".toRegex().replace(parsedContent, "\u00A0\u00A0")
                    val pattern = Pattern.compile("&lt;/?[a-zA-Z]*")
                    val matcher = pattern.matcher(parsedContent)
                    if (matcher.find()) {
                        parsedContent = matcher.replaceAll("<b>$0</b>")
                    }
                    val pattern2 = Pattern.compile("\"[^\"]*\"")
                    val matcher2 = pattern2.matcher(parsedContent)
                    if (matcher2.find()) {
                        parsedContent = matcher2.replaceAll("<font color=\"#009900\"><i>$0</i></font>")
                    }
                    alertDialogBuilder.setMessage(Html.fromHtml(parsedContent, Html.FROM_HTML_MODE_LEGACY))
                } else {
                    alertDialogBuilder.setMessage(fileContent)
                }
            }
            alertDialogBuilder.setPositiveButton("Share") { _, _ -> shareFile(file) }
            alertDialogBuilder.setNegativeButton(R.string.cancel) { di, i -> this@DownloadStorage.onCancelClicked(di, i) }
            alertDialogBuilder.show()
        } catch (exception: Exception) {
            Timber.d(exception)
        }
    }

    private fun shareFile(file: File) {
        // The authority must match a FileProvider declared in the manifest, otherwise
        // getUriForFile throws.
        val uriForFile = FileProvider.getUriForFile(context, context.applicationContext.packageName + ".provider", file)
        val i = Intent(Intent.ACTION_SEND)
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        i.type = "text/plain"
        i.putExtra(Intent.EXTRA_SUBJECT, file.name)
        i.putExtra(Intent.EXTRA_TEXT, file.absolutePath)
        i.putExtra(Intent.EXTRA_STREAM, uriForFile)
        val chooser = Intent.createChooser(i, "Share")
        // NEW_TASK lets the chooser start from a context that is not an Activity, such as the
        // application context.
        chooser.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(chooser)
    }

    private fun onCancelClicked(di: DialogInterface, i: Int) {

    }

    fun deleteFile(file: File) {
        Timber.v("deleteFileFromFileSystem: $file")
        deleteRecursively(file)
    }

    /**
     * Example: byte -1 gives 255 + 256 = 511, which is hex 1ff and is kept as ff. Byte 5 gives
     * 261, which is hex 105 and is kept as 05.
     */
    private fun toHexString(buf: ByteArray): String {
        var hexString = ""
        for (i in buf.indices) {
            // two hex digits per byte, read as unsigned
            hexString += ((buf[i].toInt() and 0xff) + 256).toString(16).substring(1)
        }
        return hexString
    }

    val downloadDir: File
        get() {
            val downloadDir = File(context.getExternalFilesDir(null), "/Download")

            if (!downloadDir.exists()) {
                downloadDir.mkdirs()
                Timber.logVerbose("getDownloadDir(): make ${downloadDir.absolutePath}")
            }
            return downloadDir
        }

    val tempDir: File
        get() {
            val downloadDir = File(context.getExternalFilesDir(null),
                    "/Download/temp")

            if (!downloadDir.exists()) {
                downloadDir.mkdirs()
                Timber.logVerbose("getExternalCacheDir(): make ${downloadDir.absolutePath}")
            }
            return downloadDir
        }

    val availableSpace: Long
        get() {
            // Returns 0 when external storage is unavailable. Otherwise the free bytes are the
            // available blocks times the block size.
            val filesDir = context.getExternalFilesDir(null) ?: return 0
            val stat = StatFs(filesDir.path)
            return stat.availableBlocksLong * stat.blockSizeLong
        }

    /**
     * Goes through getIssuesDir, so it creates the issue folder as a side effect.
     */
    fun getPagePath(page: Page) = getIssuesDir(page.owningIssueId).toString() + File.separator +
            page.directory

    val imprintFile: File
        get() {
            val imprintFile = File(downloadDir, "/imprint/imprint.html")
            // Only the imprint folder is created, so the file itself may not exist yet.
            if (imprintFile.parentFile == null || !imprintFile.parentFile.exists()) {
                imprintFile.parentFile?.mkdirs()
            }
            return imprintFile
        }

    val usedDiskSpace: Long
        get() {
            val stat = StatFs(downloadDir.absolutePath)

            val blockSize = stat.blockSizeLong
            // Each file is rounded up to whole blocks, so the figure estimates space taken on disk
            // rather than bytes of content.
            val periodicSize = getUsedSize(downloadDir, blockSize)
            Timber.v("getUsedDiskSpace -> fileSize=" + periodicSize)
            return periodicSize
        }

    /**
     * The result is 40 hex characters, taken from the 20-byte SHA-1 digest.
     */
    fun hashUrl(urlString: String): String {
        val messageDigest = MessageDigest.getInstance("SHA1")

        // Base64.DEFAULT wraps lines and ends its output with a newline, and that text is what
        // gets hashed. Changing the flags would change every hash.
        val stringToHash = Base64.encode(urlString.toByteArray(Charsets.UTF_8), Base64.DEFAULT)

        return toHexString(messageDigest.digest(stringToHash))
    }

    fun showMatchingFilesDialog(context: Context, directory: String, oldIssue: Page?, newIssue: Page?) {

        // Builds an alternation of the first component of each news item, an underscore with the
        // number and a dot, and the id, for the old issue and optionally the new one. Example:
        // number 12, id abc and one item n1 give (n1)|(_12\.)|(abc). With no oldIssue nothing is
        // filtered, and newIssue is ignored.
        val match: Pattern?
        if (oldIssue != null) {
            val regexp = StringBuilder()
            for ((first) in oldIssue.newsItemList) {
                regexp.append("(").append(first).append(")|")
            }
            regexp.append("(_").append(oldIssue.number).append("\\.)|")
            regexp.append("(").append(oldIssue.id).append(")")
            if (newIssue != null) {
                regexp.append("|")
                for ((first) in newIssue.newsItemList) {
                    regexp.append("(").append(first).append(")|")
                }
                regexp.append("(_").append(newIssue.number).append("\\.)|")
                regexp.append("(").append(newIssue.id).append(")")
            }
            match = Pattern.compile(regexp.toString())
        } else {
            match = null
        }

        val path = File(directory)

        // A text, HTML or XML path is shown directly instead of being listed.
        if (path.name.endsWith(".txt") || path.name.endsWith(".html") || path.name.endsWith(".xml")) {
            showFileDialog(context, path)
        } else {
            val xmlFilesToShow = ArrayList<String>()
            if (path.exists()) {
                val files = path.listFiles()
                if (files != null) {
                    for (i in files.indices) {
                        // Only plain files are listed, and find accepts a match anywhere in the
                        // name.
                        if (files[i].isFile) {
                            when {
                                match != null ->
                                    if (match.matcher(files[i].name).find()) {
                                        xmlFilesToShow.add(files[i].name)
                                    }
                                else ->
                                    xmlFilesToShow.add(files[i].name)
                            }
                        }
                    }
                }
            }
            xmlFilesToShow.sort()
            val alertDialogBuilder = AlertDialog.Builder(context)
            // A missing or unlistable directory still shows the dialog, with a count of 0.
            alertDialogBuilder.setTitle("XmlFiles (" + xmlFilesToShow.size + ")")
            alertDialogBuilder.setItems(xmlFilesToShow.toArray(arrayOfNulls<CharSequence>(xmlFilesToShow.size))) { dialog, i ->
                openSelectedFile(xmlFilesToShow, path, this@DownloadStorage, context, dialog, i)
            }
            alertDialogBuilder.show()
        }
    }

    fun deleteIssue(issueId: String) {
        Timber.v("deleteIssueFromFileSystem: $issueId")
        deleteRecursively(getIssuesDir(issueId))
    }

    fun deleteOldDirectories(oldDirectories: String) {
        Timber.v("deleteOldDirs: $oldDirectories")
        if (oldDirectories.isNotEmpty()) {
            // Each part is a path relative to the external files directory. Example: a/b,c deletes
            // both a/b and c beneath it.
            val oldDirs = oldDirectories.split(",".toRegex())
            // "a,b," yields a and b. Empty parts anywhere, as in ",a,,b", are skipped so that
            // none resolves to the external files directory itself.
            for (oldDir in oldDirs.filter { it.isNotEmpty() }.toTypedArray()) {
                val toBeDeleted = File(context.getExternalFilesDir(null), oldDir)
                Timber.i("deleteOldDirs: dir to delete ${toBeDeleted.absolutePath}")
                deleteFile(toBeDeleted)
            }
        } else {
            Timber.wtf("deleteOldDirs: No Old Dirs to delete...")
        }
    }

    @Throws(IOException::class)
    fun readFileToString(path: String): String {
        // line holds the number of chars read into each 1024-char chunk and is -1 at the end of
        // the stream.
        val reader = BufferedReader(FileReader(path))
        var line = 0
        val buffer = StringBuffer(1000)
        val b = CharArray(1024)
        while (true) {
            line = reader.read(b)
            if (line == -1) break
            buffer.append(b, 0, line)
        }
        reader.close()
        return buffer.toString()
    }

    private fun getUsedSize(file: File, blockSize: Long): Long {
        val fileArray = file.listFiles()
        var size: Long = 0
        if (fileArray != null) {
            // Starts from the directory entry's own length. A directory that cannot be listed
            // counts as 0.
            size = file.length()
            for (tempFile in fileArray) {
                val fileSize = if (tempFile.isDirectory)
                    getUsedSize(tempFile, blockSize)
                else
                    ((tempFile.length() / blockSize) + 1) * blockSize
                size += fileSize
            }
        }
        return size
    }

}
