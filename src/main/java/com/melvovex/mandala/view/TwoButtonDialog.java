/*
 * Builds an alert-styled dialog from a layout with a message and cancel and confirm buttons, and
 * shows it in full-screen immersive mode. The five-argument constructor wires everything at once.
 * With the one-argument constructor, the caller must call commonOperate before setBtnText or show,
 * since the button fields stay null until then. The ad flag is read only inside commonOperate, so
 * setShowAd must come first to have any effect.
 */
package com.melvovex.mandala.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.melvovex.mandala.R;
import com.melvovex.mandala.util.UiUtil;

public class TwoButtonDialog extends Dialog {

	private Context mContext;
	private LayoutInflater inflater;
	public TextView textView;
	TextView cancelBtn, confirmBtn;
	/**
	 * Read once by commonOperate to choose whether the ad area is visible or invisible; changing
	 * it later does not update the view.
	 */
	private boolean isShowAd = false;

	public boolean isShowAd() {
		return isShowAd;
	}

	public void setShowAd(boolean isShowAd) {
		this.isShowAd = isShowAd;
	}

	public TwoButtonDialog(Context context) {
		super(context, R.style.theme_dialog_alert);
		mContext = context;
	}

	public TwoButtonDialog(Context context, int buttonMode, int textId, View.OnClickListener cancel, View.OnClickListener confirm) {
		super(context, R.style.theme_dialog_alert);
		mContext = context;
		commonOperate(buttonMode, textId, cancel, confirm);
	}

	/**
	 * A textId of 0 hides the message entirely, and buttonMode 1 hides the confirm button and the
	 * divider, leaving only cancel. Any null listener falls back to cancel(), so neither button is
	 * left without an action. It ends by making the dialog cancelable by back and by outside
	 * touch; callers may call setCancelParam afterwards to change that.
	 */
	public void commonOperate(int buttonMode, int textId, View.OnClickListener cancel, View.OnClickListener confirm) {
		inflater = LayoutInflater.from(mContext);
		View contentView = inflater.inflate(R.layout.two_button_layout, null);
		setContentView(contentView);
		textView = contentView.findViewById(R.id.two_button_text);
		cancelBtn = contentView.findViewById(R.id.cancel_button);
		confirmBtn = contentView.findViewById(R.id.confirm_button);
		ViewGroup adRoot = contentView.findViewById(R.id.ad_root);
		if (isShowAd()) {
			adRoot.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the ad area's space in the layout.
			adRoot.setVisibility(View.INVISIBLE);
		}
		if (textId != 0) {
			textView.setText(textId);
		} else {
			textView.setVisibility(View.GONE);
		}
		if (buttonMode == 1) {
			contentView.findViewById(R.id.center_line).setVisibility(View.GONE);
			confirmBtn.setVisibility(View.GONE);
		}
		if (cancel != null) {
			cancelBtn.setOnClickListener(cancel);
		} else {
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cancel();
				}
			});
		}
		if (confirm != null) {
			confirmBtn.setOnClickListener(confirm);
		} else {
			confirmBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cancel();
				}
			});
		}
		setCancelParam(true, true);
	}

	/**
	 * Skips either button if commonOperate has not yet bound it.
	 */
	public void setBtnText(int cancelBtnId, int confirmBtnId) {
		if (cancelBtn != null)
			cancelBtn.setText(cancelBtnId);
		if (confirmBtn != null)
			confirmBtn.setText(confirmBtnId);
	}

	@Override
	public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
		super.setOnDismissListener(listener);
	}

	public void setCancelParam(boolean cancelable, boolean canceledOnTouchOutside) {
		setCancelable(cancelable);
		setCanceledOnTouchOutside(canceledOnTouchOutside);
	}

	@Override
	public void show() {
		// The window is shown while not focusable, the immersive flags are applied to its decor
		// view, and only then is the flag cleared, so the dialog takes focus and input after the
		// hidden-bar flags are already set.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		super.show();
		View decorView = getWindow().getDecorView();
		fullScreenImmersive(decorView);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
	}

	private void fullScreenImmersive(View view) {
		// Below UiUtil.KITKAT_LEVEL the system bars are left unchanged.
		if (Build.VERSION.SDK_INT >= UiUtil.KITKAT_LEVEL) {
			int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
			view.setSystemUiVisibility(uiOptions);
		}
	}
}
