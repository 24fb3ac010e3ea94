/*
 * Five constant square size modes, one of them Auto, with no behaviour.
 */
package com.dalrorix.applock.enums;

public enum SquareSizeMode
{

	FullScreenSize,
	ButtonSize,
	SmallSize,
	Auto,
	ActionBarSize,

}
