/*
 * Loads a student's growing-album images and groups them into DataMap records, one per item of
 * each list entry, each carrying its entry's date, birthday text, description and images.
 * growingAlbumsImgs posts the StudentId and rejects replies whose Code is not 200. It then walks
 * GolwingImageList, each entry's ImgUrlList items and each item's ImageList, and calls success
 * with the list and the top-level BirthdayDesc.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.HttpRequestPost;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetGrowingAlbumsImgsHttp {

	public static GetGrowingAlbumsImgsHttp getInstance() {
		return new GetGrowingAlbumsImgsHttp();
	}

	public void growingAlbumsImgs(int studentId, final IHttpListener listener) {
		// Created per call and filled by the callback; it reaches success empty when
		// GolwingImageList is missing.
		final ArrayList<DataMap> data = new ArrayList<DataMap>();
		JSONObject json = GetHttpRequestJson.getInstance()
				.getUserIdAndSignJson();
		try {
			json.put("StudentId", studentId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		HttpRequestPost.getRequest().post(
				UserInfo.read().WebUrl + "/api/parent/GrowingAlbumList", json,
				new HttpRequestPost.HttpRequestListener() {
					@Override
					public void HttpRequestSuccessListener(String strJson) {
						try {
							JSONObject json = new JSONObject(strJson);
							if (json.optInt("Code") != 200) {
								listener.fail(json.optString("Msg"));
								return;
							}

							String brithdayDesc = json
									.optString("BirthdayDesc");

							JSONArray listAry = json
									.optJSONArray("GolwingImageList");
							if (listAry == null) {
								listener.success(data, brithdayDesc);
								return;
							}
							for (int i = 0; i < listAry.length(); i++) {
								JSONObject dataObject = listAry
										.optJSONObject(i);
								JSONArray dataArray = dataObject
										.optJSONArray("ImgUrlList");
								// CreateTime is split at "T" and its date part at "-", so a value
								// shaped YYYY-MM-DDThh:mm:ss gives year "YYYY.MM" and day "DD"
								// below.
								String[] time = dataObject
										.optString("CreateTime").split("T");
								// Each DataMap takes the BirthdayDesc of its own list entry, while
								// the top-level BirthdayDesc is passed separately to success.
								String brithday = dataObject
										.optString("BirthdayDesc");
								time = time[0].split("-");
								// An entry without ImgUrlList, or an item without ImageList, adds no
								// images.
								for (int j = 0; dataArray != null && j < dataArray.length(); j++) {
									JSONObject imgObject = dataArray
											.optJSONObject(j);
									// There is one DataMap per ImgUrlList item, so two items in
									// one entry give two records sharing the same day, year and
									// birthday text.
									DataMap map = new DataMap();
									map.description = imgObject
											.optString("Description");
									// Read from the key homeCircleId and stored in homeCricleId.
									map.homeCricleId = imgObject
											.optInt("homeCircleId");
									map.brithday = brithday;
									map.day = time[2];
									map.year = time[0] + "." + time[1];
									JSONArray imgAry = imgObject
											.optJSONArray("ImageList");
									for (int k = 0; imgAry != null && k < imgAry.length(); k++) {
										ImgMap imgMap = new ImgMap();
										imgMap.url = imgAry.optJSONObject(k)
												.optString("ImgUrl");
										imgMap.Id = imgAry.optJSONObject(k)
												.optInt("Id");
										// Each image starts unchecked, with its checkbox hidden.
										imgMap.isCheck = false;
										imgMap.showCheckBox = false;
										map.imgList.add(imgMap);
									}
									data.add(map);
								}
							}
							listener.success(data, brithdayDesc);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void HttpRequestFailListener(String error) {
						listener.fail(error);
					}
				});
	}

	public interface IHttpListener {
		public void success(ArrayList<DataMap> data, String brithdayDesc);

		public void fail(String error);
	}

	// 日期列表
	public class DataMap {
		public String day;
		public String year;
		public String brithday;
		/**
		 * Initialised here, so imgList is never null, even when ImageList is missing and no image
		 * is added.
		 */
		public ArrayList<ImgMap> imgList = new ArrayList<ImgMap>();
		public int homeCricleId;
		public String description;
	}

	// 图片列表
	public class ImgMap {
		public String url;
		public int Id; // 图片的ID
		public boolean isCheck; // 是否选中
		public boolean showCheckBox; // 是否显示复选框
	}
}
