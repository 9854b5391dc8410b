package at.apa.pdfwlclient.ui.search

import android.app.Dialog
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.os.BundleCompat
import androidx.core.util.Pair
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import at.apa.pdfwlclient.data.model.api.RegionGroupWithRegions
import at.apa.pdfwlclient.ui.BaseBottomSheetDialogFragment
import at.apa.pdfwlclient.whitelabel.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.chip.Chip
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.DateValidatorPointBackward
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.snackbar.Snackbar
import app.ui.binding.FilterBinding
import logging.Logger2
import app.prefs.ClientSettingsHelper
import search.ArchiveRange
import app.support.DateUtil
import app.support.ViewHelper
import app.support.toEpochMillis
import app.support.toUtcEpochMillis
import java.time.LocalDate
import java.time.ZoneOffset
import javax.inject.Inject

/**
 * Bottom sheet dialog that lets the user adjust the search filter (time range and regions).
 */
class SearchFilterBottomSheetFragment: BaseBottomSheetDialogFragment() {

    companion object {
        private val TAG = SearchFilterBottomSheetFragment::class.java.simpleName

        fun newInstance(
            regionGroupWithRegions: List<RegionGroupWithRegions>,
            currentFilter: CurrentFilter,
            defaultFilter: CurrentFilter,
            publicationInterval: Int
        ): SearchFilterBottomSheetFragment {
            val fragment = SearchFilterBottomSheetFragment()
            val bundle = Bundle()
            // The keys must match the ones read in onDialogSetup; a mismatched key leaves the
            // value null there, or 0 for the interval.
            bundle.putParcelableArrayList(
                "BUNDLE_REGIONS",
                ArrayList(regionGroupWithRegions)
            )
            bundle.putParcelable(
                "BUNDLE_CURRENTFILTER",
                currentFilter
            )
            bundle.putParcelable(
                "BUNDLE_DEFAULTFILTER",
                defaultFilter
            )
            bundle.putInt(
                "BUNDLE_PUBLICATIONINTERVAL",
                publicationInterval
            )
            fragment.arguments = bundle
            return fragment
        }
    }

    @Inject
    lateinit var viewUtil: ViewHelper

    @Inject
    lateinit var dateUtil: DateUtil

    @Inject
    lateinit var clientSettingsHelper: ClientSettingsHelper

    /** View binding for layout [R.layout.dialog_bottomsheet_search] */
    private var filterBinding: FilterBinding? = null
    /**
     * Valid only between binding in onDialogSetup and onDestroyView; at any other time it throws
     * NullPointerException.
     */
    private val binding get() = filterBinding!!

    /** To prevent showing multiple instances of this fragment class */
    private var isShowing = false

    /** Adapter to display available regions */
    private var regionAdapter: RegionFilterAdapter? = null

    /** Current filter settings (may differ to [defaultFilter]) */
    private var currentFilter: CurrentFilter? = null

    /** Default filter settings (used on reset) */
    private var defaultFilter: CurrentFilter? = null

    /** On this list we can choose our region(s) to search in */
    private var regions: List<RegionGroupWithRegions>? = null

    /** To change the spaces between items */
    private var itemDecoration: RecyclerView.ItemDecoration? = null

    /** Publication interval, used to hide time ranges that are too short */
    private var publicationInterval: Int? = null


    /**
     * Create date ranges based given period.
     */
    private fun calculateSearchTimePeriods(period: ArchiveRange): Pair<LocalDate, LocalDate> {
        Logger2.debug("Search -> calculateSearchTimePeriods")

        // The clock is read again for each dateFrom. minusMonths clamps to the last valid day, so
        // going three months back from a 31st can land on a 30th.
        val dateTo = LocalDate.now(DateUtil.zone)
        val dateFrom = when (period) {
            ArchiveRange.LAST_WEEK -> LocalDate.now(DateUtil.zone).minusWeeks(1)
            ArchiveRange.LAST_MONTH -> LocalDate.now(DateUtil.zone).minusMonths(1)
            ArchiveRange.LAST_QUARTER -> LocalDate.now(DateUtil.zone).minusMonths(3)
            ArchiveRange.LAST_YEAR -> LocalDate.now(DateUtil.zone).minusYears(1)
            // With no current filter, ALL falls back to today, giving an empty today-to-today
            // range.
            ArchiveRange.ALL -> currentFilter?.oldestPossibleDate ?: LocalDate.now(DateUtil.zone)
        }
        return Pair(dateFrom, dateTo)
    }

