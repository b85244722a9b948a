/*
 * Fetches the user's own albums from a fixed absolute address and maps each entry of the reply's
 * list array to an AlbumTemplateMap that adds order fields to the template ones. The request body
 * is just the signed base JSON. The reply's Code is not checked: any list array found is parsed
 * and passed to success, and an absent list gives an empty list. A JSON parse error reaches fail
 * with its message, and transport failures pass their info to fail.
 */
package com.tz.utilView.http.util;

import com.tz.utilView.http.HttpRequestPost;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestMyAlbumHttp {
    /**
     * Returns a new instance each time, and the instance holds no state.
     */
    public static RequestMyAlbumHttp getInstance(){
        return new RequestMyAlbumHttp();
    }
    public void requestMyAlbum(final IHttpListener listener){
        JSONObject json = GetHttpRequestJson.getInstance().getUserIdAndSignJson();
        HttpRequestPost.getRequest().post("https://albums.example/api/Album/SelectAlbum",json,new HttpRequestPost.HttpRequestListener() {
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
                        // albumTemplateId, orderState and imgSize read as 0 when missing, and the
                        // text fields read as empty strings.
                        map.albumTemplateId = jsonArray.optJSONObject(a).optInt("albumTemplateId");
                        map.orderNumber =  jsonArray.optJSONObject(a).optString("orderNumber");
                        map.dateTime =  jsonArray.optJSONObject(a).optString("dateTime");
                        map.orderState =  jsonArray.optJSONObject(a).optInt("orderState");
                        map.imgSize =  jsonArray.optJSONObject(a).optInt("imgSize");
                        map.name = jsonArray.optJSONObject(a).optString("Name");
                        map.coverSize =jsonArray.optJSONObject(a).optString("coversize");
                        map.colorJson =jsonArray.optJSONObject(a).optString("color");
                        // The color value is a nested JSON array in text form and is parsed only
                        // if it starts with '['. Otherwise the colour list stays empty.
                        JSONArray jsonA = map.colorJson.trim().startsWith("[") ? new JSONArray(map.colorJson) : new JSONArray();
                        map.color = "";
                       for(int i =0;i<jsonA.length();i++){
                           String colo = jsonA.optJSONObject(i).optString("color");
                           map.color += ( " " +colo);
                       }
                        // Builds the slash-joined colour names: entries red and blue give " red
                        // blue", then "red blue", then "red/blue", and no entries give an empty
                        // string.
                        map.color = map.color.trim().replaceAll(" ","/");
                        map.pageNum = jsonArray.optJSONObject(a).optString("numberpages");
                        list.add(map);
                    }
                    listener.success(list);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed body, or a color text that starts with '[' but is not valid
                    // JSON, ends up here. In that case fail runs and success does not.
                    listener.fail(e.getMessage());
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
     * Declared apart from the same-named class in RequestAlbumTemplateHttp, so the two are
     * distinct types and are not interchangeable.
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

        public int albumTemplateId;//模板id
        public String orderNumber;//订单号
        public String dateTime;// 时间
        public int orderState;
        public int imgSize;
        public String name;
        public String coverSize;
        public String colorJson;
        public String pageNum;
    }
}
