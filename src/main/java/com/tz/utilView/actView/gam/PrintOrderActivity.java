/*
 * Collects a print order for an album and starts its payment. onCreate reads the album details
 * from the Intent, fills the summary views, prefills the buyer's name and phone, and parses
 * colorJson into two parallel lists of color names and preview image URLs. The add and subtract
 * buttons change num, and setPriceDate refreshes the count and the totals that getAllMoney
 * computes from price. The pay button checks the fields, sends the order details with
 * SaveAlbumImgHttp, and only after that call succeeds builds the signed payment URL, opens it in
 * the web view, and closes this screen.
 */
package com.tz.utilView.actView.gam;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tz.utilView.actView.BactView.BaseActivity;
import com.tz.utilView.actView.MyAlbumWebViewActivity;
import com.tz.utilView.db.util.StudentSInfo;
import com.tz.utilView.dialog.popupwindow.ChooseWindow;
import com.tz.utilView.dialog.popupwindow.ChooseWindow.IChooseListener;
import com.tz.utilView.http.SaveAlbumImgHttp;
import com.tz.utilView.http.SaveAlbumImgHttp.IHttpListener;
import com.tz.utilView.util.ImageLoaderOptions;
import com.tz.utilView.util.Md5Util;
import com.obrotia.huanling.R;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Order form for one album, with the quantity kept in num and the chosen color in colorText's
 * text.
 */
public class PrintOrderActivity extends BaseActivity {
	private TextView albumNameTextView;
	private TextView covereSizeTextView;
	private TextView colorTextView;
	private TextView pageNumTextView;
	private ImageView imgView;
	private TextView materialTextView;
	private TextView sizeTextView;
	private TextView sheetsNumTextView;
	private TextView priceTextView;
	private TextView numTextView;
	private ImageView cutImageView;
	private ImageView addImageView;
	private TextView albumText;
	private TextView allMoneyText;
	private EditText addressEdt;
	private TextView addressText;
	private EditText remarksEdt;
	private TextView colorText;
	private EditText telTextView;
	private EditText nameTextView;
	private TextView allPriceTextView;

	private String orderNumber;
	private String albumUrl;
	private String materia;
	/**
	 * Defaults to 0 when the extra is missing.
	 */
	private int sheetsNum;
	/**
	 * Unit price as text; when it is empty the totals are left blank and the pay button refuses
	 * the order.
	 */
	private String price;
	private String albumName;
	private String coverSize;
	private String color;
	private String size;
	private String pageNum;
	private String imgSize;
	private String colorJson;
	private int albumTemplateId;
	/**
	 * colorList and imgList are filled side by side, so the same index gives a color's name and
	 * its preview image.
	 */
	private ArrayList<String> colorList;
	private ArrayList<String> imgList;
	
