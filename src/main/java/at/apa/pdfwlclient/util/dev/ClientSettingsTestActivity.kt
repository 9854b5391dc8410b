/*
 * Inflates its layout and fills one text view with the settings once, in onCreate; nothing updates
 * it while the screen stays open.
 */
package at.apa.pdfwlclient.util.dev

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.prefs.ClientSettingsHelper
import app.ui.binding.ActivityClientSettingsTestBinding

/**
 * Developer menu "Client Settings Test": shows the client settings the app has stored from the
 * backend.
 */
class ClientSettingsTestActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityClientSettingsTestBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The text shown is exactly what the settings object's toString returns.
        binding.clientSettingsText.text = ClientSettingsHelper(this).settings.toString()
    }
}
