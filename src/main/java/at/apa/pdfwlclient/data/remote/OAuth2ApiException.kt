package at.apa.pdfwlclient.data.remote

/** Renewing the OAuth2 access token failed; the subscriber has to log in again. */
class OAuth2ApiException(message: String?, cause: Throwable?) : Exception(message, cause)
