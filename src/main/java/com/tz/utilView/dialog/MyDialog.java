/*
 * Wraps an Android Dialog built from one layout that holds a title, a message, an ok button and a
 * cancel button. Four constructors differ in button labels, whether the dialog can be cancelled
 * and whether the cancel button shows. Each constructor inflates the layout, finds its views,
 * fills the texts and wires the buttons. Each wired button first dismisses the dialog and then
 * calls ok or cancel on the Dialogcallback, except in the single-button form, whose ok button only
 * dismisses. Callers construct an instance and then call show(); hide() and dismiss() forward to
 * the wrapped dialog.
 */
package com.tz.utilView.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obrotia.huanling.R;

public class MyDialog {

	/**
	 * Only read when the dialog is created and, in the single-button form, to look up the ok text
	 * colour.
	 */
	private Context context;
	private TextView contentTextView,titleTextView;
	private Button okButton,canButton;
	/**
	 * Created once per instance; show, hide and dismiss all act on this same object.
	 */
	private Dialog dialog;

	/**
	 * @param context
	 * @param title			标题
	 * @param message		内容
	 * @param dialogcallback	回调
	 */
	public MyDialog(Context  context,String title, String message,
			final Dialogcallback dialogcallback) {
		this.context = context;
		// The style resource themes the dialog window; the layout must contain every view id
		// looked up below, or findViewById returns null and the setText calls fail.
		dialog = new Dialog(this.context,R.style.dialog);
		dialog.setContentView(R.layout.dialog);
		contentTextView = (TextView) dialog.findViewById(R.id.dialog_content_textview);
		titleTextView= (TextView) dialog.findViewById(R.id.dialog_title_textview);
		contentTextView.setText(message);
		titleTextView.setText(title);
		okButton = (Button) dialog.findViewById(R.id.ok_button);
		canButton = (Button) dialog.findViewById(R.id.cancel_button);
	
		// Dismissing before the callback means the dialog is already closed when ok() runs. A null
		// dialogcallback would throw here on click, after the dismiss.
		okButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
				dialogcallback.ok();
			}
		});
		canButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
				dialogcallback.cancel();
			}
		});
	}
	
	/**
	 * @param context
	 * @param title			标题
	 * @param message		内容
	 * @param okText		ok按钮上的文字
	 * @param canText		cancel按钮上的文字
	 * @param dialogcallback	回调
	 */
	public MyDialog(Context  context,String title, String message,String okText,String canText,
			final Dialogcallback dialogcallback) {
		// Same as the first constructor, except the two button labels come from the caller instead
		// of the layout.
		this.context = context;
		dialog = new Dialog(this.context,R.style.dialog);
		dialog.setContentView(R.layout.dialog);
		contentTextView = (TextView) dialog.findViewById(R.id.dialog_content_textview);
		titleTextView= (TextView) dialog.findViewById(R.id.dialog_title_textview);
		contentTextView.setText(message);
		titleTextView.setText(title);
		okButton = (Button) dialog.findViewById(R.id.ok_button);
		canButton = (Button) dialog.findViewById(R.id.cancel_button);
		// These labels replace whatever text the layout gives the buttons.
		okButton.setText(okText);
		canButton.setText(canText);
		okButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
				dialogcallback.ok();
			}
		});
		canButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
				dialogcallback.cancel();
			}
		});
	}
	
	/**
	 * 不可取消的对话框
	 * @param context
	 * @param title			标题
	 * @param message		内容
	 * @param dialogcallback	回调接口
	 * @param showCancel	true 表示显示取消按钮；false 表示隐藏取消按钮
	 */
	public MyDialog(Context  context,String title, String message,
			final Dialogcallback dialogcallback,boolean showCancel) {
		// Blocking form: it can only be closed through its buttons or an explicit dismiss() call.
		this.context = context;
		
		dialog = new Dialog(this.context,R.style.dialog);
		dialog.setContentView(R.layout.dialog);
		// setCancelable(false) stops the back key from closing it, and
		// setCanceledOnTouchOutside(false) stops outside touches, so the callback always gets ok
		// or cancel.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		contentTextView = (TextView) dialog.findViewById(R.id.dialog_content_textview);
		titleTextView= (TextView) dialog.findViewById(R.id.dialog_title_textview);
		
		contentTextView.setText(message);
		titleTextView.setText(title);
		
		okButton = (Button) dialog.findViewById(R.id.ok_button);
		canButton = (Button) dialog.findViewById(R.id.cancel_button);
		// The divider is shown or hidden together with the cancel button, so no stray line remains
		// beside a lone ok button.
		View mview = dialog.findViewById(R.id.dialog_line);
		//设置显示取消按钮
		if(showCancel){
			canButton.setVisibility(View.VISIBLE);
			mview.setVisibility(View.VISIBLE);
		}else{
			canButton.setVisibility(View.GONE);
			mview.setVisibility(View.GONE);
		}
		
		okButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
				dialogcallback.ok();
			}
		});
		canButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
				dialogcallback.cancel();
			}
		});
	}
	/**
	 * @param context
	 * @param title		标题
	 * @param message	内容
	 */
	public MyDialog(Context  context,String title, String message){
		// Message-only form with no callback: the cancel button and divider are always hidden, and
		// ok only closes the dialog.
		this.context = context;
		dialog = new Dialog(this.context,R.style.dialog);
		dialog.setContentView(R.layout.dialog);
		contentTextView = (TextView) dialog.findViewById(R.id.dialog_content_textview);
		titleTextView= (TextView) dialog.findViewById(R.id.dialog_title_textview);
		contentTextView.setText(message);
		titleTextView.setText(title);
		okButton = (Button) dialog.findViewById(R.id.ok_button);
		canButton = (Button) dialog.findViewById(R.id.cancel_button);
		View mview = dialog.findViewById(R.id.dialog_line);
		//隐藏取消按钮
			canButton.setVisibility(View.GONE);
			// The ok button keeps its layout label here; only its colour changes.
			mview.setVisibility(View.GONE);
		okButton.setTextColor(this.context.getResources().getColor(R.color.dialog_ok_text));
		okButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	public void show(){
		// Any exception thrown by dialog.show() is swallowed, so a failed show leaves the dialog
		// silently unshown and nothing is reported to the caller.
		try {
			dialog.show();
		} catch (Exception e) {
		}
	}
	/**
	 * hide() keeps the dialog object alive for a later show(), while dismiss() removes it.
	 */
	public void hide(){
		dialog.hide();
	}
	public void dismiss(){
		dialog.dismiss();
	}
	
	/**
	 * ok() is called from the ok button and cancel() from the cancel button, each after the dialog
	 * is dismissed.
	 */
	public interface Dialogcallback {
		public void ok();
		public void cancel();
	}
}
