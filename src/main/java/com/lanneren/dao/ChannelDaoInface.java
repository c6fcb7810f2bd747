/*
 * The same data-access contract as for CacheData, but for ChannelItem records; here listCache
 * returns each matched row as its own map instead of a single String.
 */
package com.lanneren.dao;

import android.content.ContentValues;

import com.lanneren.bean.ChannelItem;

import java.util.List;
import java.util.Map;

public interface ChannelDaoInface {
	public boolean addCache (ChannelItem cache) ;
	public List<Map<String,String>> listCache(String where,String [] param) ;
	public boolean updateCache(ContentValues cv ,String where ,String [] param);
	public boolean deleteCache (String where ,String [] param) ;
	public void clearFeedTable () ;
	public Map<String,String> viewCache (String where ,String [] param);
}
