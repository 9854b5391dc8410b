/*
 * A preference holding an integer plus the bounds used by NumberPickerDialogFragment. The bounds
 * come from the XML attributes min and max, and the value from persisted storage or the XML
 * default. All three survive instance-state saves through a private parcelable, and setting a
 * bound first pulls the current value into it.
 */
package at.apa.pdfwlclient.ui.settings.views

import android.content.Context
import android.content.res.TypedArray
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import androidx.preference.DialogPreference
import androidx.preference.Preference
import at.apa.pdfwlclient.whitelabel.R

class NumberPickerDialogPreference : DialogPreference {
    /**
     * Raises the value to the new lower bound before storing the bound; the value changes only
     * when it is below f.
     */
    var minValue: Int = 0
        set(f) {
            value = Math.max(value, f)
            field = f
        }
    /**
     * Lowers the value to the new upper bound before storing it; for example, a value of 12
     * becomes 10 when maxValue is set to 10.
     */
    var maxValue: Int = 0
        set(f) {
            value = Math.min(value, f)
            field = f
        }
    var value: Int = 0
        set(g) {
            field = g
        }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        // Attributes are read without a namespace and fall back to 0; with min 1 and max 10 the
        // value goes from 0 to 1, then stays 1 under the upper clamp.
        minValue = attrs?.getAttributeIntValue(null, "min", 0) ?: 0
        maxValue = attrs?.getAttributeIntValue(null, "max", 0) ?: 0
        dialogLayoutResource = R.layout.dialog_numberpicker
        setPositiveButtonText(R.string.ok)
        setNegativeButtonText(R.string.cancel)
        dialogIcon = null
    }

    override fun onGetDefaultValue(array: TypedArray, index: Int): Any? {
        // Reads the XML default as an int, or 0 if unset; onSetInitialValue receives this when
        // nothing is restored.
        return array.getInt(index, 0)
    }

    override fun onRestoreInstanceState(parcelable: Parcelable?) {
        // Only an exact SavedState instance is unpacked; anything else, including null, goes
        // straight to the base class.
        if (parcelable == null || parcelable.javaClass != SavedState::class.java) {
            super.onRestoreInstanceState(parcelable)
            return
        }

        val menuItem = parcelable as SavedState?
        minValue = menuItem!!.minValue
        maxValue = menuItem.maxValue
        // The value is restored last, so the saved number replaces whatever the bound setters
        // clamped it to.
        value = menuItem.value2
        super.onRestoreInstanceState(menuItem.superState)
    }

    override fun onSaveInstanceState(): Parcelable? {
        val superState = super.onSaveInstanceState()
        val menuItem = SavedState(superState)
        menuItem.minValue = minValue
        menuItem.maxValue = maxValue
        menuItem.value2 = value
        return menuItem
    }

    override fun onSetInitialValue(restoreValue: Boolean, defaultValue: Any?) {
        value = if (restoreValue) {
            // Uses the persisted int, falling back to 0 when nothing is stored.
            getPersistedInt(0)
        } else {
            defaultValue as Int
        }
    }

    /**
     * Parcels the three ints after the base state; the parcel constructor must read them in the
     * same order writeToParcel writes them.
     */
    private class SavedState : Preference.BaseSavedState {

        var minValue: Int = 0
        var maxValue: Int = 0
        var value2: Int = 0

        constructor(parcelable: Parcelable?) : super(parcelable) {}

        constructor(source: Parcel) : super(source) {
            minValue = source.readInt()
            maxValue = source.readInt()
            value2 = source.readInt()
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            super.writeToParcel(dest, flags)
            dest.writeInt(minValue)
            dest.writeInt(maxValue)
            dest.writeInt(value2)
        }

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<SavedState> = object : Parcelable.Creator<SavedState> {
                override fun createFromParcel(parcel: Parcel): SavedState {
                    return SavedState(parcel)
                }

                override fun newArray(size: Int): Array<SavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
