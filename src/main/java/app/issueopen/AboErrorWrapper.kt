package app.issueopen

/**
 * Simple wrapper around success / error codes and error messages from the API.
 *
 * @param aboResultCode The ABO result code.
 * @param aboCustomerErrorCode The ABO customer error code.
 * @param aboErrorMessage The ABO error message.
 */
data class AboErrorWrapper(
  val aboResultCode: String?,
  val aboCustomerErrorCode: String?,
  val aboErrorMessage: String?
)
