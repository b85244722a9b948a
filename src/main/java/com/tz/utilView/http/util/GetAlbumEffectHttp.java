/*
 * Loads an album's effect images from a fixed album host rather than the user's WebUrl. setDate
 * stores the album id and listener on a fresh instance and starts the POST through BaseHttpJson.
 * setJson adds that id to the signed user fields. success parses Title, Description and the Img
 * array into an AlbumEffectMap and always hands it to the listener, even when parsing fails. fail
 * forwards the error text.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.http.BaseHttpJson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAlbumEffectHttp extends BaseHttpJson {
    private int id;
    private IHttpListener listener;

    public static GetAlbumEffectHttp getInstance(){
        return new GetAlbumEffectHttp();
    }

    public void setDate(int id,IHttpListener listener){
        this.id = id;
        this.listener = listener;
        // The URL is fixed, so this call ignores the server address stored in UserInfo.
        httpPost("http://album.vendor.example/api/Album/findEffectImgs");
    }

    @Override
    protected JSONObject setJson() {
        JSONObject json = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
        try {
            json.put("id",id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    protected void success(String json) {
        AlbumEffectMap map = new AlbumEffectMap();
        // effectList is created before parsing so the listener never gets a null list, only an
        // empty one.
        map.effectList = new ArrayList<>();
        try {
            JSONObject obj = new JSONObject(json);
            map.title = obj.optString("Title");
            map.description = obj.optString("Description");
            JSONArray array = obj.optJSONArray("Img");
            for (int i = 0 ; array != null && i < array.length() ; i ++){
                // Each element is read twice with optJSONObject(i); missing desc or url keys
                // become "".
                EffectMap e = new EffectMap(array.optJSONObject(i).optString("desc"),array.optJSONObject(i).optString("url"));
                map.effectList.add(e);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Placed after the catch, so a failed parse still delivers a map that may hold only the
        // fields read before the error.
        listener.success(map);
    }

    @Override
    protected void fail(String error) {
        listener.fail(error);
    }

    public interface IHttpListener{
        void success(AlbumEffectMap map);
        void fail(String error);
    }

    public class AlbumEffectMap {
        public String title;
        public String description;
        public ArrayList<EffectMap> effectList;
    }

    /**
     * Pairs a description with an image URL; the constructor sets both, and the setters allow
     * later changes.
     */
    public class EffectMap{
        private String desc;
        private String url;

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public EffectMap(String desc, String url) {
            this.desc = desc;
            this.url = url;
        }
    }
}
