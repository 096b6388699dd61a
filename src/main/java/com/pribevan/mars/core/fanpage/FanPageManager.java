package com.pribevan.mars.core.fanpage;

import com.pribevan.mars.core.common.cast.MarsPrefs;
import com.pribevan.mars.platform.MarsPlatform;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * The game's fan pages from the SDK settings ("Mars_FanPage": page name to URL, in list order).
 */
public class FanPageManager {
	private static FanPageManager instance = null;

	public static FanPageManager Instance() {
		if (instance == null)
			instance = new FanPageManager();
		return instance;
	}

	/**
	 * Null when the settings name no fan page, so callers fall back to the default page.
	 */
	public List<FanPage> getFanPages() {
		JSONObject setting = MarsPrefs.Instance().getFanPage();
		List<FanPage> pages = new ArrayList<FanPage>();
		Iterator<String> names = setting.keys();
		while (names.hasNext()) {
			String name = names.next();
			String url = setting.optString(name, "");
			if (!url.isEmpty())
				pages.add(new FanPage(name, url));
		}
		return pages.isEmpty() ? null : pages;
	}

	public static void openFanPage(FanPage page) {
		MarsPlatform.OpenURL(page.getUrl(), true, page.getName());
	}
}
