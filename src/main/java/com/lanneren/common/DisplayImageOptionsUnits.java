/*
 * Hands out Universal Image Loader display options through one eagerly created shared instance.
 * displayImageOptions keeps a single cached options object and rebuilds it only when the
 * placeholder resource id differs from the one it was last built with. nodisplayImageOptions
 * builds fresh, uncached options on every call.
 */
package com.lanneren.common;

import android.graphics.Bitmap;

import com.lanneren.util.L;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class DisplayImageOptionsUnits {
	public static DisplayImageOptionsUnits displayImageOptionsUnits =  new DisplayImageOptionsUnits(); 

	public static DisplayImageOptionsUnits getIns(){
		return displayImageOptionsUnits ;
	}
	
	DisplayImageOptions options = null ; 
	/**
	 * Placeholder id that the cached options were built for; on the first call the null check
	 * below forces a build whatever this holds.
	 */
	int defaultid = 0 ; 
	
	public DisplayImageOptions displayImageOptions(int defaultidParam){
		// Example: calls with ids A, A, B, A build the options three times, since only the most
		// recent id is remembered.
		if(this.options == null || defaultid != defaultidParam){
			defaultid = defaultidParam ; 
			this.options = new DisplayImageOptions.Builder()
			.showImageOnLoading(defaultid) 
			.showImageForEmptyUri(defaultid)
			.showImageOnFail(defaultid)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.considerExifParams(true)
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.considerExifParams(true)
			.resetViewBeforeLoading(true)
			.displayer(new FadeInBitmapDisplayer(200))  
			.build(); 
		}
		return this.options  ; 
	}
	
	
	//不使用内存和磁盘缓存的显示选项
	public DisplayImageOptions nodisplayImageOptions(int defaultidParam){
		
			L.e("========================", "图片加载") ;
			// Built apart from the shared options, so a later displayImageOptions call still gets
			// cached ones.
			return new DisplayImageOptions.Builder()
			.showImageOnLoading(defaultidParam) 
			.showImageForEmptyUri(defaultidParam)
			.showImageOnFail(defaultidParam)
			.cacheInMemory(false)
			.cacheOnDisc(false)
			.build(); 
	}
}
