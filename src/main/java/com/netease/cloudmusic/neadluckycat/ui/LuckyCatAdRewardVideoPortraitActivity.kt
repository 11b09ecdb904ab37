/*
 * Runs a full-screen portrait rewarded ad that shows a video or a static image, with a countdown
 * that decides when the reward is earned and when the user may leave. A video ad plays behind a
 * cover image and starts counting at its first frame. An empty URL, a player error or a 3-second
 * timeout switches it to the image countdown, a Handler chain ticking every 100 ms. Hint rendering
 * is driven by the countdowns, clicks and stay checks, and it also reports the reward.
 * mRightGinType picks the rule: 1 needs the countdown only, 2 adds a click, and 4 needs a click
 * followed by enough time away between onStop and onResume.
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
import android.view.ViewPropertyAnimator
import android.view.Window
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.netease.cloudmusic.neadluckycat.R
import com.netease.cloudmusic.neadluckycat.entity.LuckyCatAdInfo
import com.netease.cloudmusic.neadluckycat.network.LuckyCatAdSDKOkhttp
import com.netease.cloudmusic.neadluckycat.ui.custom.LuckyCatAdCirclePlayProgressBar
import com.netease.cloudmusic.neadluckycat.ui.custom.LuckyCatAdClickInfoRelativeLayout
import com.netease.cloudmusic.neadluckycat.ui.custom.LuckyCatAdRewardActionView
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

class LuckyCatAdRewardVideoPortraitActivity : LuckyCatAdActivity() {


    /**
     * Marks the page phase held in mState. Loading, idle and load-fail are singletons, while the
     * display and error phases are classes. Each assignment therefore makes a new instance, so
     * checks elsewhere use `is` and not equality.
     */
    interface State
    object StateLoading : State
    object StateIDEL : State
    object StateLoadingFail : State
    class StateDisplayAdVideo : State
    class StateDisplayAdVideoCover : State
    class StateDisplayAdImage : State
    class StateVideoStartError : State

    /**
     * Total image countdown in milliseconds, used as the progress bar maximum.
     * handleRenderImageCountDownView sets it together with mCurrentImageCountDown.
     */
    private var mMaxDisplayTime: Int = 0
    /**
     * The countdown value the image timer started from. handleImageCountDownToggleState compares
     * against it to tell a fresh start, whose first tick is delayed, from a resume.
     */
    private var mImageCountDownStartTime = 0
    /**
     * Wall-clock millis of the latest ad click. The value 0 means no click yet, which
     * validShowClickStayFailDialog relies on.
     */
    private var mExtraClickTime: Long = 0L
    /**
     * Wall-clock millis of the last onStop after a click, recorded only for rights method 4. The
     * stay time is measured from here to the next onResume.
     */
    private var currentOnStopTime: Long = 0L
    /**
     * Seconds the user still has to stay away after clicking, for rights method 4. It starts at
     * clickStayTime (default 5) and validClickStayTimeRights counts it down to no lower than 0.
     */
    private var currentClickStayRetainTime = 0
    internal var mAdInfo: LuckyCatAdInfo? = null

    /**
     * Current page phase. It starts idle, and onCreate switches it to loading before any
     * rendering.
     */
    var mState: State = StateIDEL
    /**
     * Remaining image countdown in milliseconds, lowered by 100 on each handler tick.
     */
    private var mCurrentImageCountDown = 0

    private var mAdContent: TextView? = null
    private var mAdTitle: TextView? = null
    private var mAdAvatar: ImageView? = null
    internal var mAdCountdownProgressText: TextView? = null
    internal var mAdCountdownProgress: LuckyCatAdCirclePlayProgressBar? = null
    private var mBtnSkipView: TextView? = null
    private var mAdTimeTickHint: TextView? = null
    private var mBtnMuteView: ImageView? = null
    private var mAdVideoView: LuckyCatAdVideoView? = null
    private var mAdImage: ImageView? = null
    private var mAdBgView: View? = null
    private var mLoadingView: View? = null
    private var mLoadingFailView: View? = null
    private var mContainerAdTopHint: View? = null
    private var mContainerAdBottomHint: View? = null
    private var mContainerAdContent: LuckyCatAdClickInfoRelativeLayout? = null
    private var mContainerActionView: View? = null
    private var mLayoutBottomExtraRightsContent: View? = null
    private var mLayoutBottomNormalContent: View? = null
    private var mIvClickGuideEffect: ImageView? = null
    private var mBtnAdAction: LuckyCatAdRewardActionView? = null
    // 权益获取方式：1 曝光，2 点击，4 点击并停留
    private var mRightGinType = 2

    /*激励广告 增益版样式相关View 开始*/
    private var mIvEnhanceHintIcon: ImageView? = null
    /**
     * Set once the enhanced layout's brand icon has been requested, so later countdown ticks do
     * not load it again.
     */
    private var mIvEnhanceHintIconLoaded = false
    private var mTvEnhanceHintContent: TextView? = null
    private var mTvEnhanceClickBtn: TextView? = null
    /*激励广告 增益版样式相关View 结束*/


    private var mAdVideoCountDownHelper: LuckyCatAdCommonCountDownHelper? = null

    /**
     * Reports the reward to LuckyCatAdCommonUtils. handleValidRightArrived reaches it through
     * tryInvoke on every hint render that finds the rule met, so repeated renders all pass through
     * this wrapper.
     */
    private val mValidRightArrived: LuckyCatInvokeOnce<Unit> = LuckyCatInvokeOnce {
        LuckyCatAdCommonUtils.onAdRewardArrived(mAdInfo)
    }

    /**
     * Drives the image countdown on the thread that creates the activity. Each message removes 100
     * ms, re-renders and queues the next message 100 ms later. With 5000 ms left, 50 ticks reach 0
     * and renderImageCountDown runs the finish steps. One more message then finds 0 and ends the
     * chain.
     */
    private val mImgaeTimeHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == HANDLER_MSG_IMAGE_COUNTDOWN) {
                // Ending here at 0 means a countdown that has already finished is not rendered a
                // second time.
                if (mCurrentImageCountDown <= 0) {
                    removeMessages(HANDLER_MSG_IMAGE_COUNTDOWN)
                    return
                }
                mCurrentImageCountDown -= DEFAULT_COUNTDOWN_INTERVAL
                renderImageCountDown()
                sendEmptyMessageDelayed(HANDLER_MSG_IMAGE_COUNTDOWN, DEFAULT_COUNTDOWN_INTERVAL.toLong())
            }
        }
    }
    /**
     * Initial sound setting. The video starts silent only when this is false, and onFirstFrame
     * sets the player volume from it.
     */
    private var openVoice: Boolean = true

    /**
     * Swaps the normal bottom bar for the enhanced one. showExtraBottomContainer calls it through
     * tryInvoke on every tick once the valid play time has passed.
     */
    private val showEnhanceClick: LuckyCatInvokeOnce<LuckyCatAdInfo> = LuckyCatInvokeOnce {
        showExtraRightsDismissBaseRightsView()
    }

    /**
     * While a quit warning is shown, the back press is consumed; otherwise the default back
     * handling runs.
     */
    override fun onBackPressed() {
        if (!showQuitHintDialogIfNeed()) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The no-title feature has to be requested before setContentView installs the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        transparentStatusBar(true)
        setContentView(R.layout.nelc_ad_activity_reward_video_portrait)
        mContainerAdContent = findViewById(R.id.container_ad_content)
        mContainerAdTopHint = findViewById(R.id.container_ad_top_hint)
        mContainerAdBottomHint = findViewById(R.id.container_ad_bottom_hint)
        mAdBgView = findViewById(R.id.v_bg_ad_container)
        mLoadingView = findViewById(R.id.container_ad_loading)
        mLoadingFailView = findViewById(R.id.container_ad_loading_fail)

        // The ad arrives as a Serializable extra written by launch. A missing extra, or one of
        // another type, yields null.
        mAdInfo = intent.extras?.getSerializable(EXTRA_AD_INFO) as? LuckyCatAdInfo
        // Without ad info the rights method falls back to 2, click.
        mRightGinType = mAdInfo?.rightsGainMethod ?: 2
        LuckyCatLogUtils.d(TAG, "onCreate mAdInfo = $mAdInfo")
        // Finishing is only requested here. onCreate still runs to the end, and the rest of the
        // setup reads mAdInfo through null-safe calls.
        if (mAdInfo == null) {
            requestFinishPage()
        }
        mAdImage = findViewById(R.id.iv_ad_image)
        mAdVideoView = findViewById(R.id.video_ad)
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
        // The enhanced-rights child views live inside their own bottom layout, so they are looked
        // up only when that layout exists.
        mLayoutBottomExtraRightsContent?.let {
            mIvEnhanceHintIcon = it.findViewById(R.id.iv_enhance_hint_icon)
            mTvEnhanceHintContent = it.findViewById(R.id.tv_enhance_hint_content)
            mTvEnhanceClickBtn = it.findViewById(R.id.tv_enhance_click_btn)
            mIvClickGuideEffect = it.findViewById(R.id.iv_click_guide_effect)
        }
        mLayoutBottomNormalContent = findViewById(R.id.layout_ad_normal_bottom_content)
        mContainerActionView = findViewById(R.id.container_ad_action)

        // The order matters. Loading is shown first, then the click and countdown flags are reset,
        // and initView wires the listeners before video or image rendering can change the state.
        stateLoading()
        mHasClickAd = false
        mHasFinishCountDown = false
        // A video ad also renders its image as a cover (videoCover = true) while the player
        // prepares. An image ad renders its image and starts its countdown at once.
        val supportVideoType = mAdInfo?.isVideoType() == true
        initView(supportVideoType)
        if (supportVideoType) {
            renderAdImage(true)
            renderAdVideo()
        } else {
            renderAdImage()
            handleRenderImageCountDownView()
        }
        // Exposure is reported on every create, including one where finishing was just requested.
        LuckyCatAdCommonUtils.onAdExpose(mAdInfo)
    }

    override fun onResume() {
        super.onResume()
        LuckyCatLogUtils.d(TAG, "onResume")
        // Returning to the page is when the click-and-stay rule is checked, using the stop time
        // that onStopMark recorded.
        validShowClickStayFailDialog()
    }

    override fun onPause() {
        LuckyCatLogUtils.d(TAG, "onPause")
        super.onPause()
    }

    override fun onStop() {
        LuckyCatLogUtils.d(TAG, "onStop")
        super.onStop()
        onStopMark()
    }

    /**
     * Stops are recorded only for method 4 and only after a click. Time spent away before clicking
     * therefore does not count toward the stay.
     */
    private fun onStopMark() {
        if (mHasClickAd && mRightGinType == 4) {
            currentOnStopTime = System.currentTimeMillis()
        }
    }


    /**
     * Close is reported first; then playback is torn down and the ad is removed from
     * LuckyCatAdRewardListenerManager.
     */
    override fun onDestroy() {
        LuckyCatLogUtils.d(TAG, "onDestroy")
        LuckyCatAdCommonUtils.onAdClose(mAdInfo)
        destroyPlay()
        LuckyCatAdRewardListenerManager.removeRewardAd(mAdInfo)
        super.onDestroy()
    }

    private fun pausePlay() {
        pausePlayVideo()
        pausePlayImage()
    }

    private fun resumePlay() {
        resumePlayVideo()
        resumePlayImage()
    }

    /**
     * Video and image teardown both run whatever the ad type, because a video ad may have fallen
     * back to the image countdown.
     */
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

    private fun destroyPlayVideo() {
        mAdVideoView?.stopPlayback()
        // Clearing the reference turns every later mAdVideoView call into a no-op. This is how a
        // failed or ended video stops reacting to focus changes.
        mAdVideoView = null
        mAdVideoCountDownHelper?.onDestroy()
    }


    /**
     * Requested image-timer state from window focus: true when the timer should run, false when it
     * should pause.
     */
    private var mToggleImagePlayState = false
    private fun pausePlayImage() {
        mToggleImagePlayState = false
        handlePlayToggleState()
    }

    private fun resumePlayImage() {
        mToggleImagePlayState = true
        handlePlayToggleState()
    }

    /**
     * Removes every pending message, so the image countdown cannot tick again after this.
     */
    private fun destroyPlayImage() {
        mImgaeTimeHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Shows only the loading view and sets the state. stateNormal and stateFail show the ad
     * background or the failure view instead.
     */
    private fun stateLoading() {
        mAdBgView?.visibility = View.GONE
        mLoadingFailView?.visibility = View.GONE
        mLoadingView?.visibility = View.VISIBLE
        mState = StateLoading
    }

    /**
     * Only switches visibility; callers set mState themselves, as onFirstFrame does.
     */
    fun stateNormal() {
        mAdBgView?.visibility = View.VISIBLE
        mLoadingFailView?.visibility = View.GONE
        mLoadingView?.visibility = View.GONE
    }

    /**
     * Shows the failure view and reports render error -1000 together with the image URL, or an
     * empty one.
     */
    fun stateFail() {
        mAdBgView?.visibility = View.GONE
        mLoadingFailView?.visibility = View.VISIBLE
        mLoadingView?.visibility = View.GONE
        mState = StateLoadingFail
        val adImgUrl = mAdInfo?.imageUrl ?: ""
        LuckyCatAdSDKOkhttp.onLuckyCatSDKError(
            -1000,
            "激励广告渲染错误 stateFail imageUrl = $adImgUrl"
        )
    }

    /**
     * Wires the listeners and static content once. supportVideoType only decides whether the mute
     * button is shown.
     */
    private fun initView(supportVideoType: Boolean) {
        // The top hint stays invisible until the first video frame or the image countdown makes it
        // opaque.
        mContainerAdTopHint?.alpha = 0f

        // Ad types that are not supported get no bottom hint container.
        if (mAdInfo != null && !mAdInfo!!.isSupportAdType()) {
            mContainerAdBottomHint?.visibility = View.GONE
        }

        // Empty click handlers make the loading and failure overlays consume taps, so nothing
        // underneath reacts.
        mLoadingView?.setOnDebounceClickListener { }
        mLoadingFailView?.setOnDebounceClickListener { }
        mBtnMuteView?.let { muteView ->
            muteView.visibility = if (supportVideoType) View.VISIBLE else View.GONE
            muteView.setOnDebounceClickListener {
                toggleMuteState()
            }
        }
        // Syncs the mute icon with the player's silent flag; a missing player counts as silent.
        renderMuteBtnState()
        // Skip reports the click, then either shows a quit warning or finishes. The same check
        // guards back presses.
        mBtnSkipView?.setOnDebounceClickListener {
            LuckyCatAdCommonUtils.onAdSkipClick(mAdInfo)
            if (!showQuitHintDialogIfNeed()) {
                requestFinishPage()
            }
        }

        renderAdTimeTickHint()
        mAdCountdownProgress?.setStrokeWidthAndColor(6, Color.WHITE)
        // The avatar is loaded at 62 dp square only when a brand image URL exists.
        mAdAvatar?.let { avatarView ->
            val brandImgUrl = mAdInfo?.brandImgUrl ?: return@let
            LuckyCatAdImageLoader.load(avatarView, brandImgUrl, dp(62), dp(62))
        }

        mAdTitle?.text = mAdInfo?.brandName ?: ""
        mAdContent?.text = mAdInfo?.mainTitle ?: ""
        mContainerAdContent?.setNeedRecordClickCoordinate(true)
        // Taps on the content area, the normal bottom bar and the enhanced bottom bar are all
        // forwarded to mContainerActionView, so one handler counts every ad click.
        mContainerAdContent?.setOnDebounceClickListener {
            mContainerActionView?.performClick()
        }
        mLayoutBottomNormalContent?.setOnDebounceClickListener { mContainerActionView?.performClick() }
        // Central click handler. It marks the click and its time, re-renders the hint (which can
        // pay a click reward once the countdown has ended), checks for completion and then
        // triggers the action button.
        mContainerActionView?.setOnDebounceClickListener {
            mHasClickAd = true
            markExtraClickTime()
            renderAdTimeTickHint()
            tryShowComplete()
            handleJumpAd()
        }

        mBtnAdAction?.let {
            it.background = createRoundCornerDrawable(Color.parseColor("#1A73E8"), dp(2))
            it.render(mAdInfo)
            // The action button no longer takes touches itself, but handleJumpAd still reaches its
            // click listener through performClick.
            it.isClickable = false
        }

        mLayoutBottomExtraRightsContent?.setOnDebounceClickListener { mContainerActionView?.performClick() }
        mTvEnhanceClickBtn?.background = createRoundCornerDrawable(
            Color.parseColor("#FF335C"),
            dp(2)
        )

        // Only the click-and-stay rule needs a stay budget; it defaults to 5 seconds.
        if (mRightGinType == 4) {
            currentClickStayRetainTime = getClickStayTime(mAdInfo)
        }

        // Losing window focus, for example behind a dialog, pauses the video and image countdowns,
        // and regaining focus resumes them. The listener is added once per create.
        window?.decorView?.viewTreeObserver?.addOnWindowFocusChangeListener { hasFocus ->
            LuckyCatLogUtils.d(TAG, "onWindowFocusChange hasFocus = $hasFocus")
            if (hasFocus) {
                resumePlay()
            } else {
                pausePlay()
            }
        }
    }

    /**
     * Finishes through the superclass's finish, skipping the quit checks.
     */
    private fun requestFinishPage() {
        super.finish()
    }

    /**
     * Single refresh point for rights. It updates the top hint and the enhanced bottom hint, then
     * checks whether the reward is due. Image ticks, clicks and met stay checks all come through
     * here.
     */
    fun renderAdTimeTickHint() {
        mAdTimeTickHint?.text = getAdRightsHint()
        refreshEnhanceClickHint()
        handleValidRightArrived()
    }

    /**
     * Method 4 pays once the stay time is met and needs no countdown. Methods 1 and 2 pay only
     * when mTickShowTime is 0, and method 2 also needs a click. The starting value of -1 keeps the
     * first render from paying. Other method values never pay here.
     */
    private fun handleValidRightArrived() {
        if (mRightGinType == 4) {
            if (hasMatchClickStayTimeRights) {
                mValidRightArrived.tryInvoke(Unit)
            }
        } else {
            if (mTickShowTime == 0) {
                if (1 == mRightGinType) {
                    mValidRightArrived.tryInvoke(Unit)
                } else if (2 == mRightGinType) {
                    if (mHasClickAd) {
                        mValidRightArrived.tryInvoke(Unit)
                    }
                }
            }
        }
    }

    private var mHasClickAd = false
    private var mHasFinishCountDown = false

    /**
     * Completion is considered only for methods 1 and 2; method 4 never reaches showEndCard from
     * here.
     */
    private fun tryShowComplete() {
        if (1 == mRightGinType) {
            if (mHasFinishCountDown) {
                showEndCard()
            }
        } else if (2 == mRightGinType) {
            if (mHasFinishCountDown && mHasClickAd) {
                showEndCard()
            }
        }
    }

    /**
     * Gate for the end card: showEndCard returns at once while this is false.
     */
    private var showEndCard = false
    private fun showEndCard() {
        if (!showEndCard) {
            return
        }
        // Once past the gate, playback is torn down and the countdown UI cleared before the dialog
        // opens. Dismissing the dialog finishes the page, and taps on it go to the ad action.
        destroyPlay()
        mAdVideoView?.alpha = 0f
        mContainerAdTopHint?.alpha = 0f
        mAdCountdownProgress?.progress = 0
        mAdCountdownProgressText?.text = ""
        mContainerAdBottomHint?.visibility = View.GONE
        mAdInfo?.let {
            LuckyCatAdRewardEndCardDialog.show(fragmentManager, it)?.run {
                setOnDismissListener {
                    requestFinishPage()
                }
                setOnAllClickListener {
                    handleJumpAd()
                }
            }
        }
    }

    /**
     * Opens the ad by clicking the action view, whose own listener handles the jump.
     */
    private fun handleJumpAd() {
        mBtnAdAction?.performClick()
    }

    /**
     * Flips the player's silent flag. With no player the flag reads as silent, and setMute then
     * has no view to act on.
     */
    private fun toggleMuteState() {
        val invertMuteState = !(mAdVideoView?.isVideoSilent ?: true) // 是否静音，null为静音
        mAdVideoView?.setMute(invertMuteState)
        renderMuteBtnState()
    }

    /**
     * Shows the open-mute icon while silent and the closed-mute icon otherwise. It also applies
     * the same mute state to the player, so the icon and the audio agree.
     */
    private fun renderMuteBtnState() {
        val videoMuteState = mAdVideoView?.isVideoSilent ?: true // 是否静音，null为静音
        if (videoMuteState) {
            mBtnMuteView?.setImageResource(R.drawable.nelc_ad_mute_open)
            mAdVideoView?.setMute(true)
        } else {
            mBtnMuteView?.setImageResource(R.drawable.nelc_ad_mute_close)
            mAdVideoView?.setMute(false)
        }
    }

    /**
     * Image loading waits for a global-layout listener so the view has its size. videoCover tells
     * the listener whether the image is only a cover behind a video.
     */
    private fun renderAdImage(videoCover: Boolean = false) {
        val adImgUrl = mAdInfo?.imageUrl ?: ""
        mAdImage?.let { imageView ->
            imageView.viewTreeObserver?.addOnGlobalLayoutListener(
                CoverGlobalLayoutListener(
                    imageView,
                    adImgUrl,
                    this,
                    videoCover
                )
            )
        }

    }

    /**
     * Gives the player 3000 ms to show a frame. If the state is still not StateDisplayAdVideo and
     * the activity is alive, the ad falls back to the image countdown with error -1200. Once the
     * video is handled, the guard in onVideoPlayError ignores this call.
     */
    private fun triggerVideoTimeOutError() {
        mAdVideoView?.postDelayed({
            if (mState !is StateDisplayAdVideo && !isFinishing && !isDestroyed) {
                onVideoPlayError(-1200, "激励广告视频超时错误")
            }
        }, DEFAULT_VIDEO_TIME_OUT)
    }

    private fun renderAdVideo() {
        triggerVideoTimeOutError()
        val videoUrl = mAdInfo?.videoUrl
        // A null or empty URL hides the player and falls back at once with error -1100. The
        // timeout posted above then changes nothing.
        if (videoUrl.isNullOrEmpty()) {
            mAdVideoView?.alpha = 0f
            mAdVideoView?.stopPlayback()
            mAdVideoView?.visibility = View.GONE
            onVideoPlayError(-1100, "激励广告视频链接空异常")
        } else {
            mAdVideoView?.let { videoView ->
                videoView.alpha = 0f
                videoView.visibility = View.VISIBLE
                // The player starts hidden (alpha 0); onFirstFrame shows it when rendering begins.
                videoView.setVideoSilent(!openVoice)

                videoView.setOnCompletionListener {

                }
                // Player errors fall back to the image countdown with code -1300 plus the player's
                // what and extra codes.
                videoView.setOnErrorListener { mp, what, extra ->
                    onVideoPlayError(-1300, "激励广告视频播放器异常 what=$what extra=$extra")
                    false
                }

                videoView.setOnCompletionListener { mp ->
                    onVideoComplete()
                }

                // The first rendered frame, not prepare, is what marks the video as displayed.
                videoView.setOnInfoListener { mp, what, extra ->
                    if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        onFirstFrame()
                    }
                    false
                }

                // Once prepared, the view is resized to the video's aspect ratio before playback
                // starts.
                videoView.setOnPreparedListener { mp ->
                    checkAndResizeVideo(mp)
                    videoView.requestFocus()
                    videoView.start()
                }
                videoView.setVideoPath(videoUrl)
            }
        }
    }

    private var videoPlayErrorHandled: Boolean = false
    /**
     * Handles only the first video failure; later calls from the timeout, the error listener or
     * the empty-URL path return at once. Teardown nulls the player, and the page switches to an
     * image countdown of validVideoInterval seconds, or 5 by default.
     */
    private fun onVideoPlayError(errorCode: Int, errorMsg: String) {
        if (videoPlayErrorHandled) {
            return
        }
        videoPlayErrorHandled = true
        destroyPlayVideo()
        mContainerAdTopHint?.alpha = 0f
        // Only a video that never displayed becomes StateVideoStartError; a failure after the
        // first frame keeps StateDisplayAdVideo.
        if (mState is StateLoading || mState is StateDisplayAdVideoCover) {
            mState = StateVideoStartError()
        }
        handleRenderImageCountDownView(true)
        LuckyCatAdCommonUtils.onAdVideoError(mAdInfo, errorCode, errorMsg)
    }

    /**
     * When the video ends on its own, quitting is allowed and the countdown counts as finished.
     * Completion is checked before the end is reported.
     */
    private fun onVideoComplete() {
        allowQuitPeaceful()
        mHasFinishCountDown = true
        tryShowComplete()
        LuckyCatAdCommonUtils.onAdVideoComplete(mAdInfo)
    }

    /**
     * On the first frame the hint and player become visible and volume follows openVoice. The page
     * also leaves loading and the cover image is hidden.
     */
    private fun onFirstFrame() {
        mContainerAdTopHint?.alpha = 1f
        mAdVideoView?.run {
            if (!openVoice) {
                setVolume(0f, 0f)
            } else {
                setVolume(1f, 1f)
            }
            renderMuteBtnState()
            alpha = 1f
        }
        stateNormal()
        mState = StateDisplayAdVideo()
        mAdImage?.visibility = View.GONE
        renderAdTimeTickHint()

        // The countdown helper is created only once, so a repeated rendering-start event does not
        // restart the countdown.
        if (mAdVideoCountDownHelper == null) {
            mAdVideoView?.let {
                // Example: a 42000 ms video with validVideoInterval 30 gives a valid duration of
                // 30000. That shows a hint of 30 seconds, a progress text of 42 and a bar maximum
                // of 42000.
                val videoDuration = it.getDuration()
                val maxRightValidDuration = getMaxRightCountdownTime(false, videoDuration)
                LuckyCatLogUtils.d(TAG, "onFirstFrame videoDuration = $videoDuration, maxRightValidDuration = $maxRightValidDuration")
                mTickShowTime = maxRightValidDuration / 1000;
                renderAdTimeTickHint()
                mAdCountdownProgressText?.text = (videoDuration / 1000).toString()

                mAdCountdownProgress?.max = videoDuration
                mAdCountdownProgress?.progress = 0

                // Handed to FirstFrameCountdownLambda together with the valid duration. When run,
                // it allows quitting, sets mTickShowTime to 0 and re-renders, which is what lets
                // methods 1 and 2 pay on the video path.
                val onceInvoke = LuckyCatInvokeOnce<LuckyCatAdInfo> {
                    allowQuitPeaceful()
                    mTickShowTime = 0;
                    renderAdTimeTickHint()
                }
                // When the full duration has run out, the enhanced bottom bar is offered with the
                // elapsed time equal to the duration. The countdown ring and text are then hidden.
                bindVideoCountDownAndStart(videoDuration.toLong(),
                    onCountdownUpdate = FirstFrameCountdownLambda(
                        videoDuration,
                        this@LuckyCatAdRewardVideoPortraitActivity,
                        maxRightValidDuration,
                        onceInvoke
                    ),
                    onCountdownFinish = {

                        showExtraBottomContainer(mAdInfo, videoDuration)

                        mAdCountdownProgressText?.visibility = View.GONE
                        mAdCountdownProgress?.visibility = View.GONE
                    })
            }
        }
    }

    /**
     * Creates and starts the video countdown in 100 ms steps. A second call is ignored while a
     * helper exists.
     */
    private fun bindVideoCountDownAndStart(
        totalTime: Long,
        onCountdownUpdate: ((remainTime: Long) -> Unit)? = null,
        onCountdownFinish: (() -> Unit)? = null
    ) {
        if (mAdVideoCountDownHelper != null) {
            return
        }
        LuckyCatLogUtils.d(TAG, "bindVideoCountDownAndStart")
        mAdVideoCountDownHelper = LuckyCatAdCommonCountDownHelper(
            totalTime,
            onCountdownUpdate,
            onCountdownFinish,
            DEFAULT_COUNTDOWN_INTERVAL.toLong()
        )
        mAdVideoCountDownHelper?.startCountdown()
    }

    /**
     * Starts the image countdown, used for image ads and after a video failure. Example:
     * validVideoInterval 15 gives 15000 ms for the current value, the start value and the maximum.
     * A missing value gives the 5-second default.
     */
    private fun handleRenderImageCountDownView(onVideoError: Boolean = false) {
        mContainerAdTopHint?.alpha = 1f
        mCurrentImageCountDown = getMaxRightCountdownTime(onVideoError)
        mImageCountDownStartTime = mCurrentImageCountDown
        mMaxDisplayTime = getMaxRightCountdownTime(onVideoError)
        renderImageCountDown()
        handleImageCountDownToggleState(true)
    }

    private fun renderImageCountDown() {
        mTickShowTime = mCurrentImageCountDown / 1000
        renderAdTimeTickHint()

        // Elapsed time is passed on, so the enhanced bar appears once it reaches the valid
        // duration; for an image ad that is when the countdown hits 0.
        showExtraBottomContainer(mAdInfo, mMaxDisplayTime - mCurrentImageCountDown)

        mAdCountdownProgressText?.text = (mCurrentImageCountDown / 1000).toString()

        mAdCountdownProgress?.max = mMaxDisplayTime
        // Example: with 5000 ms in total and 3200 left, the bar shows 1800 of 5000 and the text
        // shows 3.
        mAdCountdownProgress?.progress = mMaxDisplayTime - mCurrentImageCountDown
        // At 0 the ring hides, quitting is allowed and completion is checked. The hint is then
        // rendered with mTickShowTime 0, which is where methods 1 and 2 pay on the image path.
        if (mCurrentImageCountDown == 0) {
            mAdCountdownProgress?.visibility = View.GONE
            mAdCountdownProgressText?.visibility = View.GONE
            allowQuitPeaceful()
            mHasFinishCountDown = true
            tryShowComplete()
            mTickShowTime = 0;
            renderAdTimeTickHint()
        }
    }

    /**
     * Starting is skipped when a tick is already queued, so the chain never runs twice. A fresh
     * countdown waits 1000 ms (10 intervals) before its first tick, while a resumed one ticks at
     * once.
     */
    private fun handleImageCountDownToggleState(toggle: Boolean) {
        if (toggle) {
            if (!mImgaeTimeHandler.hasMessages(HANDLER_MSG_IMAGE_COUNTDOWN)) {
                if (mCurrentImageCountDown == mImageCountDownStartTime && mImageCountDownStartTime > 0) {
                    mImgaeTimeHandler.sendEmptyMessageDelayed(
                        HANDLER_MSG_IMAGE_COUNTDOWN,
                        DEFAULT_COUNTDOWN_INTERVAL * 10L
                    )
                } else {
                    mImgaeTimeHandler.sendEmptyMessage(HANDLER_MSG_IMAGE_COUNTDOWN)
                }
            }
        } else {
            mImgaeTimeHandler.removeMessages(HANDLER_MSG_IMAGE_COUNTDOWN)
        }
    }

    /**
     * A video ad that is still playing leaves the image timer alone. Once the video or the page
     * has failed, focus changes drive the image timer.
     */
    private fun handlePlayToggleState() {
        if (mAdInfo?.isVideoType() == true && mState !is StateLoadingFail && !videoPlayErrorHandled) {
            return
        }
        if (mState is StateVideoStartError) {
            handleImageCountDownToggleState(mToggleImagePlayState)
        } else {
            handleImageCountDownToggleState(mToggleImagePlayState)
        }
    }

    /**
     * Returns the rewarded duration in milliseconds. After a video error, or for an image ad, it
     * is validVideoInterval seconds (default 5). For a video it is the video duration capped at
     * validVideoInterval (default 30). Example: with interval 30, a 20000 ms video gives 20000 and
     * a 42000 ms one gives 30000.
     */
    private fun getMaxRightCountdownTime(onVideoError: Boolean = false, videoDuration: Int? = null): Int {
        return if (onVideoError) {
            (mAdInfo?.validVideoInterval?.toInt() ?: DEFAULT_IMAGE_COUNT_DOWN_TIME) * 1000
        } else {
            if (mAdInfo?.isVideoType() == true) {
                (videoDuration ?: 0).coerceAtMost(
                    (mAdInfo?.validVideoInterval?.toInt() ?: DEFAULT_VIDEO_COUNT_DOWN_TIME) * 1000
                )
            } else {
                (mAdInfo?.validVideoInterval?.toInt() ?: DEFAULT_IMAGE_COUNT_DOWN_TIME) * 1000
            }
        }
    }

    /**
     * Scales the video to the screen width and pins it to the top. Example: a 720x1280 video on a
     * 1080-wide screen gets scale 1.5 and height 1920, while a 1920x1080 one gets 0.5625 and
     * height 607. A zero dimension or a missing player leaves the layout unchanged.
     */
    private fun checkAndResizeVideo(iMediaPlayer: MediaPlayer?) {
        if (iMediaPlayer == null) {
            return
        }
        val videoWidth = iMediaPlayer.videoWidth
        val videoHeight = iMediaPlayer.videoHeight
        if (videoHeight == 0 || videoWidth == 0) {
            return
        }
        val screenWidth = LuckyCatAdScreenSizeUtils.getScreenWidth(mAdVideoView?.context)
        // 宽度缩放到屏幕宽度，高度等比缩放 videoWidth = screenWidth, videoHeight = screenWidth / videoWidth * videoHeight
        val widthScale = screenWidth.toFloat() / videoWidth
        val newVideoHeight = (videoHeight * widthScale).toInt()

        // Only a RelativeLayout parent is handled; other layout params are left as they are.
        val layoutParams = (mAdVideoView?.layoutParams as? RelativeLayout.LayoutParams)?.apply {
            addRule(RelativeLayout.ALIGN_PARENT_TOP)
            height = newVideoHeight
        }
        layoutParams?.let {
            mAdVideoView?.layoutParams = it
        }

    }

    /**
     * Set when either countdown reaches its valid end; until then, leaving shows a warning.
     */
    private var mAllowQuitPeaceful = false
    /**
     * True once the click-and-stay time has been met. It stays true because
     * validShowClickStayFailDialog returns early from then on.
     */
    private var hasMatchClickStayTimeRights = false
    private fun allowQuitPeaceful() {
        mAllowQuitPeaceful = true
    }

    fun isAllowQuitPeaceful(): Boolean {
        return mAllowQuitPeaceful
    }

    /**
     * Returns true when it showed a warning, and callers then do not finish. Warnings apply only
     * in the display and video-error states, so loading, failed or idle pages close freely. The
     * checks run in order: countdown not yet valid, then a required click missing (method 2), then
     * stay time not met (method 4).
     */
    private fun showQuitHintDialogIfNeed(): Boolean {
        mAdInfo?.let {
            if (mState is StateDisplayAdVideo ||
                mState is StateVideoStartError ||
                mState is StateDisplayAdVideoCover ||
                mState is StateDisplayAdImage
            ) {
                if (!isAllowQuitPeaceful()) {
                    // 是否允许安祥的退出
                    val tips = getString(R.string.nelc_ad_reward_quit_hint_no_right)
                    showQuitWarnDialog(tips)
                    return true
                }
                if (!mHasClickAd && 2 == mRightGinType) {
                    // 激励广告标记是点击，但未点击
                    val tips = getString(R.string.nelc_ad_reward_quit_hint_need_click)
                    showQuitWarnDialog(tips)
                    return true
                }

                if (!hasMatchClickStayTimeRights && 4 == mRightGinType) {
                    val tips = getString(R.string.nelc_ad_reward_quit_hint_no_right)
                    showQuitWarnDialog(tips)
                    return true
                }

                return false
            }
        }
        return false
    }

    /**
     * The negative button quits. The positive button and cancel use QuitWarnDialogSecondAction and
     * QuitWarnDialogThirdAction.
     */
    private fun showQuitWarnDialog(tips: String) {
        LuckyCatAdRewardQuitHintDialog.show(
            fragmentManager,
            LuckyCatAdRewardQuitHintDialog.QuitHintInfo(
                tips,
                getString(R.string.nelc_ad_reward_quit_confirm),
                getString(R.string.nelc_ad_reward_quit_continue)
            )
        )?.run {
            setOnNegativeClickListener {
                requestFinishPage()
            }
            setOnPositiveButtonClickListener(QuitWarnDialogSecondAction)
            setOnCancelListener(QuitWarnDialogThirdAction)
        }
    }

    /**
     * Tells the user the stay time was not met. Its positive button clicks the ad again through
     * the central click handler, which records a new click time.
     */
    private fun showClickStayHintDialog(tips: String) {
        LuckyCatAdRewardClickStayHintDialog.show(
            fragmentManager,
            LuckyCatAdRewardClickStayHintDialog.ClickStayHintInfo(tips)
        )?.run {
            setOnNegativeClickListener(ClickStayHintDialogFirstAction)
            setOnPositiveButtonClickListener {
                mContainerActionView?.performClick()
            }
            setOnCancelListener(ClickStayHintDialogThirdAction)
        }
    }

    /**
     * Closes the stay hint once the stay time is met on a later resume.
     */
    private fun dismissClickStayHintDialog() {
        LuckyCatAdRewardClickStayHintDialog.dismiss(fragmentManager)
    }

    /**
     * Remaining whole seconds shown in the hint. 0 means the countdown is finished; -1 until a
     * countdown starts, so the first hint render pays no reward.
     */
    internal var mTickShowTime = -1

    /**
     * Called with elapsed milliseconds on each image tick and when the video countdown ends. It
     * loads the brand icon lazily, then, for methods other than 1, switches to the enhanced bottom
     * bar once elapsed time reaches validVideoInterval seconds. Without ad info the threshold is
     * 0, so any call switches.
     */
    fun showExtraBottomContainer(adInfo: LuckyCatAdInfo?, currentTime: Int) {
        val validPlayDuration = adInfo?.let {
            it.validVideoInterval.toInt() * 1000
        } ?: 0

        if (!mIvEnhanceHintIconLoaded) {
            mIvEnhanceHintIcon?.let {
                // The loaded flag is set before the URL check, so a missing brand URL is not
                // retried on later ticks.
                mIvEnhanceHintIconLoaded = true
                val brandImgUrl = mAdInfo?.brandImgUrl ?: return@let
                LuckyCatAdImageLoader.load(
                    it, brandImgUrl,
                    dp(62), dp(62)
                )
            }
        }
        LuckyCatLogUtils.d(
            TAG,
            "showExtraBottomContainer currentTime = $currentTime validPlayDuration = $validPlayDuration mIvEnhanceHintIconLoaded = $mIvEnhanceHintIconLoaded"
        )

        if (1 == mRightGinType) {
            return
        }

        // Example: validVideoInterval 5 gives a 5000 ms threshold. Elapsed 4900 keeps the normal
        // bar, and 5000 triggers the swap.
        if (currentTime >= validPlayDuration) {
            refreshEnhanceClickHint()
            showEnhanceClick.tryInvoke(adInfo)
        }
    }

    private fun refreshEnhanceClickHint() {
        val rightsHint = getAdRightsHint()
        mTvEnhanceHintContent?.maxLines = 2
        mTvEnhanceHintContent?.text = rightsHint
    }


    /**
     * Picks the same text as getAdRightsHint for method 4, but from the given ad info; other
     * methods return the raw prompt.
     */
    fun getMotivationBottomExtraRightsClickTips(adInfo: LuckyCatAdInfo?): String {
        return if (mRightGinType == 4) {
            if (hasMatchClickStayTimeRights) {
                getSuccessHint()
            } else {
                String.format(adInfo?.prompt ?: "", getShowClickStayTime(adInfo))
            }
        } else {
            adInfo?.prompt ?: ""
        }
    }

    /**
     * Seconds shown to the user: the remaining stay time plus clickStayTimeExtend. Example: 3
     * seconds left and an extend of 2 shows 7.
     */
    fun getShowClickStayTime(adInfo: LuckyCatAdInfo?): Int {
        return currentClickStayRetainTime + (adInfo?.clickStayTimeExtend ?: 0)
    }

    /**
     * Runs on each resume for method 4 until the stay rule is met. If the user clicked, left after
     * that click and came back too soon, the stay hint dialog appears. Once the rule is met, the
     * hint is refreshed, which pays the reward, and the dialog is closed.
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
                if (mHasClickAd && mExtraClickTime > 0L && currentOnStopTime > mExtraClickTime) {
                    showClickStayHintDialog(getAdRightsHint())
                    renderAdTimeTickHint()
                }
            } else {
                renderAdTimeTickHint()
                dismissClickStayHintDialog()
            }
        }

    }

    private fun getClickStayTime(adInfo: LuckyCatAdInfo?): Int {
        return adInfo?.clickStayTime ?: 5
    }

    /**
     * Subtracts the whole seconds spent away since the last post-click stop from the remaining
     * stay time, and reports whether it reached 0. Example: with 5 seconds needed, 3.7 seconds
     * away counts as 3 and leaves 2. A later absence of 2 seconds or more then meets the rule.
     */
    private fun validClickStayTimeRights(): Boolean {
        if (mHasClickAd) {
            // 点击过，检测一次逗留时长，有一种不符合直接返回
            if (currentOnStopTime >= mExtraClickTime) {
                val dValidRetain = ((System.currentTimeMillis() - currentOnStopTime) / 1000).toInt()
                currentClickStayRetainTime -= dValidRetain
                if (currentClickStayRetainTime < 0) {
                    currentClickStayRetainTime = 0
                }
                return currentClickStayRetainTime == 0
            }
        }
        return false
    }

    /**
     * Cross-fades over 1000 ms from the normal bottom bar to the enhanced one. Running animations
     * are cancelled first. The enhanced bar stays unclickable until the fade-out finishes, so a
     * tap in the middle of the fade does nothing.
     */
    private fun showExtraRightsDismissBaseRightsView() {
        mLayoutBottomNormalContent?.animate()?.cancel()
        mLayoutBottomExtraRightsContent?.animate()?.cancel()
        mLayoutBottomExtraRightsContent?.let {
            it.alpha = 0f
            it.visibility = View.VISIBLE
            it.isClickable = false
        }
        mLayoutBottomExtraRightsContent?.visibility = View.VISIBLE
        mLayoutBottomNormalContent?.alpha = 1f

        val animate: ViewPropertyAnimator? = mLayoutBottomNormalContent?.animate()
        animate?.run {
            alpha(0f)
            duration = 1000
            setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                // After the fade, the normal bar becomes invisible but keeps its layout space. The
                // click-guide animation is then loaded: an animated WebP from the network on API
                // 28 and above, where the platform decodes animated WebP, and a bundled GIF on
                // older versions.
                override fun onAnimationEnd(animation: Animator) {
                    mLayoutBottomExtraRightsContent?.isClickable = true
                    mLayoutBottomNormalContent?.visibility = View.INVISIBLE
                    mIvClickGuideEffect?.let {
                        val defaultGifImgRes = R.drawable.nelc_ad_motivation_click_guide
                        if (Build.VERSION.SDK_INT >= 28) {
                            LuckyCatAdImageLoader.loadWebp(
                                it,
                                "https://cdn.example/click_guide.webp",
                                null,
                                null,
                                true,
                                ClickGuideImageListenerA()
                            )
                        } else {
                            LuckyCatAdImageLoader.loadLocalGif(
                                it,
                                defaultGifImgRes,
                                null,
                                null,
                                true,
                                ClickGuideImageListenerB()
                            )
                        }
                    }
                }

                override fun onAnimationCancel(animation: Animator) {
                }

                override fun onAnimationRepeat(animation: Animator) {

                }
            })
        }

        // The enhanced bar's fade-in clears any listener left on its animator, so only the normal
        // bar's fade-out runs the end steps.
        mLayoutBottomExtraRightsContent?.animate()?.run {
            alpha(1f)
            setListener(null)
            duration = 1000
        }
    }

    /**
     * The click time is compared with the stop time, so only absences after the latest click
     * count.
     */
    private fun markExtraClickTime() {
        mExtraClickTime = System.currentTimeMillis()
    }

    /**
     * Builds the rights hint. Method 4 shows the prompt with the seconds still to stay, or success
     * once met. Methods 1 and 2 show a ticking message with mTickShowTime while counting and
     * success at 0, except that method 2 without a click asks for one. Other methods show nothing.
     */
    private fun getAdRightsHint(): String {
        return if (mRightGinType == 4) {
            if (hasMatchClickStayTimeRights) {
                getSuccessHint()
            } else {
                String.format(mAdInfo?.prompt ?: "", getShowClickStayTime(mAdInfo))
            }
        } else {
            if (mTickShowTime == 0) {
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
        }
    }

    private fun getSuccessHint(): String {
        return getString(R.string.nelc_ad_tick_hint_rights_gain_success)
    }

    companion object {
        private const val TAG = "LuckyCatAdRewardVideoPortraitActivity"
        private const val EXTRA_AD_INFO = "EXTRA_AD_INFO"


        private const val HANDLER_MSG_IMAGE_COUNTDOWN = 1
        /**
         * Fallback rewarded duration in seconds for image ads and for the fallback after a video
         * failure.
         */
        private const val DEFAULT_IMAGE_COUNT_DOWN_TIME = 5 // seconds

        private const val DEFAULT_VIDEO_COUNT_DOWN_TIME = 30 // seconds

        /**
         * Tick length in milliseconds for both countdowns; the image timer's first tick waits ten
         * of these.
         */
        private const val DEFAULT_COUNTDOWN_INTERVAL = 100

        /**
         * Milliseconds the player has to render a first frame before the image fallback.
         */
        private const val DEFAULT_VIDEO_TIME_OUT = 3000L // 播放器超时时间

        /**
         * Starts the page. A null context does nothing, and a null ad info starts the page without
         * the extra, which makes onCreate finish.
         */
        fun launch(context: Context?, adInfo: LuckyCatAdInfo?) {
            if (context == null) {
                return
            }
            val intent = Intent(context, LuckyCatAdRewardVideoPortraitActivity::class.java)
            val bundle = Bundle()
            adInfo?.let {
                bundle.putSerializable(EXTRA_AD_INFO, it)
            }
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }
}
