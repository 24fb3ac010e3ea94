/*
 * Four constant modes for a phantom view, with no fields or methods.
 */
package com.dalrorix.applock.enums;

public enum PhantomViewMode
{

	RowSlide,
	ColButtons,
	RowTouch,
	CellTouch,

}
