package io.welvilio.perf;

/**
 * Every hook below has an empty body, so calling one has no effect beyond the call itself.
 */
public class PerfMonitor{
    private static final String TAG="PerfMonitor";
    //Debug switch
    private static final boolean ENABLE=false;

    public static class DecodeInfo {

        public long ptsUs;
        public long decodeStartMs;
        public long decodeFinished;

        /**
         * Stores pts in ptsUs and decodeStart in decodeStartMs, with no unit conversion.
         */
        public DecodeInfo(long pts, long decodeStart, long decodeFinished) {
            this.ptsUs = pts;
            this.decodeStartMs = decodeStart;
            this.decodeFinished = decodeFinished;
        }

    }

    //Decode Status
    public static void onDecodeFinished(long ptsUs,long decodeStart,long decodeFinish)
    {
    }
    //RELEASE OUTPUT BUFFER
    public static void releaseOutputBuffer(boolean render,long timestamp)
    {
    }
    //STCALLBACK
    public static void STCallbackOnFrame(long timestamp)
    {
    }
    //ST FRAME RELEASE
    public static void STFrameRelease(long timestamp)
    {
    }
    //DROP RENDER
    public static void dropRender(boolean dequeue,boolean finish)
    {
    }
    //DECODE FRAME CALLBACK
    public static void onDecodedFrameCallback(long timestamp)
    {
    }
    //RETURN TEXTURE FRAME
    public static void returnTextureFrame(boolean dequeue,boolean finish)
    {
    }
    //RETURN TEXTURE FRAME
    public static void returnTextureFrameOut(boolean dequeue,boolean finish)
    {
    }
    //RENDER ON FRAME START
    public static void RenderOnFrameStart(long timestamp)
    {
    }
    //RENDER ON FRAME FINISHED
    public static void RenderOnFrameFinished(long timestamp)
    {
    }

}
