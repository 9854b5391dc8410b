/*
 * Row type pairing a user property type tag with its string value.
 */
package app.statistics.db

data class UserPropertyTable(
  val userPropertyTypeTag: String,
  val value_: String
) {
  override fun toString(): String = """
  |UserPropertyTable [
  |  userPropertyTypeTag: $userPropertyTypeTag
  |  value_: $value_
  |]
  """.trimMargin()
}
