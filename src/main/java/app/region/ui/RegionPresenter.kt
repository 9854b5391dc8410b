/*
 * Loads region groups from the database into the view, sends a chosen region to the backend, and
 * fills a RecyclerView that shows each group as a collapsible header with one chip per region.
 * showRegionGroups builds the adapter, seeds selection through updateRegionGroups, then scrolls to
 * the selected group. Selection and expansion state live in mutable flags on the Region and
 * RegionGroup model objects; the adapter changes them on clicks and reads them back on each bind.
 * loadRegions and sendRegion switch to Dispatchers.Main for every view call and do database or
 * network work in the caller's context.
 */
package app.region.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import at.apa.pdfwlclient.data.model.api.Device
import at.apa.pdfwlclient.data.model.api.Region
import at.apa.pdfwlclient.data.model.api.RegionGroupWithRegions
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.data.remote.RetrofitException
import at.apa.pdfwlclient.ui.BasePresenter
import at.apa.pdfwlclient.whitelabel.R
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.shape.ShapeAppearanceModel
import app.db.DataManager
import app.stats.StatsManager
import app.events.AnalyticsTracker
import app.events.AuthEvent
import logging.Logger2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RegionPresenter(
  private val dataManager: DataManager,
  private val statsManager: StatsManager
) : BasePresenter<RegionMvpView>() {

  inner class RegionAdapter : RecyclerView.Adapter<RegionAdapter.RegionViewHolder>() {

    private var regionGroups: List<RegionGroupWithRegions> = listOf()
    private var selectedShortCut: String? = null

    /**
     * Adapter index of the group holding the selected region; stays 0 when no region matches the
     * shortcut.
     */
    var selectedPosition: Int = 0
      private set

    fun updateRegionGroups(
      regionGroupsWithRegions: List<RegionGroupWithRegions>,
      selectedShortCut: String?
    ) {
      this.regionGroups = regionGroupsWithRegions
      this.selectedShortCut = selectedShortCut

      // Marks the matching region selected and expands its group, so the first bind shows the chip
      // highlighted and its chips visible.
      regionGroupsWithRegions.forEachIndexed { index, regionGroupWithRegions ->
        val regionGroup = regionGroupWithRegions.regionGroup

        regionGroupWithRegions.regions.forEach { region ->
          if (region.shortCut == this.selectedShortCut) {
            region.isSelected = true
            regionGroup.isExpanded = true
            selectedPosition = index
            // This ends only the current group's lambda: its remaining regions are skipped, but
            // later groups are still scanned, so if the shortcut recurs, selectedPosition ends at
            // the last matching group.
            return@forEachIndexed
          }
        }
      }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RegionViewHolder {
      val view = LayoutInflater.from(parent.context)
        .inflate(R.layout.item_region, parent, false)
      return RegionViewHolder(view)
    }

    override fun getItemCount() = regionGroups.size

    override fun onBindViewHolder(holder: RegionViewHolder, position: Int) {

      val regionGroupWithRegions = regionGroups[position]

      holder.bind(regionGroupWithRegions, position)

      // Tapping a row flips the model's expansion flag and rebinds only this row; because the flag
      // lives on the model, it survives recycling.
      holder.itemView.setOnClickListener {
        regionGroupWithRegions.regionGroup.isExpanded = !regionGroupWithRegions.regionGroup.isExpanded
        notifyItemChanged(position)
      }
    }

    inner class RegionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

      private val headerText: TextView = itemView.findViewById(R.id.region_header)
      private val chipGroupContainer: LinearLayout = itemView.findViewById(R.id.region_chipgroup)
      private val headerGroup: ConstraintLayout = itemView.findViewById(R.id.region_headergroup)
      private val expandButton: ImageView = itemView.findViewById(R.id.region_expandbutton)

      private val expandLessIcon = VectorDrawableCompat.create(itemView.context.resources, R.drawable.ic_expand_less_black_24dp, null)
      private val expandMoreIcon = VectorDrawableCompat.create(itemView.context.resources, R.drawable.ic_expand_more_black_24dp, null)

      fun bind(regionGroup: RegionGroupWithRegions, position: Int) {

        val group = regionGroup.regionGroup

        // Show header and expand button only if there is more than one region group
        val showHeader = regionGroups.size > 1
        val regionGroupExpanded : Boolean

        // With several groups, the chips' visibility follows the group's expansion flag and the
        // header icon shows collapse or expand to match.
        if(showHeader) {
          headerText.text = regionGroup.regionGroup.name
          regionGroupExpanded = group.isExpanded
          expandButton.setImageDrawable(if (regionGroupExpanded) expandLessIcon else expandMoreIcon)
          headerText.setTextAppearance(R.style.CustomFont_Region_RegionGroup_Text)
          expandButton.setColorFilter(ContextCompat.getColor(expandButton.context, R.color.region_regiongroup_text))
          chipGroupContainer.visibility = if(regionGroupExpanded) View.VISIBLE else View.GONE
        } else {
          // A single group hides its header and always shows its chips, whatever its expansion
          // flag says.
          chipGroupContainer.visibility = View.VISIBLE
          headerGroup.visibility = View.GONE
        }

        // Holders are recycled, so chips from a previous bind must be removed before this group's
        // chips are added.
        chipGroupContainer.removeAllViews()

        regionGroup.regions.forEach { region ->
          val chipGroup = ChipGroup(chipGroupContainer.context).apply {
            layoutParams = LinearLayout.LayoutParams(
              LinearLayout.LayoutParams.WRAP_CONTENT,
              LinearLayout.LayoutParams.WRAP_CONTENT
            )
            setPadding(0, 0, 0, 0)
          }

          val chip = Chip(chipGroupContainer.context).apply {
            text = region.name
            contentDescription = region.name
            chipStrokeWidth = 2.0f
            shapeAppearanceModel = ShapeAppearanceModel().withCornerSize(32.0f)
            isClickable = true
            isCheckable = true
            isCheckedIconVisible = false
            // Order matters: model flags are updated first, then this row and the previously
            // selected row are rebound before selectedPosition is overwritten, so the old row
            // redraws unselected. Example: selection in group 0, tap a chip in group 2, rows 2 and
            // 0 rebind, and selectedPosition becomes 2.
            setOnClickListener {
              updateSelection(region.shortCut)
              notifyItemChanged(position)
              notifyItemChanged(selectedPosition)
              selectedPosition = position
              getView()?.selectRegion(region)
              statsManager.setUserProperty3("region", region.shortCut)
            }
          }

          // Styling comes from the model's isSelected flag, so a rebind after updateSelection
          // redraws every chip correctly.
          styleChip(chip, region.isSelected)
          chipGroup.addView(chip)
          chipGroupContainer.addView(chipGroup)
        }
      }

      /**
       * Clears the flag on every region in every group, then sets it on those whose shortCut
       * equals the given one, keeping a single selection across groups.
       */
      private fun updateSelection(selectedShortCut: String?) {
        regionGroups.forEach { regionGroup ->
          regionGroup.regions.forEach { region ->
            region.isSelected = false
            if (region.shortCut == selectedShortCut) {
              region.isSelected = true
            }
          }
        }
      }

      private fun styleChip(chip: Chip, isSelected: Boolean) {
        if (isSelected) {
          chip.isSelected = true
          chip.setChipStrokeColorResource(R.color.region_chip_stroke_selected)
          chip.setChipBackgroundColorResource(R.color.region_chip_bg_selected)
          chip.setTextAppearanceResource(R.style.RegionChipTextStyle_Selected)
        } else {
          chip.isSelected = false
          chip.setChipStrokeColorResource(R.color.region_chip_stroke_unselected)
          chip.setChipBackgroundColorResource(R.color.region_chip_bg_unselected)
          chip.setTextAppearanceResource(R.style.RegionChipTextStyle_Unselected)
        }
      }
    }
  }

  /**
   * Loads the region groups from the database and shows them in the view.
   */
  suspend fun loadRegions() {
    // Returns without showing loading if no view is attached.
    if (!isViewAttached()) return

    withContext(Dispatchers.Main) {
      getView()?.showLoading()
    }

    // Runs in the caller's coroutine context, off the Main switches around it.
    val regionGroupsWithRegions = dataManager.databaseHelper.getAllRegionGroupsWithRegions()

    withContext(Dispatchers.Main){
      if (regionGroupsWithRegions.isEmpty()) {
        getView()?.apply {
          showEmpty()
          hideLoading()
        }
        // An empty result shows the empty state and skips showRegions.
        return@withContext
      }
      getView()?.apply {  // Show regions
        showRegions(regionGroupsWithRegions)
        hideLoading()
      }
    }
  }

  /**
   * Sends the region's shortCut to the backend inside a Device, and stores it locally only after
   * the call succeeds.
   */
  suspend fun sendRegion(region: Region) {
    if (!isViewAttached()) return

    withContext(Dispatchers.Main) {
      getView()?.showLoading()
    }

    val device = Device("")
    device.region = region.shortCut

    val sendDeviceResult = dataManager.updateDevice(device)

    if (sendDeviceResult is RemoteResult.Success) {
      sendDeviceResult.value
      Logger2.logger.debug("sentRegionToBackend: ${region.shortCut}")
      // The local selection is written only on success, so a failed send leaves the stored region
      // unchanged.
      dataManager.databaseHelper.setRegionSelection(region.shortCut)
      AnalyticsTracker.track(AuthEvent.REGION_SENT)
    }

    if (sendDeviceResult is RemoteResult.Error) {
      val error = sendDeviceResult.error
      withContext(Dispatchers.Main) {
        // Only RetrofitException errors produce a message; other errors show nothing beyond the
        // loading state ending.
        if (error is RetrofitException) {
          val remoteError = dataManager.apaExceptionHandler.getErrorMessage(error)
          getView()?.showError("There was an error: sendRegionToBackend: $remoteError")
        }
      }
    }

    // Runs after both success and error, so the region loading indicator is always hidden.
    withContext(Dispatchers.Main) {
      getView()?.hideRegionLoading()
    }

  }

  /**
   * Wires a fresh adapter into the RecyclerView, with the selection resolved before the adapter is
   * attached.
   */
  fun showRegionGroups(
    recyclerView: RecyclerView,
    regionGroupsWithRegions: List<RegionGroupWithRegions>,
    selectedShortCut: String?
  ) {
    val regionAdapter = RegionAdapter()
    regionAdapter.updateRegionGroups(regionGroupsWithRegions, selectedShortCut)

    val animator = recyclerView.itemAnimator as SimpleItemAnimator?
    if (animator != null) {
      // Turning off change animations makes the notifyItemChanged calls from chip and header
      // clicks rebind rows without a cross-fade.
      animator.supportsChangeAnimations = false
    }

    recyclerView.layoutManager = LinearLayoutManager(getView()?.viewContext)
    recyclerView.adapter = regionAdapter
    recyclerView.setHasFixedSize(true)
    // Scrolls to the group containing the selected region, or to the top when none matched.
    recyclerView.scrollToPosition(regionAdapter.selectedPosition)
  }

}
