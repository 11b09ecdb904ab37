/*
 * Shows a single white, centered text button of up to two lines that fills this frame, labels it
 * from the ad, and sends every click through LuckyCatAdCommonUtils.onAdClick. The base class
 * LuckyCatAdActionView supplies the hooks overridden here: initChildView builds mAdBtn, the three
 * set*Views hooks put text on it, and the three click hooks pass the ad on. Each set*Views hook
 * passes the same default string resource to fetchActionContent. So web, app and mini-program ads
 * show the same label unless the ad carries its own text.
 */
package com.netease.cloudmusic.neadluckycat.ui.custom

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.StringRes
import com.netease.cloudmusic.neadluckycat.R
import com.netease.cloudmusic.neadluckycat.entity.LuckyCatAdInfo
import com.netease.cloudmusic.neadluckycat.utils.LuckyCatAdCommonUtils

class LuckyCatAdRewardActionView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0
) : LuckyCatAdActionView(context, attrs, defStyleAttr) {

    /**
     * Null until initChildView runs, so a set*Views hook called earlier does nothing because of
     * the ?. call.
     */
    private var mAdBtn: TextView? = null //默认样式

    private var mSource = 0

    private var mAdPosition = 0

    override fun initChildView() {
        mAdBtn = TextView(context).also {
            it.includeFontPadding = false
            it.maxLines = 2
            it.ellipsize = TextUtils.TruncateAt.END
            it.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
            it.setTextColor(Color.WHITE)
            it.gravity = Gravity.CENTER
        }
        addView(mAdBtn, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
    }

    override fun setWebTypeViews(ad: LuckyCatAdInfo?) {
        mAdBtn?.text = fetchActionContent(ad, R.string.nelc_ad_sub_action_web)

    }

    override fun setAppViews(ad: LuckyCatAdInfo?) {
        mAdBtn?.text = fetchActionContent(ad, R.string.nelc_ad_sub_action_web)
    }

    override fun setWeiXinMinViews(ad: LuckyCatAdInfo?) {
        mAdBtn?.text = fetchActionContent(ad, R.string.nelc_ad_sub_action_web)
    }

    override fun onWebTypeClick(ad: LuckyCatAdInfo?) {
        LuckyCatAdCommonUtils.onAdClick(ad)
    }

    override fun onAppTypeClick(ad: LuckyCatAdInfo?) {
        LuckyCatAdCommonUtils.onAdClick(ad)
    }

    override fun onWxMiniProgramClick(ad: LuckyCatAdInfo?) {
        LuckyCatAdCommonUtils.onAdClick(ad)
    }

    // region 内部方法
    protected fun fetchActionContent(ad: LuckyCatAdInfo?, @StringRes defaultStrRes: Int): String {
        // A null ad, a null or empty actionContent, or whitespace-only text such as "  " falls
        // back to the resource string. Any other text is returned as it is.
        return if (ad?.actionContent.isNullOrBlank()) {
            context?.getString(defaultStrRes) ?: ""
        } else {
            ad?.actionContent ?: ""
        }
    }
    // endregion
}
