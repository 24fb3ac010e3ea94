/*
 * Three constant text area modes, with no fields or methods.
 */
package com.dalrorix.applock.enums;

public enum TextAreaMode
{
	BorderBigFont,
	NoBorderBigFont,
	NoBorderSmallFont
}
