/*
 * Binds a Fragment into Dagger as itself, its Context, its Activity and its LayoutInflater, and
 * builds list adapters, action-mode callbacks and an issue-open navigator on top of those
 * bindings. Context and Activity are read through the require calls, so the graph can only resolve
 * them while the fragment is attached.
 */
package app.di2

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import androidx.fragment.app.Fragment
import app.issueopen.ActivityIssueOpenNavigator
import app.issueopen.IssueOpenManager
import app.zalnolor.ZalnoLorActionModeCallback
import app.bookmarks2.BookmarksActionModeCallback
import app.bookmarks2.BookmarksAdapter
import app.support.DateUtil
import app.support.ViewHelper
import app.voucher.AboCodeAdapter
import dagger.Module
import dagger.Provides

@Module
class FragmentModule(private val fragment: Fragment) {

    @Provides
    fun getInflater(): LayoutInflater {
        return fragment.layoutInflater
    }

    @Provides
    fun getContext(): Context {
        // requireContext throws IllegalStateException when the fragment has no host, and every
        // provider below that takes a Context depends on this.
        return fragment.requireContext()
    }

    @Provides
    fun getActivity(): Activity {
        return fragment.requireActivity()
    }

    @Provides
    fun getFragment(): Fragment {
        return fragment
    }

    @Provides
    fun provideFooterHelper(): BookmarksAdapter {
        // Needs no graph dependencies, and being unscoped, each injection gets its own adapter.
        return BookmarksAdapter()
    }

    @Provides
    fun provideViewHelper(
        context: Context,
        viewUtil: ViewHelper
    ): BookmarksActionModeCallback {
        return BookmarksActionModeCallback(context, viewUtil)
    }

    @Provides
    fun provideDateFormatter(context: Context, dateUtil: DateUtil): AboCodeAdapter =
        AboCodeAdapter(context, dateUtil)

    @Provides
    fun provideSectionView(
        context: Context,
        viewUtil: ViewHelper
    ): ZalnoLorActionModeCallback {
        return ZalnoLorActionModeCallback(context, viewUtil)
    }

    @Provides
    fun provideIssueOpener(
        activity: Activity,
        issueOpenManager: IssueOpenManager
    ): ActivityIssueOpenNavigator = ActivityIssueOpenNavigator(
        activity, issueOpenManager
    )
}
