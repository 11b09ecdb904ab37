/*
 * Decoder that tries a primary decoder first and switches to a fallback decoder only when the
 * primary asks for software fallback during initDecode. After that choice, decoding, release and
 * naming all go to the chosen decoder, so initDecode must run before them, while startRender and
 * pause do nothing until a decoder is chosen.
 */
package io.welvilio.vr;

import io.welvilio.EncodedImage;
import io.welvilio.NativeDecoderBridge;
import io.welvilio.VideoCodecStatus;
import io.welvilio.VideoDecoder;

public class DirectRenderDecoderWrapper implements VideoDecoder{
    private VideoDecoder mCurrentDecoder;
    private VideoDecoder mFallbackDecoder;//software decoder;
    private VideoDecoder mPrimaryDecoder;//hard decoder;
    /**
     * The order of the arguments matters: the first is the fallback, the second the primary tried
     * first.
     */
    public DirectRenderDecoderWrapper(VideoDecoder decoder, VideoDecoder hwDecoder){
        mFallbackDecoder = decoder;
        mPrimaryDecoder = hwDecoder;
    }
    @Override
    public VideoCodecStatus initDecode(Settings settings, Callback decodeCallback) {
        // Each initDecode starts again from the primary, even if an earlier call had switched to
        // the fallback.
        mCurrentDecoder = mPrimaryDecoder;
        VideoCodecStatus nStatus = mCurrentDecoder.initDecode(settings,decodeCallback);
        // Only FALLBACK_SOFTWARE makes it switch; any other status from the primary, errors
        // included, is returned as is.
        if(nStatus == VideoCodecStatus.FALLBACK_SOFTWARE){
            mCurrentDecoder = mFallbackDecoder;
            nStatus = mCurrentDecoder.initDecode(settings,decodeCallback);
        }
        return nStatus;
    }

    @Override
    public VideoCodecStatus release() {
        // Releases only the chosen decoder; the one not chosen is not released here.
        return mCurrentDecoder.release();
    }

    @Override
    public VideoCodecStatus decode(EncodedImage frame, DecodeInfo info) {
        return mCurrentDecoder.decode(frame,info);
    }

    @Override
    public String getImplementationName() {
        return mCurrentDecoder.getImplementationName();
    }

    @Override
    public void startRender(){
        if(mCurrentDecoder != null)
            mCurrentDecoder.startRender();
    }
    @Override
    public void pause(){
        if(mCurrentDecoder != null)
            mCurrentDecoder.pause();
    }

    @Override
    public long createNativeVideoDecoder() {
        // The native handle belongs to this wrapper, so native calls pass through the fallback
        // logic above.
        return NativeDecoderBridge.createNativeVideoDecoder(this);
    }
}
