package com.lanneren.bean;

/**
 * Pairs a cache URL string with a cached value string; both start null until set.
 */
public class CacheData {
	private String cacheURL;
	private String cacheVavle;

	public String getCacheURL() {
		return cacheURL;
	}

	public void setCacheURL(String cacheURL) {
		this.cacheURL = cacheURL;
	}

	public String getCacheVavle() {
		return cacheVavle;
	}

	public void setCacheVavle(String cacheVavle) {
		this.cacheVavle = cacheVavle;
	}
}
