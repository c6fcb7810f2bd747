/*
 * Response that adds a PingLunedData payload to the fields inherited from BaseResponse.
 */
package com.lanneren.bean;

public class PingLuned extends BaseResponse {

	private PingLunedData data;

	public PingLunedData getData() {
		return data;
	}

	public void setData(PingLunedData data) {
		this.data = data;
	}

}
