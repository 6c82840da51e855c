package ua.org.allevio.v201206.jevelslink;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Surface of the level chooser. Its CustomThread draws MainMenu.mBackgroundImage scaled to the
 * surface; the level buttons lie over it in the layout.
 */
public class SelectLevelsView extends SurfaceView implements SurfaceHolder.Callback
{
    /**
     * Redraws only on loops where delay15ms has just come back to 0. At 2 ms per loop, it reaches
     * 16 on the eighth loop, resets and the next loop draws.
     */
    class CustomThread extends Thread
    {
        private long mLastTime;
        /**
         * Written by the UI thread, read by the render loop, so it is volatile.
         */
        private volatile boolean mRun = false;
        private SurfaceHolder mSurfaceHolder;

        public CustomThread(SurfaceHolder surfaceHolder)
        {
            mSurfaceHolder = surfaceHolder;
        }

        public void doStart()
        {
            synchronized (mSurfaceHolder)
            {
                // The 100 ms lead is clamped back to now by updateCoordinate, as in MainMenuView.
                mLastTime = System.currentTimeMillis() + 100;
            }
        }

        public void pause()
        {
            synchronized (mSurfaceHolder)
            {

            }
        }

        public void run()
        {
            while (mRun)
            {
                Canvas c = null;
                try
                {
                    updateCoordinate();
                    // Loops in between only advance the clocks.
                    if (delay15ms == 0)
                    {
                        c = mSurfaceHolder.lockCanvas(null);
                        synchronized (mSurfaceHolder)
                        {
                            doDraw(c);
                        }
                    }
                }
                finally
                {
                    // The canvas is posted even when drawing throws, so the surface is never left
                    // locked.
                    if (c != null)
                    {
                        mSurfaceHolder.unlockCanvasAndPost(c);
                    }
                }
            }
        }

        public void setRunning(boolean b)
        {
            mRun = b;
        }

        public void setSurfaceSize(int width, int height)
        {
            synchronized (mSurfaceHolder)
            {
                // scaled from the art, not from the copy scaled for an earlier size
                MainMenu.mBackgroundImage = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), backgroundId), width, height, true);
            }
        }

        private void doDraw(Canvas canvas)
        {
            canvas.drawBitmap(MainMenu.mBackgroundImage, 0, 0, null);
        }

        private void updateCoordinate()
        {
            long now = System.currentTimeMillis();
            if (mLastTime > now)
            {
                mLastTime = now;
            }
            // The shared game clock is advanced here as well.
            GameActivity.delay1sec += (now - mLastTime);
            delay15ms += (now - mLastTime);
            mLastTime = now;
            if (delay15ms >= 15)
                delay15ms = 0;
        }
    }

    /**
     * Milliseconds since the last draw; only the render thread touches it.
     */
    private long delay15ms;
    private CustomThread thread;
    /** The art the activity shows behind its buttons. */
    int backgroundId = R.drawable.select_level01a;

    public SelectLevelsView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        SurfaceHolder holder = getHolder();
        holder.addCallback(this);
        thread = new CustomThread(holder);
        setFocusable(true);
    }

    public CustomThread getThread()
    {
        return thread;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus)
    {
        // Pauses when the window loses focus.
        if (!hasWindowFocus)
            thread.pause();
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        // Runs on every size change, so the background always matches the current surface.
        thread.setSurfaceSize(width, height);
    }

    public void surfaceCreated(SurfaceHolder holder)
    {
        // A Thread starts only once, so a surface made again on this view gets a new one.
        if (thread.getState() == Thread.State.TERMINATED)
        {
            thread = new CustomThread(holder);
            thread.doStart();
        }
        thread.setRunning(true);
        // start on a thread that is still alive throws; only a terminated thread is replaced
        // above.
        thread.start();
    }

    public void surfaceDestroyed(SurfaceHolder holder)
    {
        // Blocks until the render thread has left its loop, so nothing draws the background after
        // the activity recycles it.
        boolean retry = true;
        // The loop is told to stop first, so join can return.
        thread.setRunning(false);
        // An interrupt does not end the wait; join is retried until the thread is gone.
        while (retry)
        {
            try
            {
                thread.join();
                retry = false;
            }
            catch (InterruptedException e)
            {
            }
        }
    }
}