    /**
     * Adjust the [currentFilter] for the given date range and period.
     */
    private fun changeCurrentFilterDates(
        dates: Pair<LocalDate, LocalDate>,
        searchPeriod: String
    ) {
        // create a new filter to handle the new values
        val updated = currentFilter?.copy(
            searchPeriod = searchPeriod,
            dateFrom = dates.first,
            dateTo = dates.second
        )
        // apply changes to currentFilter
        currentFilter = updated
        Logger2.debug("Search -> Filter -> changeCurrentFilterDates: $updated")
    }

    /**
     * Starts the DateRangePicker (which gives you a calendar with mark to choose a date range).
     */
    private fun showDateRangePicker() {
        // Build constraints.
        val filter = currentFilter ?: return
        val constraintsBuilder = CalendarConstraints.Builder()

        //  We can choose from "oldestPossibleDate" until "dateTo" as range.
        val oldestValidDate = filter.oldestPossibleDate

        // The picker works with epoch milliseconds, so convert the LocalDate
        val firstDayOfEpoch = oldestValidDate.atStartOfDay(ZoneOffset.UTC).toEpochMillis()
        constraintsBuilder.setStart(firstDayOfEpoch)
        constraintsBuilder.setEnd(filter.dateTo.toUtcEpochMillis())
        // Days after the current dateTo are disabled, so the picker can narrow the range or move
        // its start back, but never push its end past dateTo.
        constraintsBuilder.setValidator(DateValidatorPointBackward.before(filter.dateTo.toUtcEpochMillis()))
        val constraints = constraintsBuilder.build()

        val endOfEpoch = filter.dateTo.toUtcEpochMillis()

        // Build DateRangePicker dialog object
        val builder = MaterialDatePicker.Builder.dateRangePicker()
        builder.setCalendarConstraints(constraints)
        builder.setTitleText(R.string.search_filter_timerange_pickerheader)
        builder.setSelection(
            Pair(
                filter.dateFrom.toUtcEpochMillis(),
                endOfEpoch
            )
        )
        builder.setTheme(R.style.ThemeOverlay_App_DatePicker)
        val datePicker = builder.build()

        val onSelection: (Any) -> Unit = { selection ->
            onDatePicked(
                datePicker,
                selection as Pair<Long?, Long?>
            )
        }
        datePicker.addOnPositiveButtonClickListener { selection: Any -> onSelection(selection) }

        datePicker.show(
            requireActivity().supportFragmentManager,
            "SearchFilterDateRangePicker"
        )
    }

    /** In case user did pick a date range in date picker, apply these changes */
    private fun onDatePicked(
        datePicker: MaterialDatePicker<*>,
        dates: Pair<Long?, Long?>
    ) {
        Logger2.debug("Search -> Filter -> datePicker.selection=$dates")

        // Get selected dates and modify filter
        val firstDate = dates.first
        val secondDate = dates.second

        // If either end is null, the filter stays unchanged, but the picker is still dismissed.
        if (firstDate != null && secondDate != null) {
            // Converted back through UTC to mirror the UTC conversion used when building the
            // picker.
            val dateFrom = dateUtil.getUtcLocalDateFromMillis(firstDate)
            val dateFromFormatted = dateUtil.formatDefaultMpsDate(dateFrom)
            val dateTo = dateUtil.getUtcLocalDateFromMillis(secondDate)
            val dateToFormatted = dateUtil.formatDefaultMpsDate(dateTo)

            // The stored searchPeriod is the formatted range text; updateTimerangeChips treats any
            // value that matches no preset label as an own range.
            changeCurrentFilterDates(
                Pair(dateFrom, dateTo),
                "$dateFromFormatted - $dateToFormatted"
            )

            // apply changes to UI to inform user
            updateOwnRangeDescription()
        }

        datePicker.dismiss()
    }

