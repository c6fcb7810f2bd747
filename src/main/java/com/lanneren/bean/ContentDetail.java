/*
 * Response that adds a ContentDetailData payload to the fields inherited from BaseResponse.
 */
package com.lanneren.bean;

public class ContentDetail extends BaseResponse {

	private ContentDetailData data;


	public ContentDetailData getData() {
		return data;
	}


	public void setData(ContentDetailData data) {
		this.data = data;
	}

}
