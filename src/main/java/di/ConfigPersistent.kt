package di

import javax.inject.Scope

/**
 * Scope of the objects a ConfigPersistentComponent holds once: the presenters. BaseActivity,
 * BaseFragment, BaseBottomSheetDialogFragment and PreferenceFragment keep their
 * ConfigPersistentComponent across configuration changes, so a recreated screen gets back the
 * presenter it had.
 */
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class ConfigPersistent
