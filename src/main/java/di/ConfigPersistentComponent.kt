/*
 * The middle level of the graph. It holds the ConfigPersistent-scoped objects and creates the
 * three per-screen children, each taking the module that binds its host object.
 */
package di

import app.di2.ActivityModule
import app.di2.DialogFragmentModule
import app.di2.FragmentModule
import dagger.Subcomponent

/**
 * One per screen, kept across configuration changes (see ConfigPersistent). Its children bind the
 * activity or fragment itself.
 */
@ConfigPersistent
@Subcomponent
interface ConfigPersistentComponent {

    fun activityComponent(activityModule: ActivityModule): ActivityComponent

    fun plus(fragmentModule: FragmentModule): FragmentComponent

    fun plus(dialogFragmentModule: DialogFragmentModule): DialogFragmentComponent
}
