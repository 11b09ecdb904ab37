/*
 * Base FrameLayout for an ad's action button. render classifies the ad as one of three kinds using
 * the LuckyCatAdInfo predicates, lets the subclass fill its views through the matching set…Views
 * hook, and then installs a click listener on the whole view. On click, an external
 * OnItemClickListener, if one is set, receives the kind code from LuckyCatAdShowType; otherwise
 * the subclass's matching on…Click hook runs. After either path, clickInfoBtn runs. Subclasses
 * build their children in initChildView.
 */
package com.netease.cloudmusic.neadluckycat.ui.custom

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import android.widget.FrameLayout

import com.netease.cloudmusic.neadluckycat.entity.LuckyCatAdInfo
import com.netease.cloudmusic.neadluckycat.utils.LuckyCatAdCommonUtils
import com.netease.cloudmusic.neadluckycat.utils.setOnDebounceClickListener

/**
 * 广告按钮view
 */
abstract class LuckyCatAdActionView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Assigned only by render when the ad is non-null, so it keeps the last ad that was rendered.
     */
    protected var mAdInfo: LuckyCatAdInfo? = null
    /**
     * When non-null, this replaces the subclass on…Click hooks; it does not replace clickInfoBtn.
     */
    protected var mItemClickListener: AdapterView.OnItemClickListener? = null

    init {
        // This runs right after the FrameLayout constructor but before the subclass's own property
        // initializers, so initChildView must not rely on subclass fields being initialized.
        init()
    }

    /**
     * These codes are passed as the position argument of onItemClick.
     */
    object LuckyCatAdShowType {
        const val WEB = 1 // 原生广告-web
        const val APP = 2 // 原生广告-App
        const val WX_MINI_PROGRAM = 3 // 原生广告-微信（小程序）
    }

    private fun init() {
        initChildView()
    }

    protected abstract fun initChildView()

    /**
     * The click lambdas read this field at click time, so it may be set before or after render.
     */
    fun setButtonClickListener(mItemClickListener: AdapterView.OnItemClickListener?) {
        this.mItemClickListener = mItemClickListener
    }

    /**
     * 这里把广告按钮共同点的抽离出来（比如点击事件）
     */
    fun render(ad: LuckyCatAdInfo?, landscape: Boolean = false) {
        ad?.let {
            mAdInfo = ad
            // If an ad matches several predicates, the first match wins: web, then deep link, then
            // mini program. If it matches none, no listener is installed by this call.
            if (ad.isWebAdType()) {
                setWebTypeViews(ad)
                setOnDebounceClickListener { v ->
                    if (mItemClickListener != null) {
                        // The parent is null and the id is 0, so receivers can only use the view
                        // and the position.
                        mItemClickListener?.onItemClick(null, v, LuckyCatAdShowType.WEB, 0)
                    } else {
                        onWebTypeClick(ad)
                    }
                    // Runs after both the external listener and the hook.
                    clickInfoBtn(v, ad)
                }
            } else if (ad.isDeepLinkAdType()) {
                setAppViews(ad)
                setOnDebounceClickListener { v ->
                    if (mItemClickListener != null) {
                        mItemClickListener?.onItemClick(null, v, LuckyCatAdShowType.APP, 0)
                    } else {
                        onAppTypeClick(ad)
                    }
                    clickInfoBtn(v, ad)
                }
            } else if (ad.isWxMiniProgramAdType()) {
                setWeiXinMinViews(ad)
                setOnDebounceClickListener { v ->
                    if (mItemClickListener != null) {
                        mItemClickListener?.onItemClick(null, v, LuckyCatAdShowType.WX_MINI_PROGRAM, 0)
                    } else {
                        onWxMiniProgramClick(ad)
                    }
                    clickInfoBtn(v, ad)
                }
            }
        }
    }

    /**
     * The default passes the clicked view's context and the ad to
     * LuckyCatAdCommonUtils.redirectJump. Override it to change what follows every click.
     */
    protected open fun clickInfoBtn(v: View, ad: LuckyCatAdInfo?) {
        LuckyCatAdCommonUtils.redirectJump(v.context, ad)
    }

    /**
     * The view and click hooks below are empty by default, so subclasses override only the kinds
     * they show.
     */
    protected open fun setWebTypeViews(ad: LuckyCatAdInfo?) {
    }

    protected open fun setAppViews(ad: LuckyCatAdInfo?) {
    }

    protected open fun setWeiXinMinViews(ad: LuckyCatAdInfo?) {
    }

    protected open fun onWebTypeClick(ad: LuckyCatAdInfo?) {
    }

    protected open fun onAppTypeClick(ad: LuckyCatAdInfo?) {
    }

    protected open fun onWxMiniProgramClick(ad: LuckyCatAdInfo?) {
    }

    companion object {
        private const val TAG = "LuckyCatAdActionView"
    }
}
