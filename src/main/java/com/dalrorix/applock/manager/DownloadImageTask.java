package com.dalrorix.applock.manager;

public class DownloadImageTask {
	public void setProgressBarRef(android.view.View v) {}
	public void execute(android.widget.ImageView... v) {}
}
