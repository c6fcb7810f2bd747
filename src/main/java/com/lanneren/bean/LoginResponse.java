/*
 * The login reply: the status from BaseResponse and a data object whose msg is typed Object, so
 * readers must check its runtime type before casting it.
 */
package com.lanneren.bean;

import java.io.Serializable;

public class LoginResponse extends BaseResponse implements Serializable {
	private static final long serialVersionUID = 1L;

	private LoginData data;

	public LoginData getData() {
		return data;
	}

	public static class LoginData implements Serializable {
		private static final long serialVersionUID = 1L;

		private Object msg;

		public Object getMsg() {
			return msg;
		}
	}
}
