/*
 * Shows the user's albums in a list beside a detail panel for one selected album. getAlbumTemplate
 * fetches the albums into albumTemplates and selects the first; setAlbumTemplates stores the
 * chosen album in the shared field map, fills the detail views and redraws the list so MyAdapter
 * highlights the row whose orderNumber matches map. Tapping a row selects it, and long-pressing an
 * album whose orderState is 0 offers deletion followed by a refetch. The edit and pay buttons copy
 * fields of map into extras for the next screen and then finish this one.
 */
package com.tz.utilView.actView.gam;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tz.utilView.XListView.XListView;
import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.dialog.MyDialog;
import com.tz.utilView.dialog.MyDialog.Dialogcallback;
import com.tz.utilView.http.util.DelMyAlbumHttp;
import com.tz.utilView.http.util.RequestMyAlbumHttp;
import com.tz.utilView.http.util.RequestMyAlbumHttp.AlbumTemplateMap;
import com.tz.utilView.http.util.RequestMyAlbumHttp.IHttpListener;
import com.tz.utilView.util.ImageLoaderOptions;
import com.obrotia.huanling.R;

import java.util.ArrayList;

/**
 * 我的相册
 *
 */
public class MyAlbumActivity extends BaseActivity {

    private TextView name;
    private TextView covereSize;
    private TextView color;
    private TextView pageNum;
    private ImageView img;
    private TextView material;
    private TextView size;
    private TextView sheetsNum;
    private TextView price;
    private LinearLayout albumLayout;
    private Button editBtn;
    private Button payBtn;
    private MyAdapter adapter;
    /**
     * Album currently shown in the detail panel; the edit and pay handlers and the row highlight
     * in MyAdapter all read it, and setAlbumTemplates is the only place that assigns it.
     */
    private AlbumTemplateMap map;
    /**
     * Backing list for MyAdapter, created once in onCreate and refilled in place by
     * getAlbumTemplate, so the adapter keeps reading the same instance.
     */
    private ArrayList<AlbumTemplateMap> albumTemplates;
    /**
     * Empty-state icon, shown only when the fetched list has no albums.
     */
    private ImageView kongIcon;
    private TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_album_template);
        RelativeLayout titleExitLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);
        TextView title = (TextView) findViewById(R.id.title_text);
        XListView listView = (XListView) findViewById(R.id.activity_my_album_template_listview);

        name = (TextView) findViewById(R.id.activity_my_album_template_name);
        covereSize = (TextView) findViewById(R.id.activity_my_album_template_cover_size);
        color = (TextView) findViewById(R.id.activity_my_album_template_color);
        pageNum = (TextView) findViewById(R.id.activity_my_album_template_page_num);
        img = (ImageView) findViewById(R.id.activity_my_album_template_img);
        material = (TextView) findViewById(R.id.activity_my_album_template_material);
        size = (TextView) findViewById(R.id.activity_my_album_template_size);
        sheetsNum = (TextView) findViewById(R.id.activity_my_album_template_sheetsNum);
        price = (TextView) findViewById(R.id.activity_my_album_template_price);
        albumLayout = (LinearLayout) findViewById(R.id.activity_my_album_template_Layout);
        editBtn = (Button) findViewById(R.id.activity_my_album_template_edit_btn);
        payBtn = (Button) findViewById(R.id.activity_my_album_template_pay_btn);
        textView = (TextView) findViewById(R.id.activity_my_album_template_textview);
        kongIcon = (ImageView) findViewById(R.id.activity_my_album_template_kong_icon);

        // Pull-to-refresh and load-more are both off; the list is reloaded only by
        // getAlbumTemplate, at creation and after a successful delete.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);

        // The title bar's exit area is made visible and acts as the back button.
        titleExitLayout.setVisibility(View.VISIBLE);
        title.setText("我的相册");

        albumTemplates = new ArrayList<AlbumTemplateMap>();
        adapter = new MyAdapter();
        listView.setAdapter(adapter);

        titleExitLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Copies every field of map into extras for AddImgToAlbumActivity. The template id goes
        // under both albumTemplateId and albumId, size under size and albumSize, and material
        // under material and materia. size and imgSize are converted to strings first, and
        // orderState travels as albumState.
        editBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("name", map.name);
                intent.putExtra("colorJson", map.colorJson);
                intent.putExtra("coverSize", map.coverSize);
                intent.putExtra("color", map.color);
                intent.putExtra("size", String.valueOf(map.size));
                intent.putExtra("pageNum", map.pageNum);
                intent.putExtra("material", map.material);
                intent.putExtra("imgSize", String.valueOf(map.imgSize));
                intent.putExtra("sheetsNum", map.sheetsNum);
                intent.putExtra("price", map.price);
                intent.putExtra("albumUrl", map.imgUrl);
                intent.putExtra("albumTemplateId",map.albumTemplateId);
                intent.putExtra("albumId", map.albumTemplateId);
                intent.putExtra("albumSize", String.valueOf(map.size));
                intent.putExtra("materia", map.material);
                intent.putExtra("orderNumber",map.orderNumber);
                intent.putExtra("albumState",map.orderState);
                goOtherActivity(AddImgToAlbumActivity.class, intent);
                finish();
            }
        });
        // Sends a smaller set of extras to PrintOrderActivity, without albumId, albumSize, materia
        // or albumState. This button is hidden for albums whose orderState is nonzero; see
        // setAlbumTemplates.
        payBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("name", map.name);
                intent.putExtra("colorJson", map.colorJson);
                intent.putExtra("coverSize", map.coverSize);
                intent.putExtra("color", map.color);
                intent.putExtra("size", String.valueOf(map.size));
                intent.putExtra("pageNum", map.pageNum);
                intent.putExtra("material", map.material);
                intent.putExtra("imgSize", String.valueOf(map.imgSize));
                intent.putExtra("sheetsNum", map.sheetsNum);
                intent.putExtra("price", map.price);
                intent.putExtra("orderNumber",map.orderNumber);
                intent.putExtra("albumUrl", map.imgUrl);
                intent.putExtra("albumTemplateId",map.albumTemplateId);
                goOtherActivity(PrintOrderActivity.class, intent);
                finish();
            }
        });

        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The list position is one higher than the index in albumTemplates, so tapping
                // position 1 selects albumTemplates.get(0).
                setAlbumTemplates(albumTemplates.get(position - 1));
            }
        });
        listView.setOnItemLongClickListener(new OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                    final int position, long id) {
                // Albums with a nonzero orderState cannot be deleted: the long press is consumed
                // without opening the dialog.
                if (albumTemplates.get(position - 1).orderState != 0) {
                    return true;
                }
                new MyDialog(context, "温馨提示", "确定要删除这个相册么？", new Dialogcallback() {

                    @Override
                    public void ok() {
                        // progressDialog is inherited from BaseActivity and is dismissed in both
                        // the success and the fail callback.
                        progressDialog.show();
                        // Deletion is keyed by the album's orderNumber; on success the whole list
                        // is refetched, which also reselects the first album.
                        DelMyAlbumHttp.getInstance().delMyAlbum(
                                albumTemplates.get(position - 1).orderNumber,
                                new com.tz.utilView.http.util.DelMyAlbumHttp.IHttpListener() {

                                    @Override
                                    public void success() {
                                        progressDialog.dismiss();
                                        getAlbumTemplate();
                                    }

                                    @Override
                                    public void fail(String reason) {
                                        progressDialog.dismiss();
                                        showToast(reason);
                                    }
                                });
                    }

                    @Override
                    public void cancel() {
                    }
                }, true).show();
                // Returning true consumes the long press so the item click does not also fire.
                return true;
            }
        });
        getAlbumTemplate();
    }

    /**
     * Makes albumTemplate the selected album. map is assigned before notifyDataSetChanged so
     * getView highlights the new row. sheetsNum and price get unit suffixes, e.g. 20 becomes "20张"
     * and 199 becomes "199元/本". An orderState of 0 keeps the album editable and payable; any other
     * value relabels the edit button as a view button and hides pay.
     */
    private void setAlbumTemplates(AlbumTemplateMap albumTemplate) {
        map = albumTemplate;
        ImageLoader.getInstance().displayImage(albumTemplate.imgUrl, img,
                ImageLoaderOptions.getDefultOptions());
        material.setText(albumTemplate.material);
        size.setText(albumTemplate.size);
        sheetsNum.setText(albumTemplate.sheetsNum + "张");
        price.setText(albumTemplate.price + "元/本");
        name.setText(albumTemplate.name);
        covereSize.setText(albumTemplate.coverSize);
        color.setText(albumTemplate.color);
        pageNum.setText(albumTemplate.pageNum);
        adapter.notifyDataSetChanged();
        if (albumTemplate.orderState != 0) {
            editBtn.setText("查看相册");
            payBtn.setVisibility(View.GONE);
        }else{
            editBtn.setText("编辑相册");
            payBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches the user's albums and replaces albumTemplates with the result. A non-empty result
     * shows the panel and buttons and selects the first album; an empty one shows kongIcon and
     * hides the panel, buttons and textView. On failure only the progress dialog closes and the
     * reason is shown, so the previous list and selection stay.
     */
    private void getAlbumTemplate() {
        progressDialog.show();
        RequestMyAlbumHttp.getInstance().requestMyAlbum(
                new IHttpListener() {

                    @Override
                    public void success(
                            ArrayList<AlbumTemplateMap> albumTemplateList) {
                        // clear followed by addAll keeps the same list object that the adapter
                        // reads.
                        albumTemplates.clear();
                        albumTemplates.addAll(albumTemplateList);
                        adapter.notifyDataSetChanged();
                        progressDialog.dismiss();
                        if (albumTemplateList.size() > 0) {
                            kongIcon.setVisibility(View.GONE);
                            textView.setVisibility(View.VISIBLE);
                            editBtn.setVisibility(View.VISIBLE);
                            // payBtn is made visible here, but setAlbumTemplates below hides it
                            // again when the first album's orderState is nonzero, so this order
                            // matters.
                            payBtn.setVisibility(View.VISIBLE);
                            albumLayout.setVisibility(View.VISIBLE);
                            setAlbumTemplates(albumTemplateList.get(0));
                        } else {
                            kongIcon.setVisibility(View.VISIBLE);
                            textView.setVisibility(View.GONE);
                            editBtn.setVisibility(View.GONE);
                            payBtn.setVisibility(View.GONE);
                            albumLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void fail(String reason) {
                        progressDialog.dismiss();
                        showToast(reason);
                    }
                });
    }

    /**
     * Renders one row per entry in albumTemplates and reuses inflated rows through ViewHolder
     * tags.
     */
    public class MyAdapter extends BaseAdapter {

        private LayoutInflater mInflater;

        public MyAdapter() {
            mInflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return albumTemplates.size();
        }

        public Object getItem(int position) {
            return null;
        }

        /**
         * Item ids are simply the row positions.
         */
        public long getItemId(int position) {
            return position;
        }

        /**
         * Caches a row's child views so findViewById runs only when a row is first inflated.
         */
        class ViewHolder {
            protected ImageView img;
            protected TextView name;
            protected TextView size;
            protected TextView time;
            protected TextView state;
            protected TextView color;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.listview_my_album_item,
                        null);
                holder.img = (ImageView) convertView
                        .findViewById(R.id.listview_my_album_item_img);
                holder.size = (TextView) convertView
                        .findViewById(R.id.listview_my_album_item_size);
                holder.time = (TextView) convertView
                        .findViewById(R.id.listview_my_album_item_time);
                holder.state = (TextView) convertView
                        .findViewById(R.id.listview_my_album_item_state);
                holder.name = (TextView) convertView
                        .findViewById(R.id.listview_my_album_item_name);
                holder.color = (TextView) convertView
                        .findViewById(R.id.listview_my_album_item_color);
                // Storing the holder as the tag lets a recycled convertView take the else branch
                // and skip the lookups.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Highlight the row of the currently selected album
            if (map.orderNumber.equals(albumTemplates.get(position).orderNumber)) {
                convertView.setBackgroundColor(getResources().getColor(R.color.hca_album_selected_bg));
            } else {
                // The white background has to be set explicitly because a recycled row may still
                // carry the highlight from the row it showed before.
                convertView.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
            }
            ImageLoader.getInstance().displayImage(
                    albumTemplates.get(position).imgUrl, holder.img,
                    ImageLoaderOptions.getDefultOptions());
            holder.name.setText(albumTemplates.get(position).name);
            // Size, time and color each get a fixed Chinese label in front of the raw field value.
            holder.size.setText("尺寸：" + albumTemplates.get(position).size);
            holder.time.setText("时间：" + albumTemplates.get(position).dateTime);
            holder.color.setText("颜色：" + albumTemplates.get(position).color);
            return convertView;
        }
    }
}
