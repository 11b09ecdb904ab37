/*
 * Prepares a loading popup whose image starts rotating as soon as it is built, before the dialog
 * is ever shown.
 */
package com.ralmevex.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telderex.micro.R;

/**
 * Builds a loading dialog with a rotating image, all inside the constructor; the caller shows and
 * dismisses loadingDialog.
 */
public class VLoadingDialog {

	public Dialog loadingDialog;

	public VLoadingDialog(Context context) {
		// 加载布局
		View dialogView = LayoutInflater.from(context)
				.inflate(R.layout.dialog_loading, null);
		// Only this inner container becomes the dialog's content, sized to fill the dialog's width
		// and height.
		LinearLayout dialog_view = (LinearLayout) dialogView
				.findViewById(R.id.dialog_view);
		ImageView loading_img = (ImageView) dialogView.findViewById(R.id.img);
		TextView tipTextView = (TextView) dialogView
				.findViewById(R.id.tipTextView); // 提示文字

		Animation loadingAnimation = AnimationUtils.loadAnimation(context,
				R.anim.anim_rotate);// 设置动画

		loading_img.startAnimation(loadingAnimation);// 显示动画

		loadingDialog = new Dialog(context);
		// With cancelling turned off the back key does not close it, so callers must dismiss
		// loadingDialog themselves.
		loadingDialog.setCancelable(false);
		loadingDialog.setContentView(dialog_view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
	}

}
