/*
 * Shows a bottom sheet with a date picker for choosing an archive date. newInstance stores the
 * current date and the minimum issue date as argument strings. setupDialog parses them to set up
 * the picker, caps selection at the end of today and then sets the lower bound in a coroutine,
 * using the archive period from the application settings. On confirm the chosen date goes to a
 * callback as an ISO-formatted string. The callback is the fragment whose tag was given to
 * showDialog, looked up in onCreate, and the tag is kept in saved state so the lookup still works
 * after recreation.
 */
package at.apa.pdfwlclient.ui.gridshelf

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.ui.BaseBottomSheetDialogFragment
import at.apa.pdfwlclient.whitelabel.R
import app.stats.StatsWrapperDefault
import app.stats.StatsManager
import app.db.DataManager
import app.support.DateUtil
import app.support.endOfDay
import app.support.toEpochMillis
import app.support.toZonedDateTime
import app.ui.binding.DatePickerDialogBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import java.time.LocalDate
import java.time.ZonedDateTime
import java.time.format.DateTimeParseException
import java.util.Calendar
import java.util.GregorianCalendar
import javax.inject.Inject
import kotlinx.coroutines.launch
import logging.Logger2

class DatePickerBottomSheetFragment : BaseBottomSheetDialogFragment() {

    @Inject
    lateinit var dateUtil: DateUtil

    @Inject
    lateinit var statsManager: StatsManager

    @Inject
    lateinit var dataManager: DataManager

    /**
     * Implemented by the fragment whose tag is passed to showDialog; onDateSelected receives the
     * string built by formatDate.
     */
    interface DatePickerCallback {
        fun onCancelled()

        fun onDateSelected(date: String)
    }

    private var callback: DatePickerCallback? = null
    private var parentFragmentTag: String? = null
    /**
     * Blocks a second show on this instance; only onDestroyView clears it again.
     */
    private var dialogShown = false
    private var _binding: DatePickerDialogBinding? = null
    /**
     * The !! throws if used before setupDialog binds the view or after onDestroyView clears it.
     */
    private val binding get() = _binding!!

    override fun getLayoutId() = R.layout.dialog_shelf_archivepicker

    override fun setupDialog(dialog: Dialog, view: View) {
        _binding = DatePickerDialogBinding.bind(view)

        // Missing arguments become empty strings, and an empty current date makes parseDateParts
        // fall back to today.
        val currentArchiveDate = arguments?.getString("BUNDLE_ARCHIVE_DATE", "") ?: ""
        val minIssueDate = arguments?.getString("BUNDLE_ARCHIVE_MIN_DATE", "") ?: ""
        Logger2.debug("DatePickerBottomSheetFragment currentArchiveDate=$currentArchiveDate")
        Logger2.debug("DatePickerBottomSheetFragment Min Issue Date=$minIssueDate")

        // Holds year, zero-based month and day, in the form DatePicker and Calendar expect.
        val dateParts = parseDateParts(currentArchiveDate)
        var currentYear = dateParts[0]
        var currentMonth = dateParts[1]
        var currentDay = dateParts[2]

        val datePicker = binding.datePicker

        // Uses the end of today in DateUtil.zone, so today can still be picked but no future day
        // can.
        val maxDate =
            ZonedDateTime.now(DateUtil.zone).endOfDay().toEpochMillis()
        datePicker.maxDate = maxDate
        // The listener writes into the captured variables, so the positive button always reads the
        // latest selection.
        datePicker.init(currentYear, currentMonth, currentDay) { _, year, month, day ->
            currentYear = year
            currentMonth = month
            currentDay = day
        }

        datePicker.setNestedScrollingEnabled(true)

        binding.positiveButton.setOnClickListener {
            callback?.onDateSelected(formatDate(currentYear, currentMonth, currentDay))
            statsManager.logEvent(StatsWrapperDefault(StatsEvent.GridShelfChooseDate))
            dismiss()
        }
        // The neutral button dismisses without notifying the callback, while the negative button
        // reports onCancelled first.
        binding.neutralButton.setOnClickListener { dismiss() }
        binding.negativeButton.setOnClickListener {
            callback?.onCancelled()
            dismiss()
        }

        // stretch the bottom sheet's peek to the full height of its content
        dialog.setOnShowListener {
            // Runs on show because heights are only measured after layout; the casts throw if the
            // sheet is not directly inside a CoordinatorLayout.
            val bottomSheet = (view.parent as View)
            val parent = bottomSheet.parent as CoordinatorLayout
            val behavior = BottomSheetBehavior.from(bottomSheet)
            behavior.peekHeight = bottomSheet.height
            parent.parent.requestLayout()
        }

        // Launched in a coroutine because computeMinDate suspends to read the settings from the
        // database; until it finishes, the picker has no minimum.
        lifecycleScope.launch {
            val minDate = computeMinDate(minIssueDate)
            Logger2.info(
                "DatePickerBottomSheetFragment minDate: $minDate,"
                    + " currentYear:$currentYear,"
                    + " currentMonth:$currentMonth,"
                    + " currentDay:$currentDay"
            )
            binding.datePicker.setMinDate(minDate.toEpochMillis())

            // With no minimum issue date the label is hidden, but text is still appended to it.
            if (minIssueDate.isEmpty()) {
                binding.endDateText.visibility = View.GONE
            }
            binding.endDateText.append(" " + dateUtil.formatDefaultMpsDate(minDate.toLocalDate()))
        }
    }

