// Stand-in for the umeng social SDK: the share entity handed to SnsPostListener; it carries nothing.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
