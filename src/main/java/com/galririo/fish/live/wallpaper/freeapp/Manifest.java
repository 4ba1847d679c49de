/*
 * Declares the C2D_MESSAGE permission name as a constant string for lookups.
 */
package com.galririo.fish.live.wallpaper.freeapp;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "com.free.fish.live.wallpaperapp.permission.C2D_MESSAGE";
	}
}
