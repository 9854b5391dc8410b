package di

import app.di2.FragmentModule
import at.apa.pdfwlclient.ui.abocode.AboCodeFragment
import at.apa.pdfwlclient.ui.audio.player.shared.ObsaLorPlaylistFragment
import at.apa.pdfwlclient.ui.audio.player.shared.ObsaLorWrapperFragment
import at.apa.pdfwlclient.ui.audio.player.tts.AudioTTSPlayerFragment
import at.apa.pdfwlclient.ui.authentification.nativeauth.LoginFragment
import at.apa.pdfwlclient.ui.authentification.nativeauth.NativeAuthFragment
import at.apa.pdfwlclient.ui.main.accessibility.AccessibilityShelfFragment
import at.apa.pdfwlclient.ui.privacy.PrivacyFragment
import at.apa.pdfwlclient.ui.regions.RegionsFragment
import at.apa.pdfwlclient.ui.settings.PreferenceFragment
import dagger.Subcomponent

/**
 * The component of a fragment (ConfigPersistentComponent.plus(FragmentModule)): Context, Activity
 * and LayoutInflater are the fragment's.
 */
@Subcomponent(modules = [FragmentModule::class])
interface FragmentComponent {

    fun inject(fragment: AccessibilityShelfFragment)

    fun inject(fragment: PrivacyFragment)

    fun inject(fragment: ObsaLorPlaylistFragment)

    fun inject(fragment: ObsaLorWrapperFragment)

    fun inject(fragment: AudioTTSPlayerFragment)

    fun inject(fragment: RegionsFragment)

    fun inject(fragment: PreferenceFragment)

    fun inject(fragment: LoginFragment)

    fun inject(fragment: NativeAuthFragment)

    fun inject(fragment: AboCodeFragment)
}
