/*
 * Binds one day's recipe, five meal text fields plus a horizontal row of photos, to view fields
 * and reads the edited values back as JSON. setData parses the server JSON and fills the fields
 * read-only. It also builds imgList, hands it to the adapter and later changes it in place,
 * calling notifyDataSetChanged after each change. In send mode a placeholder entry whose path
 * starts with "assets" acts as an add tile while there are fewer than four photos; addImgList and
 * clear add it back, and getImgList strips it out. setData must run before the other methods,
 * because it creates imgList and adapter.
 */
package com.tz.utilView.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tz.utilView.actView.ImagePagerActivity;
import com.tz.utilView.actView.pers.WeekRecipeAddImgActivity;
import com.tz.utilView.adapter.RecipeFragmentAdapter;
import com.tz.utilView.db.util.PostImgInfo;
import com.tz.utilView.util.HorizontalListView;
import com.tz.utilView.util.Tools.Tools;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecipeFragment {

    /**
     * setData shows zaocan in breakfast, zaodian in breakfastSnacks, wucan in lunch, wudian in
     * lunchSnacks and wancan in dinner.
     */
    private String day;
    private String zaocan;
    private String zaodian;
    private String wucan;
    private String wudian;
    private String wancan;

    private String userName;
    private String updateTime;

    private EditText breakfast;
    private EditText breakfastSnacks;
    private EditText lunch;
    private EditText lunchSnacks;
    private EditText dinner;

    private TextView teacherName;
    private TextView time;

    /**
     * Photo entries for the row; in send mode the list may end with the placeholder entry.
     */
    private ArrayList<ImgMap> imgList;
    private RecipeFragmentAdapter adapter;

    private LinearLayout teacherLayout;

    private HorizontalListView horizontalListView;


    public void setData(View view, final Context context, final String json,
                        final boolean isSendRecipe) {

        // The fields start disabled, and only setEnableTrue makes them editable.
        breakfast.setEnabled(false);
        lunch.setEnabled(false);
        dinner.setEnabled(false);
        breakfastSnacks.setEnabled(false);
        lunchSnacks.setEnabled(false);

        // An empty json returns before imgList and adapter exist, so later calls that use them
        // would find them null.
        if (TextUtils.isEmpty(json)) {
            return;
        }

        try {
            imgList = new ArrayList<>();
            JSONObject recipeObj = new JSONObject(json);
            // optString returns "" for a missing key, so a meal missing from the JSON shows as
            // empty text.
            zaocan = Tools.decodeUnicode(recipeObj.optString("zaocan"));
            zaodian = Tools.decodeUnicode(recipeObj.optString("zaoDian"));
            wucan = Tools.decodeUnicode(recipeObj.optString("wucan"));
            wudian = Tools.decodeUnicode(recipeObj.optString("wudian"));
            wancan = Tools.decodeUnicode(recipeObj.optString("wancan"));

            userName = recipeObj.optString("UserName");
            day = recipeObj.optString("day_");
            // Replaces every "T", turning a timestamp such as "yyyy-MM-ddTHH:mm:ss" into
            // "yyyy-MM-dd HH:mm:ss".
            updateTime = recipeObj.optString("UpdateTime").replaceAll("T", " ");
            String imgListStr = recipeObj.optString("ImageList");

            if (!TextUtils.isEmpty(imgListStr)) {
                // For example, "a.jpg,b.jpg" yields two entries, each using the same string as
                // both path and URL.
                String[] imgListArray = imgListStr.split(",");
                for (int k = 0; k < imgListArray.length; k++) {
                    ImgMap imgMap = new ImgMap();
                    imgMap.imgPath = imgListArray[k];
                    imgMap.imgUrl = imgListArray[k];
                    imgMap.day = day;
                    imgList.add(imgMap);
                }
            }
        } catch (JSONException e) {
            // On a parse error, the values read so far are kept and the rest of the method still
            // runs.
            e.printStackTrace();
        }

        adapter = new RecipeFragmentAdapter(context, imgList);
        teacherName.setText(userName);
        time.setText(updateTime);
        breakfast.setText(zaocan);
        lunch.setText(wucan);
        dinner.setText(wancan);
        breakfastSnacks.setText(zaodian);
        lunchSnacks.setText(wudian);

        // In view mode an empty row is hidden; in send mode the row always shows, so the add tile
        // stays visible.
        if (imgList.isEmpty() && !isSendRecipe) {
            horizontalListView.setVisibility(View.GONE);
        } else {
            horizontalListView.setVisibility(View.VISIBLE);
        }

        // For example, three photos get a fourth add tile, while four photos get none.
        if (isSendRecipe && imgList.size() < 4) {
            ImgMap img = new ImgMap();
            img.imgPath = "assets://photo.png";
            img.imgUrl = "";
            img.day = day;
            imgList.add(img);
        }

        horizontalListView.setAdapter(adapter);
        horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                ArrayList<String> imgs = new ArrayList<>();

                // The placeholder is left out, so only real photos reach the next screen.
                for (ImgMap i : imgList) {
                    if (i.imgPath.startsWith("assets")) continue;
                    imgs.add(i.imgPath);
                }

                // Send mode casts context to Activity and opens the add-image screen for a result
                // with request code 10; view mode opens the image pager.
                if (isSendRecipe) {
                    Intent i = new Intent();
                    i.putExtra("week_day", day);
                    i.putStringArrayListExtra("week_img_list", imgs);
                    i.setClass(context, WeekRecipeAddImgActivity.class);

                    PostImgInfo.deleteAll();

                    ((Activity) context).startActivityForResult(i, 10);
                } else {

                    Intent i = new Intent();
                    i.putStringArrayListExtra("path", imgs);
                    i.setClass(context, ImagePagerActivity.class);
                    context.startActivity(i);
                }
            }
        });
    }

    /**
     * Joins the entries with spaces, trims the result and then turns the spaces into commas, so
     * ["a","b"] becomes " a b", then "a b", then "a,b", and an empty array gives "".
     */
    public JSONObject getData(JSONArray result) {

        String imageList = "";

        for (int i = 0; i < result.length(); i++) {
            imageList += " " + result.optString(i);
        }

        imageList = imageList.trim().replaceAll(" ", ",");

        JSONObject object = new JSONObject();
        try {
            object.put("day_", day);

            // Each field is encoded with Tools.utf8ToUnicode, and then every "ffff" substring is
            // removed from the result.
            object.put("zaoCan", Tools.utf8ToUnicode(breakfast.getText().toString())
                    .replaceAll("ffff", ""));
            object.put("zaoDian", Tools.utf8ToUnicode(breakfastSnacks.getText().toString())
                    .replaceAll("ffff", ""));
            object.put("wuCan", Tools.utf8ToUnicode(lunch.getText().toString())
                    .replaceAll("ffff", ""));
            object.put("wuDian", Tools.utf8ToUnicode(lunchSnacks.getText().toString())
                    .replaceAll("ffff", ""));
            object.put("wanCan", Tools.utf8ToUnicode(dinner.getText().toString())
                    .replaceAll("ffff", ""));

            object.put("ImageList", imageList);
            object.put("Images", "");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return object;
    }

    /**
     * 点击修改菜谱时，设为可编辑
     */
    public void setEnableTrue() {
        breakfast.setEnabled(true);
        lunch.setEnabled(true);
        dinner.setEnabled(true);
        breakfastSnacks.setEnabled(true);
        lunchSnacks.setEnabled(true);
    }

    /**
     * 添加选择的本地图片
     */
    public void addImgList(ArrayList<String> imgs) {

        // Keeps existing entries whose path is still in imgs, in their old order, and then appends
        // new paths from imgs that do not start with "http"; for example, [A, B, add tile] with
        // imgs [B, C] becomes [B, C, add tile].
        ArrayList<ImgMap> imgMapList = new ArrayList<>();
        ArrayList<String> keptPaths = new ArrayList<>();

        for (ImgMap i : imgList) {
            if (imgs.contains(i.imgPath)) {
                imgMapList.add(i);
                keptPaths.add(i.imgPath);
            }
        }

        for (String s : imgs) {

            if (s.startsWith("http") || keptPaths.contains(s)) continue;

            ImgMap imgMap = new ImgMap();
            imgMap.imgPath = s;
            imgMap.day = day;
            imgMapList.add(imgMap);
        }

        imgList.clear();
        imgList.addAll(imgMapList);
        // The add tile is put back only while there are fewer than four entries.
        if (imgList.size() < 4) {
            ImgMap img = new ImgMap();
            img.imgPath = "assets://photo.png";
            img.imgUrl = "";
            img.day = day;
            imgList.add(img);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Entries loaded from the server have imgUrl equal to imgPath, the placeholder has "", and
     * entries added by addImgList leave imgUrl unset.
     */
    public class ImgMap {
        public String imgPath;
        public String imgUrl;
        public String day;
    }

    /**
     * Removes the placeholder from imgList itself and returns that same list, so the add tile
     * stays gone until addImgList or clear runs.
     */
    public ArrayList<ImgMap> getImgList() {

        Iterator<ImgMap> iterator = imgList.iterator();
        while (iterator.hasNext()) {
            ImgMap m = iterator.next();
            if (m.imgPath.startsWith("assets")) {
                iterator.remove();
            }
        }

        return imgList;
    }

    public void setTeacherLayoutGONE() {
        teacherLayout.setVisibility(View.GONE);
    }

    /**
     * Empties every meal field and leaves only the add tile in the row.
     */
    public void clear() {
        breakfastSnacks.setText("");
        lunchSnacks.setText("");
        breakfast.setText("");
        lunch.setText("");
        dinner.setText("");

        imgList.clear();

        ImgMap img = new ImgMap();
        img.imgPath = "assets://photo.png";
        img.imgUrl = "";
        img.day = day;
        imgList.add(img);

        adapter.notifyDataSetChanged();

    }

}
