/*
 * Lists the choices the reader's menu offers, one constant each.
 */
package app.articlereader

/**
 * The actions of the article reader's menu popup.
 */
enum class ArticleMenuAction {
    BOOKMARK,
    SHARE,
    PDFREADER,
    PRINT,
    TTS,
    DARKMODE,
    SEARCH
}
