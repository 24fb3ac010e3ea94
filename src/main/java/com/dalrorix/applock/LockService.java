package com.dalrorix.applock;

public class LockService extends android.app.Service {
	public android.os.IBinder onBind(android.content.Intent i) {
		return null;
	}
}
