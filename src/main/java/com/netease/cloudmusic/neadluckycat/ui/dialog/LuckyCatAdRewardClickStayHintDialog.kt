/*
 * Shows a modal hint with a top image, a text from ClickStayHintInfo, a positive button and a
 * close icon, keeping at most one instance under its tag. show stores the text and the orientation
 * in the arguments and returns the instance so callers can attach listeners. onCreateView reads
 * the arguments and wires the buttons, onStart sizes the window, and onDismiss removes the
 * fragment. The isCancelCallback flag tells onDismiss whether the dialog closed through the
 * positive button, and only the other paths report a cancel.
 */
package com.netease.cloudmusic.neadluckycat.ui.dialog

import android.app.Activity
import android.app.DialogFragment
import android.app.FragmentManager
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.netease.cloudmusic.neadluckycat.R
import com.netease.cloudmusic.neadluckycat.utils.LuckyCatAdImageLoader
import com.netease.cloudmusic.neadluckycat.utils.LuckyCatAdScreenSizeUtils
import com.netease.cloudmusic.neadluckycat.utils.createRoundCornerDrawable
import com.netease.cloudmusic.neadluckycat.utils.dp
import com.netease.cloudmusic.neadluckycat.utils.setOnDebounceClickListener

class LuckyCatAdRewardClickStayHintDialog : DialogFragment() {
    companion object {

        private const val DIALOG_FRAGMENT_TAG = "LuckyCatAdRewardClickStayHintDialog"

        private const val PIC_TOP =
            "https://static.example/obj/reward/click_stay_hint_top.png"

        private const val EXTRA_CONTENT = "EXTRA_CONTENT"

        private const val EXT_PARAM_LANDSCAPE = "EXT_PARAM_LANDSCAPE"

        /**
         * Returns null and does nothing without a manager. Both transactions use
         * commitAllowingStateLoss, so they still run after the host has saved its state, though
         * they can be lost on restore.
         */
        fun show(
            manager: FragmentManager?,
            clickStayHintInfo: ClickStayHintInfo,
            landscape: Boolean = false,
        ): LuckyCatAdRewardClickStayHintDialog? {
            if (manager == null) return null
            // Removing any earlier fragment first means a second call replaces the dialog instead
            // of stacking a new one on it.
            manager.findFragmentByTag(DIALOG_FRAGMENT_TAG)?.also { fragment ->
                manager.beginTransaction().remove(fragment).commitAllowingStateLoss()
            }

            val dialog = LuckyCatAdRewardClickStayHintDialog()
            val bundle = Bundle()
            // Only the text and the orientation go into the arguments, which the framework keeps
            // when the fragment is recreated. The listeners are plain fields and are not kept.
            bundle.putString(EXTRA_CONTENT, clickStayHintInfo.content)
            bundle.putBoolean(EXT_PARAM_LANDSCAPE, landscape)
            dialog.arguments = bundle
            manager.beginTransaction().add(dialog, DIALOG_FRAGMENT_TAG).commitAllowingStateLoss()
            return dialog
        }

        fun dismiss(manager: FragmentManager?) {
            (manager?.findFragmentByTag(DIALOG_FRAGMENT_TAG) as? LuckyCatAdRewardClickStayHintDialog)?.dismissAllowingStateLoss()
        }

    }

    class ClickStayHintInfo(
        var content: String? = "",
    )

    private var rootView: View? = null

    private var containerDialog: View? = null
    private var ivTop: ImageView? = null
    private var tvTips: TextView? = null
    private var btnPositive: Button? = null
    private var btnClose: ImageView? = null

    //回调
    private var onNegativeClickListener: (() -> Unit)? = null
    private var onPositiveButtonClickListener: (() -> Unit)? = null
    private var onCancelListener: (() -> Unit)? = null


    /**
     * Starts true, and only the positive button clears it. The close button leaves it set, so
     * closing calls the negative listener and then, from onDismiss, the cancel listener too.
     */
    private var isCancelCallback: Boolean = true

    private var landscape: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Missing arguments yield null, which the text assignment below turns into an empty
        // string.
        val content = arguments?.getString(EXTRA_CONTENT,"")
        landscape = arguments?.getBoolean(EXT_PARAM_LANDSCAPE) ?: false
        return inflater.inflate(R.layout.nelc_ad_dialog_reward_ad_click_stay_hint, container, false).also { rootView ->
            containerDialog = rootView.findViewById(R.id.container_dialog)
            ivTop = rootView.findViewById(R.id.iv_top)
            tvTips = rootView.findViewById(R.id.tv_tips)
            btnPositive = rootView.findViewById(R.id.btn_positive)
            btnClose = rootView.findViewById(R.id.iv_close)

            containerDialog?.background = createRoundCornerDrawable(Color.parseColor("#FFFFFF"), dp(16))

            ivTop?.apply {
                LuckyCatAdImageLoader.load(this, PIC_TOP, dp(288), dp(152))
            }

            tvTips?.apply {
                text = content ?: ""
            }

            btnPositive?.apply {
                // The flag has to be cleared before dismissing, because onDismiss reads it.
                setOnDebounceClickListener {
                    isCancelCallback = false
                    onPositiveButtonClickListener?.invoke()
                    dismissAllowingStateLoss()
                }
            }

            btnClose?.apply {
                setOnDebounceClickListener {
                    onNegativeClickListener?.invoke()
                    dismissAllowingStateLoss()
                }
            }

            this.rootView = rootView
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onStart() {
        super.onStart()
        // A tap outside no longer closes the dialog, but a back press still cancels it and reaches
        // onDismiss with the flag set.
        dialog?.setCanceledOnTouchOutside(false)
        val window = dialog?.window
        if (isFullScreen(activity)) {
            dialog?.window?.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }
        // The transparent window and zero decor padding leave the container's white background as
        // the only visible frame.
        window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        window?.decorView?.setPadding(0, 0, 0, 0)
        val attributes = window?.attributes
        // The width is the screen width minus the padding on both sides: dp(262) per side in
        // landscape and dp(40) per side otherwise.
        val dialogPadding = if (landscape) dp(262) else dp(40)
        attributes?.width = (LuckyCatAdScreenSizeUtils.getScreenWidth(activity) - dialogPadding * 2)
        attributes?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        attributes?.gravity = Gravity.CENTER
        window?.attributes = attributes
    }

    @Deprecated("Deprecated in Java")
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        //移除已添加的DialogFragment
        activity?.fragmentManager?.findFragmentByTag(DIALOG_FRAGMENT_TAG)?.let {
            activity?.fragmentManager?.beginTransaction()?.remove(it)?.commitAllowingStateLoss()
        }
        if (isCancelCallback) {
            onCancelListener?.invoke()
        }
    }

    private fun isFullScreen(activity: Activity?): Boolean {
        // A null activity, window or attributes counts as flags 0, which gives false.
        return ((activity?.window?.attributes?.flags
            ?: 0) and WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN
    }


    fun setOnNegativeClickListener(listener: (() -> Unit)) {
        this.onNegativeClickListener = listener
    }

    fun setOnPositiveButtonClickListener(listener: (() -> Unit)) {
        this.onPositiveButtonClickListener = listener
    }

    fun setOnCancelListener(listener: (() -> Unit)) {
        this.onCancelListener = listener
    }

}
