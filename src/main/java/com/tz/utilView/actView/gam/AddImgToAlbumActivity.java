/*
 * Edits the page images of a printed album: the list holds server URLs and local file paths, is
 * filled from the server for an existing order, grows through a picker popup and can be pruned in
 * a full-screen pager. Save and buy both run the same chain: collect local images not yet
 * uploaded, fetch an upload token, upload them one after another, then send the complete list to
 * the server. After saving, buy goes to the order screen with the album details from the launch
 * intent, while save goes to the album list. An empty orderNumber marks a new album and decides
 * both the automatic picker popup and whether going back deletes the order.
 */
package com.tz.utilView.actView.gam;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.db.util.HomecricleImageInfo;
import com.tz.utilView.dialog.popupwindow.AddImgAlbumPopWindow;
import com.tz.utilView.http.QiNiuUpLoad;
import com.tz.utilView.http.SaveAlbumImgHttp;
import com.tz.utilView.http.util.AddImageListHttp;
import com.tz.utilView.http.util.DelMyAlbumHttp;
import com.tz.utilView.http.util.GetQiNiuTokenHttp;
import com.tz.utilView.http.util.SelectImgByAlbumIdHttp;
import com.tz.utilView.util.ImageLoaderOptions;
import com.obrotia.huanling.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddImgToAlbumActivity extends BaseActivity {


    private MyAdapter adapter;

    /**
     * Page images in display order; its size is compared with sheetsNum for the remaining capacity
     * and drives the grid count.
     */
    private ArrayList<String> albumTemplates;
    /** 底部菜单 */
    private LinearLayout      menuLayout;

    /** 保存到数据库所需要的字段 */
    private int albumId;
    /**
     * The initializer is always replaced in onCreate by the intent extra, which defaults to 0,
     * giving no room to add pages.
     */
    private int sheetsNum = 110; // 相册最大数量
    /**
     * Empty for a new album; after a buy save it is replaced by the order number from the
     * response.
     */
    private String orderNumber;

    // 照片尺寸
    private String albumSize;
    private String albumUrl;
    // 内页材质
    private String materia;
    // 可用颜色 JSON 数据
    private String colorJson;
    private String price;
    private String coverSize;
    private String name;
    private String color;
    private String imgUrl;
    private String pageNum;//页数
    /**
     * Chosen by the button pressed and read after the save to pick the next screen.
     */
    private boolean isBuy = false;//是否立即购买

    /**
     * Any nonzero state hides save, buy and add, leaving the album view-only.
     */
    private int albumState = 0;//相册状态

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addimg_album);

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

        albumState = getIntent().getIntExtra("albumState", 0);
        menuLayout = (LinearLayout) findViewById(R.id.activity_addimg_album_menu_layout);
        RelativeLayout backLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);
        TextView titleView = (TextView) findViewById(R.id.title_text);
        RelativeLayout nextLayout = (RelativeLayout) findViewById(R.id.title_next_layout);
        GridView gridView = (GridView) findViewById(R.id.activity_addimg_album_gridview);
        ImageView nextImg = (ImageView) findViewById(R.id.title_next_image);
        TextView nextTextView = (TextView) findViewById(R.id.title_next_text);
        Button seveButton = (Button) findViewById(R.id.activity_addimg_album_menu_seve);
        Button buyButton = (Button) findViewById(R.id.activity_addimg_album_menu_buy);

        nextImg.setVisibility(View.GONE);
        nextTextView.setVisibility(View.VISIBLE);
        nextTextView.setText("添加");
        backLayout.setVisibility(View.VISIBLE);
        titleView.setText("制作相册");

        albumTemplates = new ArrayList<>();

        // Created here because upLoadImg clears and refills it on every save or buy.
        localImgPath = new ArrayList<>();

        adapter = new MyAdapter();
        gridView.setAdapter(adapter);

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        nextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remaining capacity is sheetsNum minus the current count: with 20 sheets and 20
                // pages the toast shows; with 15 pages the popup may add 5.
                if (sheetsNum - albumTemplates.size() <= 0) {
                    showToast("照片数量已经达到装订数量，如要添加请先删除不需要的照片");
                    return;
                }
                AddImgAlbumPopWindow popWindow = new AddImgAlbumPopWindow(AddImgToAlbumActivity.this
                        , sheetsNum - albumTemplates.size());
                popWindow.showAtLocation((View) findViewById(R.id.title_next_layout), Gravity.BOTTOM
                        , 0, 0);
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putStringArrayListExtra("path", albumTemplates);
                intent.putExtra("position", position);
                // Request code 1 matches the branch in onActivityResult that replaces the whole
                // list with what the pager returns.
                goOtherActivityForResult(ImagePagerActivity.class, 1, intent);
            }
        });

        seveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isBuy = false;
                upLoadImg();
            }
        });

        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isBuy = true;
                upLoadImg();
            }
        });

        if (albumState != 0){
            seveButton.setVisibility(View.GONE);
            buyButton.setVisibility(View.GONE);
            nextLayout.setVisibility(View.GONE);
        }else {
            seveButton.setVisibility(View.VISIBLE);
            buyButton.setVisibility(View.VISIBLE);
            nextLayout.setVisibility(View.VISIBLE);
        }

        // Loads the order's existing pages; a new album has no order number and skips this.
        SelectImgByAlbumId();
    }

    private void saveAlbum(){
        JSONArray list = new JSONArray();
        for (String str: albumTemplates) {
            // Any entry without stored image info restarts the upload chain instead of saving, so
            // a save goes out only when every entry resolves.
            HomecricleImageInfo i = HomecricleImageInfo.read(str);
            if (i == null) {
                upLoadImg();
                return;
            }
            // Server URLs keep their stored value, while local entries get a fixed host prefix in
            // front of the uploaded key.
            if (str.startsWith("http")){
                list.put(i.url);
            }else {
                list.put("http://images.example/" + i.url);
            }
        }

        SaveAlbumImgHttp.getInstance().setDate(albumId+"", orderNumber, list, new SaveAlbumImgHttp.IHttpListener() {
            @Override
            public void success(String string) {
                progressDialog.dismiss();
                if (isBuy){
                    try {
                        JSONObject object = new JSONObject(string);
                        // The order screen receives the order number from this response, not the
                        // one from the launch intent.
                        orderNumber = object.optString("orderNumber");
                        Intent intent = new Intent();
                        intent.putExtra("size", albumSize);
                        intent.putExtra("orderNumber", orderNumber);
                        intent.putExtra("albumUrl", albumUrl);
                        intent.putExtra("material", materia);
                        intent.putExtra("price", price);
                        intent.putExtra("colorJson", colorJson);
                        intent.putExtra("name", name);
                        intent.putExtra("coverSize", coverSize);
                        intent.putExtra("color", color);
                        intent.putExtra("pageNum", pageNum);
                        intent.putExtra("imgSize", albumTemplates.size()+"");
                        intent.putExtra("sheetsNum", sheetsNum);
                        intent.putExtra("albumTemplateId", albumId);
                        goOtherActivity(PrintOrderActivity.class, intent);
                        // Finishing removes this screen so back from the next one does not return
                        // here.
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onBackPressed();
                    }

                }else {
                    goOtherActivity(MyAlbumActivity.class);
                    finish();
                }
            }

            @Override
            public void fail(String error) {
                progressDialog.dismiss();
                showToast(error);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back only deletes the order when one exists and the album has no pages; a new album or
        // one with pages goes back normally.
        if (TextUtils.isEmpty(orderNumber)) {
            super.onBackPressed();
            return;
        }

        if (albumTemplates.size() > 0) {
            super.onBackPressed();
            return;
        }

        // The empty order is deleted on the server, and the screen finishes whether or not the
        // delete succeeds.
        DelMyAlbumHttp.getInstance().delMyAlbum(orderNumber, new DelMyAlbumHttp.IHttpListener() {
            @Override
            public void success() {
                progressDialog.dismiss();
                finish();
            }

            @Override
            public void fail(String error) {
                progressDialog.dismiss();
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // One second after every start, a new album with no pages opens the picker by itself,
        // including on return from a picker that added nothing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(orderNumber) && albumTemplates.size() == 0){
                    AddImgAlbumPopWindow popWindow = new AddImgAlbumPopWindow(AddImgToAlbumActivity.this
                            , sheetsNum - albumTemplates.size());
                    popWindow.showAtLocation((View) findViewById(R.id.title_next_layout), Gravity.BOTTOM
                            , 0, 0);
                }
            }
        }, 1000);
    }

    /** 本地上传图片的地址 */
    private ArrayList<String> localImgPath;

    private void upLoadImg(){
        progressDialog.show();

        // Rebuilt from scratch on each run: only non-URL entries whose stored info is missing or
        // has an empty key are uploaded, e.g. a server URL, an uploaded local path and a new local
        // path yield just the new path.
        localImgPath.clear();
        for (String str: albumTemplates) {
            if (!str.startsWith("http")){
                HomecricleImageInfo i = HomecricleImageInfo.read(str);
                if (i == null || TextUtils.isEmpty(i.url)){
                    localImgPath.add(str);
                }
            }
        }
        // The same list object is consumed by upDataImg, which removes entries as it uploads them.
        getQiNiuToken(localImgPath);
    }

    /** 获取七牛Token */
    private void getQiNiuToken(final ArrayList<String> imgList){
        AddImageListHttp.getInstance(new ArrayList<String>()).clearList();
        GetQiNiuTokenHttp.getToken(new GetQiNiuTokenHttp.IGetQiNiuTokenHttpListener() {
            @Override
            public void success(String data) {
                String token = null;
                try {
                    JSONObject j = new JSONObject(data);
                    token = j.optString("token");
                    upDataImg(token, imgList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(String error) {
                progressDialog.dismiss();
                showToast("保存相册失败");
            }
        });
    }

    /** 上传照片 */
    private void upDataImg(final String token, final ArrayList<String> imgList){

        // No local images means no uploads, and the save starts at once.
        if (imgList == null || imgList.isEmpty()){
            saveAlbum();
            return;
        }
        // Takes the head and recurses on success, so uploads run one at a time; a failure ends the
        // chain with the rest still in the list.
        String str = imgList.remove(0);

        QiNiuUpLoad.getInstance(new QiNiuUpLoad.IUpLoadListener() {
            @Override
            public void success(String str) {
                upDataImg(token, imgList);
            }

            @Override
            public void fail(String error) {
                progressDialog.dismiss();
                showToast("保存相册失败");
            }
        }).upLoad(str, token);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with no data, such as a cancelled pick, leaves the list unchanged.
        if (data == null) {
            return;
        }
        if (requestCode == AddImgAlbumPopWindow.CHOOSE_PHOTO) {
            // The picker's paths are appended; how many it returns is bounded by the capacity
            // passed to the popup.
            albumTemplates.addAll(data.getStringArrayListExtra("path"));
        } else if (requestCode == 1) {
            // the page viewer hands back the pages that remain after its deletes
            albumTemplates = data.getStringArrayListExtra("path");
        }
        // The grid is refreshed for either request code.
        adapter.notifyDataSetChanged();
    }

    /**
     * 获取相册已经选取的图片
     */
    private void SelectImgByAlbumId() {
        if (TextUtils.isEmpty(orderNumber)){
            return;
        }
        SelectImgByAlbumIdHttp.getInstance().selectImgByAlbumId(orderNumber, new SelectImgByAlbumIdHttp.IHttpListener() {
            @Override
            public void success(String data) {
                try {
                    JSONObject object = new JSONObject(data);
                    JSONArray jsonArray = object.optJSONArray("imgs");
                    // A response without an imgs array adds nothing; each element contributes its
                    // img string.
                    for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                        albumTemplates.add(jsonArray.optJSONObject(i).optString("img"));
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // When the order already has pages the picker is not opened; an empty order opens
                // it automatically.
                if (albumTemplates.size() > 0){
                    return;
                }
                AddImgAlbumPopWindow popWindow = new AddImgAlbumPopWindow(AddImgToAlbumActivity.this
                        , sheetsNum - albumTemplates.size());
                popWindow.showAtLocation((View) findViewById(R.id.title_next_layout), Gravity.BOTTOM
                        , 0, 0);
            }

            @Override
            public void fail(String error) {
                showToast(error);
            }
        });
    }

    /** gridView 的适配器 */
    public class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public MyAdapter() {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return albumTemplates.size();
        }

        @Override
        public Object getItem(int i) {
            // getView reads albumTemplates directly, so this returning null does not affect the
            // grid.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // Inflated rows are reused through their tag, so only new rows look up the image view.
            if (view == null) {
                holder = new ViewHolder();
                view = mInflater.inflate(R.layout.gridview_add_img_album_item, null);
                holder.img = (ImageView) view.findViewById(R.id.gridview_add_img_album_item_img);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            String str = albumTemplates.get(i);
            // Each entry, server URL or local path, goes unchanged to ImageLoader with the shared
            // default options.
            ImageLoader.getInstance().displayImage(str, holder.img, ImageLoaderOptions.getDefultOptions());
            return view;
        }

        class ViewHolder {
            public ImageView img;
        }
    }


}
