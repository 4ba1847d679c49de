/*
 * States a theme row can have: locked, owned, or chosen.
 */
package com.galririo.settings;

enum ThemeStatus {
	PURCHASED, UNPURCHASED, SELECTED,
}
