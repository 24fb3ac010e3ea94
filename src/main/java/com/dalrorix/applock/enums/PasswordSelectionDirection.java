package com.dalrorix.applock.enums;

/**
 * Direction from the previously processed element to the current one while entering a password.
 */
public enum PasswordSelectionDirection
{
	Left, //když se vede prstem doleva
	Up, //když se vede prstem nahoru
	Right, //když se vede prstem doprava
	Down, //když se vede prstem dolů
	None;       //právě zpracovávaný prvek je na stejném místě jako předchozí (prst nezměnil
	//pozici v rámci jednoho prvku)
}
