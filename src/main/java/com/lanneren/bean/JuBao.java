/*
 * Response that adds a JunBaoData payload to the fields inherited from BaseResponse.
 */
package com.lanneren.bean;

public class JuBao extends BaseResponse {
	private JunBaoData data;

	public JunBaoData getData() {
		return data;
	}

	public void setData(JunBaoData data) {
		this.data = data;
	}

}
