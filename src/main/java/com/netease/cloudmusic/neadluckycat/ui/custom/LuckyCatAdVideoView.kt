/*
 * Plays a single video from a URI or a raw resource with a MediaPlayer drawing into this
 * TextureView, then scales the picture to the view's parent. The source setters store the source
 * and call openVideo. openVideo builds a player only after onSurfaceTextureAvailable has created
 * mSurface, so setting the source before the view is shown defers opening until then.
 * mCurrentState follows the player, while mTargetState records what the caller asked for, so
 * start, pause and seekTo made before the asynchronous prepare finishes are applied in
 * mPreparedListener. Size callbacks feed setCenterCropTransform, and every player callback is
 * passed on to an optional external listener.
 */
package com.netease.cloudmusic.neadluckycat.ui.custom

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.content.res.Configuration
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.MediaPlayer.OnBufferingUpdateListener
import android.media.MediaPlayer.OnCompletionListener
import android.media.MediaPlayer.OnErrorListener
import android.media.MediaPlayer.OnInfoListener
import android.media.MediaPlayer.OnPreparedListener
import android.media.MediaPlayer.OnSeekCompleteListener
import android.media.MediaPlayer.OnVideoSizeChangedListener
import android.net.Uri
import android.os.Build
import android.util.AttributeSet
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewTreeObserver.OnGlobalLayoutListener
import com.netease.cloudmusic.neadluckycat.network.LuckyCatAdSDKOkhttp
import com.netease.cloudmusic.neadluckycat.utils.LuckyCatLogUtils
import java.io.IOException

/**
 * 激励广告视频播放器
 */
