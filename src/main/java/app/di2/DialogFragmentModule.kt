/*
 * Binds a DialogFragment into Dagger as a Fragment, its host Activity and its LayoutInflater, and
 * builds an issue-open navigator from that Activity.
 */
package app.di2

import android.app.Activity
import android.view.LayoutInflater
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import app.issueopen.ActivityIssueOpenNavigator
import app.issueopen.IssueOpenManager
import dagger.Module
import dagger.Provides

@Module
class DialogFragmentModule(private val dialogFragment: DialogFragment) {

    @Provides
    fun getInflater(): LayoutInflater {
        return dialogFragment.layoutInflater
    }

    @Provides
    fun getActivity(): Activity {
        // requireActivity throws IllegalStateException when the dialog is not attached, so
        // injection has to happen after attachment.
        return dialogFragment.requireActivity()
    }

    @Provides
    fun getFragment(): Fragment {
        return dialogFragment
    }

    /**
     * The activity parameter comes from getActivity above.
     */
    @Provides
    fun provideIssueOpener(
        activity: Activity,
        issueOpenManager: IssueOpenManager
    ): ActivityIssueOpenNavigator = ActivityIssueOpenNavigator(
        activity, issueOpenManager
    )

}
