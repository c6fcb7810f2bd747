/*
 * Base of the reply beans, holding only the status as text; the fixed serialVersionUID keeps
 * serialized copies loadable after compatible class changes.
 */
package com.lanneren.bean;

import java.io.Serializable;

/**
 * Fields every reply carries. Subclasses declare their own data, so none is declared here.
 */
public class BaseResponse implements Serializable {
	private static final long serialVersionUID = 1L;

	private String status;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
