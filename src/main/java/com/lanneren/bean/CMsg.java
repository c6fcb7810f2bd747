/*
 * Holds two arrays of SubScribe, which the field comments mark as subscribed and not subscribed.
 * The accessors store and return each array as given, without copying.
 */
package com.lanneren.bean;

public class CMsg {

	private SubScribe[] subscribe;//订阅的栏目
	private SubScribe[] nosubscribe;//未订阅的栏目

	
	public SubScribe[] getSubscribe() {
		return subscribe;
	}

	public void setSubscribe(SubScribe[] subscribe) {
		this.subscribe = subscribe;
	}

	public SubScribe[] getNosubscribe() {
		return nosubscribe;
	}

	public void setNosubscribe(SubScribe[] nosubscribe) {
		this.nosubscribe = nosubscribe;
	}

}
