/*
 * Fetches the album template catalogue and maps each entry of the reply's list array to an
 * AlbumTemplateMap. requestAlbumTemplate posts only the signed base JSON to a fixed absolute
 * address, not one built from the stored web URL. Unlike most requests here, the reply's Code is
 * not checked: whatever list array is present is parsed and handed to success, and an absent list
 * gives an empty list. Transport failures pass their info to fail.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.http.HttpRequestPost;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestAlbumTemplateHttp {
    public static RequestAlbumTemplateHttp getInstance(){
        return new RequestAlbumTemplateHttp();
    }
    public void requestAlbumTemplate(final IHttpListener listener){
        JSONObject json = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
        HttpRequestPost.getRequest().post("https://albums.example/api/Album/SelectAlbumTemplate",json,new HttpRequestPost.HttpRequestListener() {
            @Override
            public void HttpRequestSuccessListener(String data) {
                ArrayList<AlbumTemplateMap> list = new ArrayList<>();
                try {
                   JSONObject json = new JSONObject(data);
                    JSONArray jsonArray =  json.optJSONArray("list");
                    for(int a=0; jsonArray != null && a<jsonArray.length();a++){
                        AlbumTemplateMap map = new AlbumTemplateMap();
                        map.id = jsonArray.optJSONObject(a).optInt("id");
                        map.material = jsonArray.optJSONObject(a).optString("material");
                        map.size = jsonArray.optJSONObject(a).optString("size");
                        map.sheetsNum = jsonArray.optJSONObject(a).optInt("sheetsNum");
                        map.price = jsonArray.optJSONObject(a).optString("price");
                        map.imgUrl = jsonArray.optJSONObject(a).optString("imgUrl");
                        map.effect = jsonArray.optJSONObject(a).optString("effect");
                        map.name = jsonArray.optJSONObject(a).optString("Name");
                        map.coverSize =jsonArray.optJSONObject(a).optString("coversize");
                        map.colorJson =jsonArray.optJSONObject(a).optString("color");
                        // The color value holds a nested JSON array as text. It is parsed only
                        // when it starts with '[', so a missing value, which reads as an empty
                        // string, gives an empty array and a blank color.
                        JSONArray jsonA = map.colorJson.trim().startsWith("[") ? new JSONArray(map.colorJson) : new JSONArray();
                        map.color = "";
                       for(int i =0;i<jsonA.length();i++){
                           String colo = jsonA.optJSONObject(i).optString("color");
                           map.color += ( " " +colo);
                       }
                        // Joins the colour names with slashes: [{"color":"red"},{"color":"blue"}]
                        // builds " red blue", which trims to "red blue" and becomes "red/blue". A
                        // space inside a single name also becomes a slash.
                        map.color = map.color.trim().replaceAll(" ","/");
                        map.pageNum = jsonArray.optJSONObject(a).optString("numberpages");
                        list.add(map);
                    }
                    listener.success(list);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void HttpRequestFailListener(String info) {
                listener.fail(info);
            }
        });
    }
    public interface IHttpListener{
        void success(ArrayList<AlbumTemplateMap> list);
        void fail(String info);
    }

    /**
     * Fields mirror one list entry. colorJson keeps the raw color text, while color holds the
     * slash-joined names derived from it.
     */
    public class AlbumTemplateMap{
        public int id;
        public String material;
        public String size;
        public int sheetsNum;
        public String price;
        public String imgUrl;
        public String effect;
        public String color;
        public String name;
        public String coverSize;
        public String colorJson;
        public String pageNum;
    }
}