	/**
	 * Number of copies ordered; it starts at 1 and the subtract button keeps it from going below
	 * 1.
	 */
	private int num = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_print_order_album);

		orderNumber = getIntent().getStringExtra("orderNumber");
		albumUrl = getIntent().getStringExtra("albumUrl");
		materia = getIntent().getStringExtra("material");
		sheetsNum = getIntent().getIntExtra("sheetsNum", 0);
		price = getIntent().getStringExtra("price");
		albumName = getIntent().getStringExtra("name");
		coverSize = getIntent().getStringExtra("coverSize");
		color = getIntent().getStringExtra("color");
		size = getIntent().getStringExtra("size");
		pageNum = getIntent().getStringExtra("pageNum");
		imgSize = getIntent().getStringExtra("imgSize");
		colorJson = getIntent().getStringExtra("colorJson");
		albumTemplateId = getIntent().getIntExtra("albumTemplateId", 0);
		
		
		albumNameTextView = (TextView) findViewById(R.id.activity_print_order_album_albumname);
		covereSizeTextView = (TextView) findViewById(R.id.activity_print_order_album_cover_size);
		colorTextView = (TextView) findViewById(R.id.activity_print_order_album_color);
		pageNumTextView = (TextView) findViewById(R.id.activity_print_order_album_page_num);
		imgView = (ImageView) findViewById(R.id.activity_print_order_album_img);
		materialTextView = (TextView) findViewById(R.id.activity_print_order_album_material);
		sizeTextView = (TextView) findViewById(R.id.activity_print_order_album_size);
		sheetsNumTextView = (TextView) findViewById(R.id.activity_print_order_album_sheetsNum);
		priceTextView = (TextView) findViewById(R.id.activity_print_order_album_price);
		numTextView = (TextView) findViewById(R.id.activity_print_order_album_number_text);
		cutImageView = (ImageView) findViewById(R.id.activity_print_order_album_cut_img);
		addImageView = (ImageView) findViewById(R.id.activity_print_order_album_add_img);
		albumText = (TextView) findViewById(R.id.activity_print_order_album_add_album_text);
		allMoneyText = (TextView) findViewById(R.id.activity_print_order_album_all_money);
		addressEdt = (EditText) findViewById(R.id.activity_print_order_album_address_edt);
		addressText = (TextView) findViewById(R.id.activity_print_order_album_address_text);
		remarksEdt = (EditText) findViewById(R.id.activity_print_order_album_add_remarks);
		colorText = (TextView) findViewById(R.id.activity_print_order_album_chose_color);

		RelativeLayout backLayout = (RelativeLayout) findViewById(R.id.title_exit_layout);
		TextView titleTextView = (TextView) findViewById(R.id.title_text);
		nameTextView = (EditText) findViewById(R.id.activity_print_order_album_name);
		telTextView = (EditText) findViewById(R.id.activity_print_order_album_tel);
		TextView schoolName = (TextView) findViewById(R.id.activity_print_order_album_school_name);
		TextView classNameTextView = (TextView) findViewById(R.id.activity_print_order_class_name);
		allPriceTextView = (TextView) findViewById(R.id.activity_print_order_album_all_price);
		TextView payTextView = (TextView) findViewById(R.id.activity_print_order_album_pay);

		addressEdt.requestFocus();
		
		// Only the part of NickName before the first comma is used, e.g. "Ann,Lee" gives "Ann".
		nameTextView.setText(userInfo.NickName.split(",")[0]);
		telTextView.setText(userInfo.UserName);
		schoolName.setText("：" + userInfo.OrganizationName);
		
		// The class name comes from the first locally stored student record and is left unset when
		// there is none.
		if(StudentSInfo.readStudent() != null && StudentSInfo.readStudent().size() > 0){
			classNameTextView.setText("班级名称：" + StudentSInfo.readStudent().get(0).studentClassName);
		}
		
		ImageLoader.getInstance().displayImage(albumUrl, imgView,ImageLoaderOptions.getDefultOptions());
		albumNameTextView.setText(albumName);
		covereSizeTextView.setText(coverSize);
		colorTextView.setText(color);
		pageNumTextView.setText(pageNum);
		materialTextView.setText(materia);
		sizeTextView.setText(size);
		// Shows the image count over the sheet count, e.g. imgSize "12" and sheetsNum 20 give
		// "12/20张".
		sheetsNumTextView.setText(imgSize + "/" + sheetsNum + "张");
		priceTextView.setText(price + "元/本");
		
		colorList = new ArrayList<String>();
		imgList = new ArrayList<String>();

		// Fills the quantity and totals for the initial num of 1.
		setPriceDate();

		backLayout.setVisibility(View.VISIBLE);
		titleTextView.setText("提交订单");
		try {
			// Each element is expected to be an object with "color" and "url"; a parse error
			// leaves both lists empty, and the hint then offers 0 colors.
			JSONArray jsonArray = new JSONArray(colorJson);
			for (int i = 0; i < jsonArray.length(); i++) {
				colorList.add(jsonArray.optJSONObject(i).optString("color"));
				imgList.add(jsonArray.optJSONObject(i).optString("url"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		colorText.setHint("共" + colorList.size() + "种颜色可选");
		backLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		colorText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The chosen position indexes both lists, which swaps the preview image and
				// records the color name that the pay button reads.
				new ChooseWindow(context, colorList, new IChooseListener() {
					@Override
					public void choose(int position) {
						ImageLoader.getInstance().displayImage(imgList.get(position), imgView,ImageLoaderOptions.getDefultOptions());
						colorText.setText(colorList.get(position));
					}
				}).showAtLocation((View) findViewById(R.id.activity_addimg_album_title_layout), Gravity.BOTTOM, 0, 0);

			}
		});
		
		cutImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Subtracting at 1 briefly gives 0 and is reset to 1, so at least one copy is
				// always ordered.
				num--;
				if(num == 0){
					num = 1;
				}
				setPriceDate();
			}
		});
		
		addImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				num++;
				setPriceDate();
			}
		});
		
		// The typed address is copied into addressText on every change, and the pay button reads
		// it from there.
		addressEdt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				addressText.setText(s);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		payTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The checks below run in order (color, phone, name, address, price), and the
				// first empty field stops the order with its own message.
				final String address = addressText.getText().toString();
				String name = nameTextView.getText().toString();
				String remarks = remarksEdt.getText().toString();
				String tel = telTextView.getText().toString();
				final String colorStr = colorText.getText().toString();
				if(TextUtils.isEmpty(colorStr)){
					showToast("请选择颜色");
					return;
				}
				
				if(TextUtils.isEmpty(tel)){
					showToast("请填写手机号");
					return;
				} 
				
				if(TextUtils.isEmpty(name)){
					showToast("请填写收货人");
					return;
				} 
				
				if(TextUtils.isEmpty(address)){
					showToast("请填写地址");
					return;
				}
				
				if(TextUtils.isEmpty(price)){
					showToast("订单错误，请重新下单");
					return;
				}
				
				// The order is saved with an empty image array and the current num before any
				// payment page opens.
				SaveAlbumImgHttp.getInstance().upDateMsg(String.valueOf(albumTemplateId), orderNumber, new JSONArray(), num, address, name, remarks, tel, colorStr, new IHttpListener() {
					@Override
					public void success(String results) {
						long timeStamp = System.currentTimeMillis();
						String albumN = Uri.encode(albumName);
						// The request signature is the MD5 of the user name, the user's Sgin value
						// and the current time in milliseconds, and the same timestamp is sent
						// alongside it.
						String sgin =userInfo.UserName + userInfo.Sgin + timeStamp;
						// The payment URL carries the order number, the URL-encoded album name as
						// both the goods name and the description, and the total from getAllMoney.
						String url = "https://pay.albumpay.example/wappay/wappay.aspx?id=" + orderNumber + "&goodname=" + albumN + "&fee=" + getAllMoney() + "&desc=" + albumN + "&teacher_id="+userInfo.UserId+"&return_url=https://pay.albumpay.example/return_url.aspx&notify_url=https://pay.albumpay.example/notify_url.aspx&userid="+userInfo.UserId+"&Sgin=" + Md5Util.md5(sgin) + "&TimeStamp=" + timeStamp +"&MySelf=Y";
						Intent intent = new Intent();
						intent.putExtra("url", url);
						intent.setClass(context, MyAlbumWebViewActivity.class);
						startActivity(intent);
						// The form closes once the payment page starts, so returning does not show
						// the form again.
						finish();
					}
					
					@Override
					public void fail(String messages) {
						showToast(messages);
					}
				});
		
			}
		});

	}

	/**
	 * Refreshes the quantity label and both total labels from num; the totals are skipped when
	 * price is empty because getAllMoney cannot parse it.
	 */
	private void setPriceDate() {
		numTextView.setText(String.valueOf(num));
		albumText.setText("共计" + num + "本相册");
		if (TextUtils.isEmpty(price)) {
			return;
		}
		allMoneyText.setText("￥" + getAllMoney() + "元");
		allPriceTextView.setText("￥" + getAllMoney() + "元");
	}

	/**
	 * Computes price times num with BigDecimal, e.g. price "29.9" and num 3 give "89.7"; price
	 * must parse as a number, and both callers check first that it is not empty.
	 */
	private String getAllMoney() {
		return BigDecimal.valueOf(Double.valueOf(price).doubleValue()).multiply(BigDecimal.valueOf(num)).toPlainString();
	}

	
	
}
