package at.apa.pdfwlclient.data.model

/** One issue of the accessibility shelf: its id, the date to read out and whether it is stored. */
data class AccessibilityIssue(
    val issueId: String,
    val date: String,
    val isDownloaded: Boolean
)
