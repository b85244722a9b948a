/*
 * Shows the effect previews for one album, loaded by the album id passed in the launching intent,
 * in a list whose header holds the effect set's title and description. onCreate copies the intent
 * extras into fields, binds the views and calls getDate, which asks GetAlbumEffectHttp for the
 * effect map; on success the map is stored, the header is added and the adapter is attached.
 * Tapping a row opens EffectImagePagerActivity with every effect URL and a start index. The button
 * passes the album details on to AddImgToAlbumActivity and closes this screen.
 */
package com.tz.utilView.actView.gam;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tz.utilView.XListView.XListView;
import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.http.util.GetAlbumEffectHttp;
import com.tz.utilView.util.ImageLoaderOptions;
import com.obrotia.huanling.R;

import java.util.ArrayList;

public class AlbumWebViewActivity extends BaseActivity{
    protected RelativeLayout exitLayout;
    protected TextView titleText;
    protected String title;
    protected String url;
    private XListView listView;
    private Button btn;

    private int albumId;
    private String albumSize;
    private String albumUrl;
    private String materia;
    private String colorJson;
    private String color;
    private String price;
    private String name;
    private String coverSize;
    private String orderNumber;
    private String imgUrl;
    private String pageNum;
    private int sheetsNum;

    /**
     * Stays null until the success callback of getDate sets it; MyAdapter and the item click
     * handler both read it directly.
     */
    public GetAlbumEffectHttp.AlbumEffectMap effectMap;
    public MyAdapter myAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_listview);
        title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        // A missing albumId extra falls back to 0, and that 0 is still sent to getDate.
        albumId = getIntent().getIntExtra("albumId", 0);
        sheetsNum = getIntent().getIntExtra("sheetsNum", 0);
        orderNumber = getIntent().getStringExtra("orderNumber");
        albumSize = getIntent().getStringExtra("albumSize");
        albumUrl = getIntent().getStringExtra("albumUrl");
        materia = getIntent().getStringExtra("materia");
        colorJson = getIntent().getStringExtra("colorJson");
        price = getIntent().getStringExtra("price");
        coverSize = getIntent().getStringExtra("coverSize");
        name = getIntent().getStringExtra("name");
        color = getIntent().getStringExtra("color");
        imgUrl = getIntent().getStringExtra("imgUrl");
        pageNum = getIntent().getStringExtra("pageNum");

        exitLayout = (RelativeLayout)findViewById(R.id.title_exit_layout);
        titleText = (TextView)findViewById(R.id.title_text);
        listView = (XListView)findViewById(R.id.activity_album_listview_listview);
        btn = (Button)findViewById(R.id.activity_album_listview_ok_btn);
        // Both pull gestures are turned off because the effects are fetched only once, in getDate.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        titleText.setText(title);
        exitLayout.setVisibility(View.VISIBLE);

        getDate(albumId);

        exitLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                onBackPressed();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               // Subtracting 2 turns a list position into an index in effectList, treating the
               // first two rows as headers. For example, position 2 gives index 0 and position 5
               // gives index 3. Clicks on the header rows give a negative index, which is clamped
               // to 0.
               int index = position-2;
                if(index<0){
                    index=0;
                }
                // The pager gets the URL of every effect, not only the tapped one, so it can open
                // at index and let the user swipe through the rest.
                ArrayList<String> urls = new ArrayList<String>();
                for(GetAlbumEffectHttp.EffectMap rul : effectMap.effectList){
                    urls.add(rul.getUrl());
                }
                Intent intent = new Intent();
                intent.putExtra("position", index);
                intent.putStringArrayListExtra("path", urls);
                goOtherActivity(EffectImagePagerActivity.class,intent);
            }
        });
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Repackages the album details read in onCreate for AddImgToAlbumActivity. Both the
               // "albumUrl" and the "imgUrl" extras are filled from imgUrl.
               Intent  intent = new Intent();
                intent.putExtra("sheetsNum", sheetsNum);
                intent.putExtra("albumId", albumId);
                intent.putExtra("albumSize", albumSize);
                intent.putExtra("albumUrl", imgUrl);
                intent.putExtra("materia", materia);
                intent.putExtra("price", price);
                intent.putExtra("colorJson", colorJson);
                intent.putExtra("name", name);
                intent.putExtra("coverSize", coverSize);
                intent.putExtra("pageNum", pageNum);
                intent.putExtra("imgUrl", imgUrl);
                intent.putExtra("color", color);
                goOtherActivity(AddImgToAlbumActivity.class,intent);
                // finish() closes this preview, so going back from the next screen skips it.
                finish();
            }
        });
    }

    private void getDate(int albumId){
        // The progress dialog is dismissed in both callbacks, so it never stays up after the
        // request ends.
        progressDialog.show();
        GetAlbumEffectHttp.getInstance().setDate(albumId, new GetAlbumEffectHttp.IHttpListener() {
            @Override
            public void success(GetAlbumEffectHttp.AlbumEffectMap albumEffectMap) {
                 effectMap = albumEffectMap;
                myAdapter = new MyAdapter();
                // The header is added before setAdapter because older ListView versions reject
                // addHeaderView once an adapter is set.
                listView.addHeaderView(getTitleView(effectMap));
                listView.setAdapter(myAdapter);
                progressDialog.dismiss();
            }

            @Override
            public void fail(String msg) {
                progressDialog.dismiss();
                showToast(msg);
            }
        });
    }
    /**
     * Inflates album_effect_title with no parent and fills it with the map's title and
     * description; it becomes the header row above the effects.
     */
    private View getTitleView(GetAlbumEffectHttp.AlbumEffectMap albumEffectMap){
        View view = LayoutInflater.from(context).inflate(R.layout.album_effect_title, null);
        TextView album_effect_title_title = (TextView)view.findViewById(R.id.album_effect_title_title);
        TextView album_effect_title_desc = (TextView)view.findViewById(R.id.album_effect_title_desc);
        album_effect_title_title.setText(albumEffectMap.title);
        album_effect_title_desc.setText(albumEffectMap.description);
        return view;
    }

    /**
     * Binds each entry of effectMap.effectList to a row showing its description and image. It is
     * created only after effectMap is set, since getCount and getView read it without a null
     * check.
     */
    public class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater = LayoutInflater.from(context);
        public MyAdapter(){
        }

        @Override
        public int getCount(){
            return effectMap.effectList.size();
        }

        @Override
        public Object getItem(int position){
            // Always returns null, so row data must be read from effectList by position rather
            // than through getItem.
            return null;
        }

        @Override
        public long getItemId(int position){
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent){
            ViewHolder holder;
            // A new row is inflated and its child views cached in a ViewHolder tag only when no
            // recycled view is offered. Otherwise the cached holder is reused, which avoids
            // repeated findViewById calls.
            if(convertView == null){
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.listview_album_effect_item, null);
                holder.imgView = (ImageView)convertView.findViewById(R.id.listview_album_effect_item_img);
                holder.descTextView = (TextView)convertView.findViewById(R.id.listview_album_effect_item_desc);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }
            holder.descTextView.setText(effectMap.effectList.get(position).getDesc());
            // Every bind issues a fresh ImageLoader request for the holder's ImageView, so a
            // recycled row shows the image for its current position.
            ImageLoader.getInstance().displayImage(effectMap.effectList.get(position).getUrl(), holder.imgView, ImageLoaderOptions.getDefultOptions());
            return convertView;
        }

        class ViewHolder{
            protected ImageView imgView;
            protected TextView descTextView;
        }
    }
}
