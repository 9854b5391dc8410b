/*
 * Edits a NumberPickerDialogPreference in a dialog. newInstance stores the preference key, which
 * the base dialog class uses to resolve the preference. onBindDialogView copies that preference's
 * range and value into a NumberPicker and tints its divider, and onDialogClosed writes the chosen
 * number back. The picker is kept in a field between binding and closing, so closing does nothing
 * if no picker was found.
 */
package at.apa.pdfwlclient.ui.settings.views

import android.content.res.Resources
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.NumberPicker
import androidx.core.content.ContextCompat
import androidx.preference.DialogPreference
import androidx.preference.PreferenceDialogFragmentCompat
import at.apa.pdfwlclient.whitelabel.R
import logging.Logger2

@Suppress("UNUSED")
class NumberPickerDialogFragment @Suppress("UNUSED")
constructor() :
    PreferenceDialogFragmentCompat() {

    private var numberPicker: NumberPicker? = null

    // NumberPicker has no public API for the divider color, so the private field is set via reflection
    private fun setDividerColor(picker: NumberPicker, color: Int) {
        // Scans the declared fields for the one named mSelectionDivider and stops at the first
        // match; if none matches, the picker keeps its default divider. Errors while assigning the
        // drawable are printed and ignored.
        val pickerFields = NumberPicker::class.java!!.getDeclaredFields()
        for (pf in pickerFields) {
            if (pf.getName() == "mSelectionDivider") {
                pf.setAccessible(true)
                try {
                    val colorDrawable = ColorDrawable(color)
                    pf.set(picker, colorDrawable)
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                } catch (e: Resources.NotFoundException) {
                    e.printStackTrace()
                } catch (e: IllegalAccessException) {
                    e.printStackTrace()
                }

                break
            }
        }
    }

    override fun onBindDialogView(view: View) {
        super.onBindDialogView(view)

        numberPicker = view.findViewById<View>(R.id.number_picker) as? NumberPicker
        if (numberPicker != null) {
            val picker: DialogPreference = getPreference()
            if (picker is NumberPickerDialogPreference) {
                numberPicker!!.minValue = picker.minValue
                numberPicker!!.maxValue = picker.maxValue
                // The range is set before the value because NumberPicker clamps its value into the
                // current range; with min 1, max 30 and value 7 the picker shows 7.
                numberPicker!!.value = picker.value
            }
            setDividerColor(numberPicker!!, ContextCompat.getColor(view.context, R.color.dialog_accent))
        } else {
            Logger2.warn("NumberPickerDialogFragment -> onBindDialogView numberPickerView is null")
        }
    }

    override fun onDialogClosed(positiveResult: Boolean) {
        if (numberPicker != null && positiveResult) {
            val number = numberPicker!!.value
            val preference = getPreference()
            if (preference is NumberPickerDialogPreference) {
                // Listeners can veto the change: the number is stored only after a positive button
                // press and only when callChangeListener returns true.
                if (preference.callChangeListener(number)) {
                    preference.value = number
                }
            }
        }
    }

    companion object {

        @Suppress("UNUSED")
        fun newInstance(key: String): NumberPickerDialogFragment {
            val fragment = NumberPickerDialogFragment()
            val args = Bundle(1)
            // The base dialog class looks up the preference by this "key" argument, so
            // getPreference depends on it being set here.
            args.putString("key", key)
            fragment.setArguments(args)
            return fragment
        }
    }
}
