package at.apa.pdfwlclient.util.dev

import android.os.Bundle
import app.prefs.ClientSettingsHelper
import app.ui.binding.ActivityClientSettingsTestBinding
import at.apa.pdfwlclient.data.model.api.ClientSettings
import at.apa.pdfwlclient.ui.BaseActivity
import kotlinx.serialization.json.Json

/**
 * Developer screen that shows the client settings the app has stored from the backend.
 */
class ClientSettingsTestActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityClientSettingsTestBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val settings = ClientSettingsHelper(this).settings
        binding.clientSettingsText.text = Json { prettyPrint = true }.encodeToString(ClientSettings.serializer(), settings)
    }
}
