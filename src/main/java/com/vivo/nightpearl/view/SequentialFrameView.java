/*
 * Plays an image sequence, taken from resource ids or file paths, by drawing one decoded bitmap
 * per onDraw and then scheduling the next redraw itself. Decoding runs on one to eight
 * DecoderThread workers, used round-robin. Each onDraw takes the finished bitmap from one worker
 * and hands another worker a frame further ahead, so decoding overlaps drawing. start2 decodes the
 * first frame synchronously to learn its size and config, then allocates one bitmap per
 * BitmapFactory.Options buffer for later decodes to reuse through inBitmap. Callers set a source
 * and, optionally, the thread count and intervals before start2; stop pauses, start2 resumes, and
 * release ends the workers and drops the buffers.
 */
package com.vivo.nightpearl.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;

import com.vivo.nightpearl.utils.DeviceUtils;
import com.vivo.nightpearl.utils.LogUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;

public class SequentialFrameView extends ImageView {
    /**
     * onDraw writes its timing logs only while the mutable copy debug is true, and that copy
     * starts true only on builds whose type is eng.
     */
    public static final boolean DEBUG = Build.TYPE.equals("eng");
    public static boolean debug = DEBUG;
    private static final String TAG = "SequentialFrameView";
    /**
     * is using for render
     */
    private Paint mPaint = null;
    /**
     * which is created in {@link #setThreadCount }. and Should be recycled in {@link #release }
     */
    private BitmapFactory.Options[] mBitmapOptions = null;
    /**
     * which is using to set bounds.
     */
    private BitmapFactory.Options mOptions = new BitmapFactory.Options();
    /**
     * using to debug
     */
    private long mBeginTime = 0;
    private long mEndTime = 0;
    /**
     * Every decoder gets this reference, so worker threads can reach mBitmapSource without keeping
     * the view alive; a worker whose reference has cleared leaves its loop.
     */
    private final WeakReference<SequentialFrameView> mViewRef = new WeakReference<>(this);
    private int[] mFrameIds = null;
    private List<String> mFiles = null;
    /**
     * Number of frames in the current source; onDraw and start2 wrap frame positions modulo this
     * count.
     */
    private int mFrameCount = 0;
    private int mThreadsCount = 1;
    /**
     * Number of reusable Options buffers. setThreadCount raises it to the thread count, so four
     * threads give four buffers while one or two threads keep two.
     */
    private int mBitmapOptionCount = 2;
    /**
     * How far ahead of the drawn frame the next decode request reaches. start2 recomputes it as
     * buffer count minus one, so two buffers give one.
     */
    private int mLookAheadFrames = mBitmapOptionCount - 1;
    /**
     * is the index of frame which is drawn
     */
    private int mDrawingFrameId = 0;
    /**
     * Worker that receives the next decode request; it advances round-robin after each draw.
     */
    private int mThreadIndex = 0;
    /**
     * every frame maybe decode use diff {@link #mBitmapOptions}
     * s.e.  mDrawingFrameId + mLookAheadFrames = A i.e. frame 'A' is drawn.
     * frame 'A + 1' use mBitmapOptions[0].
     * frame 'A + 2' use mBitmapOptions[1]
     * frame 'A + 3' use mBitmapOptions[0]
     * ...
     */
    private int mOptionIndex = mLookAheadFrames;
    private DecoderThread[] mDecoders = null;
    private BitmapSource mBitmapSource = null;
    // current state
    private boolean mRunning = false;
    // whether the last run state
    private boolean mWasRunning = mRunning;
    // whether start2 has already prepared the decoders
    private boolean mStarted = false;
    private Context mContext = null;
    private Bitmap mBitmap = null;
    // Bounds for the source image
    private Rect mRectSrc = null;
    // Bounds for where to draw the bitmap in the View coords
    private Rect mRectDst = null;

    /**
     * the delay between frame drawing, in milliseconds.
     */
    private int mInterval = 16;
    /**
     * the actual delay between {@link #onDraw}, <= {@link #mInterval}.
     */
    private int mDelay = -16;
    /**
     * after onDraw, the delay between frame draw.
     */
    private int[] mIntervals = null;
    private int mRepeatCount = 0;
    private int mLoopCount = 0;
    /**
     * draw listener
     */
    private AnimationListener mAnimationListener = null;
    private long lastDrawn = 0;
    /**
     * Size caps taken from the first frame's bounds by setFrameIds or setFiles. Until then
     * MAX_VALUE leaves non-exact measuring to the spec size.
     */
    private int mMeasureWidth = Integer.MAX_VALUE;
    private int mMeasureHeight = Integer.MAX_VALUE;

