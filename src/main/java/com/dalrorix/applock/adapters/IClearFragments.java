/*
 * Declares one callback that receives a FragmentManager to clear fragments from.
 */
package com.dalrorix.applock.adapters;

import android.app.FragmentManager;

public interface IClearFragments {
	public void clearFragments(FragmentManager frm);
}
