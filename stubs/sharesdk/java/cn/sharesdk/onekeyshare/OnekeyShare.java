// Stand-in for ShareSDK's one-key share dialog (a share service that can't be had here). It
// shows nothing and sends nothing: show() keeps what would have been shared in `shown`.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class OnekeyShare {

	/** Every share that was shown, oldest first. */
	public static final List<OnekeyShare> shown = new ArrayList<>();

	public String platform, title, titleUrl, text, imageUrl, url, comment, siteUrl;
	public boolean ssoDisabled;

	public void setPlatform(String platform) { this.platform = platform; }
	public void disableSSOWhenAuthorize() { ssoDisabled = true; }
	public void setTitle(String title) { this.title = title; }
	public void setTitleUrl(String titleUrl) { this.titleUrl = titleUrl; }
	public void setText(String text) { this.text = text; }
	public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
	public void setUrl(String url) { this.url = url; }
	public void setComment(String comment) { this.comment = comment; }
	public void setSiteUrl(String siteUrl) { this.siteUrl = siteUrl; }

	public void show(Context context) {
		shown.add(this);
	}
}
