/*
 * Runs a full-screen reward ad page that shows either a video or a still image, counts down the
 * time the viewer must stay before earning rights, and reports exposure, click, reward, error and
 * close events through LuckyCatAdCommonUtils. onCreate reads the ad info, binds views and shows
 * loading. A video ad shows the image as a cover until the first frame starts
 * LuckyCatAdCommonCountDownHelper. An image ad, or a video that fails, uses a Handler that ticks
 * every 100 ms instead. Both countdowns feed shared fields (mTickShowTime, mHasClickAd,
 * mHasFinishCountDown, mAllowQuitPeaceful), which in turn drive the hint text, the reward payout,
 * the end card and the quit warning. Click-and-stay rights are measured from onStop to the next
 * onResume, and window focus pauses and resumes playback.
 */
package com.netease.cloudmusic.neadluckycat.ui

import android.animation.Animator
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.ViewTreeObserver
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.netease.cloudmusic.neadluckycat.R
import com.netease.cloudmusic.neadluckycat.entity.LuckyCatAdInfo
import com.netease.cloudmusic.neadluckycat.inf.LuckyCatAdImageLoadListener
import com.netease.cloudmusic.neadluckycat.network.LuckyCatAdSDKOkhttp
import com.netease.cloudmusic.neadluckycat.ui.blurview.LuckCatBlurView
import com.netease.cloudmusic.neadluckycat.ui.custom.LuckyCatAdCirclePlayProgressBar
import com.netease.cloudmusic.neadluckycat.ui.custom.LuckyCatAdClickInfoConstrainLayout
import com.netease.cloudmusic.neadluckycat.ui.custom.LuckyCatAdRewardActionView
import com.netease.cloudmusic.neadluckycat.ui.custom.LuckyCatAdRoundedRelativeLayout
import com.netease.cloudmusic.neadluckycat.ui.custom.LuckyCatAdVideoView
import com.netease.cloudmusic.neadluckycat.ui.dialog.LuckyCatAdRewardClickStayHintDialog
import com.netease.cloudmusic.neadluckycat.ui.dialog.LuckyCatAdRewardEndCardDialog
import com.netease.cloudmusic.neadluckycat.ui.dialog.LuckyCatAdRewardQuitHintDialog
import com.netease.cloudmusic.neadluckycat.utils.LuckyCatAdCommonCountDownHelper
import com.netease.cloudmusic.neadluckycat.utils.LuckyCatAdCommonUtils
import com.netease.cloudmusic.neadluckycat.utils.LuckyCatAdImageLoader
import com.netease.cloudmusic.neadluckycat.utils.LuckyCatAdRewardListenerManager
import com.netease.cloudmusic.neadluckycat.utils.LuckyCatAdScreenSizeUtils
import com.netease.cloudmusic.neadluckycat.utils.LuckyCatInvokeOnce
import com.netease.cloudmusic.neadluckycat.utils.LuckyCatLogUtils
import com.netease.cloudmusic.neadluckycat.utils.createRoundCornerDrawable
import com.netease.cloudmusic.neadluckycat.utils.dp
import com.netease.cloudmusic.neadluckycat.utils.setOnDebounceClickListener

/**
 * Expects the ad info under EXTRA_AD_INFO in its intent extras; launch builds that intent.
 */
class LuckyCatAdRewardVideoLandScapeActivity : LuckyCatAdActivity() {

    companion object {
        private const val EXTRA_AD_INFO = "EXTRA_AD_INFO"
        private const val TAG = "LuckyCatAdRewardVideoLandScapeActivity"
        private const val HANDLER_MSG_IMAGE_COUNTDOWN = 1
        /**
         * Seconds; multiplied by 1000 when it replaces a missing validVideoInterval for a video
         * ad.
         */
        private const val DEFAULT_VIDEO_COUNT_DOWN_TIME = 30 //s
        /**
         * Seconds; the fallback rights window for image ads and for the image countdown after a
         * video error, so 5 becomes 5000 ms.
         */
        private const val DEFAULT_IMAGE_COUNT_DOWN_TIME = 5 // s
        /**
         * Milliseconds to wait for the first video frame before triggerVideoTimeOutError falls
         * back to the image countdown.
         */
        private const val DEFAULT_VIDEO_TIME_OUT = 3000L // 3s
        /**
         * Milliseconds between ticks for both the image countdown handler and the video countdown
         * helper; each image tick subtracts exactly this much.
         */
        private const val DEFAULT_COUNTDOWN_INTERVAL = 100 // 100ms
        /**
         * Returns silently on a null context. A null adInfo still starts the page with an empty
         * bundle, and onCreate then requests finish.
         */
        fun launch(context: Context?, adInfo: LuckyCatAdInfo?) {
            if (context == null) {
                return
            }
            val adRewardVideoPortraitIntent = Intent(context, LuckyCatAdRewardVideoLandScapeActivity::class.java)
            val bundle = Bundle()
            if (adInfo != null) {
                bundle.putSerializable(EXTRA_AD_INFO, adInfo)
            }
            adRewardVideoPortraitIntent.putExtras(bundle)
            context.startActivity(adRewardVideoPortraitIntent)
        }
    }

    /**
     * Current page phase. Image-load callbacks and video errors branch on it, and
     * showQuitHintDialogIfNeed guards exit only in the display states. Video and image states are
     * new instances on each transition, so checks use is rather than equality.
     */
    internal var mState: State = StateIDEL

    private var mContainerAdContent: LuckyCatAdClickInfoConstrainLayout? = null
    private var mContainerAdTopHint: View? = null
    private var mContainerAdBottomHint: View? = null
    private var mAdBgView: View? = null
    private var mLoadingView: View? = null
    private var mLoadingFailView: View? = null

    private var mContainerAdMain: LuckyCatAdRoundedRelativeLayout? = null
    private var mAdImage: ImageView? = null
    private var mAdVideoView: LuckyCatAdVideoView? = null

    private var mContainerAdBgBlur: FrameLayout? = null
    private var mAdBgBlurImage: ImageView? = null
    private var mAdBlurView: LuckCatBlurView? = null

    private var mBtnMuteView: ImageView? = null
    private var mAdTimeTickHint: TextView? = null
    private var mBtnSkipView: TextView? = null

    internal var mAdCountdownProgressText: TextView? = null
    internal var mAdCountdownProgress: LuckyCatAdCirclePlayProgressBar? = null

    private var mAdAvatar: ImageView? = null
    private var mAdTitle: TextView? = null
    private var mAdContent: TextView? = null
    private var mBtnAdAction: LuckyCatAdRewardActionView? = null

