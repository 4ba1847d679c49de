/*
 * Stand-in for the native baits renderer, which is not rebuilt here: it keeps the baits it is
 * given and counts the frames it is asked to render, but draws nothing.
 */
package com.ist.lwp.koipond.natives;

import java.util.ArrayList;
import java.util.List;

public class NativeBaitsRenderer {
	private final List<int[]> baits = new ArrayList<int[]>();
	private int renderedFrames;

	public void render() {
		renderedFrames++;
	}

	public void addBait(int screenX, int screenY, int pointer) {
		baits.add(new int[] { screenX, screenY, pointer });
	}

	/** Each bait as { screenX, screenY, pointer }, in the order given. */
	public List<int[]> getBaits() {
		return baits;
	}

	public int getRenderedFrames() {
		return renderedFrames;
	}
}
