/*
 * Keeps an expanded flag and an expanded-component id hint for a view and saves them to and
 * restores them from a Bundle. When a restored state is expanded, it notifies a CoordinatorLayout
 * parent.
 */
package app.sheet;

import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public final class ExpandableHelper {
	private final View view;
	private boolean expanded = false;
	private int expandedComponentIdHint = 0;

	public ExpandableHelper(Expandable expandable) {
		// The Expandable must also be a View, or this cast throws ClassCastException.
		this.view = (View) expandable;
	}

	private void dispatchDependentChange() {
		ViewParent viewParent = view.getParent();
		if (viewParent instanceof CoordinatorLayout) {
			((CoordinatorLayout) viewParent).dispatchDependentViewsChanged(view);
		}
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void onRestoreInstanceState(Bundle bundle) {
		// Missing keys fall back to false and 0, and the keys must match those written by
		// onSaveInstanceState.
		expanded = bundle.getBoolean("expanded", false);
		expandedComponentIdHint = bundle.getInt("expandedComponentIdHint", 0);
		if (expanded) {
			dispatchDependentChange();
		}
	}

	public Bundle onSaveInstanceState() {
		Bundle bundle = new Bundle();
		bundle.putBoolean("expanded", expanded);
		bundle.putInt("expandedComponentIdHint", expandedComponentIdHint);
		return bundle;
	}

	public int getExpandedComponentIdHint() {
		return expandedComponentIdHint;
	}

	public void setExpandedComponentIdHint(int expandedComponentIdHint) {
		this.expandedComponentIdHint = expandedComponentIdHint;
	}
}
