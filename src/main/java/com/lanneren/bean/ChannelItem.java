/*
 * A channel row as ChannelManage reads and writes it: id, name, a 1-based orderId, selected, upid
 * and the before group.
 */
package com.lanneren.bean;

import java.io.Serializable;

/**
 * A channel as the app keeps it. before is the 1-based other group it came from; 0 marks a
 * default channel, which cannot be removed.
 */
public class ChannelItem implements Serializable {
	private static final long serialVersionUID = 1L;

	public Integer id;
	public String name;
	public Integer orderId;
	public Integer selected;
	public Integer upid;
	public int before;

	public ChannelItem() {
	}

	public ChannelItem(int id, String name, int orderId, int selected, int upid, int before) {
		this.id = id;
		this.name = name;
		this.orderId = orderId;
		this.selected = selected;
		this.upid = upid;
		this.before = before;
	}

	/**
	 * Unboxes id, so it throws NullPointerException on an item made by the no-argument constructor
	 * whose id was never set; getUpid instead maps a null upid to 0.
	 */
	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public Integer getSelected() {
		return selected;
	}

	public int getUpid() {
		return upid == null ? 0 : upid;
	}

	public int getBefore() {
		return before;
	}
}
