/*
 * Shared endpoint strings; registerUrl, loginUrl and articleListUrl copy web_uri at class load, so
 * reassigning web_uri later leaves them unchanged.
 */
package com.lanneren.http;

public class Config {
	public static String web_uri = "https://api.example/appapi.php";
	public static String project_web_uri="https://bbs.example/appapi.php";
	public static String img_uri="";
	
	public static String registerUrl = web_uri;
	public static String loginUrl = web_uri;
	public static String articleListUrl = web_uri;
}
