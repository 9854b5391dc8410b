/*
 * Shows the region list and requires one region to be chosen before the screen can be left. The
 * presenter is attached in onCreate and detached in onDestroy. It loads regions and reports back
 * through the RegionsView callbacks, which switch between the list, the next button and a
 * no-connection layout. selectedRegion is the shared state: it is filled from preselected data or
 * a tap, and it is read by the back callback, the next button and the hosting activity's Up
 * handler.
 */
package at.apa.pdfwlclient.ui.regions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.lifecycleScope
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.model.api.Region
import at.apa.pdfwlclient.data.model.api.RegionGroupWithRegions
import at.apa.pdfwlclient.ui.BaseFragment
import at.apa.pdfwlclient.whitelabel.R
import app.ui.binding.RegionsFragmentBinding
import javax.inject.Inject
import kotlinx.coroutines.launch
import logging.Logger2
import app.region.ui.RegionPresenter
import app.region.ui.RegionsView
import app.stats.StatsWrapperDefault
import app.stats.StatsManager
import app.stats.StatsWrapperRegionChange
import app.support.NoConnectionConfig

class RegionsFragment : BaseFragment(), RegionsView {

    /**
     * Stays null until a loaded region is flagged as selected or the user taps one.
     */
    private var selectedRegion: Region? = null

    @Inject
    lateinit var regionsFragmentPresenter: RegionPresenter

    @Inject
    lateinit var statsManager: StatsManager

    private var _binding: RegionsFragmentBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; any other access throws
     * IllegalStateException.
     */
    private val binding get() = checkNotNull(_binding)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to come before attachView, since the presenter is a lateinit field.
        fragmentComponent.inject(this)

        setHasOptionsMenu(false)
        // The presenter stays attached after onDestroyView, so view callbacks arriving then would
        // hit the null binding.
        regionsFragmentPresenter.attachView(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = RegionsFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()

        regionsFragmentPresenter.detachView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // Logged on every resume, so each return to this screen counts again.
        statsManager.logEvent(StatsWrapperDefault(StatsEvent.RegionSelect))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //set back button to finish
        requireActivity().onBackPressedDispatcher.addCallback(
            object : OnBackPressedCallback(true) {
                // The callback is enabled from the start and takes every back press, so back exits
                // only after a selection.
                override fun handleOnBackPressed() {
                    if (hasSelectedRegion()) {
                        requireActivity().finish()
                    } else {
                        showMessage(R.string.region_selection_needed)
                    }
                }
            })
        // The list stays hidden until the presenter calls showRegionList, showContent or
        // onRegionGroupsLoaded.
        binding.regionRecyclerview.visibility = View.INVISIBLE
        //load the regions
        lifecycleScope.launch {
            regionsFragmentPresenter.loadRegions()
        }
    }

    override fun onRegionSelected(selectedRegion: Region) {
        // The region is stored before the send starts, so hasSelectedRegion is already true while
        // sendRegion runs.
        this.selectedRegion = selectedRegion
        Logger2.logger.debug("setSelectedRegion -> region: $selectedRegion")
        lifecycleScope.launch {
            regionsFragmentPresenter.sendRegion(selectedRegion)
        }

        // The list and button stay hidden during the send until showRegionList or showContent
        // shows them again.
        binding.regionRecyclerview.visibility = View.INVISIBLE
        binding.regionNextButton.visibility = View.INVISIBLE
        statsManager.logEvent(StatsWrapperRegionChange(StatsEvent.RegionChange, selectedRegion.shortCut))
    }

    override fun showRegionList() {
        hideLoading()
        binding.regionRecyclerview.visibility = View.VISIBLE
        binding.regionNextButton.visibility = View.VISIBLE
    }

    override fun hideRegionList() {
        binding.regionRecyclerview.visibility = View.INVISIBLE
    }

    fun hasSelectedRegion(): Boolean {
        return selectedRegion != null
    }

    override fun showContent() {
        super.showContent()
        binding.noConnectionLayout.noconnection.visibility = View.GONE
        binding.regionRecyclerview.visibility = View.VISIBLE
        binding.regionNextButton.visibility = View.VISIBLE
    }

    override fun showNoConnection() {
        super.showNoConnection()
        viewHelper.bindNoConnection(
            NoConnectionConfig.RegionOffline,
            binding.noConnectionLayout.noconnection
        )
        binding.noConnectionLayout.noconnection.visibility = View.VISIBLE
        binding.regionRecyclerview.visibility = View.INVISIBLE
        binding.regionNextButton.visibility = View.INVISIBLE
    }

    /**
     * If several regions are flagged, the last one in iteration order wins. If none is flagged, an
     * earlier selection is kept rather than reset to null.
     */
    override fun onRegionGroupsLoaded(regionGroupsWithRegions: List<RegionGroupWithRegions>) {
        regionGroupsWithRegions.forEach { regionGroupsWithRegion ->
            regionGroupsWithRegion.regions.forEach { region ->
                if (region.isSelected) {
                    selectedRegion = region
                }
            }
        }

        //fill the recycler view with region groups and regions
        regionsFragmentPresenter.showRegionGroups(
            binding.regionRecyclerview,
            regionGroupsWithRegions,
            selectedRegion?.shortCut
        )

        //set the on click listener for the "weiterschalten" button
        binding.regionNextButton.setOnClickListener {
            // The selection is read when the button is clicked, not when the listener is set.
            if (selectedRegion != null) {
                requireActivity().finish()
            } else {
                showMessage(R.string.region_selection_needed)
            }
        }

        binding.regionNextButton.requestFocus()

        // When not connected, visibility is left as it is, so a hidden list stays hidden.
        if (isConnected()) {
            binding.regionRecyclerview.visibility = View.VISIBLE
        }
    }

    companion object {

        fun newInstance(): RegionsFragment {
            return RegionsFragment()
        }
    }
}
