/*
 * Response that adds a DMsg payload to the fields inherited from BaseResponse.
 */
package com.lanneren.bean;

public class ChannelResponse extends BaseResponse {

	private DMsg data;


	public DMsg getData() {
		return data;
	}

	public void setData(DMsg data) {
		this.data = data;
	}

}
