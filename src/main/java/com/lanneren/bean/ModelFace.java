/*
 * Links a face name to an index and an int resource id, all set by the constructor and changeable
 * through setters.
 */
package com.lanneren.bean;

public class ModelFace {
	private String faceName;
	private int indx;
	private int resId;

	/**
	 * Arguments come in the order index, resource id, name, which differs from the field order, so
	 * callers must match this order.
	 */
	public ModelFace(int indx, int resId, String faceName) {
		this.indx = indx;
		this.resId = resId;
		this.faceName = faceName;
	}

	public String getFaceName() {
		return faceName;
	}

	public void setFaceName(String faceName) {
		this.faceName = faceName;
	}

	public int getIndx() {
		return indx;
	}

	public void setIndx(int indx) {
		this.indx = indx;
	}

	public int getResId() {
		return resId;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}

}
