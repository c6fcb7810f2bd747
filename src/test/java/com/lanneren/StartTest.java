/*
 * Checks what a start of the app leaves behind: a device id, the stored channels, the main
 * screen's tabs, and the App's list of live activities. Each test prepares the backend first, and
 * one also saves a login before the start.
 */
package com.lanneren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanneren.app.App;
import com.lanneren.backend.Backend;
import com.lanneren.bean.ChannelManage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startGetsDeviceIdAndChannelsAndShowsTabs() {
		Backend backend = AppDriver.backend();
		Activity_Main main = AppDriver.start();
		// The device id must start with d. The channel manager is expected to hold 4 user
		// channels, which become the 4 tabs, and 3 other channels that get no tab.
		assertTrue(App.appid.startsWith("d"));
		assertEquals(4, ChannelManage.getManage(App.getApp().getSQLHelper()).getUserChannel(0).size());
		assertEquals(3, ChannelManage.getManage(App.getApp().getSQLHelper()).getOtherChannel(1).size());
		LinearLayout tabs = (LinearLayout) main.findViewById(R.id.column_content);
		assertEquals(4, tabs.getChildCount());
		assertEquals("推荐", ((TextView) tabs.getChildAt(0)).getText().toString());
	}

	@Test
	public void aClosedScreenLeavesTheAppsActivityList() {
		AppDriver.backend();
		ActivityController<Welcome> welcome = Robolectric.buildActivity(Welcome.class).setup();
		// Welcome is in activityList once set up and must leave it on destroy, so the list never
		// holds a destroyed screen.
		assertTrue(App.getApp().activityList.contains(welcome.get()));
		welcome.destroy();
		assertFalse(App.getApp().activityList.contains(welcome.get()));
	}

	@Test
	public void aStartWithASavedLoginStillGetsADeviceId() {
		AppDriver.backend();
		AppDriver.login("zhangsan", "zs123456");
		AppDriver.start();
		// A saved login must not skip fetching the device id.
		assertTrue(App.appid.startsWith("d"));
	}
}
