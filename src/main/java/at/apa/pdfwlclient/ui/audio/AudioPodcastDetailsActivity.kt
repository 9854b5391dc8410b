/*
 * Shows the title and the HTML lead text of one playlist item on a page whose toolbar has only an
 * up arrow. A caller starts it through launch, which puts both strings into the intent extras
 * under private keys. onCreate reads them back, sets the title as plain text and renders the lead
 * as HTML with tappable links.
 */
package at.apa.pdfwlclient.ui.audio

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.MenuItem
import android.view.View
import androidx.core.text.HtmlCompat
import at.apa.pdfwlclient.ui.BaseActivity
import app.ui.binding.AudioPodcastDetailsBinding

class AudioPodcastDetailsActivity : BaseActivity() {

    private lateinit var binding: AudioPodcastDetailsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityComponent.inject(this)

        binding = AudioPodcastDetailsBinding.inflate(layoutInflater)
        val view: View = binding.root
        setContentView(view)

        setSupportActionBar(binding.toolbar.toolbar)
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            // The toolbar title is blanked so the item title appears only in tvTitle.
            title = ""
        }

        val title = intent.extras?.getString(BUNDLE_PLAYLISTITEM_TITLE)

        // A missing extra leaves the layout's own text in place instead of clearing it.
        title?.let {
            binding.tvTitle.text = it
        }

        val lead = intent.extras?.getString(BUNDLE_PLAYLISTITEM_LEAD)

        lead?.let {
            binding.tvInfo.text = HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY)
            // Without LinkMovementMethod the links from fromHtml would show but not react to taps.
            binding.tvInfo.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            finish()
            true
        } else super.onOptionsItemSelected(item)
    }

    companion object {
        private val TAG: String = AudioPodcastDetailsActivity::class.java.simpleName
        private const val BUNDLE_PLAYLISTITEM_TITLE = "BUNDLE_PLAYLISTITEM_TITLE"
        private const val BUNDLE_PLAYLISTITEM_LEAD = "BUNDLE_PLAYLISTITEM_LEAD"
        /**
         * Both strings are non-null here, so the null checks in onCreate only matter for intents
         * not built by this method.
         */
        fun launch(context: Context, playlistItemTitle: String, playlistItemLead: String) {
            val intent = Intent(context, AudioPodcastDetailsActivity::class.java)
            val bundle = Bundle()
            bundle.putString(BUNDLE_PLAYLISTITEM_TITLE, playlistItemTitle)
            bundle.putString(BUNDLE_PLAYLISTITEM_LEAD, playlistItemLead)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }
}