    /**
     * Map a list of region groups and regions to UI-model items
     * for [regionAdapter].
     */
    private fun buildRegionItems(
        groups: List<RegionGroupWithRegions>,
        filter: CurrentFilter
    ): List<RegionFilterAdapter.UIModel> {
        val items = mutableListOf<RegionFilterAdapter.UIModel>()

        if (groups.isNotEmpty()) {
            // Group headers are added only when there is more than one group; with a single group
            // only its regions are listed.
            if (groups.size > 1) {
                groups.forEach { group ->
                    // group header
                    items.add(
                        RegionFilterAdapter.UIModel(
                            name = group.regionGroup.name ?: "",
                            isSection = true,
                            isSelected = false
                        )
                    )

                    group.regions.forEach { region ->
                        items.add(
                            RegionFilterAdapter.UIModel(
                                name = region.name ?: "",
                                shortCut = region.shortCut,
                                isSection = false,
                                isSelected = filter.regions.any { it.shortCut == region.shortCut }
                            )
                        )
                    }
                }
            } else {
                groups[0].regions.forEach { region ->
                    items.add(
                        RegionFilterAdapter.UIModel(
                            name = region.name ?: "",
                            shortCut = region.shortCut,
                            isSection = false,
                            isSelected = filter.regions.any { it.shortCut == region.shortCut }
                        )
                    )
                }
            }
        }

        return items
    }

    /**
     * In case the user has manually picked up a date range by using DateRangePicker
     * then get this date range and set its text.
     */
    private fun updateOwnRangeDescription() {
        val filter = currentFilter ?: return
        binding.ownrangeDescription.text = getString(
            R.string.search_filter_timerange_ownrange_description,
            dateUtil.formatDefaultMpsDate(filter.dateFrom),
            dateUtil.formatDefaultMpsDate(filter.dateTo)
        )
        binding.ownrangeDescription.visibility = View.VISIBLE
    }