    /**
     * When true, and the display state read in the constructor is not Display.STATE_ON (2), onDraw
     * redraws at once instead of posting a delayed redraw.
     */
    private boolean fastRefresh = false;

    private WindowManager mWindowManager;
    private Display mDisplay;
    /**
     * Read only once, in the constructor; later display changes do not update it.
     */
    private int mDisplayState;

    public SequentialFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LogUtil.debug(TAG, "SequentialFrameView constructor version:1.0.0.8");
        // With bounds-only decoding, setFrameIds and setFiles decode frame zero just to fill
        // outWidth and outHeight; BitmapFactory then returns no pixels.
        mOptions.inJustDecodeBounds = true;
        fastRefresh = DeviceUtils.getInstance().isNexWithSerial();
        // If the service or display lookup throws, the exception is dropped and mDisplayState
        // stays 0, which onDraw treats as not STATE_ON.
        try {
            mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            mDisplay = mWindowManager.getDefaultDisplay();
            mDisplayState = mDisplay.getState();
            LogUtil.debug(TAG, "SequentialFrameView mDisplayState" + mDisplayState);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = measureSize(widthMeasureSpec, true);
        int height = measureSize(heightMeasureSpec, false);
        setMeasuredDimension(width, height);
        LogUtil.debug(TAG, "SequentialFrameView onMeasure widthMeasureSpec mode:"
                + MeasureSpec.getMode(widthMeasureSpec) + ", specSize:" + MeasureSpec.getSize(widthMeasureSpec)
                + ", heightMeasureSpec mode:" + MeasureSpec.getMode(heightMeasureSpec) + ", specSize:" + MeasureSpec.getSize(heightMeasureSpec)
                + ", setMeasuredDimension width:" + width + ", height:" + height
                + ", mMeasureWidth:" + mMeasureWidth + ", mMeasureHeight:" + mMeasureHeight);
    }

