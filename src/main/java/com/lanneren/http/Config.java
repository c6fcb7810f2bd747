package com.lanneren.http;

public class Config {
	public static String web_uri = "http://api.example/appapi.php";
	public static String project_web_uri="http://bbs.example/appapi.php";
	public static String img_uri="";
	
	public static String registerUrl = web_uri;
	public static String loginUrl = web_uri;
	public static String articleListUrl = web_uri;
}
