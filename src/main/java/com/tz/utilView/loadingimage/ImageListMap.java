/*
 * Holds a full image URL and its small-image URL as one pager entry; the public fields and the
 * accessors read and write the same values.
 */
package com.tz.utilView.loadingimage;

public class ImageListMap {
	public String url; //地址
	public String smallImageUrl; //小图地址
	public void setUrl(String url) {
		this.url = url;
	}
	public void setSmallUrl(String smallImageUrl){
		this.smallImageUrl = smallImageUrl;
	}
	public String getUrl() {
		return url;
	}
	public String getSmallUrl(){
		return smallImageUrl;
	}
}