    /**
     * EXACTLY uses the spec size as given. Any other mode takes the smaller of the first frame's
     * size and the spec size: under AT_MOST 1080 with a 400 px wide frame, the width is 400.
     */
    private int measureSize(int measureSpec, boolean isWidth) {
        int result;
        int size = MeasureSpec.getSize(measureSpec);
        int mode = MeasureSpec.getMode(measureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else {
            result = isWidth ? Math.min(mMeasureWidth, size) : Math.min(mMeasureHeight, size);
        }
        return result;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The destination rect is built only on the first layout from the view's size then; later
        // layouts keep it, and the frame is scaled into it.
        if (mRectDst == null) {
            mRectDst = new Rect(0, 0, getWidth(), getHeight());
        }
        LogUtil.debug(TAG, "SequentialFrameView onLayout mRectDst" + mRectDst);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Returning without invalidating ends the redraw chain, because only onDraw schedules the
        // next frame; start2 restarts it with postInvalidate.
        if (!mRunning) {
            // stopped
            return;
        } else {
            // onStart2 fires on the first running draw after a stopped state, since mWasRunning
            // still holds the previous state here.
            if (!mWasRunning) {
                // start callback
                if (mAnimationListener != null) {
                    mAnimationListener.onStart2();
                }
            }
            // 最新解码(显示)的帧
            int decodingFrameId = mDrawingFrameId + mLookAheadFrames;
            // The wrap takes the remainder, so it holds for any mLookAheadFrames. Example: 10
            // frames, drawing 9, look-ahead 1 gives 0.
            if (decodingFrameId >= mFrameCount) {
                decodingFrameId = decodingFrameId % mFrameCount;
            }
            // The bitmap comes from the worker after mThreadIndex, which holds the oldest decode
            // request still outstanding. With one worker this wraps to worker 0, the same worker
            // asked on the previous draw.
            int obtainingBitmapThreadId = mThreadIndex + 1;
            if (obtainingBitmapThreadId >= mThreadsCount) {
                obtainingBitmapThreadId = obtainingBitmapThreadId - mThreadsCount;
            }
            if (debug) {
                mBeginTime = System.currentTimeMillis();
            }
            try {
                // getBitmap blocks the UI thread until that worker has finished. On an interrupt
                // the exception is logged and mBitmap keeps the previous frame, which is drawn
                // again.
                mBitmap = mDecoders[obtainingBitmapThreadId].getBitmap();
            } catch (InterruptedException e) {
                LogUtil.logThrowable(TAG, e);
            }
            // A null mRectSrc makes drawBitmap use the whole bitmap, scaled into mRectDst.
            if (mBitmap != null && mRectDst != null) {
                canvas.drawBitmap(mBitmap, mRectSrc, mRectDst, mPaint);
            }
            // request decode next frame
            if (mFrameIds != null) {
                // The decode goes into buffer mOptionIndex, whose inBitmap start2 allocated. That
                // index moves by one per draw and there are at least two buffers, so the buffer
                // handed out is never the one the drawn frame was decoded into. Example with one
                // worker and two buffers: the buffers alternate 1, 0, 1, …
                mDecoders[mThreadIndex].requestDecodeFrame(mFrameIds[decodingFrameId], mBitmapOptions[mOptionIndex]);
            } else {
                mDecoders[mThreadIndex].requestDecodeFile(mFiles.get(decodingFrameId), mBitmapOptions[mOptionIndex]);
            }

            if (debug) {
                mEndTime = System.currentTimeMillis();
                LogUtil.debug(TAG, "SequentialFrameView onDraw    version:1.0.0.8"
                        + ", mDrawingFrameId:" + mDrawingFrameId
                        + ", decodingFrameId:" + decodingFrameId
                        + ", obtainingBitmapThreadId:" + obtainingBitmapThreadId
                        + ", mThreadIndex:" + mThreadIndex
                        + ", mFrameCount:" + mFrameCount
                        + ", mThreadsCount:" + mThreadsCount
                        + ", mBitmap:" + mBitmap
                        + ", mRectDst" + mRectDst
                        + ", mBitmapAndOptionDecodingIndex:" + mOptionIndex
                        + ", decode take time:" + (mEndTime - mBeginTime)
                        + ", onDrawRealInterval:" + (mEndTime - lastDrawn));
                lastDrawn = mEndTime;
            }
            mThreadIndex++;
            if (mThreadIndex >= mThreadsCount) {
                mThreadIndex = mThreadIndex - mThreadsCount;
            }

            mOptionIndex++;
            if (mOptionIndex >= mBitmapOptionCount) {
                mOptionIndex = mOptionIndex - mBitmapOptionCount;
            }
            // Passing the last frame wraps the position to 0 and counts one loop. A mRepeatCount
            // of 0 loops forever; otherwise playback stops and onStop2 fires once the count is
            // reached, so a repeat of 2 stops after the second pass.
            mDrawingFrameId++;
            if (mDrawingFrameId >= mFrameCount) {
                mLoopCount++;
                mDrawingFrameId = mDrawingFrameId - mFrameCount;
                if (mRepeatCount != 0 && mLoopCount >= mRepeatCount) {
                    mWasRunning = mRunning;
                    mRunning = false;
                    if (mAnimationListener != null) {
                        mAnimationListener.onStop2();
                    }
                }
            }
            //save running state
            mWasRunning = mRunning;
            // The per-frame array is read at the position just advanced to, so the wait before a
            // frame uses that frame's own entry.
            if (mIntervals != null) {
                mDelay = mIntervals[mDrawingFrameId] - 16;
            } else {
                mDelay = mInterval - 16;
            }
            // The wait is the interval minus 16 ms. An interval of 30 posts a redraw after 14 ms;
            // an interval of 16 or less gives zero or less, which invalidates at once.
            if (mDelay > 0) {
                if (fastRefresh && mDisplayState != 2) {
                    invalidate();
                } else {
                    postInvalidateDelayed(mDelay);
                }
            } else {
                invalidate();
            }
        }
    }

    /**
     * Sets the Paint to use to render the Bitmap.
     * @param p
     */
    public void setPaint(Paint p) {
        mPaint = p;
    }

    /**
     * Sets the number of decoder threads (1 to 8), only before the decoders are created.
     *
     * @param threadsCount
     */
    public void setThreadCount(int threadsCount) {
        // Only the first call, or the implicit call from start2, builds the workers; later calls
        // return without changing anything.
        if (mDecoders != null) {
            // have been init before.
            return;
        }
        // values outside 1..8 keep the current count
        if (threadsCount >= 1 && threadsCount <= 8) {
            mThreadsCount = threadsCount;
        }

        // Every worker needs its own buffer, so the buffer count is at least the thread count;
        // lookahead is derived from it in start2.
        if (mBitmapOptionCount < mThreadsCount) {
            mBitmapOptionCount = mThreadsCount;
        }

        // The workers start at once and wait on their locks until a decode request arrives.
        mDecoders = new DecoderThread[mThreadsCount];
        for (int i = 0; i < mThreadsCount; i++) {
            mDecoders[i] = new DecoderThread(mViewRef, i);
            mDecoders[i].start();
        }
        // These buffers have no inBitmap yet; start2 allocates one for each.
        mBitmapOptions = new BitmapFactory.Options[mBitmapOptionCount];
        for (int i = 0; i < mBitmapOptionCount; i++) {
            mBitmapOptions[i] = new BitmapFactory.Options();
        }

    }

    /**
     * Sets the Frame Ids.
     *
     * @param mFrameIds
     */
    public void setFrameIds(int[] mFrameIds) {
        // The parameter shadows the field. A null array is ignored, so the previous source and
        // frames stay.
        if (mFrameIds == null) {
            return;
        } else {
            // The source is created by whichever of setFrameIds or setFiles runs first, and again
            // here if it has no resources.
            if (mBitmapSource == null || mBitmapSource.mResources == null) {
                mBitmapSource = new BitmapSource(mContext, false);
            }
            this.mFrameIds = mFrameIds;
            this.mFiles = null;
            // An empty array makes the read of element 0 throw ArrayIndexOutOfBoundsException,
            // which this method does not catch.
            mFrameCount = this.mFrameIds.length;
            try {
                // Because mOptions decodes bounds only, mBitmap receives no pixels here; only
                // outWidth and outHeight are used.
                mBitmap = mBitmapSource.decodeResource(this.mFrameIds[0], mOptions);
            } catch (IOException e) {
                LogUtil.error(TAG, "IOException when setFrameIds ! cause : " + e.getCause());
            }
            mMeasureWidth = mOptions.outWidth;
            mMeasureHeight = mOptions.outHeight;
            LogUtil.debug(TAG, "SequentialFrameView setFrameIds mMeasureWidth:"
                    + mMeasureWidth + ", mMeasureHeight:" + mMeasureHeight
                    + ", mBitmap:" + mBitmap);
        }
    }


    /**
     * Sets the image files, in order.
     *
     * @param filePaths
     */
    public void setFiles(List<String> filePaths) {
        if (filePaths == null) {
            return;
        } else {
            // An existing source is kept whatever its kind, because decodeFile passes the path
            // straight to BitmapFactory. An empty list makes get(0) throw
            // IndexOutOfBoundsException.
            if (mBitmapSource == null) {
                mBitmapSource = new BitmapSource(mContext, true);
            }

            this.mFiles = filePaths;
            this.mFrameIds = null;
            mFrameCount = mFiles.size();
            try {
                LogUtil.info(TAG, "file = " + mFiles.get(0));
                mBitmap = mBitmapSource.decodeFile(mFiles.get(0), mOptions);
            } catch (IOException e) {
                LogUtil.error(TAG, "IOException when setFiles ! cause : " + e.getCause());
            }
            mMeasureWidth = mOptions.outWidth;
            mMeasureHeight = mOptions.outHeight;
            LogUtil.debug(TAG, "SequentialFrameView setFiles mMeasureWidth:"
                    + mMeasureWidth + ", mMeasureHeight:"
                    + mMeasureHeight + ", mBitmap:" + mBitmap);
        }
    }


    /**
     * Sets the draw interval in milliseconds.
     *
     * @param milliSeconds 30 for 30ms
     */
    public void setInvalidateInterval(int milliSeconds) {
        // Values of zero or below are ignored. A valid value also drops any per-frame array, so
        // onDraw falls back to this single interval.
        if (milliSeconds > 0) {
            mInterval = milliSeconds;
            mIntervals = null;
            mDelay = -16;
        }
    }

    /**
     * Sets the draw interval in milliseconds.
     * called before start.
     *
     * @param milliSeconds such as int[] { 30, 58, 65, 70, 16, 16, 16 } for {30, 58, 65, 70, 16, 16, 16} ms
     */
    public void setInvalidateIntervalFromArray(int[] milliSeconds) {
        if (milliSeconds != null) {
            // When the frame count is already known, an array of a different length clears the
            // per-frame intervals. If no frames are set yet, the array is accepted now and start2
            // checks its length later.
            if (mFrameCount > 0 && mFrameCount != milliSeconds.length) {
                // not equal
                mIntervals = null;
            } else {
                mIntervals = milliSeconds;
                mInterval = 16;
            }
        }
    }

    /**
     * This may take some time, since it waits for the first frame to be decoded.
     */
    public void start2() {
        // A per-frame array whose length differs from the frame count makes start2 do nothing at
        // all, not even resume.
        if (mIntervals != null && mFrameCount > 0 && mIntervals.length != mFrameCount) {
            // not equal, invalid
            return;
        }
        // A single worker is created if setThreadCount was never called.
        if (mDecoders == null) {
            setThreadCount(1);
        }
        // With no source, or once started, the only possible action is resuming a stopped
        // animation. Resuming resets the loop count but keeps the current frame position.
        if ((mFrameIds == null && mFiles == null) || mStarted) {
            // invalid, or already started: only resume a stopped animation
            if (mStarted && !mRunning) {
                mWasRunning = mRunning;
                mRunning = true;
                mLoopCount = 0;
                postInvalidate();
            }
            return;
        }
        // An empty source leaves the view unstarted.
        if (mFrameCount <= 0) {
            return;
        }

        // deal with mLookAheadFrames
        mLookAheadFrames = mBitmapOptionCount - 1;
        // decode the first frame to get a bitmap that can be reused
        if (mFrameIds != null) {
            // The frame at the current position is decoded into buffer 0, which has no inBitmap
            // yet, so BitmapFactory allocates a fresh bitmap. getBitmap then makes the caller wait
            // for it.
            mDecoders[0].requestDecodeFrame(mFrameIds[(mDrawingFrameId + 0) % mFrameCount], mBitmapOptions[0]);
        } else {
            mDecoders[0].requestDecodeFile(mFiles.get((mDrawingFrameId + 0) % mFrameCount), mBitmapOptions[0]);
        }

        try {
            mBitmapOptions[0].inBitmap = mDecoders[0].getBitmap();
            // If the first decode fails, the method returns with mStarted still false, so a later
            // call tries again.
            if (mBitmapOptions[0].inBitmap == null) {
                LogUtil.error(TAG, "SequentialFrameView start mBitmapOptions[" + 0 + "].inBitmap is null");
                return;
            }
        } catch (InterruptedException e) {
            LogUtil.logThrowable(TAG, e);
        }
        // Example with one worker and two buffers: lookahead is 1, the option index is 1 and the
        // thread index wraps to 0. The first onDraw then draws frame 0 from worker 0 and asks for
        // frame 1 in buffer 1.
        mThreadIndex = mLookAheadFrames;
        mOptionIndex = mLookAheadFrames;
        if (mThreadIndex >= mThreadsCount) {
            mThreadIndex = mThreadIndex - mThreadsCount;
        }
        // Each buffer, including buffer 0, gets its own bitmap with the first frame's width,
        // height and config. Frames of another size may not fit these reusable bitmaps.
        for (int i = 0; i <= mLookAheadFrames; i++) {
            mBitmapOptions[i].inBitmap = Bitmap.createBitmap(mBitmapOptions[0].inBitmap.getWidth(),
                    mBitmapOptions[0].inBitmap.getHeight(), mBitmapOptions[0].inBitmap.getConfig());
        }
        // new decode frames.
        if (mFrameIds != null) {
            // Extra prefetch covers only indexes 1 up to below the lookahead, so with two buffers
            // no iterations run.
            for (int i = 1; i < mLookAheadFrames; i++) {
                mDecoders[i].requestDecodeFrame(mFrameIds[(mDrawingFrameId + i) % mFrameCount], mBitmapOptions[i]);
            }
        } else {
            for (int i = 1; i < mLookAheadFrames; i++) {
                mDecoders[i].requestDecodeFile(mFiles.get((mDrawingFrameId + i) % mFrameCount), mBitmapOptions[i]);
            }
        }

        // change state
        mWasRunning = mRunning;
        mRunning = true;
        mStarted = true;
        mLoopCount = 0;
        postInvalidate();
    }

    /**
     * Stops the animation; start2 resumes it.
     */
    public void stop() {
        // Clearing mRunning makes the next onDraw return early, which ends the redraw chain. The
        // workers and buffers stay, so start2 can resume.
        if (mRunning) {
            // save state
            mWasRunning = mRunning;
            mRunning = false;
            if (mAnimationListener != null) {
                mAnimationListener.onStop2();
            }
        }
    }

    /**
     * release
     * stop and recycle all resources.
     */
    public void release() {
        // Every worker is flagged first and then waited on, so all of them can wind down together
        // rather than one at a time.
        if (mDecoders != null) {
            // release decoders.
            for (int i = 0; i < mThreadsCount; i++) {
                mDecoders[i].requestExit();
            }
            for (int i = 0; i < mThreadsCount; i++) {
                mDecoders[i].awaitTermination();
                mDecoders[i] = null;
            }
        }
        if (mBitmapOptions != null) {
            // release mBitmap and mBitmapOptions.
            for (int i = 0; i < mBitmapOptionCount; i++) {
                mBitmapOptions[i].inBitmap = null;
                mBitmapOptions[i] = null;
            }
        }
        mRunning = false;
        mDecoders = null;
        mPaint = null;
        mBitmapOptions = null;
        mOptions = null;
        mBitmap = null;
        mAnimationListener = null;
        mFrameIds = null;
        mFiles = null;
        mIntervals = null;
    }

    /**
     * Sets the loop repeat count
     *
     * @param repeat
     */
    public void setRepeatCount(int repeat) {
        // Negative values become 0, which onDraw treats as looping forever.
        mRepeatCount = repeat < 0 ? 0 : repeat;
    }

    /**
     * Sets the animation listener
     *
     * @param listener
     */
    public void setSequentialFrameAnimationListener(AnimationListener listener) {
        mAnimationListener = listener;
    }

    /**
     * Listener enables callback of various states of animations
     */
    public interface AnimationListener {
        void onStart2();

        void onStop2();
    }

    /**
     * simply source of bitmaps,
     * which use resources from file or assets.
     */
    static class BitmapSource {
        private Resources mResources = null;
        private AssetManager mAssetManager = null;

        /**
         * A file source takes the asset manager and a resource source takes Resources. A null
         * context leaves both fields null.
         */
        BitmapSource(Context context, boolean isFile) {
            if (context != null) {
                if (isFile) {
                    mAssetManager = context.getAssets();
                } else {
                    mResources = context.getResources();
                }
            }
        }

        public Bitmap decodeResource(int ResId, BitmapFactory.Options options) throws IOException {
            return BitmapFactory.decodeResource(mResources, ResId, options);
        }

        /**
         * The path goes directly to BitmapFactory; neither the asset manager nor Resources is
         * involved.
         */
        public Bitmap decodeFile(String path, BitmapFactory.Options options) throws IOException {
            return BitmapFactory.decodeFile(path, options);
        }
    }

    /**
     * Using to decode bitmaps which based on
     * {@link SequentialFrameView} and {@link android.graphics.BitmapFactory.Options#inBitmap }
     */
    static class DecoderThread extends Thread {
        /**
         * Guards every request field, the flags and mBitmap. Requests, getBitmap and the decode
         * loop hand work over through wait and notifyAll on it.
         */
        private final Object mLock = new Object();
        private int mThreadId;
        // decode frame id. which is used for mResources.
        private int mFrameId = -1;
        // which is used for files.
        private String mFileName = null;
        /**
         * mNeedDecode marks a pending request; mDecoded marks that mBitmap holds its result. mExit
         * asks the loop to end and mExited confirms that it has.
         */
        private boolean mNeedDecode = false;
        private boolean mDecoded = false;
        private boolean mExit = false;
        private boolean mExited = false;
        private WeakReference<SequentialFrameView> mSelfRef;
        private Bitmap mBitmap = null;
        private BitmapFactory.Options mOptions = null;

        /**
         * class construct.
         *
         * @param reference
         * @param threadId  used in the thread name and logs.
         */
        DecoderThread(WeakReference<SequentialFrameView> reference, int threadId) {
            mSelfRef = reference;
            mThreadId = threadId;
        }

        @Override
        public void run() {
            setName("DecoderThread " + mThreadId);
            LogUtil.info("DecoderThread", "starting" + " tid=" + getId());
            try {
                decodeLoop();
            } catch (InterruptedException ex) {
                LogUtil.logThrowable("DecoderThread", ex);
            } catch (IOException e) {
                LogUtil.logThrowable("DecoderThread", e);
            } finally {
                // Setting mDecoded as well as mExited means any caller blocked in getBitmap or
                // awaitTermination returns once the worker has ended, however it ended.
                synchronized (mLock) {
                    mDecoded = true;
                    mExited = true;
                    mLock.notifyAll();
                }
                mSelfRef = null;
            }
        }

        private void decodeLoop() throws InterruptedException, IOException {
            /**
             * wait decode-requests from {@link SequentialFrameView#onDraw}
             */
            synchronized (mLock) {
                // The lock stays held while decoding and is released only inside wait. A request
                // or getBitmap that arrives mid-decode therefore waits until the worker is idle
                // again.
                while (!mExit) {

                    // Wait for request; any wake-up (also from awaitTermination) goes on
                    if (!mNeedDecode) {
                        mLock.wait();
                    }
                    // the view may have been collected
                    SequentialFrameView v = mSelfRef.get();
                    if (v == null) {
                        mLock.notifyAll();
                        return;
                    }

                    // Do decode work
                    if (mFileName != null) {
                        mBitmap = v.mBitmapSource.decodeFile(mFileName, mOptions);
                    } else if (mFrameId != -1) {
                        mBitmap = v.mBitmapSource.decodeResource(mFrameId, mOptions);
                    } else {
                        mBitmap = null;
                    }
                    // Completion is flagged before notifying, so getBitmap's loop sees mDecoded
                    // true once it reacquires the lock.
                    mDecoded = true;
                    mNeedDecode = false;

                    // Signal completion and check for more work
                    mLock.notifyAll();
                }
            }
        }

        /**
         * This only sets the flag. The worker checks it after the pass in progress, so a waiting
         * worker needs the notify from awaitTermination, and that pass re-decodes whatever request
         * fields remain before the loop ends.
         */
        public void requestExit() {
            mExit = true;
        }


        /**
         * Wakes the worker so it can observe mExit, then waits until the run method's finally
         * block sets mExited.
         */
        public void awaitTermination() {
            synchronized (mLock) {
                mLock.notifyAll();
                while (!mExited) {
                    try {
                        mLock.wait();
                    } catch (InterruptedException ex) {
                        LogUtil.logThrowable("DecoderThread", ex);
                    }
                    LogUtil.info("DecoderThread", "tid=" + getId() + " awaitTerminationDone"
                            + " mThreadId:" + mThreadId
                            + ", mFrameId:" + mFrameId
                            + ", mFileName:" + mFileName
                            + ", mExit:" + mExit
                            + ", mNeedDecode:" + mNeedDecode
                            + " mDecoded:" + mDecoded
                            + ", mExited:" + mExited);
                }
            }
        }

        /**
         * Requests decoding of a resource frame and wakes the thread.
         *
         * @param frameId
         * @param options
         */
        public void requestDecodeFrame(int frameId, BitmapFactory.Options options) {
            // Storing a new request clears mDecoded, so a later getBitmap waits for this frame
            // rather than returning the previous result.
            synchronized (mLock) {
                mFrameId = frameId;
                mFileName = null;
                mNeedDecode = true;
                mDecoded = false;
                mOptions = options;
                mLock.notifyAll();
            }
        }

        public void requestDecodeFile(String fileName, BitmapFactory.Options options) {
            synchronized (mLock) {
                mFileName = fileName;
                mFrameId = -1;
                mNeedDecode = true;
                mDecoded = false;
                mOptions = options;
                mLock.notifyAll();
            }
        }

        /**
         * Blocks until the requested frame has been decoded.
         *
         * @return Bitmap
         */
        public Bitmap getBitmap() throws InterruptedException {
            // Waits in a loop until mDecoded is set, which guards against spurious wake-ups.
            synchronized (mLock) {
                while (!mDecoded) {
                    mLock.wait();
                }
            }
            return mBitmap;
        }
    }
}
