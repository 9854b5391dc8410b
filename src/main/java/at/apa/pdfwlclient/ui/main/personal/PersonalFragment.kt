/*
 * Hosts the personal tab as a ViewPager2 with two fixed pages: bookmarks at position 0 and the
 * stored issues at position 1. Both pages are child fragments of this one, so onShelfVisible
 * reaches them through childFragmentManager and forwards the tab being shown to them.
 */
package at.apa.pdfwlclient.ui.main.personal

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.ui.binding.PersonalBinding
import at.apa.pdfwlclient.ui.main.MainBaseFragment
import at.apa.pdfwlclient.ui.main.personal.bookmarks.BookmarksFragment
import at.apa.pdfwlclient.ui.main.personal.zalnolor.ZalnoLorFragment
import at.apa.pdfwlclient.whitelabel.R

/**
 * The personal tab of the main screen: the bookmarks and the downloaded issues, one page each.
 */
class PersonalFragment : MainBaseFragment() {

    /**
     * Held only between onCreateView and onDestroyView.
     */
    private var binding: PersonalBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fragmentComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = PersonalBinding.inflate(inflater, container, false)
        this.binding = binding
        binding.viewPager.adapter = PagesAdapter(this)
        return binding.root
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    /** The tab is shown (again): so are its pages. */
    override fun onShelfVisible() {
        // Forwards only to pages that exist already; pages that are not yet created load on their
        // own when they are created.
        childFragmentManager.fragments.filterIsInstance<MainBaseFragment>().forEach { it.onFragmentShown() }
    }

    fun getTitle(): String = getString(R.string.bottombar_menu_personal)

    private class PagesAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
        override fun getItemCount() = 2

        // Any position other than 0 gives the stored issues; getItemCount keeps positions to 0 and
        // 1.
        override fun createFragment(position: Int): Fragment =
            if (position == 0) BookmarksFragment.newInstance() else ZalnoLorFragment.newInstance()
    }

    companion object {
        fun newInstance() = PersonalFragment()
    }
}
