/*
 * Collects picked images into a grid and publishes them with the typed text as a growing-album
 * entry for the student given in the launch intent. A publish tap fetches an upload token, uploads
 * every picked image in parallel, and each upload success tries to post the entry. The shared isUp
 * flag lets only one of those attempts post per tap. When the checkbox is ticked, a successful
 * album post leads to a second post of the same images and text to the home circle; otherwise the
 * screen closes.
 */
package com.tz.utilView.actView.gam;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.adapter.AddGrowingAlbumsGridViewAdapter;
import com.tz.utilView.db.util.HomecricleImageInfo;
import com.tz.utilView.db.util.SendHomeCricleInfo;
import com.tz.utilView.db.util.StudentSInfo;
import com.tz.utilView.http.QiNiuUpLoad;
import com.tz.utilView.http.util.AddGrowingAlbumsImgsHttp;
import com.tz.utilView.http.util.AddHomeCricleHttp;
import com.tz.utilView.http.util.GetQiNiuTokenHttp;
import com.tz.utilView.util.GetPicturePath;
import com.tz.utilView.util.Tools.Tools;
import com.tz.utilView.util.UserData;
import com.obrotia.huanling.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddGrowingAlbumsActivity extends BaseActivity {
    /**
     * Intent extra key for the target student; when it is absent, studentId falls back to 0.
     */
    public static final String STUDENT_ID = "STUDENT_ID";

    private RelativeLayout backLayout;
    private TextView     titleView;
    private RelativeLayout nextLayout;
    private ImageView      nextImg;
    private TextView       nextTextView;
    private GridView gridView;

    private ArrayList<String> imgList;
    private AddGrowingAlbumsGridViewAdapter adapter;
    private EditText editText;
    private CheckBox checkBox;
    private int studentId;
    /**
     * Set just before the album request is sent and cleared on each new tap and on request
     * failure, so the parallel upload callbacks post at most once per tap.
     */
    boolean isUp = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_growing_albums);

        backLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);
        titleView = (TextView) findViewById(R.id.title_text);
        nextLayout = (RelativeLayout) findViewById(R.id.title_next_layout);
        nextImg = (ImageView) findViewById(R.id.title_next_image);
        nextTextView = (TextView) findViewById(R.id.title_next_text);
        gridView = (GridView) findViewById(R.id.activity_add_growing_albums_gridview);
        editText = (EditText) findViewById(R.id.activity_add_growing_albums_edittext);
        checkBox = (CheckBox) findViewById(R.id.activity_add_growing_albums_checkBox);
        nextImg.setVisibility(View.GONE);
        nextTextView.setText("发布");
        titleView.setText("写日记");
        Tools.setTextViewBold(titleView);
        studentId = getIntent().getIntExtra(STUDENT_ID, 0);
        nextLayout.setVisibility(View.VISIBLE);
        nextTextView.setVisibility(View.VISIBLE);
        backLayout.setVisibility(View.VISIBLE);

        imgList = new ArrayList<>();

        adapter = new AddGrowingAlbumsGridViewAdapter(this, imgList);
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
                getQiNiuToken();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning result that carries a Uri adds its resolved path, whatever the request or
        // result code; the grid is refreshed even when nothing was added.
        if (data != null && data.getData() != null)
            imgList.add(GetPicturePath.getPath(this, data.getData()));
        adapter.notifyDataSetChanged();
    }

    private void getQiNiuToken(){
        progressDialog.show();
        // Reset per tap so a new publish can post even after an earlier attempt set the flag.
        isUp = false;
        GetQiNiuTokenHttp.getToken(new GetQiNiuTokenHttp.IGetQiNiuTokenHttpListener() {
            @Override
            public void success(String data) {
                String token = null;
                try {
                    JSONObject j = new JSONObject(data);
                    // optString gives an empty string when the response has no token field, and
                    // upload still proceeds with it.
                    token = j.optString("token");
                    upImg(token);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(String error) {
                progressDialog.dismiss();
                showToast("更新失败");
            }
        });
    }

    private void upImg(String token){
        // With no images, the dialog closes and nothing is posted, so text alone is never
        // published.
        if (imgList.isEmpty()) {
            progressDialog.dismiss();
            return;
        }
        // Uploads run concurrently, and every success calls addGrowingAlbum. With three images
        // there are up to three calls; those made while an image still reads as null return early,
        // and isUp stops a second post.
        for (String str: imgList) {

            QiNiuUpLoad.getInstance(new QiNiuUpLoad.IUpLoadListener() {
                @Override
                public void success(String str) {
                    addGrowingAlbum();
                }

                @Override
                public void fail(String error) {
                    progressDialog.dismiss();
                    showToast("上传失败");
                }
            }).upLoad(str, token);
        }
    }

    private void addGrowingAlbum(){
        JSONArray array = new JSONArray();
        for (String str: imgList) {
            HomecricleImageInfo i = HomecricleImageInfo.read(str);
            // A single image without stored info aborts this attempt; a later upload callback
            // retries.
            if (i == null) return;
            JSONObject j = new JSONObject();
            try {
                j.put("CreateTime", "");
                j.put("HomeCircleId", "");
                // Each image URL is the user's ImgApiUrl, a slash, then the stored key, e.g. base
                // "B" and key "k1" give "B/k1".
                j.put("ImageUrl", UserData.getInstance().getUserInfo().ImgApiUrl + "/" +i.url);
                array.put(j);
            } catch (JSONException e) {

            }
        }

        // Only the first call that reads every image posts. The flag is cleared on failure and on
        // each new tap so the next tap can post again.
        if (isUp) return;
        isUp = true;
        // The text is converted by Tools.utf8ToUnicode and then every "ffff" substring is removed;
        // the student id is sent as a decimal string.
        AddGrowingAlbumsImgsHttp.addGrowingAlbumsImgs(Tools.utf8ToUnicode(editText.getText().toString()).replaceAll("ffff", ""),
                studentId + "", array, new AddGrowingAlbumsImgsHttp.IHttpListener() {
                    @Override
                    public void success(String str) {
                        progressDialog.dismiss();
                        // The dialog is already dismissed here, so the home-circle step shows its
                        // own.
                        if (checkBox.isChecked()){
                            addHomeCricle();
                        }else {
                            onBackPressed();
                        }
                    }

                    @Override
                    public void fail(String error) {
                        progressDialog.dismiss();
                        isUp = false;
                        showToast(error);
                    }
                });
    }

    private void addHomeCricle(){
        StudentSInfo studentSInfo = null;
        // Picks the cached student whose id matches; with no match the method returns silently and
        // nothing more happens.
        for (StudentSInfo st : UserData.getInstance().getStudents()) {
            if (st.StudentId == studentId) {
                studentSInfo = st;
                break;
            }
        }
        if (studentSInfo == null) return;

        SendHomeCricleInfo sInfo = new SendHomeCricleInfo();
        sInfo.ClassId = studentSInfo.studentClassId;
        sInfo.AlbumId = studentSInfo.studentPhotoId;
        sInfo.StudentId = studentId+"";

        // URLs are joined with spaces, trimmed, then spaces become commas: keys "a" and "b" with
        // base "B" give " B/a B/b", then "B/a B/b", then "B/a,B/b".
        sInfo.Images = "";
        for (String str: imgList) {

            HomecricleImageInfo i = HomecricleImageInfo.read(str);
            sInfo.Images += " " + UserData.getInstance().getUserInfo().ImgApiUrl + "/" +i.url;

        }
        sInfo.Images = sInfo.Images.trim();
        sInfo.Images = sInfo.Images.replace(" ", ",");
        sInfo.webImages = sInfo.Images;
        sInfo.Audio = "";
        // The home-circle post takes the raw text, unlike the converted text sent with the album
        // entry.
        sInfo.Context = editText.getText().toString();
        sInfo.Video = "";
        sInfo.sendState = 0;
        sInfo.AudioTime = 0;

        progressDialog.show();
        AddHomeCricleHttp.getInstance().setData(sInfo, new AddHomeCricleHttp.IAddHomeCricleHttpListener() {
            @Override
            public void success(String string) {
                progressDialog.dismiss();
                onBackPressed();
            }

            @Override
            public void fail(String error) {
                progressDialog.dismiss();
                showToast(error);
            }
        });

    }

}
