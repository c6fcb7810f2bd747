// Stand-in for the umeng social SDK: the Sina Weibo sign-on handler; sign-in is not rebuilt.
package com.umeng.socialize.sso;

public class SinaSsoHandler extends UMSsoHandler {
}
