/*
 * Response that adds a PingLunData payload to the fields inherited from BaseResponse.
 */
package com.lanneren.bean;

public class PingLun extends BaseResponse {

	private PingLunData data;

	public PingLunData getData() {
		return data;
	}

	public void setData(PingLunData data) {
		this.data = data;
	}

}
