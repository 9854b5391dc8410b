/*
 * Gives a path under filesDir when inInternalStorage is false, otherwise only the file name.
 */
package app.coroutines

import android.content.Context
import java.io.File

fun getExceptionFilePath(inInternalStorage: Boolean, context: Context): String
= if (!inInternalStorage) context.filesDir.path + File.separator + "exception.txt" else "exception.txt"
