/* Stand-in for the phone's keyguard (a host program, not rebuilt): what the keyguard hears from the plug-in. */
package com.android.keyguard.base;

public interface ViewMediatorCallback {
	void keyguardDone(int flag);
}
