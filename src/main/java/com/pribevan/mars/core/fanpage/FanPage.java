package com.pribevan.mars.core.fanpage;

/**
 * One of the game's fan pages: the name shown in the list and the page's URL.
 */
public class FanPage {
	private final String name;
	private final String url;

	public FanPage(String name, String url) {
		this.name = name;
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}
}
