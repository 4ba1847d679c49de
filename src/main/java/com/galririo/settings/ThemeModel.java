/*
 * Holds one theme row's name, title, preview drawable and status.
 */
package com.galririo.settings;

class ThemeModel {
	String title;
	String name;
	int previewImageId;
	ThemeStatus status;
}
