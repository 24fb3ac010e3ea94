package com.dalrorix.applock.enums;

/**
 * Mody s ruznym algoritmem pro vyhodnoceni zadaneho hesla
 */
public enum PasswordSelectionMode
{
	Standard,
	Multidirection,
	/**
	 * Unlike Standard and Multidirection, this mode builds a new password rather than evaluating
	 * one.
	 */
	CustomCreate; //mod pro vytvoreni noveho hesla
}
