/*
 * Lets the user write a titled rich-text page with pictures, upload it, and then either preview it
 * or submit its address. The update and preview buttons both wrap the editor HTML under the title
 * and call replacePicture. That method sends any picture without a stored URL through
 * getQiNiuToken(1) and upLoadImg, one at a time, and loops back to itself. Once every picture has
 * a URL, readAssetsTxt fills a page template and getQiNiuToken(3) hands the page to upHtml. The
 * finished upload calls upKqjImgs, and the isPreview field decides there whether to open the page
 * or submit its URL.
 */
package com.tz.utilView.actView.kqm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.actView.MyWebViewActivity;
import com.tz.utilView.db.util.HomecricleImageInfo;
import com.tz.utilView.db.util.UserInfo;
import com.tz.utilView.http.QiNiuUpLoad;
import com.tz.utilView.http.util.AddImageListHttp;
import com.tz.utilView.http.util.GetQiNiuTokenHttp;
import com.tz.utilView.http.util.UpDateKqjImgsHttp;
import com.tz.utilView.util.GetPicturePath;
import com.tz.utilView.util.Tools.Tools;
import com.tz.utilView.util.UserData;
import com.tz.utilView.util.richeditor.RichEditor;
import com.obrotia.huanling.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the four formatting buttons itself through onClick; all other clicks use anonymous
 * listeners.
 */
