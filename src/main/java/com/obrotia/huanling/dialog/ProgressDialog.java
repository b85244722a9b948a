/*
 * Dialog fragment that shows a progress layout with an optional message and a close button, and
 * attaches itself to whatever activity MyApplication currently records. The layout id survives
 * recreation through the saved state. The message and cancelable flag can be set before or after
 * the view exists: the setters update live views if there are any, and onCreateView applies the
 * stored values. onStart makes the window non-cancelable, sizes it to its content, centers it and
 * turns off its animations.
 */
package com.obrotia.huanling.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.obrotia.huanling.R;
import com.obrotia.huanling.application.MyApplication;

public class ProgressDialog extends DialogFragment {

    private static final String KEY_LAYOUT_RES_ID = "LAYOUT_RES_ID";
    private int mResid;
    private CharSequence mMessage;
    private int mMessageResId;
    private DialogInterface.OnCancelListener mListener;
    private boolean mCancelable;
    private TextView mTextView;
    private ImageButton mClose;

    public ProgressDialog() {
        // Passing zeros selects the default layout and theme.
        this(0, 0);
    }

    public ProgressDialog(int layoutResId, int style) {
        initProgressDialog(layoutResId, style);
    }

    /**
     * Zero selects dialog_progress and themeDefaultDialog. The setCancelable call here runs before
     * any view exists, so it only stores the flag.
     */
    protected void initProgressDialog(int layoutResId, int style) {
        if (layoutResId != 0) {
            mResid = layoutResId;
        } else {
            mResid = R.layout.dialog_progress;
        }
        setCancelable(false);
        if (style == 0) {
            setStyle(STYLE_NORMAL, R.style.themeDefaultDialog);
        } else {
            setStyle(STYLE_NORMAL, style);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved id of zero leaves the id chosen in the constructor.
        if (savedInstanceState != null) {
            int resId = savedInstanceState.getInt(KEY_LAYOUT_RES_ID);
            if (resId != 0) {
                mResid = resId;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(KEY_LAYOUT_RES_ID, mResid);
        super.onSaveInstanceState(outState);
    }

    public ProgressDialog setMessage(CharSequence message) {
        mMessage = message;
        if (mTextView != null) {
            mTextView.setText(mMessage);
        }
        return this;
    }

    public ProgressDialog setMessage(int resId) {
        mMessageResId = resId;
        if (mTextView != null) {
            mTextView.setText(mMessageResId);
        }
        return this;
    }

    public ProgressDialog setCancelListener(DialogInterface.OnCancelListener listener) {
        mListener = listener;
        return this;
    }

    @Override
    public void setCancelable(boolean flag) {
        mCancelable = flag;
        if (mClose == null) {
            return;
        }
        if (mCancelable) {
            mClose.setVisibility(View.VISIBLE);
        } else {
            mClose.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isCancelable() {
        return mCancelable;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (mListener != null) {
            mListener.onCancel(dialog);
        }
    }

    public boolean show() {
        return show("");
    }

    public boolean show(String tag) {
        // Showing succeeds only when the current context is a FragmentActivity, and any exception
        // from show is reported as false.
        Activity context = (Activity) MyApplication.getCurContext();
        if (context instanceof FragmentActivity) {
            FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
            try {
                this.show(fm, tag);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    public void close() {
        // Dismisses only while the fragment is attached and its activity is not finishing, and
        // allows state loss so it works after state has been saved.
        if (!isDetached() && !isRemoving()
                && (getFragmentManager() != null)) {
            if (getActivity() != null) {
                if (!getActivity().isFinishing()) {
                    dismissAllowingStateLoss();
                }
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Removes any earlier root with the same id from the container, so a repeated inflation
        // does not stack a second copy.
        if (container != null) {
            View view = container.findViewById(R.id.progress_dialog_root);
            if (view != null) {
                container.removeView(view);
            }
        }
        View view = inflater.inflate(mResid, container, false);
        mTextView = (TextView) view.findViewById(R.id.progress_dialog_text);
        mClose = (ImageButton) view.findViewById(R.id.progress_dialog_close);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button notifies the cancel listener before dismissing the dialog.
                onCancel(getDialog());
                close();
            }
        });
        if (mCancelable) {
            mClose.setVisibility(View.VISIBLE);
        } else {
            mClose.setVisibility(View.GONE);
        }
        // When both a message resource id and a message text are set, the resource id wins.
        if (mMessageResId != 0) {
            mTextView.setText(mMessageResId);
        } else {
            if (mMessage != null) {
                mTextView.setText(mMessage);
            }
        }
        return view;
    }

    @Override
    public void onStart() {
        final Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setCancelable(false);
            Window window = dialog.getWindow();
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            final WindowManager.LayoutParams param = window.getAttributes();

            // The window sizes to its content.
            param.width = WindowManager.LayoutParams.WRAP_CONTENT;
            param.height = WindowManager.LayoutParams.WRAP_CONTENT;
            param.gravity = Gravity.CENTER;

            window.setAttributes(param);
            // Zero turns off the window's enter and exit animations.
            window.setWindowAnimations(0);
        }
        super.onStart();
    }

}
