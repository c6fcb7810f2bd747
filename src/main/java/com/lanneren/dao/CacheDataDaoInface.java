/*
 * Contract for storing CacheData records: add one, update with ContentValues, delete, list or view
 * rows chosen by a where clause and its bound parameters, and clear a table.
 */
package com.lanneren.dao;

import android.content.ContentValues;

import com.lanneren.bean.CacheData;

import java.util.Map;

public interface CacheDataDaoInface {
	public boolean addCache (CacheData cache) ;
	public String listCache(String where,String [] param) ;
	public boolean updateCache(ContentValues cv ,String where ,String [] param);
	public boolean deleteCache (String where ,String [] param) ;
	public void clearFeedTable () ;
	public Map<String,String> viewCache (String where ,String [] param);
}
