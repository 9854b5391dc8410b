/*
 * Keeps the page indicator of a user guidance binding in step with the page the user selects in
 * the ViewPager2.
 */
package at.apa.pdfwlclient.ui.dialog.userguidancebottomsheet

import androidx.viewpager2.widget.ViewPager2
import app.ui.binding.UserGuidanceBinding

class PageChangeCallback(private val binding: UserGuidanceBinding) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        binding.viewPagerIndicator.setCurrentPage(position)
    }
}
