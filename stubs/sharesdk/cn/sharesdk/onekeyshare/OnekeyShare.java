// Stand-in for ShareSDK's one-key share panel, which no package registry serves: it keeps what
// the caller sets and hands the title, text and link to the system share chooser.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OnekeyShare {

	private final HashMap<String, Object> params = new HashMap<String, Object>();
	private final List<String> hiddenPlatforms = new ArrayList<String>();

	public void setSilent(boolean silent) {
		params.put("silent", silent);
	}

	public void setPlatform(String platform) {
		params.put("platform", platform);
	}

	public void setTheme(OnekeyShareTheme theme) {
		params.put("theme", theme);
	}

	public void setDialogMode() {
		params.put("dialogMode", true);
	}

	public void disableSSOWhenAuthorize() {
		params.put("disableSSO", true);
	}

	public void setTitle(String title) {
		params.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		params.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		params.put("text", text);
	}

	public void setImageUrl(String imageUrl) {
		params.put("imageUrl", imageUrl);
	}

	public void setUrl(String url) {
		params.put("url", url);
	}

	public void setComment(String comment) {
		params.put("comment", comment);
	}

	public void setSite(String site) {
		params.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		params.put("siteUrl", siteUrl);
	}

	public void setVenueName(String venueName) {
		params.put("venueName", venueName);
	}

	public void setShareFromQQAuthSupport(boolean support) {
		params.put("shareFromQQAuthSupport", support);
	}

	public void addHiddenPlatform(String platform) {
		hiddenPlatforms.add(platform);
	}

	/**
	 * Opens the system share chooser in a new task, since the context may be the application's.
	 */
	public void show(Context context) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, (String) params.get("title"));
		send.putExtra(Intent.EXTRA_TEXT, params.get("text") + " " + params.get("url"));
		Intent chooser = Intent.createChooser(send, (String) params.get("title"));
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}
}
