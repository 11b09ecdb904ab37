/*
 * Shows a centered confirm dialog with a message, two buttons and a close icon. show() packs a
 * QuitHintInfo into string arguments, replaces any earlier instance under one tag and returns the
 * new one for listener setup. onCreateView reads those strings back and wires the buttons, and
 * onStart sizes the window. The isCancelCallback flag links the clicks to onDismiss: both buttons
 * clear it before dismissing, so the cancel listener runs only for other dismissals, such as the
 * close icon.
 */
package com.netease.cloudmusic.neadluckycat.ui.dialog

import android.app.Activity
import android.app.DialogFragment
import android.app.FragmentManager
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
import com.netease.cloudmusic.neadluckycat.utils.LuckyCatAdScreenSizeUtils
import com.netease.cloudmusic.neadluckycat.utils.createRoundCornerDrawable
import com.netease.cloudmusic.neadluckycat.utils.dp
import com.netease.cloudmusic.neadluckycat.utils.setOnDebounceClickListener

/**
 * 激励视频中途关闭提示窗
 */
class LuckyCatAdRewardQuitHintDialog : DialogFragment() {

    /**
     * Plain holder for the three texts. Any of them may be null, which later shows as an empty
     * string.
     */
    class QuitHintInfo(
        var content: String? = "",
        var negativeText: String? = "",
        var positiveText: String? = ""
    )

    companion object {
        private const val DIALOG_FRAGMENT_TAG = "LuckyCatAdRewardQuitHintDialog"
        private const val EXTRA_CONTENT = "EXTRA_CONTENT"
        private const val EXTRA_NEGATIVE_TEXT = "EXTRA_NEGATIVE_TEXT"
        private const val EXTRA_POSITIVE_TEXT = "EXTRA_POSITIVE_TEXT"
        private const val EXT_PARAM_LANDSCAPE = "EXT_PARAM_LANDSCAPE"
        /**
         * Returns null without showing when the manager is null. Any existing fragment with the
         * tag is removed in its own transaction before the new one is added, and both commits
         * allow state loss.
         */
        fun show(manager: FragmentManager?, quitHintInfo: QuitHintInfo, landscape: Boolean = false): LuckyCatAdRewardQuitHintDialog? {
            if (manager == null) return null
            manager.findFragmentByTag(DIALOG_FRAGMENT_TAG)?.let { manager.beginTransaction().remove(it).commitAllowingStateLoss() }
            return LuckyCatAdRewardQuitHintDialog().also {
                val bundle = Bundle()
                bundle.putString(EXTRA_CONTENT, quitHintInfo.content)
                bundle.putString(EXTRA_NEGATIVE_TEXT, quitHintInfo.negativeText)
                bundle.putString(EXTRA_POSITIVE_TEXT, quitHintInfo.positiveText)
                bundle.putBoolean(EXT_PARAM_LANDSCAPE, landscape)
                it.arguments = bundle
                manager.beginTransaction().add(it, DIALOG_FRAGMENT_TAG).commitAllowingStateLoss()
            }
        }
    }

    private var landscape: Boolean = false
    private var containerDialog: View? = null
    private var rootView: View? = null
    private var tvTips: TextView? = null
    private var btnNegative: Button? = null
    private var btnPositive: Button? = null
    private var btnClose: ImageView? = null

    /**
     * Starts true, so every dismissal counts as a cancel unless a button click clears it first.
     */
    private var isCancelCallback: Boolean = true

