package com.dalrorix.applock;

/**
 * Events the password screen reports to its host.
 */
public interface IPassEvent {
	/** the entered password (or master PIN) was correct */
	public void onCorrectPassword();
	/** too many wrong attempts: the host shows the PIN pad */
	public void onPINRequest();
	/** true when the host shows only the centre text in the bottom bar, no app icon nor timer */
	public boolean isActivity();
}
