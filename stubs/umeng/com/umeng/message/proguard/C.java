// Stand-in for the umeng push SDK: holds the exception type that PushAgent.addAlias declares.
package com.umeng.message.proguard;

public class C {

	public static class e extends Exception {
	}
}