    private var onNegativeClickListener: (() -> Unit)? = null
    private var onPositiveButtonClickListener: (() -> Unit)? = null
    private var onCancelListener: (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Bundle.getString with a default returns that default both for a missing key and for a
        // stored null, so a null content in QuitHintInfo arrives here as an empty string.
        val content = arguments?.getString(EXTRA_CONTENT, "")
        val negativeText = arguments?.getString(EXTRA_NEGATIVE_TEXT, "")
        val positiveText = arguments?.getString(EXTRA_POSITIVE_TEXT, "")
        landscape = arguments?.getBoolean(EXT_PARAM_LANDSCAPE) ?: false

        val view = inflater.inflate(R.layout.nelc_ad_dialog_reward_ad_quit, container, false)
        containerDialog = view.findViewById(R.id.container_dialog)
        tvTips = view.findViewById(R.id.tv_tips)
        btnNegative = view.findViewById(R.id.btn_negative)
        btnPositive = view.findViewById(R.id.btn_positive)
        btnClose = view.findViewById(R.id.iv_close)

        containerDialog?.background = createRoundCornerDrawable(Color.parseColor("#FFFFFF"), dp(16))

        // This extra fallback only matters when the arguments themselves are null.
        tvTips?.text = content ?: ""
        btnNegative?.let {
            it.text = negativeText
            // The flag is cleared before dismissing because onDismiss reads it. The button's own
            // listener runs first, and then the dialog closes.
            it.setOnDebounceClickListener {
                isCancelCallback = false
                onNegativeClickListener?.invoke()
                dismissAllowingStateLoss()
            }
        }
        btnPositive?.let {
            it.text = positiveText
            it.setOnDebounceClickListener {
                // Same order as the negative button (clear the flag, notify, dismiss), so only the
                // positive listener fires and the cancel listener does not.
                isCancelCallback = false
                onPositiveButtonClickListener?.invoke()
                dismissAllowingStateLoss()
            }
        }
        // The close icon leaves the flag set, so closing here is reported through the cancel
        // listener.
        btnClose?.setOnDebounceClickListener {
            dismissAllowingStateLoss()
        }

        rootView = view
        return view
    }

    @Deprecated("Deprecated in Java")
    override fun onStart() {
        super.onStart()
        // Outside taps do not dismiss, so they cannot trigger the cancel callback.
        dialog?.setCanceledOnTouchOutside(false)

        val window = dialog?.window
        // The dialog window gets the fullscreen flag only when the host activity's window already
        // has it.
        if (activity.isFullScreen()) {
            dialog?.window?.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }
        // A transparent background and zero padding leave the rounded white container as the
        // visible card.
        window?.setBackgroundDrawable(ColorDrawable(0))
        window?.decorView?.setPadding(0, 0, 0, 0)
        val attributes = window?.attributes
        // Width equals the screen width minus twice the margin. For example, a screen width of
        // 1080 and a margin of 120 give 840, and landscape uses the larger margin.
        val margin = if (landscape) dp(262) else dp(40)
        val screenWidth = LuckyCatAdScreenSizeUtils.getScreenWidth(activity)
        attributes?.width = screenWidth - margin * 2
        attributes?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        attributes?.gravity = Gravity.CENTER
        window?.attributes = attributes
    }

    @Deprecated("Deprecated in Java")
    override fun onDismiss(dialog: android.content.DialogInterface) {
        super.onDismiss(dialog)
        // The tagged fragment is removed from the activity's manager after closing. The cancel
        // listener follows only when no button cleared the flag.
        activity?.fragmentManager?.findFragmentByTag(DIALOG_FRAGMENT_TAG)?.let {
            activity?.fragmentManager?.beginTransaction()?.remove(it)?.commitAllowingStateLoss()
        }
        if (isCancelCallback) {
            onCancelListener?.invoke()
        }
    }

    /**
     * Returns false for a null activity or missing window attributes, and true only when the
     * FLAG_FULLSCREEN bit is set.
     */
    private fun Activity?.isFullScreen(): Boolean {
        if (this == null) return false
        val flags = this.window?.attributes?.flags
        return flags != null && (flags and WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN
    }

    fun setOnNegativeClickListener(listener: () -> Unit) {
        this.onNegativeClickListener = listener
    }

    fun setOnPositiveButtonClickListener(listener: () -> Unit) {
        this.onPositiveButtonClickListener = listener
    }

    /**
     * Called from onDismiss for the close icon and any other dismissal that does not come from a
     * button.
     */
    fun setOnCancelListener(listener: () -> Unit) {
        this.onCancelListener = listener
    }
}
