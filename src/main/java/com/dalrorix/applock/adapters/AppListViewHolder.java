/*
 * Holds one app row's icon, title and lock checkbox views, plus the package name that row shows.
 */
package com.dalrorix.applock.adapters;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class AppListViewHolder {
	public ImageView applicationIcon;
    public TextView applicationTitle;
    public CheckBox applicationLocked;
    public String packageName;

}