    /**
     * Setup dialog its layouting.
     */
    override fun setupDialog(dialog: Dialog, view: View) {

        // display since when the archive is available
        binding.timerangeAvailableSince.text = context?.let {
            val time = currentFilter?.oldestPossibleDate ?: LocalDate.now(DateUtil.zone)
            it.getString(
                R.string.search_filter_timerange_availablesince,
                dateUtil.formatDefaultMpsDate(time)
            )
        }

        // initialize region Adapter only if regionSearches is allowed by its settings
        if (clientSettingsHelper.settings.regionsAvailable) {
            regionAdapter = RegionFilterAdapter().apply {
                onItemClickListener = { shortCut, position ->
                    onRegionClick(shortCut, position)
                }
            }
            with(binding.recyclerView) {
                layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                setHasFixedSize(true)
                adapter = regionAdapter
            }

            // remove/add new defined space around items
            itemDecoration?.let {
                binding.recyclerView.removeItemDecoration(it)
            }
            itemDecoration =
                object : RecyclerView.ItemDecoration() {
                    override fun getItemOffsets(
                        outRect: Rect,
                        view: View,
                        parent: RecyclerView,
                        state: RecyclerView.State
                    ) {
                        val count = state.itemCount
                        val itemPosition = parent.getChildAdapterPosition(view)

                        // give the item's margin
                        val margin16px = viewUtil.dpToPx(16f)

                        // add space above the first and below the last item only
                        when (itemPosition) {
                            // outRect[l, t, r] = b calls Rect.set(left, top, right, bottom). With
                            // 5 items, item 0 gets 16dp on top, item 4 gets 16dp below, and items
                            // 1 to 3 get none; a single item matches 0 first and gets only the top
                            // margin.
                            0 ->
                                outRect[0, margin16px, 0] = 0
                            count - 1 ->
                                outRect[0, 0, 0] = margin16px
                            else -> outRect[0, 0, 0] = 0
                        }
                    }
                }.also { binding.recyclerView.addItemDecoration(it) }

            // update UI items if both 'regions' and 'currentFilter' are available
            val regionList = regions
            val filter = currentFilter
            // If either list is missing, the adapter is left with no items.
            if (regionList != null && filter != null) {
                regionAdapter?.setItems(buildRegionItems(regionList, filter))
            }
        } else {
            // hide the RecyclerView and its header
            binding.recyclerView.visibility = View.GONE
            binding.regionHeader.visibility = View.GONE
        }

        // keep the button layout at the bottom edge of the visible bottom sheet
        dialog.setOnShowListener { setupBottomSheet(view) }

        // now we can handle the click listeners for buttons etc...
        binding.buttonOk.setOnClickListener { onOkClicked(view) }
        binding.buttonReset.setOnClickListener { onResetClicked(dialog, view) }
        binding.buttonCancel.setOnClickListener { onCancelClicked() }
        updateTimerangeChips()

        // Seeded with the first child's id, not with the chip checked by updateTimerangeChips; -1
        // stands for no chip at all.
        var lastCheckedId =
            if (binding.timerangeChipGroup.childCount != 0)
                binding.timerangeChipGroup.getChildAt(0).id
            else -1
        // An empty checkedIds means the checked chip was unchecked; falling back to lastCheckedId
        // sends that case into the re-check branch below, so one chip always stays selected.
        binding.timerangeChipGroup.setOnCheckedStateChangeListener { group, checkedIds ->
            Logger2.debug("Search -> Filter -> onChipClicked (1) checkedIds=$checkedIds, lastCheckedId=$lastCheckedId")
            // A click on the last checked chip keeps it checked and is ignored once,
            // so that the next click on it (e.g. "ownrange") is handled again
            val checkedId = if (checkedIds.isEmpty()) lastCheckedId else checkedIds[0]
            val chip = group.findViewById<Chip>(checkedId)
            // A repeated event for the same id is swallowed once: lastCheckedId is cleared so the
            // next event for this chip runs its handler again, letting "ownrange" reopen the
            // picker.
            if (lastCheckedId == checkedId) {
                lastCheckedId = -1
                chip?.isChecked = true
                return@setOnCheckedStateChangeListener
            } else {
                // store checkedId too
                lastCheckedId = checkedId
            }

            Logger2.debug("Search -> Filter -> onChipClicked (2) checkedId=$checkedId, chip=${chip?.tag}")
            val period = chip?.tag
            when (period) {
                "timerange_lastweek" -> {
                    binding.ownrangeDescription.visibility = View.GONE
                    // apply to current filter
                    val lastWeek =
                        calculateSearchTimePeriods(ArchiveRange.LAST_WEEK)
                    changeCurrentFilterDates(
                        lastWeek,
                        requireActivity().getString(R.string.search_filter_timerange_lastweek)
                    )
                }
                "timerange_lastmonth" -> {
                    binding.ownrangeDescription.visibility = View.GONE
                    // create time range for 1 month from now and overwrite range definitions
                    // in global filter
                    val lastMonth =
                        calculateSearchTimePeriods(ArchiveRange.LAST_MONTH)
                    changeCurrentFilterDates(
                        lastMonth,
                        requireActivity().getString(R.string.search_filter_timerange_lastmonth)
                    )
                }
                "timerange_lastquartal" -> {
                    binding.ownrangeDescription.visibility = View.GONE
                    val lastQuartal =
                        calculateSearchTimePeriods(ArchiveRange.LAST_QUARTER)
                    changeCurrentFilterDates(
                        lastQuartal,
                        requireActivity().getString(R.string.search_filter_timerange_lastquartal)
                    )
                }
                "timerange_lastyear" -> {
                    binding.ownrangeDescription.visibility = View.GONE
                    val lastYear =
                        calculateSearchTimePeriods(ArchiveRange.LAST_YEAR)
                    changeCurrentFilterDates(
                        lastYear,
                        requireActivity().getString(R.string.search_filter_timerange_lastyear)
                    )
                }
                "timerange_everything" -> {
                    binding.ownrangeDescription.visibility = View.GONE
                    val allTime =
                        calculateSearchTimePeriods(ArchiveRange.ALL)
                    changeCurrentFilterDates(
                        allTime,
                        requireActivity().getString(R.string.search_filter_timerange_everything)
                    )
                }
                "ownrange" -> showDateRangePicker()
            }
        }
    }

