/*
 * Lets a presenter show styled privacy text and toggle a loading state.
 */
package app.privacy2;

import android.text.SpannableString;

import mvp.BaseView;

public interface PrivacyView extends BaseView {
	void showText(SpannableString spannedContent);

	void setLoading(boolean isLoading);
}
