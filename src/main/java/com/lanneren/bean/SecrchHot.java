/*
 * Adds a SearchHotData payload, held in data, to the fields of BaseResponse.
 */
package com.lanneren.bean;

public class SecrchHot extends BaseResponse{
	private SearchHotData data;

	public SearchHotData getData() {
		return data;
	}

	public void setData(SearchHotData data) {
		this.data = data;
	}

}