    /**
     * GregorianCalendar starts at the current instant, and only year, month and day are
     * overwritten, so the time of day stays the current one. Month is zero-based here: month 0,
     * day 15 is the 15th of January.
     */
    private fun formatDate(year: Int, month: Int, day: Int): String {
        val cal: Calendar = GregorianCalendar()
        cal[Calendar.YEAR] = year
        cal[Calendar.MONTH] = month
        cal[Calendar.DAY_OF_MONTH] = day
        return dateUtil.getIsoDateFormatter().format(cal.time.toZonedDateTime())
    }

    /**
     * A string that does not parse only prints its stack trace and keeps today's date. monthValue
     * runs from 1 to 12 and is shifted down, so 3 (March) becomes 2.
     */
    private fun parseDateParts(currentArchiveDate: String): IntArray {
        var date = LocalDate.now(DateUtil.zone)
        if (currentArchiveDate.isNotEmpty()) {
            try {
                date = LocalDate.parse(currentArchiveDate)
            } catch (e: DateTimeParseException) {
                e.printStackTrace()
            }
        }
        return intArrayOf(
            date.year,
            date.monthValue - 1,
            date.dayOfMonth
        )
    }

    /**
     * archivePeriod is 0 when the settings or their availablePeriod are null. Only periods from 1
     * to 999998 limit the result; otherwise the parsed minimum issue date is returned as is. For
     * example, with a period of 30 and an issue minimum 90 days back, the result is 30 days before
     * the end of today.
     */
    private suspend fun computeMinDate(minIssueDate: String): ZonedDateTime {
        val applicationSettings = dataManager.databaseHelper.getApplicationSettings()
        val archivePeriod = applicationSettings?.availablePeriod ?: 0

        var newDate = dateUtil.parseDateIso8601(minIssueDate)
        Logger2.info(
            "DatePickerBottomSheetFragment getMinDateWithArchivePeriod"
                + " newDate: "
                + newDate
                + ", \narchivePeriod: "
                + archivePeriod
                + ", date: "
                + minIssueDate
        )

        if (archivePeriod in 1..<999999) {
            // min X days from now
            val zdt = ZonedDateTime.now(DateUtil.zone)
                .endOfDay()
                .minusDays(archivePeriod.toLong())
            Logger2.info("DatePickerBottomSheetFragment getMinDateWithArchivePeriod zdt: $zdt")

            // we always need the value that is more recent (max)
            newDate = if (newDate.isAfter(zdt)) newDate else zdt
        }

        return newDate
    }

    /**
     * Stores the tag before showing so that onCreate's findCallbackFragment can resolve it. A
     * repeat call on the same instance only logs a warning.
     */
    fun showDialog(fragmentManager: FragmentManager, parentFragmentTag: String?) {
        this.parentFragmentTag = parentFragmentTag
        if (!dialogShown) {
            dialogShown = true
            show(fragmentManager, "DatePickerFragment_FLAG")
        } else {
            Logger2.warn("initDialogFragment: already added, do not open second bottomsheet...")
        }
    }

    private fun findCallbackFragment() {
        // The nullable cast gives null when no fragment carries the tag, but throws if the
        // fragment found does not implement DatePickerCallback.
        callback = parentFragmentManager.findFragmentByTag(parentFragmentTag) as DatePickerCallback?
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to come before statsManager is used further down in this method.
        fragmentComponent.inject(this)

        // After recreation showDialog is not called again, so the tag has to come from the saved
        // state.
        if (savedInstanceState != null) {
            parentFragmentTag = savedInstanceState.getString("parentFragmentTag")
        }
        findCallbackFragment()

        statsManager.logEvent(StatsWrapperDefault(StatsEvent.GridShelfOpenDatePicker))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Resetting the flag lets showDialog show this instance again, and clearing the callback
        // drops the reference to the parent fragment.
        dialogShown = false
        callback = null
        _binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("parentFragmentTag", parentFragmentTag)
    }

    companion object {
        /**
         * The date must be in the ISO local date form that LocalDate.parse accepts, or
         * parseDateParts falls back to today.
         */
        fun newInstance(date: String, minDate: String): DatePickerBottomSheetFragment {
            return DatePickerBottomSheetFragment()
                .apply {
                    arguments = Bundle().apply {
                        putString("BUNDLE_ARCHIVE_DATE", date)
                        putString("BUNDLE_ARCHIVE_MIN_DATE", minDate)
                    }
                }
        }
    }
}
