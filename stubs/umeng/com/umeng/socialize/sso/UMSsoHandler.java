// Stand-in for the umeng social SDK: base of the single sign-on handlers; sign-in is not rebuilt.
package com.umeng.socialize.sso;

public abstract class UMSsoHandler {
}