public class UpDateKqjImgsActivity
  extends BaseActivity
  implements View.OnClickListener
{
  /**
   * Each formatting flag has a twin (boldFlag and isBold, italicFlag and isItalic), and the code
   * always sets both together; the is-fields are the ones passed to setHeading.
   */
  private boolean boldFlag;
  private ImageButton boldImgBtn;
  private RelativeLayout editorLayout;
  private RelativeLayout exitLayout;
  private boolean h3Flag;
  private ImageButton h3ImgBtn;
  private boolean h4Flag;
  private ImageButton h4ImgBtn;
  /**
   * Holds the editor HTML under an h2 title, and replacePicture rewrites local picture paths in it
   * to their uploaded URLs.
   */
  private String htmlContext;
  /**
   * Local paths of every picture inserted since the screen opened, in insert order.
   */
  private ArrayList<String> imgPathList;
  private InputMethodManager imm;
  boolean isItalic;
  /**
   * Set by whichever button started the chain, and read at its end in upKqjImgs.
   */
  private boolean isPreview = false;
  boolean isStrikeThrough;
  private boolean italicFlag;
  private ImageButton italicImgBtn;
  private String kqjHtmlUrl;
  private RichEditor mEditor;
  // Hides the editor toolbar once the layout grows beyond three quarters of the screen height
  ViewTreeObserver.OnGlobalLayoutListener toolbarLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener()
  {
    public void onGlobalLayout()
    {
      int screenHeight = ((WindowManager)UpDateKqjImgsActivity.this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
      double layoutHeight = UpDateKqjImgsActivity.this.editorLayout.getHeight();
      double limit = screenHeight;
      limit *= 0.75D;
      // Example: on a 1920-pixel screen the limit is 1440, so a 1500-pixel layout hides the
      // toolbar and a 1200-pixel one shows it.
      if (layoutHeight <= limit) {
        // INVISIBLE, not GONE, so the hidden toolbar still takes its space.
        UpDateKqjImgsActivity.this.editorLayout.setVisibility(View.VISIBLE);
      } else if (UpDateKqjImgsActivity.this.editorLayout.getHeight() > limit) {
        UpDateKqjImgsActivity.this.editorLayout.setVisibility(View.INVISIBLE);
      }
    }
  };
  boolean isBold = false;
  /**
   * The "turn heading on" argument for setHeading: true when the tapped heading becomes active,
   * false when it is switched off.
   */
  boolean isclick = true;
  private TextView noticeTitle;
  private Button previewBtn;
  private TextView titleTextView;
  private Button upDateBtn;
  /**
   * Work queue of paths still to upload; upLoadImg removes its head on each pass.
   */
  private ArrayList<String> upImgPath;
  
  private void initEvents()
  {
    this.boldImgBtn.setOnClickListener(this);
    this.italicImgBtn.setOnClickListener(this);
    this.h3ImgBtn.setOnClickListener(this);
    this.h4ImgBtn.setOnClickListener(this);
    this.mEditor.setOnFocusChangeListener(new View.OnFocusChangeListener()
    {
      public void onFocusChange(View view, boolean hasFocus)
      {
        if (hasFocus)
        {
          // Gaining focus toggles the soft keyboard and shows the toolbar; losing focus hides
          // both, and the layout listener can then hide the toolbar again.
          UpDateKqjImgsActivity.this.imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
          UpDateKqjImgsActivity.this.editorLayout.setVisibility(View.VISIBLE);
          return;
        }
        UpDateKqjImgsActivity.this.imm.hideSoftInputFromWindow(UpDateKqjImgsActivity.this.mEditor.getWindowToken(), 0);
        UpDateKqjImgsActivity.this.editorLayout.setVisibility(View.INVISIBLE);
      }
    });
    this.mEditor.setOnDecorationChangeListener(new RichEditor.OnDecorationStateListener()
    {
      public void onStateChangeListener(String text, List<RichEditor.Type> types)
      {
        // Brings the button icons and flags in line with the formatting at the cursor, so a later
        // tap toggles from the real state.
        if (types.contains(RichEditor.Type.BOLD))
        {
          UpDateKqjImgsActivity.this.boldImgBtn.setImageResource(R.mipmap.bold_l);
          UpDateKqjImgsActivity.this.boldFlag = true;
          UpDateKqjImgsActivity.this.isBold = true;
        }
        else
        {
          UpDateKqjImgsActivity.this.boldImgBtn.setImageResource(R.mipmap.bold_d);
          UpDateKqjImgsActivity.this.boldFlag = false;
          UpDateKqjImgsActivity.this.isBold = false;
        }
        if (types.contains(RichEditor.Type.ITALIC))
        {
          UpDateKqjImgsActivity.this.italicImgBtn.setImageResource(R.mipmap.italic_l);
          UpDateKqjImgsActivity.this.italicFlag = true;
          UpDateKqjImgsActivity.this.isItalic = true;
        }
        else
        {
          UpDateKqjImgsActivity.this.italicImgBtn.setImageResource(R.mipmap.italic_d);
          UpDateKqjImgsActivity.this.italicFlag = false;
          UpDateKqjImgsActivity.this.isItalic = false;
        }
        if (types.contains(RichEditor.Type.H3))
        {
          UpDateKqjImgsActivity.this.h3Flag = true;
          UpDateKqjImgsActivity.this.h4Flag = false;
          UpDateKqjImgsActivity.this.isclick = true;
          UpDateKqjImgsActivity.this.h3ImgBtn.setImageResource(R.mipmap.h3_l);
          UpDateKqjImgsActivity.this.h4ImgBtn.setImageResource(R.mipmap.h4_d);
        }
        else
        {
          UpDateKqjImgsActivity.this.h3ImgBtn.setImageResource(R.mipmap.h3_d);
          UpDateKqjImgsActivity.this.h3Flag = false;
          UpDateKqjImgsActivity.this.isclick = false;
        }
        // H4 is checked after H3, so its branch sets isclick last; when both are reported, the H4
        // icon is lit and the H3 one is dimmed.
        if (types.contains(RichEditor.Type.H4))
        {
          UpDateKqjImgsActivity.this.h3Flag = false;
          UpDateKqjImgsActivity.this.h4Flag = true;
          UpDateKqjImgsActivity.this.isclick = true;
          UpDateKqjImgsActivity.this.h3ImgBtn.setImageResource(R.mipmap.h3_d);
          UpDateKqjImgsActivity.this.h4ImgBtn.setImageResource(R.mipmap.h4_l);
          return;
        }
        UpDateKqjImgsActivity.this.h4ImgBtn.setImageResource(R.mipmap.h4_d);
        UpDateKqjImgsActivity.this.h4Flag = false;
        UpDateKqjImgsActivity.this.isclick = false;
      }
    });
    // Registered once for the screen's lifetime; it runs on every layout pass, including keyboard
    // resizes.
    this.editorLayout.getViewTreeObserver().addOnGlobalLayoutListener(this.toolbarLayoutListener);
    findViewById(R.id.activity_update_kqj_imgs_image).setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        // Opens the gallery picker; onActivityResult handles the result but does not check request
        // code 1.
        UpDateKqjImgsActivity.this.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
      }
    });
    findViewById(R.id.activity_update_kqj_imgs_split).setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        UpDateKqjImgsActivity.this.mEditor.insertHr();
      }
    });
  }
  
  /**
   * Reads the whole asset into a string and puts the page body in place of the asterisk marker. It
   * then passes the result on to be uploaded under the given state.
   */
  private void readAssetsTxt(int state, String fileName)
  {
    try
    {
      InputStream stream = getAssets().open(fileName);
      byte[] bytes = new byte[stream.available()];
      stream.read(bytes);
      stream.close();
      String html = new String(bytes, "utf-8");
      html = html.replace("**********************************", this.htmlContext);
      // Only state 3 fills in the creation time and the sender's nickname; other states leave
      // those placeholders as they are.
      if (state == 3)
      {
        html = html.replace("NoticeCreateTime", Tools.getNowTime())
            .replace("NoticeSender", UserData.getInstance().getUserInfo().NickName);
      }
      getQiNiuToken(state, html);
      return;
    }
    catch (IOException e)
    {
      e.printStackTrace();
      // When reading fails, a toast is shown and the upload chain stops here.
      showToast("读取错误，请检查文件名");
    }
  }
  
  // Replaces local image paths with their uploaded URLs; uploads first if any image has no URL yet
  private void replacePicture()
  {
    // Refills the queue with every picture on each call, so upLoadImg always works through the
    // full list.
    this.upImgPath.clear();
    this.upImgPath.addAll(this.imgPathList);
    Iterator<String> iterator = this.imgPathList.iterator();
    boolean allUploaded = true;
    while (iterator.hasNext())
    {
      String path = iterator.next();
      HomecricleImageInfo info = HomecricleImageInfo.read(path);
      // One picture without a stored URL stops the scan and starts the upload pass. Paths already
      // replaced before it stay rewritten in htmlContext.
      if ((info == null) || (TextUtils.isEmpty(info.url)))
      {
        allUploaded = false;
        break;
      }
      // Example: a path "/sdcard/a.jpg" whose stored url is "k/a.jpg" becomes ImgApiUrl +
      // "/k/a.jpg" everywhere it appears in the HTML.
      this.htmlContext = this.htmlContext.replace(path, UserData.getInstance().getUserInfo().ImgApiUrl + "/" + info.url);
    }
    // Only when every picture has a URL, including when there are none, does the page get built
    // and uploaded.
    if (allUploaded) {
      readAssetsTxt(3, "EditScrollModel.html");
    } else {
      getQiNiuToken(1, "");
    }
  }
  
  private void upHtml(String token, String html)
  {
    UserInfo userInfo = UserInfo.read();
    Random random = new Random();
    String host = userInfo.WebUrlOld.replace("https://", "").replace(".vendor.example", "").replace("http://", "");
    String fileName = host + Tools.getNowTime2() + "-" + userInfo.UserId + "-" + random.nextInt(20000) + ".html";
    // The page goes up under that name; its key is the path that preview opens or update submits.
    QiNiuUpLoad.uploadManager().put(html.getBytes(), fileName, token, new UpCompletionHandler()
    {
      public void complete(String key, ResponseInfo info, JSONObject response)
      {
        // On a failed upload only a toast is shown, so neither preview nor submit happens.
        if (!info.isOK())
        {
          UpDateKqjImgsActivity.this.showToast("提交图片失败");
          return;
        }
        UpDateKqjImgsActivity.this.upKqjImgs(key);
      }
    }, null);
  }
  
  private void upKqjImgs(String path)
  {
    // The key returned by the upload becomes a full address under the user's ImgApiUrl.
    String url = UserData.getInstance().getUserInfo().ImgApiUrl + "/" + path;
    // Preview opens the uploaded page in MyWebViewActivity; otherwise the URL is submitted, and the
    // screen closes on success.
    if (this.isPreview)
    {
      Intent intent = new Intent();
      intent.putExtra("url", url);
      goOtherActivity(MyWebViewActivity.class, intent);
      return;
    }
    // Submits the page address; on success a toast is shown and the screen is closed through
    // onBackPressed.
    UpDateKqjImgsHttp.getInstance().setDate(url, new UpDateKqjImgsHttp.IHttpListener()
    {
      public void fail(String message)
      {
        UpDateKqjImgsActivity.this.showToast(message);
      }
      
      public void success(String response)
      {
        UpDateKqjImgsActivity.this.showToast("修改成功");
        UpDateKqjImgsActivity.this.onBackPressed();
      }
    });
  }
  
  /**
   * Fetches an upload token and routes by state: 1 uploads the queued pictures, any other value
   * uploads content as the page.
   */
  public void getQiNiuToken(final int state, final String content)
  {
    GetQiNiuTokenHttp.getToken(new GetQiNiuTokenHttp.IGetQiNiuTokenHttpListener()
    {
      public void fail(String message)
      {
        UpDateKqjImgsActivity.this.showToast("提交图片失败");
      }
      
      public void success(String response)
      {
        try
        {
          String token = new JSONObject(response).optString("token");
          // A response without a "token" field gives optString's empty string, and that empty
          // value is still passed on.
          if (state == 1) {
            UpDateKqjImgsActivity.this.upLoadImg(token);
          } else {
            UpDateKqjImgsActivity.this.upHtml(token, content);
          }
          return;
        }
        catch (JSONException e)
        {
          e.printStackTrace();
        }
      }
    });
  }
  
  /**
   * Each formatting button flips its own flag and icon before telling the editor. The heading
   * cases also clear the other heading, so at most one of h3Flag and h4Flag is set.
   */
  public void onClick(View view)
  {
    switch (view.getId())
    {
    default: 
      return;
    case R.id.activity_update_kqj_imgs_heading4: 
      // A second tap on an active H4 switches it off and sends isclick false to setHeading;
      // otherwise H4 turns on and H3 turns off.
      if (this.h4Flag)
      {
        this.h4ImgBtn.setImageResource(R.mipmap.h4_d);
        this.h4Flag = false;
        this.isclick = false;
      }
      else
      {
        this.h3Flag = false;
        this.h4Flag = true;
        this.isclick = true;
        this.h3ImgBtn.setImageResource(R.mipmap.h3_d);
        this.h4ImgBtn.setImageResource(R.mipmap.h4_l);
      }
      // Passes the current italic, bold and strike-through states, which come from the is-fields
      // rather than from a query to the editor.
      this.mEditor.setHeading(4, this.isclick, this.isItalic, this.isBold, this.isStrikeThrough);
      return;
    case R.id.activity_update_kqj_imgs_heading3: 
      if (this.h3Flag)
      {
        this.h3ImgBtn.setImageResource(R.mipmap.h3_d);
        this.h3Flag = false;
        this.isclick = false;
      }
      else
      {
        this.h3Flag = true;
        this.h4Flag = false;
        this.isclick = true;
        this.h3ImgBtn.setImageResource(R.mipmap.h3_l);
        this.h4ImgBtn.setImageResource(R.mipmap.h4_d);
      }
      this.mEditor.setHeading(3, this.isclick, this.isItalic, this.isBold, this.isStrikeThrough);
      return;
    case R.id.activity_update_kqj_imgs_italic: 
      // Only the local flags and icon change; setItalic takes no argument and applies italic on
      // the editor side.
      if (this.italicFlag)
      {
        this.italicImgBtn.setImageResource(R.mipmap.italic_d);
        this.italicFlag = false;
        this.isItalic = false;
      }
      else
      {
        this.italicImgBtn.setImageResource(R.mipmap.italic_l);
        this.italicFlag = true;
        this.isItalic = true;
      }
      this.mEditor.setItalic();
      return;
    case R.id.activity_update_kqj_imgs_bold: 
      if (this.boldFlag)
      {
        this.boldImgBtn.setImageResource(R.mipmap.bold_d);
        this.boldFlag = false;
        this.isBold = false;
      }
      else
      {
        this.boldImgBtn.setImageResource(R.mipmap.bold_l);
        this.boldFlag = true;
        this.isBold = true;
      }
      this.mEditor.setBold();
      return;
    }
  }
  
  /**
   * Runs for any request code. A result with no URI, such as a cancelled pick, inserts nothing.
   */
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // The picked image goes into the editor under its path, which replacePicture swaps for its
    // uploaded address.
    if ((data != null) && (data.getData() != null))
    {
      String path = GetPicturePath.getPath(this, data.getData());
      this.imgPathList.add(path);
      this.mEditor.insertImage(path);
    }
    // Runs on every result, cancelled ones included, with the current upload queue.
    AddImageListHttp.getInstance(this.upImgPath).setDate();
  }
  
  /**
   * Binds the views, sets up the editor, and creates both path lists before initEvents attaches
   * listeners that depend on them.
   */
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_update_kqj_imgs);
    this.exitLayout = ((RelativeLayout)findViewById(R.id.title_exit_layout));
    this.titleTextView = ((TextView)findViewById(R.id.title_text));
    this.noticeTitle = ((TextView)findViewById(R.id.activity_update_kqj_imgs_webview_title));
    this.mEditor = ((RichEditor)findViewById(R.id.activity_update_kqj_imgs_editor));
    this.editorLayout = ((RelativeLayout)findViewById(R.id.activity_update_kqj_imgs_layout_editor));
    this.boldImgBtn = ((ImageButton)findViewById(R.id.activity_update_kqj_imgs_bold));
    this.italicImgBtn = ((ImageButton)findViewById(R.id.activity_update_kqj_imgs_italic));
    this.h3ImgBtn = ((ImageButton)findViewById(R.id.activity_update_kqj_imgs_heading3));
    this.h4ImgBtn = ((ImageButton)findViewById(R.id.activity_update_kqj_imgs_heading4));
    this.previewBtn = ((Button)findViewById(R.id.activity_update_kqj_imgs_preview_btn));
    this.upDateBtn = ((Button)findViewById(R.id.activity_update_kqj_imgs_update_btn));
    this.mEditor.setEditorFontSize(15);
    this.mEditor.setPadding(10, 10, 10, 50);
    this.mEditor.setPlaceholder("内容展示");
    this.exitLayout.setVisibility(View.VISIBLE);
    this.imgPathList = new ArrayList<>();
    this.upImgPath = new ArrayList<>();
    this.titleTextView.setText("考勤机滚动图片上传");
    ImageView nextImage = (ImageView)findViewById(R.id.title_next_image);
    nextImage.setVisibility(View.GONE);
    // Title and content must both be non-empty; otherwise a toast is shown and nothing is
    // uploaded.
    this.upDateBtn.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        String title = UpDateKqjImgsActivity.this.noticeTitle.getText().toString();
        if (TextUtils.isEmpty(title))
        {
          UpDateKqjImgsActivity.this.showToast("请输入标题");
          return;
        }
        String str = UpDateKqjImgsActivity.this.mEditor.getHtml();
        if (TextUtils.isEmpty(str))
        {
          UpDateKqjImgsActivity.this.showToast("请输入内容");
          return;
        }
        // The title goes at the top as an h2 heading, followed by a line break and the editor
        // HTML.
        str = "<h2>" + title + "</h2><br>" + str;
        UpDateKqjImgsActivity.this.htmlContext = str;
        // Clears the preview mode so the chain ends by submitting the URL.
        UpDateKqjImgsActivity.this.isPreview = false;
        UpDateKqjImgsActivity.this.replacePicture();
      }
    });
    this.previewBtn.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        String title = UpDateKqjImgsActivity.this.noticeTitle.getText().toString();
        if (TextUtils.isEmpty(title))
        {
          UpDateKqjImgsActivity.this.showToast("请输入标题");
          return;
        }
        String str = UpDateKqjImgsActivity.this.mEditor.getHtml();
        if (TextUtils.isEmpty(str))
        {
          UpDateKqjImgsActivity.this.showToast("请输入内容");
          return;
        }
        str = "<h2>" + title + "</h2><br>" + str;
        UpDateKqjImgsActivity.this.htmlContext = str;
        // Sets preview mode, so the same chain ends by opening the uploaded page instead of
        // submitting it.
        UpDateKqjImgsActivity.this.isPreview = true;
        UpDateKqjImgsActivity.this.replacePicture();
      }
    });
    this.exitLayout.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        UpDateKqjImgsActivity.this.onBackPressed();
      }
    });
    this.imm = ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE));
    initEvents();
  }
  
  /**
   * Uploads the queued pictures one after another. Each success calls this method again with the
   * same token, and an empty queue hands control back to replacePicture.
   */
  private void upLoadImg(final String token)
  {
    if (this.upImgPath.isEmpty())
    {
      replacePicture();
      return;
    }
    // remove(0) takes the path off the queue before its upload finishes, so a failed upload loses
    // that entry; the chain then ends with a toast.
    QiNiuUpLoad.getInstance(new QiNiuUpLoad.IUpLoadListener()
    {
      public void fail(String message)
      {
        UpDateKqjImgsActivity.this.showToast("提交图片失败");
      }
      
      public void success(String response)
      {
        UpDateKqjImgsActivity.this.upLoadImg(token);
      }
    }).upLoad(this.upImgPath.remove(0), token);
  }
}
