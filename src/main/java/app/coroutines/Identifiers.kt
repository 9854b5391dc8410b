package app.coroutines

import app.tracking.PushEventBus
import java.util.Locale
import ma.c

fun getSessionId(new: Boolean = true): String = PushEventBus.obtain().sessionProvider().getSessionId(new)

// "6" followed by the epoch seconds (10 digits) and 8 random digits.
fun generateId(): String {
  val elapsedSeconds = System.currentTimeMillis() / 1000
  // Both parts are zero-padded: seconds 42 and value 7 give "600000000420000007", 19 characters.
  val random = String.format(Locale.ENGLISH, "%010d%08d", elapsedSeconds, c.g(100_000_000L))
  return "6$random"
}
