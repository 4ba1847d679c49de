/*
 * Stand-in for the native anti-piracy check, which is not rebuilt here. It cannot check this copy
 * against its maker's signature, so it acts as a refused check does: it ends the process.
 */
package com.ist.lwp.koipond.natives;

public class NativeAntiPiracy {
	public static void defend() {
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