    private var mLayoutBottomExtraRightsContent: View? = null
    private var mTvEnhanceClickBtn: TextView? = null
    private var mLayoutBottomNormalContent: View? = null
    private var mContainerActionView: View? = null

    private var mIvEnhanceHintIcon: ImageView? = null
    private var mTvEnhanceHintContent: TextView? = null
    private var mIvClickGuideEffect: ImageView? = null
    /**
     * Set once the enhance icon load has been attempted, even when there is no brand image URL, so
     * the load is not retried on every tick.
     */
    private var mIvEnhanceHintIconLoaded: Boolean = false

    /**
     * Set by the action container click; type 2 rewards require it, and type 4 stay time only
     * counts after it.
     */
    private var mHasClickAd: Boolean = false
    /**
     * Wall-clock ms of the latest ad click; click-stay time counts only for an onStop at or after
     * this moment.
     */
    private var mExtraClickTime: Long = 0L
    /**
     * Becomes true once the type 4 stay time is used up, and nothing sets it back; afterwards it
     * short-circuits validShowClickStayFailDialog.
     */
    private var hasMatchClickStayTimeRights: Boolean = false

    /**
     * True once the video completes or the image countdown reaches zero; tryShowComplete requires
     * it.
     */
    private var mHasFinishCountDown: Boolean = false

    /**
     * While false, skip and back show the quit warning. It is set when the rights window ends or
     * the video completes.
     */
    private var mAllowQuitPeaceful: Boolean = false

    internal var mAdInfo: LuckyCatAdInfo? = null
    // 权益获取方式：1 曝光，2 点击，4 点击并停留
    private var mRightGinType = 2
    /**
     * Starting sound state: the video is set unsilent through setVideoSilent(!openVoice), and the
     * first-frame volume follows it.
     */
    private var openVoice = true

    /**
     * Remaining click-stay seconds for type 4. initView seeds it from clickStayTime, and
     * validClickStayTimeRights reduces it by the time spent away.
     */
    private var currentClickStayRetainTime: Int = 0
    /**
     * Wall-clock ms of the last onStop after a type 4 click; the gap to the next onResume is the
     * stay time credited.
     */
    private var currentOnStopTime: Long = 0L

    /**
     * Reports the reward through onAdRewardArrived when handleValidRightArrived or
     * validShowClickStayFailDialog calls tryInvoke.
     */
    private val mValidRightArrived = LuckyCatInvokeOnce<Unit> {
        LuckyCatAdCommonUtils.onAdRewardArrived(mAdInfo)
    }

    /**
     * Created on the first video frame. bindVideoCountDownAndStart returns early while it exists,
     * so repeated first-frame callbacks do not start a second countdown.
     */
    private var mAdVideoCountDownHelper: LuckyCatAdCommonCountDownHelper? = null
    /**
     * The first video error is handled and later ones return early in onVideoPlayError. It also
     * lets focus changes drive the image countdown that replaces the video.
     */
    private var videoPlayErrorHandled: Boolean = false

    /**
     * Remaining image countdown in ms, lowered by 100 on each handler tick.
     */
    private var mCurrentImageCountDown: Int = 0
    /**
     * The value the countdown started from. handleImageCountDownToggleState compares against it to
     * tell a fresh start, which gets a 1 s initial delay, from a resume.
     */
    private var mImageCountDownStartTime: Int = 0
    /**
     * Full rights window in ms; used as the progress max and to turn remaining time into elapsed
     * time.
     */
    private var mMaxDisplayTime: Int = 0

    /**
     * Last focus-driven play request; handlePlayToggleState passes it on to the image countdown.
     */
    private var mToggleImagePlayState = false