open class LuckyCatAdVideoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0
) : TextureView(context, attrs, defStyleAttr),
    TextureView.SurfaceTextureListener {
    /**
     * Where the player actually is; isInPlaybackState reads it to decide whether calls may reach
     * the MediaPlayer.
     */
    private var mCurrentState = STATE_IDLE
    /**
     * What the caller last requested; mPreparedListener starts playback only when this is
     * STATE_PLAYING.
     */
    private var mTargetState = STATE_IDLE
    private var mUri: Uri? = null
    private var mAssetFileDescriptor: AssetFileDescriptor? = null
    private var mMediaPlayer: MediaPlayer? = null
    /**
     * Set to -1 by openVideo and filled by the first positive read in getDuration, which then
     * returns the cached value.
     */
    private var mDuration: Long = 0
    /**
     * -1 means no saved position; pause stores the position and resume seeks back to it.
     */
    private var mPausePosition: Long = -1
    /**
     * Kept from onSurfaceTextureDestroyed so that a later onSurfaceTextureAvailable can put the
     * old texture back on the view.
     */
    private var mSurfaceTexture: SurfaceTexture? = null
    private var mSurfaceWidth = 0
    private var mSurfaceHeight = 0
    private var mVideoWidth = 0
    private var mVideoHeight = 0
    /**
     * Applied to each new player in openVideo, so muting survives a reopen.
     */
    private var mIsVideoSilent = false
    private var mSurface: Surface? = null
    private var mFirstLayoutParams = true
    /**
     * Only the first onSurfaceTextureAvailable creates mSurface and opens the video; later calls
     * reattach the saved texture instead.
     */
    private var mVideoOpened = false

    // Listener
    private var mOnCompletionListener: MediaPlayer.OnCompletionListener? = null
    private var mOnPreparedListener: MediaPlayer.OnPreparedListener? = null
    private var mOnBufferingUpdateListener: MediaPlayer.OnBufferingUpdateListener? = null
    private var mOnErrorListener: MediaPlayer.OnErrorListener? = null
    private var mOnInfoListener: MediaPlayer.OnInfoListener? = null
    private var mOnSeekCompleteListener: MediaPlayer.OnSeekCompleteListener? = null
    private var mCurrentBufferPercentage = 0
    /**
     * A nonzero value is a pending seek, used in onPrepared or onSurfaceTextureSizeChanged; both
     * source setters reset it to 0.
     */
    private var mSeekWhenPrepared: Long = 0 // recording the seek position while preparing
    private var mSeekTime = 0L //seek begin time

    /**
     * Kotlin runs initializers in declaration order, so the listener properties below are still
     * unset here and initVideoView must not use them.
     */
    init {
        initVideoView()
    }

    /**
     * Public so it can be replaced; the default passes every size report on to onVideoSizeChanged.
     */
    var mSizeChangedListener = //视频宽高改变回调
        OnVideoSizeChangedListener { mp, width, height ->
            onVideoSizeChanged(
                width, height
            )
        }

    private var mPreparedListener = //视频预加载完回调
        OnPreparedListener { mp ->
            LuckyCatLogUtils.d(TAG, "onPrepared")
            // Stored again so that the player passed in is the one later calls act on.
            mMediaPlayer = mp
            mCurrentState =
                STATE_PREPARED
            // The external listener is told before the pending seek and before any start, so it
            // sees the player as just prepared.
            if (mOnPreparedListener != null) mOnPreparedListener?.onPrepared(mp)
            mVideoWidth = mp.videoWidth
            mVideoHeight = mp.videoHeight
            val seekToPosition = mSeekWhenPrepared // mSeekWhenPrepared may be changed after seeking
            if (seekToPosition != 0L) {
                // The state is now PREPARED, so seekTo reaches the player at once and clears
                // mSeekWhenPrepared to 0.
                seekTo(seekToPosition)
            }
            // With a known video size, playback starts once a surface is attached; the transform
            // handles any size difference. Content with no video size (0 x 0) starts at once.
            if (mVideoWidth != 0 && mVideoHeight != 0) {
                if (mSurface != null) {
                    if (mTargetState == STATE_PLAYING) {
                        start()
                    }
                }
            } else {
                if (mTargetState == STATE_PLAYING) {
                    start()
                }
            }
        }

    /**
     * With both states at COMPLETED, start, pause and resume return early until openVideo or
     * release moves mCurrentState off COMPLETED.
     */
    private val mCompletionListener: OnCompletionListener = //播放完成回调
        OnCompletionListener { mp ->
            LuckyCatLogUtils.d(TAG, "onCompletion")
            mCurrentState =
                STATE_PLAYBACK_COMPLETED
            mTargetState =
                STATE_PLAYBACK_COMPLETED
            if (mOnCompletionListener != null) mOnCompletionListener?.onCompletion(mMediaPlayer)
        }
    private val mErrorListener: OnErrorListener = //播放失败回调
        OnErrorListener { mp, framework_err, impl_err ->
            mCurrentState =
                STATE_ERROR
            // ERROR in mCurrentState makes isInPlaybackState false, so later calls no longer reach
            // the player.
            mTargetState =
                STATE_ERROR
            if (mOnErrorListener != null) {
                if (mOnErrorListener?.onError(
                        mMediaPlayer, framework_err, impl_err
                    )!!
                ) {
                    return@OnErrorListener true
                }
            }
            // Every path returns true, so MediaPlayer treats the error as handled and does not go
            // on to call OnCompletionListener.
            true
        }
    private val mBufferingUpdateListener: OnBufferingUpdateListener = //播放缓冲更新回调
        OnBufferingUpdateListener { mp, percent ->
            mCurrentBufferPercentage = percent
            if (mOnBufferingUpdateListener != null) mOnBufferingUpdateListener?.onBufferingUpdate(
                mp, percent
            )
        }

    //视频播放信息回调
    private val mInfoListener: OnInfoListener = OnInfoListener { mp, what, extra ->
        if (mOnInfoListener != null) {
            // An external listener takes over completely; without one only buffering start and end
            // are logged. Either way true is returned.
            mOnInfoListener?.onInfo(mp, what, extra)
        } else if (mMediaPlayer != null) {
            when (what) {
                MediaPlayer.MEDIA_INFO_BUFFERING_START -> LuckyCatLogUtils.d(
                    TAG, "onInfo: (MEDIA_INFO_BUFFERING_START)"
                )
                MediaPlayer.MEDIA_INFO_BUFFERING_END -> LuckyCatLogUtils.d(
                    TAG, "onInfo: (MEDIA_INFO_BUFFERING_END)"
                )
            }
        }
        true
    }

    private val mSeekCompleteListener: OnSeekCompleteListener =
        OnSeekCompleteListener { mp ->
            val cost = if (mSeekTime != 0L) System.currentTimeMillis() - mSeekTime else 0L
            LuckyCatLogUtils.d(TAG, "onSeekComplete cost = $cost")
            // A seek slower than 1500 ms is reported through the SDK error reporter as well as
            // logged.
            if (cost > 1500) {
                //seek耗时大于1500ms时打点记录
                LuckyCatAdSDKOkhttp.onLuckyCatSDKError(-1400, "激励广告视频播放器seek超时 cost = $cost")
            }
            if (mOnSeekCompleteListener != null) {
                mOnSeekCompleteListener?.onSeekComplete(mp)
            }
        }

    private fun initVideoView() {
        mVideoWidth = 0
        mVideoHeight = 0
        // Registering this view as its own surface listener makes the surface lifecycle, not the
        // caller, decide when openVideo can build a player.
        surfaceTextureListener = this
        isFocusable = true
        isFocusableInTouchMode = true
        requestFocus()
        mPausePosition = -1
        mCurrentState =
            STATE_IDLE
        mTargetState =
            STATE_IDLE
    }

    /**
     * 设置播放的video视频本地路径
     * @param path video路径
     */
    fun setVideoPath(path: String?) {
        setVideoURI(Uri.parse(path))
    }

    /**
     * 设置播放的video视频本地路径
     * @param uri video的uri路径
     */
    fun setVideoURI(uri: Uri?) {
        // If no surface exists yet, openVideo returns at once and runs again from
        // onSurfaceTextureAvailable.
        mUri = uri
        mSeekWhenPrepared = 0
        openVideo()
        // Asks for a new measure so onMeasure can use the video size once it is known.
        requestLayout()
        invalidate()
    }

    /**
     * @param resId 参数请使用 R.raw.xxx
     */
    fun setVideoAsset(resId: Int) {
        // The descriptor is closed in openVideo's finally block after setDataSource has read from
        // it. In openVideo a set mUri is used in place of this resource.
        mAssetFileDescriptor = resources.openRawResourceFd(resId)
        mSeekWhenPrepared = 0
        openVideo()
        requestLayout()
        invalidate()
    }

    /**
     * 外部调用停止播放
     */
    fun stopPlayback() {
        // Unlike release, the saved surface texture is kept; both states return to IDLE and the
        // pause position is dropped.
        if (mMediaPlayer != null) {
            mMediaPlayer!!.stop()
            mMediaPlayer!!.release()
            mMediaPlayer = null
            mPausePosition = -1
            mCurrentState =
                STATE_IDLE
            mTargetState =
                STATE_IDLE
        }
    }

    private fun openVideo() {
        // Both a source (URI or asset) and a surface are needed. Otherwise nothing happens and a
        // later surface callback retries.
        if (mUri == null && mAssetFileDescriptor == null || mSurface == null) {
            return
        }
        // Taken into a local before release runs, so the data source below uses a stable
        // reference.
        val afd = mAssetFileDescriptor
        // release(false) keeps mTargetState, so a start() requested before the reopen still starts
        // the new player once it is prepared.
        release(false) // 每次释放播放器
        var player: MediaPlayer? = null
        try {
            // -1 makes getDuration read the duration again from the new player.
            mDuration = -1
            mCurrentBufferPercentage = 0
            player = MediaPlayer()
            player.setOnPreparedListener(mPreparedListener)
            player.setOnVideoSizeChangedListener(mSizeChangedListener)
            player.setOnCompletionListener(mCompletionListener)
            player.setOnErrorListener(mErrorListener)
            player.setOnBufferingUpdateListener(mBufferingUpdateListener)
            player.setOnInfoListener(mInfoListener)
            player.setOnSeekCompleteListener(mSeekCompleteListener)
            if (mUri != null) {
                player.setDataSource(mUri.toString())
            } else if (afd != null) {
                player.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
            }
            player.setSurface(mSurface)
            player.setAudioStreamType(AudioManager.STREAM_MUSIC)
            player.setScreenOnWhilePlaying(true)
            // prepareAsync returns at once; mPreparedListener continues the work when the player
            // is ready.
            player.prepareAsync()
            if (mIsVideoSilent) {
                player.setVolume(0f, 0f)
            }
            // The player is kept only after every setup call has succeeded; if one throws, the
            // finally block releases it because it was never stored.
            mMediaPlayer = player
            mCurrentState = STATE_PREPARING
        } catch (ex: IOException) {
            LuckyCatLogUtils.e(TAG, "Unable to open content: $mUri, $ex")
            mCurrentState = STATE_ERROR
            mTargetState = STATE_ERROR
            // The failure goes through the same handler as a player error, so an external error
            // listener is told. mMediaPlayer is null here because release cleared it and the new
            // player was not stored.
            mErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0)
        } catch (ex: IllegalArgumentException) {
            LuckyCatLogUtils.e(TAG, "Unable to open content: $mUri, $ex")
            mCurrentState = STATE_ERROR
            mTargetState = STATE_ERROR
            mErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0)
        } catch (ex: SecurityException) {
            LuckyCatLogUtils.e(TAG, "Unable to open content: $mUri, $ex")
            mCurrentState = STATE_ERROR
            mTargetState = STATE_ERROR
            mErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0)
        } catch (ex: IllegalStateException) {
            LuckyCatLogUtils.e(TAG, "Unable to open content: $mUri, $ex")
            mCurrentState = STATE_ERROR
            mTargetState = STATE_ERROR
            mErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0)
        } catch (ex: Exception) {
            // Any other exception is handled the same way as the four specific cases above.
            LuckyCatLogUtils.e(TAG, "Unable to open content: $mUri, $ex")
            mCurrentState = STATE_ERROR
            mTargetState = STATE_ERROR
            mErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0)
        } finally {
            if (player != null && mMediaPlayer !== player) player.release()
            try {
                // The descriptor is closed after setDataSource; MediaPlayer keeps its own
                // reference to the data, and a failed close is only printed.
                mAssetFileDescriptor?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 视频大小更改时回调
     */
    fun onVideoSizeChanged(width: Int, height: Int) {
        LuckyCatLogUtils.d(
            TAG,
            "onVideoSizeChanged mScaleWithWidth: $width,$height isInPlaybackState = $isInPlaybackState"
        )
        // Sizes reported outside a playback state are ignored here; onPrepared reads them from the
        // player instead.
        if (isInPlaybackState) {
            mVideoWidth = width
            mVideoHeight = height
            if (mVideoWidth != 0 && mVideoHeight != 0) {
                requestLayout()
            }
        }
        // Runs on every report; it returns early while either video dimension is still 0.
        setCenterCropTransform()
    }

    private fun isPortrait(): Boolean {
        return getOrientation() == Configuration.ORIENTATION_PORTRAIT
    }

    private fun getOrientation(): Int {
        return context.resources.configuration.orientation
    }

    private fun setCenterCropTransform() {
        // Zero sizes would divide by zero in the ratios below.
        if (mVideoWidth == 0 || mVideoHeight == 0) {
            return
        }
        var scaleX = 1.0f
        var scaleY = 1.0f
        // 视频窗口的高宽
        val surfaceViewWidth = width.toFloat()
        val surfaceViewHeight = height.toFloat()

        //视频原始高宽
        val contentWidth = mVideoWidth.toFloat()
        val contentHeight = mVideoHeight.toFloat()

        // The view stretches the video to its own bounds, so one axis is rescaled to bring back
        // the video's shape. Example: view and parent 1080x1920, video 1920x1080. 1080*1080 is
        // less than 1920*1920, so scaleX = (1920/1080)/(1080/1920) ≈ 3.16 and targetW ≈ 3413. That
        // is wider than the 1080 parent, so sc ≈ 0.316, giving scaleX 1.0 and scaleY ≈ 0.316. The
        // result is 1080x607, which is 16:9.
        if (surfaceViewWidth * contentHeight > contentWidth * surfaceViewHeight) {
            scaleY = surfaceViewWidth / contentWidth / (surfaceViewHeight / contentHeight)
        } else {
            scaleX = surfaceViewHeight / contentHeight / (surfaceViewWidth / contentWidth)
        }
        // The parent must be a View; its size is the bound the scaled picture is kept within.
        val parentViewW = (parent as View).width
        val parentViewH =(parent as View).height
        val targetW = (surfaceViewWidth * scaleX).toInt()
        val targetH = (surfaceViewHeight * scaleY).toInt()
        LuckyCatLogUtils.d(
            TAG,
            "rootView = $rootView parent = $parent setCenterCropTransform parentViewW = $parentViewW parentViewH = $parentViewH surfaceViewWidth = $surfaceViewWidth surfaceViewHeight = $surfaceViewHeight  contentWidth = $contentWidth contentHeight = $contentHeight targetW = $targetW targetH = $targetH"
        )

        //超出父控件时按比例缩小，否则保持 1倍
        var sc = 1.0f
        // Only one axis is checked, width first. Both scales are then multiplied by the same
        // factor, so the aspect ratio is kept.
        sc = if (targetW > parentViewW) {
            parentViewW / targetW.toFloat()
        } else if (targetH > parentViewH) {
            parentViewH / targetH.toFloat()
        } else {
            1.0f
        }
        scaleX *= sc
        scaleY *= sc

        //比例确定后，考虑view边界溢出的问题
        val targetW2 = (surfaceViewWidth * scaleX).toInt()
        val targetH2 = (surfaceViewHeight * scaleY).toInt()
        var sc2 = 1.0f
        //超出父控件时按比例缩小，否则保持 1倍
        if (targetW2 > parentViewW) {
            sc2 = parentViewW / targetW2.toFloat()
        } else if (targetH2 > parentViewH) {
            sc2 = parentViewH / targetH2.toFloat()
        }

        //边界放大溢出，需要校正倍数
        scaleX *= sc2
        scaleY *= sc2
        val matrix = Matrix()
        // Scaling around the view's centre keeps the picture centred inside the view.
        matrix.setScale(scaleX, scaleY, surfaceViewWidth / 2, surfaceViewHeight / 2)
        setTransform(matrix)

        /**
         * 在此处给中心点合理的偏移量（使surface中心与parent中心对齐），
         * 避免因超出父控件边界的话，有部分内容看不到的问题
         */
        viewTreeObserver.addOnGlobalLayoutListener(object : OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removed on first call so it runs once. Each setCenterCropTransform call adds its
                // own listener.
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                // Only an axis scaled up is moved: the view is set to half of the parent space
                // left over, and this is clamped to 0 so the view is never pushed above or left of
                // the parent.
                if (scaleX >= 1) {
                    var translateX = ((parent as View).width - width * scaleX) / 2
                    translateX = if (translateX >= 0) translateX else 0f
                    x = translateX
                }
                if (scaleY >= 1) {
                    var translateY = ((parent as View).height - height * scaleY) / 2
                    translateY = if (translateY >= 0) translateY else 0f
                    y = translateY
                }
            }
        })
    }


    /**
     * 视频播放完成回调事件
     * 对应播放器的setOnCompletionListener事件的回调
     */
    fun setOnCompletionListener(l: OnCompletionListener?) {
        // Called from mCompletionListener with the current player.
        mOnCompletionListener = l
    }

    /**
     * 视频/ 音轨第一次加载好回调事件
     * 对应播放器的setOnPreparedListener事件回调
     * 在第一次被回调后，可以通过getDuration来获取多媒体的时长
     */
    fun setOnPreparedListener(l: OnPreparedListener?) {
        // Called from mPreparedListener before the pending seek and before any start; getDuration
        // returns a real value from then on.
        mOnPreparedListener = l
    }

    /**
     * 设置播放错误监听
     * 对应播放器的setOnErrorListener事件
     * 注意：在任何播放出现错误的情况下，都会回调
     */
    fun setOnErrorListener(l: OnErrorListener?) {
        // What this listener returns does not change the result given to MediaPlayer, which is
        // true in every case.
        mOnErrorListener = l
    }

    /**
     * 设置媒体文件缓冲最新进度回调时间
     * 可以通过percent参数获取当前的进度
     */
    fun setOnBufferingUpdateListener(l: OnBufferingUpdateListener?) {
        // The percent is also stored for getBufferPercentage whether or not a listener is set.
        mOnBufferingUpdateListener = l
    }


    /**
     * seek操作完成时回调事件
     * 对应播放器的setOnSeekCompleteListener事件回调
     */
    fun setOnSeekCompleteListener(l: OnSeekCompleteListener?) {
        // Called after the seek time has been measured and, if slow, reported.
        mOnSeekCompleteListener = l
    }

    /**
     * 播放器播放信息打点回调
     * 对应播放器的setOnInfoListener事件回调
     * 注意：源播放器的回调说明如下：
     * Interface definition of a callback to be invoked to communicate some
     * info and/or warning about the media or its playback.
     */
    fun setOnInfoListener(l: OnInfoListener?) {
        // Setting one turns off the built-in buffering logs.
        mOnInfoListener = l
    }

    /**
     * @param mute true 代表静音，false代表不静音
     */
    fun setMute(mute: Boolean) {
        // The flag is set first so a player opened later takes the same mute state.
        mIsVideoSilent = mute
        val volume = if (mute) 0f else 1f
        setVolume(volume, volume)
    }

    fun setVolume(leftVolume: Float, rightVolume: Float) {
        // Only an all-zero volume sets the flag; nonzero values leave it unchanged, so unmuting
        // must go through setMute or setVideoSilent.
        if (leftVolume == 0f && rightVolume == 0f) {
            mIsVideoSilent = true
        }
        // With no player yet, only the flag takes effect, through openVideo.
        if (mMediaPlayer != null) mMediaPlayer!!.setVolume(leftVolume, rightVolume)
    }

    /**
     * 释放播放器及surface，根据需要是否重置暂停的位置
     */
    fun release(clearTargetState: Boolean, clearPausePosition: Boolean = false) {
        if (mMediaPlayer != null) {
            // reset before release moves the player back to its idle state first.
            mMediaPlayer!!.reset()
            mMediaPlayer!!.release()
            mMediaPlayer = null
            if (clearPausePosition) {
                this.mPausePosition = -1
            }
            mCurrentState =
                STATE_IDLE
            // Callers that reopen pass false so a requested start survives; stopping callers pass
            // true.
            if (clearTargetState) {
                mTargetState =
                    STATE_IDLE   // 针对stop reset播放器
            }
        }
        // Runs even when there is no player, so the saved texture is dropped on every call.
        releaseSurfaceTexture()
    }


    private fun releaseSurfaceTexture(){
        mSurfaceTexture?.release()
        mSurfaceTexture = null
    }

    fun suspend() {
        // Keeps the target state and the pause position, so resume can reopen and continue from
        // where it paused.
        release(false)
    }

    fun resume() {
        // A finished video is not restarted here.
        if (mCurrentState == STATE_PLAYBACK_COMPLETED) {
            return
        }
        // If the player is not in a playback state, seekTo only stores the position for the next
        // prepare, and start only sets the target. A released player is opened again.
        if (mPausePosition >= 0) {
            seekTo(mPausePosition)
            start()
            // Reopening after suspend: the new player applies mSeekWhenPrepared and starts,
            // because mTargetState is now PLAYING.
            if (mMediaPlayer == null) openVideo()
        }
    }

    fun start() {
        if (mCurrentState == STATE_PLAYBACK_COMPLETED) {
            return
        }
        // Before preparation only the target is recorded; mPreparedListener then calls start
        // again.
        if (isInPlaybackState) {
            mMediaPlayer?.start()
            mCurrentState =
                STATE_PLAYING
        }
        mTargetState =
            STATE_PLAYING
    }

    /**
     * @return 播放器是否已暂停
     */
    val isPaused: Boolean
        get() = mCurrentState == STATE_PAUSED

    fun pause() {
        if (mCurrentState == STATE_PLAYBACK_COMPLETED) {
            return
        }
        if (isInPlaybackState) {
            // The position is saved only if the player was really playing; pausing an already
            // paused player keeps the earlier position.
            if (mMediaPlayer!=null && mMediaPlayer!!.isPlaying) {
                mMediaPlayer?.pause()
                mPausePosition = getCurrentPosition().toLong()
                mCurrentState = STATE_PAUSED
            }
        }
        // Even when the player is not ready yet, this stops mPreparedListener from starting
        // playback on its own.
        mTargetState =
            STATE_PAUSED
    }

    /**
     * 获取当前音轨总时长（ms）
     * @return 总时长
     */
    fun getDuration(): Int {
        // Example: before prepare this returns -1; after prepare the first call reads the player's
        // duration and later calls return the cached value.
        if (isInPlaybackState) {
            if (mDuration > 0) {
                return mDuration.toInt()
            }
            mDuration = if (mMediaPlayer != null) mMediaPlayer!!.duration.toLong() else 0
            return mDuration.toInt()
        }
        mDuration = -1
        return mDuration.toInt()
    }

    /**
     * 当前的播放进度（ms）
     * @return 当前播放进度
     */
    fun getCurrentPosition(): Int {
        return if (isInPlaybackState) {
            // Returns 0 outside a playback state, including after completion or an error.
            mMediaPlayer?.currentPosition?:0
        } else  {
            0
        }
    }

    fun seekTo(msec: Long) {
        var position = msec
        // Outside a playback state, the position is only stored and applied once the player is
        // prepared.
        if (isInPlaybackState) {
            mSeekTime = System.currentTimeMillis()
            // From API 26 the SEEK_CLOSEST mode seeks to the nearest frame rather than the nearest
            // sync point; older versions take an int in milliseconds.
            if (Build.VERSION.SDK_INT >= 26) {
                mMediaPlayer?.seekTo(position, MediaPlayer.SEEK_CLOSEST)
            } else {
                mMediaPlayer?.seekTo(position.toInt())
            }
            // Cleared because the seek has been issued, so no pending seek is left for onPrepared.
            position = 0
        }
        mSeekWhenPrepared = position
    }

    /**
     * 播放器是否播放
     */
    fun isPlaying(): Boolean {
        return isInPlaybackState && mMediaPlayer!=null && mMediaPlayer!!.isPlaying
    }

    /**
     * 播放器当前缓存进度百分比
     */
    fun getBufferPercentage(): Int {
        // Returns the last reported percent; it is 0 only when there is no player.
        return if (mMediaPlayer != null) {
            mCurrentBufferPercentage
        } else 0
    }

    /**
     * 播放器是否处于播放状态
     */
    private val isInPlaybackState: Boolean
        get() = (mMediaPlayer != null && mCurrentState != STATE_ERROR && mCurrentState != STATE_IDLE && mCurrentState != STATE_PREPARING)


    /**
     * 视频是否静音
     */
    fun setVideoSilent(silent: Boolean) {
        // Only sets the flag, which takes effect on the next openVideo; the current player's
        // volume is not changed.
        mIsVideoSilent = silent
    }

    val isVideoSilent: Boolean
        get() = mIsVideoSilent

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // getDefaultSize uses the video size only under an UNSPECIFIED spec; AT_MOST and EXACTLY
        // give the spec size.
        val width: Int = View.getDefaultSize(mVideoWidth, widthMeasureSpec)
        val height: Int = View.getDefaultSize(mVideoHeight, heightMeasureSpec)
        setMeasuredDimension(width, height)
    }

    fun setLooping(looping: Boolean) {
        // Applies only to the current player and is not set again when openVideo creates a new
        // one.
        if (mMediaPlayer != null) mMediaPlayer!!.isLooping = looping
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        LuckyCatLogUtils.d(
            TAG,
            "---------------------> onSurfaceTextureAvailable width = $width height = $height"
        )
        if (!mVideoOpened) {
            // 创建surface，用于播放器加载显示
            releaseSurfaceTexture()
            mSurface = Surface(surface)
            mVideoOpened = true
            openVideo()
        } else if (mSurfaceTexture != null) {
            //将前一次surfaceTexture给surface
            setSurfaceTexture(mSurfaceTexture!!)
        }
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        LuckyCatLogUtils.d(
            TAG,
            "---------------------> onSurfaceTextureSizeChanged change width = $width height = $height"
        )
        // Stored when the view's surface changes size; nothing else is needed from them here.
        mSurfaceWidth = width
        mSurfaceHeight = height
        // onPrepared already starts a requested playback once a surface is attached. Here start()
        // is issued again only when the surface size equals the video size and play was requested.
        val isValidState = mTargetState == STATE_PLAYING
        // Exact equality: a 1080x1920 surface with a 1080x1920 video passes, while any difference
        // leaves the start to onPrepared.
        val hasValidSize = mVideoWidth == width && mVideoHeight == height
        if (mMediaPlayer != null && isValidState && hasValidSize) {
            // Applies a seek still pending because the player was not prepared when seekTo was
            // called.
            if (mSeekWhenPrepared != 0L) {
                seekTo(mSeekWhenPrepared)
            }
            start()
        } else if (mTargetState == STATE_PLAYBACK_COMPLETED) {
            // Once playback has finished, a size change releases the player instead of restarting
            // it.
            stopPlayback()
        }
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        LuckyCatLogUtils.d(TAG, "---------------------> onSurfaceTextureDestroyed")
        //保存surfaceTexture，用于创建surface
        mSurfaceTexture = surface
        // Returning false tells TextureView not to release the texture, so the copy kept above
        // stays usable for reattaching.
        return false
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}

    companion object {
        private val TAG = LuckyCatAdVideoView::class.java.name  //log

        /**
         * isInPlaybackState treats ERROR, IDLE and PREPARING as not ready; the other states let
         * calls reach the player.
         */
        private const val STATE_ERROR = -1 //失败
        private const val STATE_IDLE = 0  //默认
        private const val STATE_PREPARING = 1 //播放器加载中
        private const val STATE_PREPARED = 2 //播放器加载完成
        private const val STATE_PLAYING = 3  //播放器在播放中
        private const val STATE_PAUSED = 4  //播放已暂停
        private const val STATE_PLAYBACK_COMPLETED = 5  //播放已结束
    }

}
