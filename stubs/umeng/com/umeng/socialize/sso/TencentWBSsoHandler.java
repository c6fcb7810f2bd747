// Stand-in for the umeng social SDK: the Tencent Weibo sign-on handler; sign-in is not rebuilt.
package com.umeng.socialize.sso;

public class TencentWBSsoHandler extends UMSsoHandler {
}
