/*
 * Passes each render and bait-add call straight through to the NativeBaitsRenderer that every
 * BaitsRenderer creates and owns.
 */
package com.galririo.baits;

import com.ist.lwp.koipond.natives.NativeBaitsRenderer;

public class BaitsRenderer {
	private NativeBaitsRenderer nativeBaitsRenderer = new NativeBaitsRenderer();
	
	public void render() {
		nativeBaitsRenderer.render();
	}
	
	public void addBait(int screenX, int screenY, int pointer) {
		nativeBaitsRenderer.addBait(screenX, screenY, pointer);
	}
}
