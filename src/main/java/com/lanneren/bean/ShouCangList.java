/*
 * Adds a ShouCangListData payload, held in data, to the fields of BaseResponse.
 */
package com.lanneren.bean;

public class ShouCangList extends BaseResponse {
	private ShouCangListData data;

	public ShouCangListData getData() {
		return data;
	}

	public void setData(ShouCangListData data) {
		this.data = data;
	}
}
