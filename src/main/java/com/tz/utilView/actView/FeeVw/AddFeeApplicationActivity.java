/*
 * Shows a fee application fetched by the "ID" intent extra, lets the user edit its amount and
 * description and manage attached images, then submits it. On resume the detail request fills the
 * form and stores the server id. The grid shows pathList plus one trailing cell, and tapping an
 * image opens the preview, whose returned list replaces pathList. Submitting copies pathList into
 * the UppathList queue, fetches an upload token, uploads the local paths one at a time through
 * upDataImg, and only after the queue drains calls addFeeApplication, which joins the image
 * addresses and sends them with the amount, description and id. A progress dialog spans these
 * steps and is dismissed by the submit callbacks and by the failure paths of the token and upload
 * requests.
 */
package com.tz.utilView.actView.FeeVw;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tz.utilView.actView.BactView.BaseFragmentActivity;
import com.tz.utilView.actView.ImageToBigActivity;
import com.tz.utilView.db.util.HomecricleImageInfo;
import com.tz.utilView.http.QiNiuUpLoad;
import com.tz.utilView.http.util.AddCostBudgetAccountEntryRequestHttp;
import com.tz.utilView.http.util.AddImageListHttp;
import com.tz.utilView.http.util.FeeApplicationListDetailHttp;
import com.tz.utilView.http.util.GetQiNiuTokenHttp;
import com.tz.utilView.util.CashierInputFilter;
import com.tz.utilView.util.ImageLoaderOptions;
import com.tz.utilView.util.MyGridView;
import com.tz.utilView.util.Tools.Tools;
import com.tz.utilView.util.UserData;
import com.obrotia.huanling.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AddFeeApplicationActivity extends BaseFragmentActivity {
    private RelativeLayout exitLayout;

    private TextView titleTextView;
    private TextView causeTextView;
    private EditText amountTextView;
    private TextView timeTextView;
    private EditText descriptionTextView;

    private MyGridView gridView;
    private Button btn;
    private String applicationNumber;
    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_fee_application);
        causeTextView = (TextView) this.findViewById(R.id.activity_add_fee_application_cause);
        amountTextView = (EditText) this.findViewById(R.id.activity_add_fee_application_amount);
        timeTextView = (TextView) this.findViewById(R.id.activity_add_fee_application_time);
        descriptionTextView = (EditText) this.findViewById(R.id.activity_add_fee_application_description);
        gridView = (MyGridView) this.findViewById(R.id.activity_add_fee_application_gridview);
        btn = (Button) findViewById(R.id.activity_add_fee_application_btn);

        titleTextView = (TextView) findViewById(R.id.title_text);
        exitLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);
        exitLayout.setVisibility(View.VISIBLE);
        // Amount input goes through CashierInputFilter as its only filter; setFilters replaces any
        // filters set in the layout.
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new CashierInputFilter();
        amountTextView.setFilters(filters);

        titleTextView.setText("费用申请详情");

        // Both lists must exist before the adapter is built, because getCount reads
        // pathList.size() straight away.
        pathList = new ArrayList<String>();
        UppathList = new ArrayList<String>();
        adapter = new MyAdapter();
        gridView.setAdapter(adapter);
        // Key for the detail request, which is sent on resume until a response has arrived.
        applicationNumber = getIntent().getStringExtra("ID");

        exitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The upload loop consumes UppathList by removing entries, so it works on a copy
                // and pathList stays whole for addFeeApplication to read afterwards.
                UppathList.clear();
                UppathList.addAll(pathList);
                getQiNiuToken();
            }
        });


        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Position pathList.size() is the extra trailing cell that MyAdapter adds, and
                // tapping it does nothing; every other position is an image.
                if (position == pathList.size()) {
                } else {
                    Intent intent = new Intent();
                    intent.setClass(context, ImageToBigActivity.class);
                    intent.putExtra("path", pathList);
                    intent.putExtra("position", position);
                    intent.putExtra("isShowDel", true);
                    // Request code 102 is the only one whose result onActivityResult uses to
                    // replace pathList.
                    startActivityForResult(intent, 102);
                }

            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
        // This also runs when returning from the preview, so the fields are filled from the server
        // response only until one has arrived, keeping unsaved edits.
        if (id == 0) {
            getDetailHttp();
        }
    }

    /**
     * Adapter for the image grid, built over pathList.
     */
    private MyAdapter adapter;
    /**
     * Image paths shown in the grid and later submitted; entries starting with "http" are already
     * remote, and the rest are local paths.
     */
    private ArrayList<String> pathList;
    /**
     * Upload queue refilled from pathList on each submit click and emptied by upDataImg.
     */
    private ArrayList<String> UppathList;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled preview usually returns no Intent, and then the image list is left as it
        // was.
        if (data == null) return;
        switch (requestCode) {
            case 101:
                break;
            case 102:
                ArrayList<String> l = data.getStringArrayListExtra("path");
                if (l == null) return;
                pathList.clear();
                pathList.addAll(l);
                break;
        }
        // Any request code other than 102 also reaches this call with pathList unchanged; a 102
        // result without a "path" list has already returned above.
        AddImageListHttp.getInstance(pathList).setDate();
        adapter.notifyDataSetChanged();
    }

    /**
     * The response's Cause, Amount, CreateTime and Description fill the form, overwriting what is
     * on screen.
     */
    protected void getDetailHttp() {

        FeeApplicationListDetailHttp.getInstance().setDate(applicationNumber, new FeeApplicationListDetailHttp.IHttpListener() {

            @Override
            public void success(String list) {
                JSONObject obj = null;
                try {
                    obj = new JSONObject(list);
                    causeTextView.setText(obj.optString("Cause"));
                    amountTextView.setText(obj.optString("Amount"));
                    timeTextView.setText(obj.optString("CreateTime"));
                    // This server id, not applicationNumber, is what the entry request sends. It stays 0
                    // until a detail response has arrived.
                    id = obj.optInt("Id");

                    descriptionTextView.setText(obj.optString("Description"));

                } catch (JSONException e) {

                    showToast("数据错误");
                }
            }

            @Override
            public void fail(String paramString) {
                showToast(paramString);
            }
        });

    }


    /**
     * Called only once every local image has been uploaded or the list is empty. With a remote
     * path R and a local path whose stored record has url k, imgs becomes "R;" + ImgApiUrl + "/k";
     * an empty pathList sends "".
     */
    private void addFeeApplication() {

        String imgs = "";
        for (String str : pathList) {
            if (str.startsWith("http")) {
                imgs += " " + str;
                continue;
            }
            // A local path needs a saved record with a non-empty url; without one the whole submit
            // stops here and nothing is sent.
            HomecricleImageInfo i = HomecricleImageInfo.read(str);
            if (i == null || TextUtils.isEmpty(i.url)) {
                progressDialog.dismiss();
                showToast("提交失败");
                return;
            }
            imgs += " " + UserData.getInstance().getUserInfo().ImgApiUrl + "/" + i.url;
        }
        // Each part is prefixed with a space, so trimming drops the leading one before the spaces
        // become ";" separators.
        imgs = imgs.trim();
        imgs = imgs.replaceAll(" ", ";");


        // The server id read from the detail response is sent here, so submitting before that
        // response arrives sends 0.
        AddCostBudgetAccountEntryRequestHttp.getInstance().setDate(amountTextView.getText().toString(), id, descriptionTextView.getText().toString(), imgs, new AddCostBudgetAccountEntryRequestHttp.IHttpListener() {

            @Override
            public void success(String str) {
                progressDialog.dismiss();
                onBackPressed();
            }

            @Override
            public void fail(String str) {
                progressDialog.dismiss();
                showToast(str);
            }
        });
    }


    /**
     * With no images at all, submission goes straight to addFeeApplication without showing the
     * progress dialog or asking for a token.
     */
    public void getQiNiuToken() {
        if (pathList == null) {
            addFeeApplication();
            return;
        }
        if (pathList.isEmpty()) {
            addFeeApplication();
            return;
        }
        progressDialog.show();
        GetQiNiuTokenHttp.getToken(new GetQiNiuTokenHttp.IGetQiNiuTokenHttpListener() {
            @Override
            public void success(String str) {

                try {
                    JSONObject obj = new JSONObject(str);
                    String token = obj.optString("token");
                    // The same token is passed through every step of the upload chain.
                    upDataImg(token);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(String str) {
                progressDialog.dismiss();
                showToast("提交失败");
            }
        });
    }


    // Uploads the pending local images one by one, then submits the application
    private void upDataImg(final String token) {
        // An empty queue means every path has been handled, which ends the chain by submitting.
        if (UppathList == null) {
            addFeeApplication();
            return;
        }
        if (UppathList.isEmpty()) {
            addFeeApplication();
            return;
        }
        // Taking from the front keeps uploads in grid order, and each recursive call handles one
        // more entry.
        String str = UppathList.remove(0);
        // Remote paths need no upload, so they are skipped and the next entry is tried at once.
        if (str.startsWith("http")) {
            upDataImg(token);
            return;
        }
        QiNiuUpLoad.getInstance(new QiNiuUpLoad.IUpLoadListener() {
            @Override
            public void success(String str) {
                // The next upload starts only after this one succeeds, so at most one upload runs
                // at a time.
                upDataImg(token);
            }

            @Override
            public void fail(String str) {
                // A failed upload ends the chain; the remaining queue is left unsent and the
                // application is not submitted.
                progressDialog.dismiss();
                showToast("提交失败");
            }
        }).upLoad(str, token);
    }

    /**
     * Grid adapter over pathList with one extra trailing cell that gets no image.
     */
    public class MyAdapter extends BaseAdapter {


        private LayoutInflater mInflater;


        public MyAdapter() {

            mInflater = LayoutInflater.from(context);

        }


        @Override
        public int getCount() {

            // One more than the image count, for the trailing cell; with no images the grid still
            // shows that one cell.
            return pathList.size() + 1;
        }


        @Override
        public Object getItem(int arg0) {

            return null;
        }

        @Override
        public long getItemId(int arg0) {

            return arg0;
        }

        @Override
        public View getView(final int pos, View view, ViewGroup arg2) {

            // Only a newly inflated view gets a ViewHolder, and a recycled view keeps the one it
            // already has as its tag.
            if (view == null) {
                view = mInflater.inflate(R.layout.gridview_add_homecricle_photo_item, null);
                ViewHolder holder = new ViewHolder();
                holder.mIcon = (ImageView) view.findViewById(R.id.gridview_add_homecricle_photo_item_image);
                view.setTag(holder);
            }
            // The trailing cell is left as inflated, while image cells load their picture through
            // Tools.getImageUrl.
            if (pos != pathList.size()) {
                ImageLoader.getInstance().displayImage(Tools.getImageUrl(pathList.get(pos)), ((ViewHolder) view.getTag()).mIcon, ImageLoaderOptions.getDefultOptions());
            }
            return view;
        }

        class ViewHolder {
            protected ImageView mIcon;
        }

    }

}
