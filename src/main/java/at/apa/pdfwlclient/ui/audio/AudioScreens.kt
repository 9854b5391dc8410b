/*
 * Each extension forwards to a single BaseActivity or ViewHelper member and keeps no state, so
 * hideLoading and dismissLoading do the same thing, and getTopMargin and actionBarHeight return
 * the same value.
 */
package at.apa.pdfwlclient.ui.audio

import app.support.ViewHelper
import at.apa.pdfwlclient.ui.BaseActivity

// The names the audio screens use for what BaseActivity and ViewHelper offer.

/** The loading indicator of the screen (BaseActivity's progress view). */
fun BaseActivity.showLoading() = showProgress()

fun BaseActivity.hideLoading() = hideProgress()

fun BaseActivity.dismissLoading() = hideProgress()

/** Left and right margins that centre the content on tablets (0 on phones). */
fun ViewHelper.getHorizontalMargins(): IntArray = calculateContentPadding()

/** The content starts below the action bar. */
fun ViewHelper.getTopMargin(): Int = getActionBarHeight()

val ViewHelper.actionBarHeight: Int get() = getActionBarHeight()
