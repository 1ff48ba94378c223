package com.dalvinor.other;

/**
 * The image memory cache of universal-image-loader under the name the framework uses.
 */
public class UsingFreqLimitedMemoryCache extends com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache {

	public UsingFreqLimitedMemoryCache(int sizeLimit) {
		super(sizeLimit);
	}
}
