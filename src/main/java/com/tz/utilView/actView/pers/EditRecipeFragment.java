/*
 * Edits one day's recipe: five meal text fields and a grid of photos, filled from the stored
 * WeekRecipeInfo for the day given to setDay. onCreateView fills the fields and builds imgList
 * from the record's comma-separated image string. The adapter shows those photos plus a trailing
 * add cell; photos picked there come back through onActivityResult and are passed to
 * AddImageListHttp for upload. getUpDataJson builds the day's upload payload, from the fields once
 * the view exists or from the stored record before that, and setClearDate deletes the record and
 * empties the form. setDay should run first, since the day keys every lookup.
 */
package com.tz.utilView.actView.pers;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.tz.utilView.actView.ChoosePhotosActivity;
import com.tz.utilView.actView.ImagePagerActivity;
import com.tz.utilView.db.util.HomecricleImageInfo;
import com.tz.utilView.db.util.WeekRecipeInfo;
import com.tz.utilView.fragment.BaseFragment;
import com.tz.utilView.http.util.AddImageListHttp;
import com.tz.utilView.util.ImageLoaderOptions;
import com.tz.utilView.util.MyGridView;
import com.tz.utilView.util.Tools.Tools;
import com.tz.utilView.util.UserData;
import com.obrotia.huanling.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class EditRecipeFragment  extends BaseFragment{


    /**
     * These fields are assigned only in onCreateView, and getUpDataJson treats a null breakfast as
     * meaning the view has not been built yet.
     */
    private EditText breakfast,lunch,dinner,breakfastSnacks,lunchSnacks;
    /**
     * The fragment and its adapter share this list, and getCount reads it directly; entries are
     * either http URLs or local file paths.
     */
    private ArrayList<String> imgList;
    private  MyAdapter adapter;
    /**
     * Loaded lazily for the day by whichever of onCreateView, getImgList or getUpDataJson runs
     * first; setClearDate replaces it with a blank record.
     */
    private WeekRecipeInfo weekRecipeInfo;
    private MyGridView gridView;
    /**
     * This key is passed to WeekRecipeInfo.getDay and sent as "day" in the upload JSON.
     */
    private String day;
    public void setDay(String day) {
        this.day = day;
    }

    @Override
    protected void lazyLoad() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_edit_recipe,container,false);
        breakfast=(EditText)view.findViewById(R.id.fragment_edit_recipe_breakfast);
        lunch=(EditText)view.findViewById(R.id.fragment_edit_recipe_lunch);
        dinner=(EditText)view.findViewById(R.id.fragment_edit_recipe_dinner);
        breakfastSnacks=(EditText)view.findViewById(R.id.fragment_edit_recipe_breakfast_snacks);
        lunchSnacks=(EditText)view.findViewById(R.id.fragment_edit_recipe_lunch_snacks);
        gridView=(MyGridView)view.findViewById(R.id.fragment_edit_recipe_gridview);
        // A record already loaded by getImgList or getUpDataJson is reused; otherwise it is looked
        // up by day, and a blank record is the fallback so the field reads below never see a null
        // record.
        if(weekRecipeInfo==null){
            weekRecipeInfo=WeekRecipeInfo.getDay(day);
        }
        if(weekRecipeInfo==null){
            weekRecipeInfo=new WeekRecipeInfo();
        }
        String tempImgUrl=weekRecipeInfo.images;

        imgList=new ArrayList<>();
        if(!TextUtils.isEmpty(tempImgUrl)){
            for(String url:tempImgUrl.split(",")){
                if(!url.contains("null")){
                    imgList.add(url);
                }
            }
        }

        // The adapter must be created after imgList, because getCount reads the list as soon as
        // the grid lays out.
        adapter=new MyAdapter();
        gridView.setAdapter(adapter);
        // Stored meal texts pass through Tools.decodeUnicode before display; on the way out,
        // getUpDataJson encodes them with Tools.utf8ToUnicode.
        breakfast.setText(Tools.decodeUnicode(weekRecipeInfo.breakfast));
        lunch.setText(Tools.decodeUnicode(weekRecipeInfo.lunch));
        dinner.setText(Tools.decodeUnicode(weekRecipeInfo.dinner));
        breakfastSnacks.setText(Tools.decodeUnicode(weekRecipeInfo.snacksMorning));
        lunchSnacks.setText(Tools.decodeUnicode(weekRecipeInfo.snacksAfternoon));
        return view;
    }
    /**
     * This needs onCreateView to have run, because it touches the adapter and the text fields. It
     * deletes the stored record first, then resets to a blank record, so a later getUpDataJson
     * sends empty meals.
     */
    public  void setClearDate(){
        WeekRecipeInfo.delete(weekRecipeInfo);
        weekRecipeInfo=new WeekRecipeInfo();
        imgList.clear();
        adapter.notifyDataSetChanged();
        breakfast.setText("");
        lunch.setText("");
        dinner.setText("");
        breakfastSnacks.setText("");
        lunchSnacks.setText("");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 10011 changes the list, and the picker's returned selection replaces it
        // entirely rather than being appended; a missing intent or a missing "path" extra leaves
        // the list as it was.
        if(requestCode==10011){
            if(data==null){
                return;
            }
            final ArrayList<String>tempList=data.getStringArrayListExtra("path");
            if(tempList==null){
                return;
            }
            imgList.clear();
            imgList.addAll(tempList);
        }
        // Any result that gets past the checks above refreshes the grid and starts an upload,
        // whatever its request code.
        adapter.notifyDataSetChanged();
        upLoadImg();
    }

    /**
     * Entries starting with "http" are already remote, so only local paths go to AddImageListHttp,
     * and nothing is sent when none remain.
     */
    private void upLoadImg(){
        ArrayList<String> upList=new ArrayList<>();
        for (String localPath:imgList){
            if(localPath.startsWith("http")){
                continue;
            }
            upList.add(localPath);
        }
        if(upList.isEmpty()){
            return;
        }
        AddImageListHttp.getInstance(upList).setDate();
    }


    /**
     * Callers can read the images before the view exists; this repeats the parsing done in
     * onCreateView but builds no adapter. It returns the live list, not a copy.
     */
    public ArrayList<String> getImgList() {
        if(imgList!=null){
            return imgList;
        }
        if(weekRecipeInfo==null){
            weekRecipeInfo=WeekRecipeInfo.getDay(day);
        }
        if(weekRecipeInfo==null){
            weekRecipeInfo=new WeekRecipeInfo();
        }
        String tempImgUrl=weekRecipeInfo.images;
        imgList=new ArrayList<>();
        if(!TextUtils.isEmpty(tempImgUrl)){
            for(String url:tempImgUrl.split(",")){
                if(!url.contains("null")){
                    imgList.add(url);
                }
            }
        }
        return imgList;
    }

    /**
     * Cells 0 to size-1 show photos, and the extra cell at index size is the add placeholder.
     */
    public class MyAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public MyAdapter() {
            mInflater = LayoutInflater.from(getContext());
        }

        @Override
        public int getCount() {
            // The +1 is the add cell, so an empty list still shows one tappable cell.
            return imgList.size()+1;
        }

        @Override
        public Object getItem(int arg0) {

            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        /**
         * Recycled views reuse their holder, but both listeners are set again on every call so the
         * captured position always matches the cell being shown.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup arg2) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.gridview_fragment_edit_recipe_item, null);
                holder.img = (ImageView) convertView.findViewById(R.id.gridview_fragment_edit_recipe_item_img);
                holder.delIcon = (ImageView) convertView.findViewById(R.id.gridview_fragment_edit_recipe_item_del);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // With 2 photos, position 2 is the placeholder: its delete icon is hidden and it shows
            // the asset photo.png instead of a list entry.
            if(position==imgList.size()){
                holder.delIcon.setVisibility(View.GONE);
                String imageUri = ImageDownloader.Scheme.ASSETS.wrap("photo.png");
                ImageLoader.getInstance().displayImage(imageUri, holder.img, ImageLoaderOptions.getDefultOptions());
            }else {
                holder.delIcon.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(Tools.getImageUrl(imgList.get(position)), holder.img, ImageLoaderOptions.getDefultOptions());
            }
            holder.delIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This removes by the position captured at bind time; notifyDataSetChanged
                    // then rebinds every cell, so the later positions shift down to match. The
                    // delete icon is GONE on the placeholder, so this runs only for photo cells.
                    imgList.remove(position);
                    adapter.notifyDataSetChanged();
                }
            });
            holder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the placeholder picks photos, answered under 10011 as the list with
                    // them added. Other cells open the pager on the whole list at the tapped index.
                    if(position==imgList.size()){
                        startActivityForResult(new Intent(getActivity(), ChoosePhotosActivity.class).putStringArrayListExtra("path",imgList),10011);
                    }else{
                        Intent intent = new Intent();
                        intent.putStringArrayListExtra("path",imgList);
                        intent.putExtra("image_index", position);
                        intent.setClass(getActivity(), ImagePagerActivity.class);
                        startActivity(intent);
                    }
                }
            });
            return convertView;
        }


        class ViewHolder {
            protected ImageView img,delIcon;

        }
    }


    /**
     * Keys map to meals as follows: zaoCan is breakfast, zaoDian the morning snack, wuCan lunch,
     * wuDian the afternoon snack and wanCan dinner. ImageList carries comma-separated URLs, and
     * Images is always empty.
     */
    public  JSONObject getUpDataJson(){

        // Before the view exists, the stored record's values are sent as stored, with no Unicode
        // encoding and no image resolution.
        if(breakfast==null){
            if(weekRecipeInfo==null){
                weekRecipeInfo=WeekRecipeInfo.getDay(day);
            }
            if(weekRecipeInfo==null){
                weekRecipeInfo=new WeekRecipeInfo();
            }
            JSONObject json = new JSONObject();
            try {
                json.put("day",day);
                json.put("zaoCan",weekRecipeInfo.breakfast);
                json.put("zaoDian",weekRecipeInfo.snacksMorning);
                json.put("wuCan",weekRecipeInfo.lunch);
                json.put("wuDian",weekRecipeInfo.snacksAfternoon);
                json.put("wanCan",weekRecipeInfo.dinner);
                json.put("ImageList",weekRecipeInfo.images);
                json.put("Images","");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return  json;
        }
        String upImgUrl="";

        // Remote URLs pass through unchanged. Local paths are resolved through
        // HomecricleImageInfo.read to their uploaded url and prefixed with the user's ImgApiUrl;
        // paths with no record or an empty url are left out.
        for(String imgUrl:imgList){
            if(imgUrl.startsWith("http")){
                upImgUrl+=" "+imgUrl;
                continue;
            }
            HomecricleImageInfo info=HomecricleImageInfo.read(imgUrl);
            if(info==null){
                continue;
            }
            if(TextUtils.isEmpty(info.url)){
                continue;
            }
            String temp=UserData.getInstance().getUserInfo().ImgApiUrl+"/"+info.url;
            upImgUrl+=" "+temp;
        }
        upImgUrl= upImgUrl.trim().replaceAll(" ",",");

        JSONObject json = new JSONObject();
        try {
            json.put("day",day);
            // Each meal text is encoded with Tools.utf8ToUnicode, and then every "ffff" substring
            // is removed from the result.
            json.put("zaoCan", Tools.utf8ToUnicode(breakfast.getText().toString()).replaceAll("ffff",""));
            json.put("zaoDian",Tools.utf8ToUnicode(breakfastSnacks.getText().toString()).replaceAll("ffff",""));
            json.put("wuCan",Tools.utf8ToUnicode(lunch.getText().toString()).replaceAll("ffff",""));
            json.put("wuDian",Tools.utf8ToUnicode(lunchSnacks.getText().toString()).replaceAll("ffff",""));
            json.put("wanCan",Tools.utf8ToUnicode(dinner.getText().toString()).replaceAll("ffff",""));
            json.put("ImageList",upImgUrl);
            json.put("Images","");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  json;
    }
}
