/*
 * Maps stored integer codes to generation types; any nonzero code means USER_GENERATED.
 */
package generation

enum class GenerationType(val code: Int) {
    AUTO_GENERATED(0), USER_GENERATED(1);

    companion object {
        fun fromCode(code: Int) = if (code == 0) AUTO_GENERATED else USER_GENERATED
    }
}
