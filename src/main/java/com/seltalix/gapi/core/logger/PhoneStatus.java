/*
 * Captures the device make, model, OS release and memory use once, as a fixed string that crash
 * reports print.
 */
package com.seltalix.gapi.core.logger;

import android.os.Build;
import android.os.Debug;

/**
 * A snapshot of the device and memory state for crash reports.
 */
public class PhoneStatus {

	private final String status;

	private PhoneStatus(String status) {
		this.status = status;
	}

	public static PhoneStatus fetchStatus() {
		Runtime runtime = Runtime.getRuntime();
		// Used heap is total minus free; all figures are divided by 1024, so 8,388,608 bytes reads
		// as 8192 KB.
		long usedKb = (runtime.totalMemory() - runtime.freeMemory()) / 1024;
		return new PhoneStatus("DEVICE : " + Build.MANUFACTURER + " " + Build.MODEL
				+ ", OS : " + Build.VERSION.RELEASE
				+ ", HEAP : " + usedKb + " of " + runtime.maxMemory() / 1024 + " KB"
				+ ", NATIVE HEAP : " + Debug.getNativeHeapAllocatedSize() / 1024 + " KB");
	}

	@Override
	public String toString() {
		return status;
	}
}
