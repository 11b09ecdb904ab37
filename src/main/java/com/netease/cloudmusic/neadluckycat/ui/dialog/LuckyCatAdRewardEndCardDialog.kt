/*
 * Shows a centered card dialog for one ad, built from a serialized LuckyCatAdInfo passed in the
 * fragment arguments. The companion show() replaces any earlier instance under one fixed tag and
 * returns the new one so callers can attach listeners. onCreateView reads the arguments and fills
 * the avatar, texts and action view. onStart sizes the window and hands touches on it to the
 * all-click listener. Closing removes the tagged fragment and then calls the dismiss listener.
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
import android.widget.ImageView
import android.widget.TextView

import com.netease.cloudmusic.neadluckycat.R
import com.netease.cloudmusic.neadluckycat.entity.LuckyCatAdInfo
import com.netease.cloudmusic.neadluckycat.ui.custom.LuckyCatAdActionView
import com.netease.cloudmusic.neadluckycat.utils.LuckyCatAdImageLoader
import com.netease.cloudmusic.neadluckycat.utils.LuckyCatAdRewardUtils
import com.netease.cloudmusic.neadluckycat.utils.LuckyCatAdScreenSizeUtils
import com.netease.cloudmusic.neadluckycat.utils.createRoundCornerDrawable
import com.netease.cloudmusic.neadluckycat.utils.dp
import com.netease.cloudmusic.neadluckycat.utils.setOnDebounceClickListener

class LuckyCatAdRewardEndCardDialog : DialogFragment() {

    companion object {
        private const val DIALOG_FRAGMENT_TAG = "LuckyCatAdRewardEndCardDialog"
        private const val EXT_PARAM_AD_DATA = "EXT_PARAM_AD_DATA"
        private const val EXT_PARAM_LANDSCAPE = "EXT_PARAM_LANDSCAPE"
        /**
         * Returns null and shows nothing when the manager is null. An earlier fragment under the
         * same tag is removed in its own transaction before the new one is added, so a repeated
         * call replaces the old card. Both commits allow state loss, so they still go through
         * after the host has saved its state.
         */
        fun show(manager: FragmentManager?, adInfo: LuckyCatAdInfo?, landscape: Boolean = false): LuckyCatAdRewardEndCardDialog? {
            if (manager == null) return null
            manager.findFragmentByTag(DIALOG_FRAGMENT_TAG)?.let { manager.beginTransaction().remove(it).commitAllowingStateLoss() }
            return LuckyCatAdRewardEndCardDialog().also {
                val bundle = Bundle()
                bundle.putSerializable(EXT_PARAM_AD_DATA, adInfo)
                bundle.putBoolean(EXT_PARAM_LANDSCAPE, landscape)
                it.arguments = bundle
                manager.beginTransaction().add(it, DIALOG_FRAGMENT_TAG).commitAllowingStateLoss()
            }
        }
    }

    /**
     * Filled from the arguments in onCreateView and read in onStart to pick the side margin.
     */
    private var landscape: Boolean = false
    private var containerDialog: View? = null
    private var rootView: View? = null
    private var ivAvatar: ImageView? = null
    private var tvTitle: TextView? = null
    private var tvContent: TextView? = null
    private var btnAction: LuckyCatAdActionView? = null
    private var btnClose: ImageView? = null

    /**
     * Both listeners are registered on the instance returned by show(); while null, nothing is
     * called.
     */
    private var onDismissListener: (() -> Unit)? = null
    private var onAllClickListener: (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The safe cast yields null when the argument is missing or of another type, and the
        // landscape flag falls back to false.
        val adInfo = arguments?.getSerializable(EXT_PARAM_AD_DATA) as? LuckyCatAdInfo
        landscape = arguments?.getBoolean(EXT_PARAM_LANDSCAPE) ?: false
        // Missing ad info only requests dismissal; the view below is still built, with blank title
        // and content and no avatar load.
        if (null == adInfo) {
            dismissAllowingStateLoss()
        }

        val view = inflater.inflate(R.layout.nelc_ad_dialog_reward_ad_end_card, container, false)
        containerDialog = view.findViewById(R.id.container_dialog)
        ivAvatar = view.findViewById(R.id.iv_avatar)
        tvTitle = view.findViewById(R.id.tv_title)
        tvContent = view.findViewById(R.id.tv_content)
        btnAction = view.findViewById(R.id.btn_ad_action)
        btnClose = view.findViewById(R.id.iv_close)

        containerDialog?.background = createRoundCornerDrawable(Color.parseColor("#FFFFFF"), dp(16))

        // The avatar loads only when both the view and a brand image URL exist; the same size
        // value is passed for width and height.
        ivAvatar?.let {
            adInfo?.brandImgUrl?.also { url -> LuckyCatAdImageLoader.load(it, url, dp(70), dp(70)) }
        }
        tvTitle?.text = adInfo?.brandName ?: ""
        tvContent?.text = adInfo?.mainTitle ?: ""
        // The action view receives the ad info as it is, including null.
        btnAction?.render(adInfo)

        btnClose?.setOnDebounceClickListener {
            dismissAllowingStateLoss()
        }

        rootView = view
        return view
    }

    @Deprecated("Deprecated in Java")
    override fun onStart() {
        super.onStart()
        // Taps outside the card do not close it.
        dialog?.setCanceledOnTouchOutside(false)

        val window = dialog?.window
        // The dialog window gets the fullscreen flag only when the host activity's window already
        // has it, so both match.
        if (activity.isFullScreen()) {
            dialog?.window?.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }
        // A transparent window background and zero decor padding leave the rounded container from
        // onCreateView as the only visible card.
        window?.setBackgroundDrawable(ColorDrawable(0))
        window?.decorView?.setPadding(0, 0, 0, 0)
        val attributes = window?.attributes
        // Width is the screen width minus the margin on both sides: with a screen width of 1080
        // and a margin of 120, the window is 1080 - 240 = 840 wide. Landscape uses the larger
        // margin value.
        val margin = if (landscape) dp(262) else dp(40)
        val screenWidth = LuckyCatAdScreenSizeUtils.getScreenWidth(activity)
        attributes?.width = screenWidth - margin * 2
        attributes?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        attributes?.gravity = Gravity.CENTER
        window?.attributes = attributes

        // Touches on the whole decor view go to the utility with a callback that reads
        // onAllClickListener when it fires, so a listener set after onStart still takes effect.
        LuckyCatAdRewardUtils.setOnClickListenerFromTouchEvent(window?.decorView) {
            onAllClickListener?.invoke()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onDismiss(dialog: android.content.DialogInterface) {
        super.onDismiss(dialog)
        // After the dialog closes, the fragment under the tag is removed from the activity's
        // manager, and then the dismiss listener is told.
        activity?.fragmentManager?.findFragmentByTag(DIALOG_FRAGMENT_TAG)?.let {
            activity?.fragmentManager?.beginTransaction()?.remove(it)?.commitAllowingStateLoss()
        }
        onDismissListener?.invoke()
    }

    /**
     * A null activity or a window without attributes counts as not fullscreen; otherwise the
     * FLAG_FULLSCREEN bit must be set in the window flags.
     */
    private fun Activity?.isFullScreen(): Boolean {
        if (this == null) return false
        val flags = this.window?.attributes?.flags
        return flags != null && (flags and WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN
    }

    fun setOnDismissListener(listener: () -> Unit) {
        this.onDismissListener = listener
    }

    fun setOnAllClickListener(listener: () -> Unit) {
        this.onAllClickListener = listener
    }
}
