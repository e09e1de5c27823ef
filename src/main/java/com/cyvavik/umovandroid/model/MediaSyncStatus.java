/*
 * Write-only progress holder for the media upload. Setters fill the counters and the network name,
 * and toString renders them as one log line; there are no getters.
 */
package com.cyvavik.umovandroid.model;

/**
 * Progress of the media upload, logged by MediaSyncController.
 */
public class MediaSyncStatus {

	private int currentMediaIndex;
	private int remainingMediasCount;
	private int packageNumber;
	private int totalPackagesCount;
	private int maxPackageSize;
	private String network;

	public void setCurrentMediaIndex(int currentMediaIndex) {
		this.currentMediaIndex = currentMediaIndex;
	}

	public void setRemainingMediasCount(int remainingMediasCount) {
		this.remainingMediasCount = remainingMediasCount;
	}

	public void setPackageNumber(int packageNumber) {
		this.packageNumber = packageNumber;
	}

	public void setTotalPackagesCount(int totalPackagesCount) {
		this.totalPackagesCount = totalPackagesCount;
	}

	public void setMaxPackageSize(int maxPackageSize) {
		this.maxPackageSize = maxPackageSize;
	}

	public void setNetwork(String network) {
		this.network = network;
	}

	@Override
	public String toString() {
		// The number after the first "of" is remainingMediasCount. For example, index 2, remaining
		// 5, package 3 of 10, max 65536 and network "WIFI" give "media 2 of 5, package 3 of 10
		// (max 65536 bytes), network WIFI". An unset network prints "null".
		return "media " + currentMediaIndex + " of " + remainingMediasCount + ", package " + packageNumber + " of "
				+ totalPackagesCount + " (max " + maxPackageSize + " bytes), network " + network;
	}
}