    /**
     * Setup [com.google.android.material.bottomsheet.BottomSheetBehavior] so that
     * the buttons ([FilterBinding.buttonLayout]) follow the position of the bottom sheet.
     */
    private fun setupBottomSheet(view: View) {
        // Assumes the dialog nesting: the view's parent is the sheet, and the sheet's parent is a
        // CoordinatorLayout; any other nesting throws ClassCastException.
        val bottomSheet = view.parent as View
        val coordinator = bottomSheet.parent as CoordinatorLayout
        val behavior = BottomSheetBehavior.from(bottomSheet)
        behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {}
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // The visible height of the sheet is parent height minus sheet top; e.g. 2000 -
                // 800 - 150 = 1050, so 150px-high buttons end exactly at the visible bottom edge.
                binding.buttonLayout.y = ((
                        bottomSheet.parent as View).height - bottomSheet.top -
                        binding.buttonLayout.height).toFloat()
            }
        })
        // Posted so the layout pass has run and the heights are non-zero before the first
        // placement.
        coordinator.post {
            updateButtonsPosition(bottomSheet)
        }
    }

    /**
     * Update binding.buttonLayout its position for correct displaying depending
     * on the [bottomSheet] position.
     */
    private fun updateButtonsPosition(bottomSheet: View) {
        val yHeight = (bottomSheet.parent as View).height
        val topOfBottomSheet = bottomSheet.top
        val heightOfButtons = binding.buttonLayout.height
        binding.buttonLayout.y = (yHeight - topOfBottomSheet - heightOfButtons).toFloat()
    }

    /**
     * If users clicked the OK button then get its [currentFilter] and give these
     * values back to SearchActivity via [SearchActivity.onFilterChanged] function call.
     */
    private fun onOkClicked(view: View) {
        // With no current filter, OK does nothing and the sheet stays open.
        val filter = currentFilter ?: return

        if (clientSettingsHelper.settings.regionsAvailable) {
            // With regions enabled, at least one region is required; otherwise the sheet stays
            // open and shows the error.
            if (filter.regions.isEmpty()) {
                // show error message if regionSearch is available it needs to be filled with one
                // selected region at least
                val snack = Snackbar.make(
                    view,
                    getString(R.string.search_filter_region_errormessage),
                    Snackbar.LENGTH_SHORT
                )
                snack.show()
            } else {
                // The first entry of filter.regions becomes the selected region; clicks append to
                // the end, so this is the earliest region still selected.
                val newFilter = filter.copy(
                    selectedRegionShortCut = filter.regions[0].shortCut
                )
                // give back new settings to SearchActivity and dismiss BottomSheet
                (requireActivity() as SearchActivity).onFilterChanged(newFilter)
                dismiss()
            }
        } else {
            // regionSearches are deactivated in settings so deliver the currentFilter as
            // it is and dismiss BottomSheet
            (requireActivity() as SearchActivity).onFilterChanged(filter)
            dismiss()
        }
    }

    /**
     * User wants to reset its filter options to the defaults.
     */
    private fun onResetClicked(dialog: Dialog, view: View) {
        // reset to defaults
        val default = defaultFilter ?: return
        // regions is copied into a new mutable list so that later add and remove calls in
        // onRegionClick never change defaultFilter's list.
        currentFilter = CurrentFilter(
            oldestPossibleDate = default.oldestPossibleDate,
            searchPeriod = default.searchPeriod,
            dateFrom = default.dateFrom,
            dateTo = default.dateTo,
            regions = default.regions.toMutableList(),
            selectedRegionShortCut = default.selectedRegionShortCut
        )
        // reinitialize TimePeriods and Regions
        setupDialog(dialog, view)
    }

    /**
     * Dismiss this dialog on cancel button click without updating any currentFilter.
     */
    private fun onCancelClicked() {
        dismiss()
    }

    /**
     * On click to a region we have to add (or remove) it from our [currentFilter] regions list.
     */
    private fun onRegionClick(shortCut: String, position: Int) {
        Logger2.debug("Search -> Filter -> onRegionClick: $shortCut at position $position")

        // find current region by shortCut
        val region = regions
            ?.asSequence()
            ?.flatMap { group -> group.regions }
            ?.firstOrNull { it.shortCut == shortCut }

        // A shortCut found in no group is ignored.
        if (region != null) {
            // Toggle by shortCut: a region already in the filter is removed, otherwise it is
            // added.
            val item = currentFilter?.regions?.firstOrNull { it.shortCut == shortCut }
            if (item != null) {
                currentFilter?.regions?.remove(region)
            } else {
                currentFilter?.regions?.add(region)
            }
        }

        Logger2.debug("Search -> Filter -> onRegionClick: currentFilter.regions=${currentFilter?.regions}")
    }

    /**
     * Updates timerange chips visibility and checked states.
     */
    private fun updateTimerangeChips() {
        // A null interval, or one of 7 days or less, hides nothing; e.g. 30 hides only "last week"
        // and 120 hides week, month and quarter.
        when (publicationInterval) {
            in 8..30 ->
                // 8 - 30 days -> hide last week
                binding.timerangeLastWeek.visibility = View.GONE
            in 31..90 -> {
                // 31 - 90 days -> hide last week and last month
                binding.timerangeLastWeek.visibility = View.GONE
                binding.timerangeLastMonth.visibility = View.GONE
            }
            in 91..Int.MAX_VALUE -> {
                // > 90 days -> hide last week, last month and last quartal
                binding.timerangeLastWeek.visibility = View.GONE
                binding.timerangeLastMonth.visibility = View.GONE
                binding.timerangeLastQuartal.visibility = View.GONE
            }
        }

        // Matching uses the localized labels, so a searchPeriod stored under another language
        // falls through to the own-range branch. A null filter also lands there and checks
        // ownRange.
        val checkedChip = currentFilter?.searchPeriod
        when (checkedChip) {
            requireActivity().getString(R.string.search_filter_timerange_lastweek) ->
                binding.timerangeLastWeek.isChecked = true
            requireActivity().getString(R.string.search_filter_timerange_lastmonth) ->
                binding.timerangeLastMonth.isChecked = true
            requireActivity().getString(R.string.search_filter_timerange_lastquartal) ->
                binding.timerangeLastQuartal.isChecked = true
            requireActivity().getString(R.string.search_filter_timerange_lastyear) ->
                binding.timerangeLastYear.isChecked = true
            requireActivity().getString(R.string.search_filter_timerange_everything) ->
                binding.timerangeEverything.isChecked = true
            else -> {
                // the rest are ownRange dates, update ownrange its description
                binding.ownRange.isChecked = true
                updateOwnRangeDescription()
            }
        }
    }

    //******************************************************************
    // lifecycle methods
    //******************************************************************
    override fun getLayoutId() = R.layout.dialog_bottomsheet_search

    override fun onDialogSetup(dialog: Dialog, view: View) {
        Logger2.info("Search -> onDialogSetup ${SearchFilterBottomSheetFragment::class.java.simpleName}")
        // grab information about current (changed) filter, default filter and possible regionSearches
        currentFilter =
            arguments?.let { BundleCompat.getParcelable(it, "BUNDLE_CURRENTFILTER", CurrentFilter::class.java) }
        defaultFilter =
            arguments?.let { BundleCompat.getParcelable(it, "BUNDLE_DEFAULTFILTER", CurrentFilter::class.java) }
        regions =
            arguments?.let { BundleCompat.getParcelableArrayList(it, "BUNDLE_REGIONS", RegionGroupWithRegions::class.java) }
        // getInt yields 0 when the key is absent, which hides no chips; null results only when
        // arguments is null.
        publicationInterval = arguments?.getInt("BUNDLE_PUBLICATIONINTERVAL")
        Logger2.debug(
            "Search -> onDialogSetup -> currentFilter = $currentFilter, " +
                    "defaultFilter = $defaultFilter, " +
                    "regionsList = $regions, publicationInterval=$publicationInterval"
        )

        // setup layout
        filterBinding = FilterBinding.bind(view)
        setupDialog(dialog, view)
    }

    fun initDialogFragment(fragmentManager: FragmentManager) {
        Logger2.info("Search -> initDialogFragment ${SearchFilterBottomSheetFragment::class.java.simpleName}")
        // Guards against a second show on this instance until onDestroyView clears the flag.
        if (!isShowing) {
            // now set it to true so user won't open several instances of this Fragment
            isShowing = true
            show(fragmentManager, "SearchFilterBottomSheetFragment_FLAG")
        } else {
            Logger2.warn("Search -> initDialogFragment: already added, do not open second bottomSheet...")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection happens here, before the dialog setup reads dateUtil, viewUtil and
        // clientSettingsHelper.
        fragmentComponent.inject(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // state has changed again
        isShowing = false
        // clear the binding
        filterBinding = null
    }
}
