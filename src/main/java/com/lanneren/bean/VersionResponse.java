/*
 * A serializable reply with no fields; it is not a BaseResponse, so it carries no status.
 */
package com.lanneren.bean;

import java.io.Serializable;

public class VersionResponse implements Serializable {
	private static final long serialVersionUID = 1L;
}
