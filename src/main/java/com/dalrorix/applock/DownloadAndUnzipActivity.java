package com.dalrorix.applock;

public class DownloadAndUnzipActivity extends android.app.Activity {
}
