/*
 * Hosts the grid shelf screen. launch packs a row config id, a title and two flags into intent
 * extras. onCreate reads them back and, on first creation only, places a GridShelfFragment built
 * from them in the content container.
 */
package at.apa.pdfwlclient.ui.gridshelf

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentTransaction
import at.apa.pdfwlclient.ui.BaseActivity
import at.apa.pdfwlclient.whitelabel.R
import app.ui.binding.GridshelfBinding

class GridShelfActivity : BaseActivity() {

    private lateinit var binding: GridshelfBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityComponent.inject(this)

        binding = GridshelfBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(binding.toolbarInclude.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val title = intent.getStringExtra("BUNDLE_GRIDSHELF_TITLE")
        // -1 stands in when the extra is absent; title is null in that case.
        val rowConfigId = intent.getIntExtra("BUNDLE_GRIDSHELF_ROWCONFIGID", -1)
        val isOpenedFromDashboard = intent.getBooleanExtra("BUNDLE_GRIDSHELF_ISOPENEDFROMDASHBOARD", false)
        val openDatePicker = intent.getBooleanExtra("BUNDLE_GRIDSHELF_OPENDATEPICKER", false)

        // Check whether the activity is using a previously saved bundle
        if (savedInstanceState == null) {
            // The fourth argument is always false from this screen.
            val fragment = GridShelfFragment.newInstance(rowConfigId, isOpenedFromDashboard, title, false, openDatePicker)
            // Skipped on recreation because the fragment manager restores the fragment itself;
            // replacing it again would rebuild it from the extras and lose its restored state.
            supportFragmentManager.beginTransaction().apply {
                setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                replace(R.id.contentContainer, fragment, "GridShelfFragment")
                // Unlike commit, this does not throw if the activity's state has already been
                // saved.
                commitAllowingStateLoss()
            }
        }
    }

    companion object {
        fun launch(activity: Activity, rowConfigId: Int, title: String?, isOpenedFromDashboard: Boolean, openDatePicker:Boolean) {
            val intent = Intent(activity, GridShelfActivity::class.java)
            val extras = Bundle()
            extras.putInt("BUNDLE_GRIDSHELF_ROWCONFIGID", rowConfigId)
            extras.putString("BUNDLE_GRIDSHELF_TITLE", title)
            extras.putBoolean("BUNDLE_GRIDSHELF_ISOPENEDFROMDASHBOARD", isOpenedFromDashboard)
            extras.putBoolean("BUNDLE_GRIDSHELF_OPENDATEPICKER", openDatePicker)
            intent.putExtras(extras)
            activity.startActivity(intent)
        }

        /**
         * Simply forwards all arguments to launch.
         */
        fun start(activity: Activity, rowConfigId: Int, title: String?, isOpenedFromDashboard: Boolean, openDatePicker: Boolean) =
            launch(activity, rowConfigId, title, isOpenedFromDashboard, openDatePicker)
    }
}
