/*
 * Members injection for bottom sheets. Each listed fragment is filled from DialogFragmentModule
 * plus the ConfigPersistent and Singleton bindings of its parents.
 */
package di

import app.di2.DialogFragmentModule
import at.apa.pdfwlclient.ui.dialog.offline.OfflineInfoBottomSheetFragment
import at.apa.pdfwlclient.ui.dialog.userguidancebottomsheet.UserGuidanceBottomSheetFragment
import at.apa.pdfwlclient.ui.gridshelf.DatePickerBottomSheetFragment
import at.apa.pdfwlclient.ui.search.SearchFilterBottomSheetFragment
import at.apa.pdfwlclient.ui.zenvano.ZenvaNoFragment
import dagger.Subcomponent

/**
 * The component of a bottom sheet (ConfigPersistentComponent.plus(DialogFragmentModule)).
 * BaseBottomSheetDialogFragment's activityComponent and fragmentComponent both are this component.
 */
@Subcomponent(modules = [DialogFragmentModule::class])
interface DialogFragmentComponent {

    /**
     * None of these types has a method in FragmentComponent, so a bottom sheet gets its members
     * only through this component.
     */
    fun inject(fragment: ZenvaNoFragment)

    fun inject(fragment: DatePickerBottomSheetFragment)

    fun inject(fragment: SearchFilterBottomSheetFragment)

    fun inject(fragment: OfflineInfoBottomSheetFragment)

    fun inject(fragment: UserGuidanceBottomSheetFragment)
}
