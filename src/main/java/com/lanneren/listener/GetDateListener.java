/*
 * One callback with no arguments, so the listener reads the stored data itself.
 */
package com.lanneren.listener;

/** Told when a request's reply has been stored. */
public interface GetDateListener {
	void callBackListData();
}
