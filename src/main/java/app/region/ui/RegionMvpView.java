/*
 * Declares the callbacks a region selection screen implements: groups loaded, a region chosen, the
 * list shown or hidden, and loading shown or hidden. The default methods give callers a second set
 * of names that forward to these callbacks, so an implementer overrides only the six abstract
 * methods.
 */
package app.region.ui;

import java.util.List;

import at.apa.pdfwlclient.data.model.api.Region;
import at.apa.pdfwlclient.data.model.api.RegionGroupWithRegions;
import mvp.BaseView;

/**
 * The region selection (RegionsView is another name for it).
 */
public interface RegionMvpView extends BaseView {
    void onRegionGroupsLoaded(List<RegionGroupWithRegions> regionGroupsWithRegions);

    void onRegionSelected(Region selectedRegion);

    void showRegionList();

    void hideRegionList();

    void showLoading();

    void hideLoading();

    default void showRegions(List<RegionGroupWithRegions> regionGroupsWithRegions) {
        onRegionGroupsLoaded(regionGroupsWithRegions);
    }

    default void selectRegion(Region region) {
        onRegionSelected(region);
    }

    /** There are no regions to choose from. */
    default void showEmpty() {
        hideRegionList();
    }

    /** The chosen region has been sent: the list comes back. */
    default void hideRegionLoading() {
        showRegionList();
    }
}