    /**
     * Ticks the image countdown on the thread that created the activity. Each message subtracts
     * 100 ms, re-renders, and posts the next message 100 ms later. The loop stops on the message
     * that sees 0 or less. Example: a 5000 ms window takes 50 ticks to reach exactly 0, and
     * renderImageCountDown ends the countdown there.
     */
    private val mImgaeTimeHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                HANDLER_MSG_IMAGE_COUNTDOWN -> {
                    if (mCurrentImageCountDown <= 0) {
                        removeMessages(HANDLER_MSG_IMAGE_COUNTDOWN)
                        return
                    }
                    mCurrentImageCountDown -= DEFAULT_COUNTDOWN_INTERVAL
                    renderImageCountDown()
                    sendEmptyMessageDelayed(HANDLER_MSG_IMAGE_COUNTDOWN, DEFAULT_COUNTDOWN_INTERVAL.toLong())
                }
                else -> {}
            }
        }
    }

    /**
     * Shown rights seconds. 0 is read as the rights window having passed; -1 until a countdown
     * starts, so the first hint render pays no reward.
     */
    internal var mTickShowTime: Int = -1
    private var mVideoWidth: Int = 0
    private var mVideoHeight: Int = 0

    private var showEndCard: Boolean = false

    /**
     * Swaps the base bottom panel for the extra-rights panel. showExtraBottomContainer calls
     * tryInvoke on it on every tick after the rights window has passed.
     */
    private val showEnhanceClick = LuckyCatInvokeOnce<LuckyCatAdInfo> {
        showExtraRightsDismissBaseRightsView()
    }

    /**
     * Marker type for mState. The object states are singletons; the class states are created anew
     * each time.
     */
    interface State
    object StateIDEL : State
    object StateLoading : State
    object StateLoadingFail : State
    class StateDisplayAdVideoCover : State
    class StateDisplayAdVideo : State
    class StateVideoStartError : State
    class StateDisplayAdImage : State

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (!showQuitHintDialogIfNeed()) {
            super.onBackPressed()
        }
    }

    /**
     * requestWindowFeature must run before any content is set, so it comes first. Without ad info,
     * finish() is requested, but the rest still runs because finish only schedules closing.
     * Loading is shown first, and the loaded image or first video frame later switches to normal.
     * Exposure is reported at the end of every create.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        transparentStatusBar(true)
        setContentView(R.layout.nelc_ad_activity_reward_video_landscape)
        mContainerAdContent = findViewById(R.id.container_ad_content)
        mContainerAdTopHint = findViewById(R.id.container_ad_top_hint)
        mContainerAdBottomHint = findViewById(R.id.container_ad_bottom_hint)
        mAdBgView = findViewById(R.id.v_bg_ad_container)
        mLoadingView = findViewById(R.id.container_ad_loading)
        mLoadingFailView = findViewById(R.id.container_ad_loading_fail)
        // Reads the serializable extra written by launch; a missing or wrong-typed extra yields
        // null.
        mAdInfo = intent.extras?.getSerializable(EXTRA_AD_INFO) as? LuckyCatAdInfo
        // A missing method falls back to 2, click rights.
        mRightGinType = mAdInfo?.rightsGainMethod ?: 2
        LuckyCatLogUtils.d(TAG, "onCreate mAdInfo = ${mAdInfo}")
        if (null == mAdInfo) {
            requestFinishPage()
        }
        mContainerAdMain = findViewById(R.id.container_ad_main)
        mAdImage = findViewById(R.id.iv_ad_image)
        mAdVideoView = findViewById(R.id.video_ad)
        mContainerAdBgBlur = findViewById(R.id.container_ad_blur)
        mAdBgBlurImage = findViewById(R.id.iv_ad_bg_blur_image)
        mAdBlurView = findViewById(R.id.bv_ad_bg)
        mBtnMuteView = findViewById(R.id.iv_ad_mute)
        mAdTimeTickHint = findViewById(R.id.tv_ad_time_remain_hint)
        mBtnSkipView = findViewById(R.id.tv_ad_skip)
        mAdCountdownProgressText = findViewById(R.id.tv_ad_countdown)
        mAdCountdownProgress = findViewById(R.id.cdp_ad_countdown)
        mAdAvatar = findViewById(R.id.iv_ad_avatar)
        mAdTitle = findViewById(R.id.tv_ad_title)
        mAdContent = findViewById(R.id.tv_ad_content)
        mBtnAdAction = findViewById(R.id.btn_ad_action)

        mLayoutBottomExtraRightsContent = findViewById(R.id.layout_ad_enhance_bottom_content)
        // The extra-panel children are looked up inside that panel, so their ids resolve within
        // it.
        mLayoutBottomExtraRightsContent?.let {
            mIvEnhanceHintIcon = it.findViewById(R.id.iv_enhance_hint_icon)
            mTvEnhanceHintContent = it.findViewById(R.id.tv_enhance_hint_content)
            mTvEnhanceClickBtn = it.findViewById(R.id.tv_enhance_click_btn)
            mIvClickGuideEffect = it.findViewById(R.id.iv_click_guide_effect)
        }

        mLayoutBottomNormalContent = findViewById(R.id.layout_ad_normal_bottom_content)
        mContainerActionView = findViewById(R.id.container_ad_action)
        // Loading state and the reset flags must be in place before the video or image flow reads
        // them.
        stateLoading()
        mHasClickAd = false
        mHasFinishCountDown = false
        // A video ad shows the image as a cover until the first frame and starts playback. An
        // image ad starts its rights countdown at once.
        val isVideo = mAdInfo?.isVideoType() ?: false
        initView(isVideo)
        if (isVideo) {
            renderAdImage(true)
            renderAdVideo()
        } else {
            renderAdImage()
            handleRenderImageCountDownView()
        }
        LuckyCatAdCommonUtils.onAdExpose(mAdInfo)
    }

    /**
     * Returning to the page is where type 4 stay time is checked, against the time saved in
     * onStop.
     */
    override fun onResume() {
        super.onResume()
        LuckyCatLogUtils.d(TAG, "onResume")
        validShowClickStayFailDialog()
    }

    override fun onPause() {
        LuckyCatLogUtils.d(TAG, "onPause")
        super.onPause()
    }

    /**
     * onStopMark records the leave time that the next onResume uses.
     */
    override fun onStop() {
        LuckyCatLogUtils.d(TAG, "onStop")
        super.onStop()
        onStopMark()
    }

    /**
     * Close is reported first; then playback is released and this ad's reward listener entry is
     * removed.
     */
    override fun onDestroy() {
        LuckyCatLogUtils.d(TAG, "onDestroy")
        LuckyCatAdCommonUtils.onAdClose(mAdInfo)
        destroyPlay()
        LuckyCatAdRewardListenerManager.removeRewardAd(mAdInfo)
        super.onDestroy()
    }

    /**
     * Called on window focus loss. Pauses the video and its countdown helper, and also the image
     * countdown when handlePlayToggleState allows it.
     */
    private fun pausePlay() {
        pausePlayVideo()
        pausePlayImage()
    }

    private fun resumePlay() {
        resumePlayVideo()
        resumePlayImage()
    }

    private fun destroyPlay() {
        destroyPlayVideo()
        destroyPlayImage()
    }

    private fun pausePlayVideo() {
        mAdVideoView?.pause()
        mAdVideoCountDownHelper?.onPause()
    }

    private fun resumePlayVideo() {
        mAdVideoView?.resume()
        mAdVideoCountDownHelper?.onResume()

    }

    /**
     * Clears mAdVideoView after stopping it, so later calls through it do nothing. Used on
     * destroy, on video error and when the end card appears.
     */
    private fun destroyPlayVideo() {
        mAdVideoView?.stopPlayback()
        mAdVideoView = null
        mAdVideoCountDownHelper?.onDestroy()
    }

    private fun pausePlayImage() {
        mToggleImagePlayState = false
        handlePlayToggleState()
    }

    private fun resumePlayImage() {
        mToggleImagePlayState = true
        handlePlayToggleState()
    }

    /**
     * Drops all pending countdown messages so the handler stops ticking.
     */
    private fun destroyPlayImage() {
        mImgaeTimeHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Also sets StateLoading, which the cover callback and onVideoPlayError check.
     */
    private fun stateLoading() {
        mAdBgView?.visibility = View.GONE
        mLoadingFailView?.visibility = View.GONE
        mLoadingView?.visibility = View.VISIBLE
        mState = StateLoading
    }

    /**
     * Changes only visibility; callers set mState themselves.
     */
    internal fun stateNormal() {
        mAdBgView?.visibility = View.VISIBLE
        mLoadingFailView?.visibility = View.GONE
        mLoadingView?.visibility = View.GONE
    }

    /**
     * Reports SDK error -1000 with the image URL.
     */
    internal fun stateFail() {
        mAdBgView?.visibility = View.GONE
        mLoadingFailView?.visibility = View.VISIBLE
        mLoadingView?.visibility = View.GONE
        mState = StateLoadingFail
        val imageUrl = mAdInfo?.imageUrl ?: ""

        LuckyCatAdSDKOkhttp.onLuckyCatSDKError(-1000, "激励广告渲染错误 stateFail imageUrl = $imageUrl")
    }

    /**
     * Binds static content and click handlers. Every ad click path ends at mContainerActionView,
     * whose handler marks the click, refreshes the hint, checks completion and forwards to the
     * action button. It also seeds the type 4 stay time and wires window focus to pause and
     * resume.
     */
    private fun initView(isVideo: Boolean) {
        // The top hint stays hidden until the first video frame or the image countdown starts.
        mContainerAdTopHint?.alpha = 0f
        if (mAdInfo?.isSupportAdType() == false) {
            mContainerAdBottomHint?.visibility = View.GONE
        }

        // The loading and failure overlays get empty click handlers, so a tap on them starts no ad
        // action.
        mLoadingView?.setOnDebounceClickListener { }
        mLoadingFailView?.setOnDebounceClickListener { }

        mBtnMuteView?.visibility = if (isVideo) View.VISIBLE else View.GONE
        mBtnMuteView?.setOnDebounceClickListener {
            toggleMuteState()
        }
        renderMuteBtnState()
        // Skip reports the skip click first. It then either shows the quit warning or finishes the
        // page.
        mBtnSkipView?.setOnDebounceClickListener {
            LuckyCatAdCommonUtils.onAdSkipClick(mAdInfo)
            if (!showQuitHintDialogIfNeed()) {
                requestFinishPage()
            }
        }
        renderAdTimeTickHint()

        mAdCountdownProgress?.setStrokeWidthAndColor(6, Color.WHITE)

        mAdAvatar?.let {
            val avatarUrl = mAdInfo?.brandImgUrl
            avatarUrl?.let { url ->
                LuckyCatAdImageLoader.load(it, url, dp(45), dp(45))
            }
        }

        mAdTitle?.setText(mAdInfo?.brandName ?: "")
        mAdContent?.setText(mAdInfo?.mainTitle ?: "")

        // The content container records tap coordinates; its click only forwards to the action
        // container.
        mContainerAdContent?.setNeedRecordClickCoordinate(true)
        mContainerAdContent?.setOnDebounceClickListener {
            mContainerActionView?.performClick()
        }

        mLayoutBottomNormalContent?.setOnDebounceClickListener {
            mContainerActionView?.performClick()
        }

        // Order matters: mHasClickAd must be set before renderAdTimeTickHint and tryShowComplete
        // read it, and markExtraClickTime sets the time that onStop is compared against.
        mContainerActionView?.setOnDebounceClickListener {
            mHasClickAd = true
            markExtraClickTime()
            renderAdTimeTickHint()
            tryShowComplete()
            handleJumpAd()
        }

        // The action button is not clickable by touch. handleJumpAd reaches its click behavior
        // through performClick, so every tap on the ad passes through mContainerActionView first.
        mBtnAdAction?.let {
            it.background = createRoundCornerDrawable(Color.parseColor("#FF3A3A"), dp(40))
            it.render(mAdInfo)
            it.isClickable = false
        }

        mLayoutBottomExtraRightsContent?.setOnDebounceClickListener {
            mContainerActionView?.performClick()
        }

        mTvEnhanceClickBtn?.let {
            it.background = createRoundCornerDrawable(Color.parseColor("#FF335C"), dp(40))
        }

        // Stay time is seeded only for type 4; other types leave it at 0.
        if (mRightGinType == 4) {
            currentClickStayRetainTime = getClickStayTime(mAdInfo)
        }

        // Focus gain resumes playback and focus loss pauses it, so countdowns stop while another
        // window, such as a dialog, holds focus.
        window?.decorView?.viewTreeObserver?.addOnWindowFocusChangeListener {
            LuckyCatLogUtils.d(TAG, "onWindowFocusChange hasFocus = ${it}")
            if (it) {
                resumePlay()
            } else {
                pausePlay()
            }
        }

    }

    private fun requestFinishPage() {
        finish()
    }

    /**
     * Called whenever the tick value, click state or stay state changes. It updates the top hint
     * and the extra-panel hint, and may pay the reward.
     */
    internal fun renderAdTimeTickHint() {
        mAdTimeTickHint?.text = getAdRightsHint()

        refreshEnhanceClickHint()
        handleValidRightArrived()
    }

    private fun handleValidRightArrived() {
        // Pays once mTickShowTime is 0: type 1 at once, type 2 only after a click. Type 4 is paid
        // in validShowClickStayFailDialog instead.
        if (mRightGinType != 4 && mTickShowTime == 0) {
            if (1 == mRightGinType) {
                mValidRightArrived.tryInvoke(Unit)
            } else if (2 == mRightGinType) {
                if (mHasClickAd) {
                    mValidRightArrived.tryInvoke(Unit)
                }
            }
        }
    }

    /**
     * Moves to the end card when the completion rule for the rights type holds: type 1 needs the
     * countdown or video finished, and type 2 also needs a click. Type 4 never triggers it here.
     */
    private fun tryShowComplete() {
        if (1 == mRightGinType) {
            if (mHasFinishCountDown) {//视频广告播放完成，图片广告倒计时完成
                showEndCard()
            }
        } else if (2 == mRightGinType) {
            if (mHasFinishCountDown && mHasClickAd) {
                showEndCard()
            }
        } else {}
    }

    /**
     * Proceeds only while the showEndCard flag is set. It then stops all playback, hides the video
     * and hints, resets progress and opens the end card dialog. Dismissing the dialog closes the
     * page, and clicks on it go to the ad.
     */
    private fun showEndCard() {
        if (!showEndCard) {
            return
        }
        destroyPlay()
        mAdVideoView?.alpha = 0f
        mContainerAdTopHint?.alpha = 0f
        mAdCountdownProgress?.progress = 0
        mAdCountdownProgressText?.text = ""
        mContainerAdBottomHint?.visibility = View.GONE
        mAdInfo?.let { adInfo ->
            LuckyCatAdRewardEndCardDialog.show(fragmentManager, adInfo, true)?.apply {// 弹窗dialog
                setOnDismissListener {
                    requestFinishPage()
                }
                setOnAllClickListener {
                    handleJumpAd()
                }
            }
        }
    }

    private fun handleJumpAd() {
        mBtnAdAction?.performClick()
    }

    /**
     * Flips mute from the view's current silence state, treating a missing view as silent, then
     * redraws the button.
     */
    private fun toggleMuteState() {
        val isOn = mAdVideoView?.isVideoSilent ?: true
        mAdVideoView?.setMute(!isOn)
        renderMuteBtnState()
    }

    /**
     * Applies mute to the player as well as choosing the icon, so the icon and the audio stay in
     * step.
     */
    private fun renderMuteBtnState() {
        if (mAdVideoView?.isVideoSilent ?: true) {
            mBtnMuteView?.setImageResource(R.drawable.nelc_ad_mute_open)
            mAdVideoView?.setMute(true)
        } else {
            mBtnMuteView?.setImageResource(R.drawable.nelc_ad_mute_close)
            mAdVideoView?.setMute(false)
        }
    }

    /**
     * Sizes the main container from the image aspect ratio and sets up the blurred background. It
     * then loads the image into both the blur view and the main view. The loads wait for the first
     * global layout so width and height are real, and each listener removes itself so the load
     * runs once. As a video cover, failure is ignored because the video may still play.
     */
    private fun renderAdImage(videoCover: Boolean = false) {
        val imageWidth = mAdInfo?.imageWidth ?: 0
        val imageHeight = mAdInfo?.imageHeight ?: 0
        updateLayoutForOrientation(isVerticalImage(imageWidth, imageHeight))
        mContainerAdBgBlur?.let { blurContainer ->
            mAdBlurView?.let { blurView ->
                runCatching {
                    blurView.setupWith(blurContainer);
                    blurView.setBlurRadius(135.9f);
                }
            }
        }

        val imageUrl = mAdInfo?.imageUrl ?: ""
        mAdBgBlurImage?.let { blurImage ->
            blurImage.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    blurImage.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    LuckyCatAdImageLoader.load(blurImage, imageUrl, blurImage.width, blurImage.height)
                }
            })
        }
        mAdImage?.let { adImage ->
            adImage.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    adImage.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    LuckyCatAdImageLoader.load(adImage, imageUrl, adImage.width, adImage.height,
                        listener = object : LuckyCatAdImageLoadListener {
                            override fun onLoadSuccess() {
                                if (videoCover) {
                                    // 封面只在视频首帧之前展示
                                    if (mState is StateLoading) {
                                        stateNormal()
                                        mState = StateDisplayAdVideoCover()
                                    } else if (mState is StateVideoStartError) {
                                        stateNormal()
                                    }
                                } else {
                                    stateNormal()
                                    mState = StateDisplayAdImage()
                                }
                            }

                            override fun onLoadFailed() {
                                if (!videoCover) {
                                    stateFail()
                                }
                            }
                        })
                }
            })
        }

    }

    /**
     * 触发视频超时错误
     */
    private fun triggerVideoTimeOutError() {
        // 视频视图延迟检查
        mAdVideoView?.postDelayed({
            // Fires only if no first frame arrived within 3000 ms and the page is still alive,
            // reporting error -1200.
            if (mState !is StateDisplayAdVideo && !isFinishing && !isDestroyed) {
                onVideoPlayError(-1200, "激励广告视频超时错误")
            }
        }, DEFAULT_VIDEO_TIME_OUT)
    }

    /**
     * Starts the timeout check before anything else, then prepares playback. The view stays
     * transparent until onFirstFrame. When prepared, the container is resized to the video and
     * playback starts; the rendering-start info event counts as the first frame. An empty URL
     * hides the view and goes straight to error -1100.
     */
    private fun renderAdVideo() {
        triggerVideoTimeOutError()
        val url = mAdInfo?.videoUrl

        if (!url.isNullOrEmpty()) {
            mAdVideoView?.apply {
                alpha = 0f
                visibility = View.VISIBLE
                setVideoSilent(!openVoice)
                setOnCompletionListener {  }
                setOnErrorListener { innerPlayer, what, extra ->
                    onVideoPlayError(-1300, "激励广告视频播放器异常 what=$what extra=$extra")
                    false
                }
                setOnCompletionListener {
                    onVideoComplete()
                }
                setOnInfoListener { iMediaPlayer, what, extra ->
                    when (what) {
                        MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START -> {
                            onFirstFrame()
                        }
                        else -> {}
                    }
                    false
                }
                setOnPreparedListener { iMediaPlayer ->
                    checkAndResizeVideo(iMediaPlayer)
                    this.requestFocus()
                    this.start()
                }
                setVideoPath(url)
            }
        } else {
            mAdVideoView?.alpha = 0f
            mAdVideoView?.stopPlayback()
            mAdVideoView?.visibility = View.GONE
            onVideoPlayError(-1100, "激励广告视频链接空异常")
        }
    }

    /**
     * Releases the video and moves a page that is not yet playing to StateVideoStartError. It then
     * starts the image countdown with the error window, validVideoInterval or 5 s. An error during
     * playback keeps the current state but still starts the image countdown.
     */
    private fun onVideoPlayError(errorCode: Int, errorMsg: String) {
        if (videoPlayErrorHandled) {
            return
        }
        videoPlayErrorHandled = true
        destroyPlayVideo()
        // 1. 设置顶部状态提示为隐藏（透明）
        mContainerAdTopHint?.alpha = 0f
        // 2. 更新状态：当 UI 状态为加载中或视频封面时，切换到视频启动失败状态
        when (mState) {
            is StateLoading, is StateDisplayAdVideoCover -> {
                mState = StateVideoStartError()
            }
            else -> {
                // 其他状态（如正常播放），不处理
            }
        }

        // 3. 视频出错后改用图片倒计时
        handleRenderImageCountDownView(true)

        // 4. 上报视频播放错误
        LuckyCatAdCommonUtils.onAdVideoError(mAdInfo, errorCode, errorMsg)
    }

    /**
     * Completion allows quitting and marks the countdown finished before the end card rule is
     * checked.
     */
    private fun onVideoComplete() {
        // 播放结算
        allowQuitPeaceful()
        mHasFinishCountDown = true
        tryShowComplete()
        LuckyCatAdCommonUtils.onAdVideoComplete(mAdInfo)
    }

    /**
     * The first frame shows the top hint and the video, applies volume, hides the cover and sets
     * StateDisplayAdVideo, which keeps the timeout check from firing.
     */
    private fun onFirstFrame() {
        mContainerAdTopHint?.alpha = 1f
        mAdVideoView?.let {
            if (!openVoice) {
                it.setVolume(0f, 0f)
            } else {
                it.setVolume(1f, 1f)
            }
            renderMuteBtnState()
            it.alpha = 1f
        }

        stateNormal()
        mState = StateDisplayAdVideo()
        mAdImage?.visibility = View.GONE
        renderAdTimeTickHint()

        if (mAdVideoCountDownHelper == null) {// 防止重复回调创建
            mAdVideoView?.let { videoView ->
                val videoDuration = videoView.getDuration()
                // The rights window is the shorter of the video length and validVideoInterval.
                // Example: a 15000 ms video with interval 10 gives 10000 ms, so the hint starts at
                // 10.
                val maxRightValidDuration = getMaxRightCountdownTime(false, videoDuration)
                LuckyCatLogUtils.d(TAG, "onFirstFrame videoDuration = $videoDuration, maxRightValidDuration = $maxRightValidDuration")
                mTickShowTime = maxRightValidDuration / 1000
                renderAdTimeTickHint()
                mAdCountdownProgressText?.text = (videoDuration / 1000).toString()
                mAdCountdownProgress?.max = videoDuration
                mAdCountdownProgress?.progress = 0
                // Runs when the rights window has passed. It allows quitting and sets the tick to
                // 0, which pays a type 1 reward or shows the click prompt for type 2.
                val allowQuit = LuckyCatInvokeOnce<LuckyCatAdInfo> {
                    allowQuitPeaceful()
                    mTickShowTime = 0
                    renderAdTimeTickHint()
                }
                bindVideoCountDownAndStart(videoDuration.toLong(), { remainTime ->
                    val playedTime = videoDuration - remainTime.toInt()
                    val rightRemainTime = maxRightValidDuration - playedTime
                    if (rightRemainTime <= 0) {
                        allowQuit.tryInvoke(mAdInfo)
                    } else {
                        mTickShowTime = (rightRemainTime + 999) / 1000
                        renderAdTimeTickHint()
                    }
                    showExtraBottomContainer(mAdInfo, playedTime)
                    mAdCountdownProgressText?.text = (remainTime / 1000).toString()
                    mAdCountdownProgress?.progress = playedTime
                }, {
                    showExtraBottomContainer(mAdInfo, videoDuration)
                    mAdCountdownProgressText?.visibility = View.GONE
                    mAdCountdownProgress?.visibility = View.GONE
                })
            }
        }
    }

    /**
     * Creates and starts the helper at most once; later calls return while one exists.
     */
    private fun bindVideoCountDownAndStart(totalTime: Long, onCountdownUpdate: ((Long) -> Unit)? = null, onCountdownFinish: (() -> Unit)? = null) {
        if (mAdVideoCountDownHelper != null) {
            return
        }
        LuckyCatLogUtils.d(TAG, "bindVideoCountDownAndStart")
        mAdVideoCountDownHelper = LuckyCatAdCommonCountDownHelper(totalTime, onCountdownUpdate, onCountdownFinish, DEFAULT_COUNTDOWN_INTERVAL.toLong()).apply {
            this.startCountdown()
        }
    }

    /**
     * Used for image ads and after a video error. Sets the window in ms, renders the first hint
     * and starts ticking.
     */
    private fun handleRenderImageCountDownView(onVideoError: Boolean = false) {

        mContainerAdTopHint?.alpha = 1f
        mCurrentImageCountDown = getMaxRightCountdownTime(onVideoError)
        mImageCountDownStartTime = mCurrentImageCountDown
        mMaxDisplayTime = getMaxRightCountdownTime(onVideoError)
        renderImageCountDown()
        handleImageCountDownToggleState(true)

    }

    /**
     * Turns remaining ms into shown seconds, rounded down, and into progress. Example: with a 5000
     * window and 4900 remaining, it shows 4 with progress 100 of 5000. At exactly 0 it hides
     * progress, allows quitting, marks completion, checks the end card and sets the tick to 0.
     */
    private fun renderImageCountDown() {
        mTickShowTime = mCurrentImageCountDown / 1000
        renderAdTimeTickHint()
        showExtraBottomContainer(mAdInfo, mMaxDisplayTime - mCurrentImageCountDown)
        mAdCountdownProgressText?.text = (mCurrentImageCountDown / 1000).toString()
        mAdCountdownProgress?.max = mMaxDisplayTime
        mAdCountdownProgress?.progress = (mMaxDisplayTime - mCurrentImageCountDown)
        if (mCurrentImageCountDown == 0) { // 进度结束
            mAdCountdownProgress?.visibility = View.GONE
            mAdCountdownProgressText?.visibility = View.GONE
            allowQuitPeaceful()
            mHasFinishCountDown = true
            tryShowComplete()
            mTickShowTime = 0
            renderAdTimeTickHint()
        }
    }

    /**
     * Starting posts only if no tick is pending, so repeated focus gains do not double the rate. A
     * fresh start waits 1000 ms before the first 100 ms decrement, a zero window ticks at once,
     * and a resume continues immediately. Stopping removes the pending tick, which pauses the
     * count.
     */
    private fun handleImageCountDownToggleState(toggle: Boolean) {
        if (toggle) {// 开启状态
            if (!mImgaeTimeHandler.hasMessages(HANDLER_MSG_IMAGE_COUNTDOWN)) {
                if (mCurrentImageCountDown == mImageCountDownStartTime) {
                    if (mImageCountDownStartTime > 0) {
                        mImgaeTimeHandler.sendEmptyMessageDelayed(HANDLER_MSG_IMAGE_COUNTDOWN, 1000L)
                    } else {
                        mImgaeTimeHandler.sendEmptyMessage(HANDLER_MSG_IMAGE_COUNTDOWN)
                    }
                } else {
                    mImgaeTimeHandler.sendEmptyMessage(HANDLER_MSG_IMAGE_COUNTDOWN)
                }
            }
        } else {
            mImgaeTimeHandler.removeMessages(HANDLER_MSG_IMAGE_COUNTDOWN)
        }
    }

    private fun handlePlayToggleState() {
        // For video ads the image countdown is only toggled by focus in StateLoadingFail or after
        // a video error. Image ads always toggle. Both branches of the when below act the same way.
        if (mAdInfo?.isVideoType() ?: false && !(mState is StateLoadingFail || videoPlayErrorHandled)) {
            return
        }
        when (mState) {
            is StateVideoStartError -> {
                handleImageCountDownToggleState(mToggleImagePlayState)
            }
            else ->{
                handleImageCountDownToggleState(mToggleImagePlayState)
            }
        }
    }

    /**
     * Returns ms. The error case uses the image window. Video ads take the shorter of duration and
     * interval, and image ads use the interval or 5 s; for example, a missing interval gives 5000.
     */
    private fun getMaxRightCountdownTime(onVideoError: Boolean = false, videoDuration : Int ? = null) : Int {
        if (onVideoError) {
            return (mAdInfo?.validVideoInterval?.toInt() ?: DEFAULT_IMAGE_COUNT_DOWN_TIME) * 1000
        }
        return if (mAdInfo?.isVideoType() == true) {
            Math.min(videoDuration ?: DEFAULT_VIDEO_COUNT_DOWN_TIME, (mAdInfo?.validVideoInterval?.toInt() ?: DEFAULT_VIDEO_COUNT_DOWN_TIME)  * 1000)
        } else {
            (mAdInfo?.validVideoInterval?.toInt() ?: DEFAULT_IMAGE_COUNT_DOWN_TIME) * 1000
        }
    }

    /**
     * Stores the reported size. A zero width or height keeps the layout chosen from the image.
     */
    private fun checkAndResizeVideo(iMediaPlayer: MediaPlayer?) {
        if (iMediaPlayer == null) {
            return
        }
        val videoWidth = iMediaPlayer.videoWidth
        val videoHeight = iMediaPlayer.videoHeight

        mVideoWidth = videoWidth
        mVideoHeight = videoHeight

        if (videoHeight == 0 || videoWidth == 0) {
            return
        }
        updateLayoutForOrientation(isVerticalVideo(videoWidth, videoHeight))
    }

    /**
     * Changes only the main container's params, and returns if they are not constraint layout
     * params.
     */
    private fun updateLayoutForOrientation(isVertical: Boolean) {
        val container = mContainerAdMain ?: return

        val params = container.layoutParams as? ConstraintLayout.LayoutParams ?: return

        container.clipToOutline = true
        if (isVertical) {
            // 竖屏：按 9:16 比例展示，无圆角、无边距
            container.setRadius(dp(0))
            params.dimensionRatio = "W,9:16"
            params.setMargins(0,0,0,0)
        } else {
            // 横屏：保持 16:9，左右边距为屏幕宽度的 15.3%
            container.setRadius(dp(10))
            params.dimensionRatio = "H,16:9"
            // Example: a 1080 px screen width gives 165 px on each side.
            val sideMargin = (LuckyCatAdScreenSizeUtils.getScreenWidth(this) * 0.153).toInt()
            params.setMargins(sideMargin,0,sideMargin,0)
            params.verticalBias = 0.6293f
        }

        container.layoutParams = params
    }

    private fun allowQuitPeaceful() {
        mAllowQuitPeaceful = true
    }

    internal fun isAllowQuitPeaceful(): Boolean = mAllowQuitPeaceful

    /**
     * Returns true when a warning was shown, so callers keep the page open. The checks run in
     * order: rights window not yet passed, type 2 without a click, type 4 stay not met. Outside
     * the display states, or without ad info, it returns false and the caller closes the page.
     */
    private fun showQuitHintDialogIfNeed() : Boolean {
        //用户点击跳过或者返回键时检查退出条件
        if (mAdInfo != null &&
            (mState is StateDisplayAdVideo ||
                    mState is StateVideoStartError ||
                    mState is StateDisplayAdVideoCover ||
                    mState is StateDisplayAdImage  )
        ) {
            if (!isAllowQuitPeaceful()) {
                showQuitWarnDialog(getString(R.string.nelc_ad_reward_quit_hint_no_right))
                return true
            }

            if (!mHasClickAd && 2 == mRightGinType) {
                showQuitWarnDialog(getString(R.string.nelc_ad_reward_quit_hint_need_click))
                return true
            }

            if (!hasMatchClickStayTimeRights && 4 == mRightGinType) {
                showQuitWarnDialog(getString(R.string.nelc_ad_reward_quit_hint_no_right))
                return true
            }
        }
        return false
    }

    /**
     * The negative button closes the page. Positive and cancel do nothing more, so the ad keeps
     * running.
     */
    private fun showQuitWarnDialog(tips: String) {
        LuckyCatAdRewardQuitHintDialog.show(
            fragmentManager, LuckyCatAdRewardQuitHintDialog.QuitHintInfo(
                tips,
                getString(R.string.nelc_ad_reward_quit_confirm),
                getString(
                    R.string.nelc_ad_reward_quit_continue
                )
            ), true
        )?.apply {
            setOnNegativeClickListener {
                requestFinishPage()
            }
            setOnPositiveButtonClickListener { }
            setOnCancelListener { }
        }
    }

    /**
     * The positive button performs the ad click again, which resets mExtraClickTime so a new stay
     * period can count.
     */
    private fun showClickStayHintDialog(tips: String) {
        LuckyCatAdRewardClickStayHintDialog.show(
            fragmentManager, LuckyCatAdRewardClickStayHintDialog.ClickStayHintInfo(
                tips
            ), true
        )?.apply {
            setOnNegativeClickListener { }
            setOnPositiveButtonClickListener {
                mContainerActionView?.performClick()
            }
            setOnCancelListener { }
        }
    }

    private fun dismissClickStayHintDialog() {
        LuckyCatAdRewardClickStayHintDialog.dismiss(fragmentManager)
    }

    /**
     * Takes elapsed ms and compares them to validVideoInterval in ms, which is 0 when missing and
     * so passes at once. Example: interval 10 switches the panel at 10000 ms played. Type 1 never
     * gets the extra panel.
     */
    internal fun showExtraBottomContainer(adInfo: LuckyCatAdInfo?, currentTime: Int) {
        val validDurtion = (adInfo?.validVideoInterval?.toInt() ?: 0) * 1000

        if (!mIvEnhanceHintIconLoaded) {
            mIvEnhanceHintIcon?.let { enhanceIcon ->
                mIvEnhanceHintIconLoaded = true
                mAdInfo?.brandImgUrl?.let { url ->
                    LuckyCatAdImageLoader.load(enhanceIcon, url, dp(45), dp(45))
                }
            }
        }

        LuckyCatLogUtils.d(TAG, "showExtraBottomContainer currentTime = $currentTime validPlayDuration = $validDurtion mIvEnhanceHintIconLoaded = $mIvEnhanceHintIconLoaded")
        if (mRightGinType != 1 && currentTime >= validDurtion) {
            refreshEnhanceClickHint()
            showEnhanceClick.tryInvoke(adInfo)
        }
    }

    /**
     * The extra panel shows the same text as the top hint, capped at two lines.
     */
    private fun refreshEnhanceClickHint() {
        val adRightsHint = getAdRightsHint()
        mTvEnhanceHintContent?.apply {
            setMaxLines(2)
            setText(adRightsHint)
        }
    }

    /**
     * For type 4, returns the prompt formatted with the remaining stay seconds until the stay is
     * met. Other types return the prompt as is, or empty when it is missing.
     */
    fun getMotivationBottomExtraRightsClickTips(adInfo: LuckyCatAdInfo?) : String {
        if (mRightGinType == 4) {
            return if (hasMatchClickStayTimeRights) {
                getSuccessHint()
            } else {
                String.format( adInfo?.prompt ?: "", getShowClickStayTime(adInfo))
            }
        } else {
            return  adInfo?.prompt ?: ""
        }
    }

    /**
     * Example: 2 seconds left plus a clickStayTimeExtend of 3 shows 5.
     */
    fun getShowClickStayTime(adInfo: LuckyCatAdInfo?) : Int {
        return currentClickStayRetainTime + (adInfo?.clickStayTimeExtend ?: 0)
    }

    /**
     * Runs on each resume, only for type 4 with ad info and rights not yet met. On success it pays
     * the reward, refreshes the hints and closes the stay dialog. Otherwise, if the user clicked
     * and then left after the click, the dialog shows the remaining time.
     */
    fun validShowClickStayFailDialog() {
        if (hasMatchClickStayTimeRights) {
            return
        }
        if (mAdInfo == null) {
            return
        }

        if (mRightGinType == 4) {
            hasMatchClickStayTimeRights = validClickStayTimeRights()
            if (!hasMatchClickStayTimeRights) {
                if (mHasClickAd && mExtraClickTime > 0 && currentOnStopTime > mExtraClickTime) {
                    showClickStayHintDialog(getAdRightsHint())
                    renderAdTimeTickHint()
                }
            } else {
                mValidRightArrived.tryInvoke(Unit)
                renderAdTimeTickHint()
                dismissClickStayHintDialog()
            }
        }
    }

    /**
     * Defaults to 5 seconds when the ad gives none.
     */
    private fun getClickStayTime(adInfo: LuckyCatAdInfo?) : Int {
        return adInfo?.clickStayTime ?: 5
    }

    /**
     * Subtracts the whole seconds since onStop from the remaining stay time, clamping at 0.
     * Example: with 5 remaining, coming back after 3.7 s subtracts 3 and leaves 2. It needs a
     * click and an onStop at or after that click; otherwise it returns false and changes nothing.
     */
    private fun validClickStayTimeRights() = if (mHasClickAd && currentOnStopTime >= mExtraClickTime) {
        val second = ((System.currentTimeMillis() - currentOnStopTime) / 1000).toInt()
        currentClickStayRetainTime -= second
        if (currentClickStayRetainTime < 0) {
            currentClickStayRetainTime = 0
        }
        currentClickStayRetainTime == 0
    } else {
        false
    }

    /**
     * Cross-fades the bottom panels over 1000 ms: the base panel fades out while the extra panel
     * fades in from 0. The extra panel stays unclickable until the fade-out ends. The click guide
     * animation is then loaded, a remote WebP on API 28 and above and a local resource below that.
     */
    private fun showExtraRightsDismissBaseRightsView() {

        //对基础权益大框取消可能的动画，平滑进行动画过渡
        mLayoutBottomNormalContent?.animate()?.cancel()
        mLayoutBottomExtraRightsContent?.animate()?.cancel()

        mLayoutBottomExtraRightsContent?.alpha = 0f
        mLayoutBottomExtraRightsContent?.visibility = View.VISIBLE
        mLayoutBottomExtraRightsContent?.isClickable = false
        mLayoutBottomExtraRightsContent?.visibility = View.VISIBLE
        mLayoutBottomNormalContent?.alpha = 1f
        mLayoutBottomNormalContent?.animate()?.apply {
            alpha(0f)
            setDuration(1000L)
            setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    mLayoutBottomNormalContent?.visibility = View.INVISIBLE

                    mIvClickGuideEffect?.let { img ->
                        val wevpResource = R.drawable.nelc_ad_motivation_click_guide
                        val url = "https://cdn.example/obj/click_guide.webp"
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            LuckyCatAdImageLoader.loadWebp(
                                img,
                                url,
                                null,
                                null,
                                true,
                                object : LuckyCatAdImageLoadListener {
                                    override fun onLoadSuccess() {}

                                    override fun onLoadFailed() {}
                                }
                            )
                        } else {
                            LuckyCatAdImageLoader.loadLocalGif(
                                img,
                                wevpResource,
                                null,
                                null,
                                true,
                                object : LuckyCatAdImageLoadListener {
                                    override fun onLoadSuccess() {}

                                    override fun onLoadFailed() {}
                                }
                            )
                        }
                    }

                    mLayoutBottomExtraRightsContent?.isClickable = true
                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationRepeat(animation: Animator) {}

            } )

        }

        mLayoutBottomExtraRightsContent?.animate()?.apply {
            alpha(1f)
            // Clears any listener left on this view's animator from an earlier run.
            setListener(null)
            setDuration(1000L)
        }
    }

    private fun markExtraClickTime() {
        mExtraClickTime = System.currentTimeMillis()
    }

    private fun onStopMark() {
        // Only type 4 after a click records a leave time.
        if (mHasClickAd && mRightGinType == 4) {
            currentOnStopTime = System.currentTimeMillis()
        }
    }

    /**
     * Type 4 shows success, or the prompt with the remaining seconds. Other types depend on
     * mTickShowTime. At 0, type 1 shows success, and type 2 shows success after a click or the
     * click prompt before one. Otherwise a ticking text with the seconds is shown. Unknown types
     * show an empty string.
     */
    private fun getAdRightsHint(): String =  if (mRightGinType == 4) {
        if (hasMatchClickStayTimeRights) {
            getSuccessHint()
        } else {
            String.format( mAdInfo?.prompt ?: "", getShowClickStayTime(mAdInfo))
        }
    } else if (mTickShowTime == 0) {
        if (1 == mRightGinType) {
            getSuccessHint()
        } else if (2 == mRightGinType) {
            if (mHasClickAd) {
                getSuccessHint()
            } else {
                getString(R.string.nelc_ad_tick_rights_gain_click)
            }
        } else {
            ""
        }
    } else {
        if (1 == mRightGinType) {
            getString(R.string.nelc_ad_tick_rights_gain_expose_ticking, mTickShowTime)
        } else if (2 == mRightGinType) {
            getString(R.string.nelc_ad_tick_rights_gain_click_ticking, mTickShowTime)
        } else {
            ""
        }
    }

    private fun getSuccessHint() = getString(R.string.nelc_ad_tick_hint_rights_gain_success)

    /**
     * Zero dimensions count as not vertical, so 0x0 gets the 16:9 layout, while 720x1280 is
     * vertical.
     */
    private fun isVerticalImage(imageWidth: Int, imageHeight: Int) = imageWidth != 0 && imageHeight != 0 && imageWidth < imageHeight
    private fun isVerticalVideo(videoWidth: Int, videoHeight: Int) = videoWidth != 0 && videoHeight != 0 && videoWidth < videoHeight
}
