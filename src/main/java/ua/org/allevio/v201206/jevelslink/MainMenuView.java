/*
 * Draws the main menu onto a SurfaceView from its own thread. The view is its own surface
 * callback: surfaceCreated starts the CustomThread, surfaceChanged passes the surface size to it,
 * and surfaceDestroyed stops it and waits for it to end. While running, the thread advances the
 * shared delay15ms counter and, on passes that find that counter at zero, draws the background
 * plus any overlays that MainMenu static flags ask for. Drawing and resizing both hold the
 * SurfaceHolder's lock, so a frame never sees a half-updated size or background.
 */
package ua.org.allevio.v201206.jevelslink;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

public class MainMenuView extends SurfaceView implements SurfaceHolder.Callback 
{
    class CustomThread extends Thread 
    {
        /**
         * Surface size in pixels, set by setSurfaceSize; until then doDraw scales every overlay
         * into a 1×1 area.
         */
        private int mCanvasHeight       = 1;
        private int mCanvasWidth        = 1;

        private long mLastTime;
        /**
         * Written from the UI thread and read by run on this thread; volatile so that a false set
         * by surfaceDestroyed is seen and the loop exits.
         */
        private volatile boolean mRun   = false;
        private final int STATE_RUNNING = 4;
        /**
         * Reference size of the background art: the hard-coded overlay positions in doDraw are
         * given in this 557×800 grid and scaled to the real surface.
         */
        private final int width_background_pixel    = 557;
        private final int height_background_pixel   = 800;
        private SurfaceHolder mSurfaceHolder;
        private Handler mHandler;

        public CustomThread(SurfaceHolder surfaceHolder, Context context, Handler handler) 
        {
            mSurfaceHolder = surfaceHolder;
            mHandler = handler;
            // This sets the enclosing view's mContext, which surfaceCreated later passes to a
            // replacement thread.
            mContext = context;
        }

        public void doStart() 
        {
            synchronized (mSurfaceHolder) 
            {
                // Setting the last time 100 ms ahead makes updateCoordinate pull it back to the
                // current time on its next call, so the first interval it measures is zero.
                mLastTime = System.currentTimeMillis() + 100;
                setState(STATE_RUNNING);
            }
        }

        public void pause() 
        {
            synchronized (mSurfaceHolder) 
            {

            }
        }

        public synchronized void restoreState(Bundle savedState) 
        {
            synchronized (mSurfaceHolder) 
            {
                setState(STATE_RUNNING);
            }
        }

        public Bundle saveState(Bundle map)
        {
            synchronized (mSurfaceHolder)
            {
            }
            return map;
        }

        /**
         * Runs until setRunning(false). The loop has no sleep, and only passes that find delay15ms
         * at zero lock the canvas and draw, so frames follow the counter's roughly 15 ms cycle.
         */
        public void run()
        {
            while (mRun)
            {
                Canvas c = null;
                try
                {
                    updateCoordinate();
                    if (delay15ms == 0)
                    {
                        // lockCanvas can return null, for example when the surface is not ready,
                        // which is why the finally block checks c before posting it.
                        c = mSurfaceHolder.lockCanvas(null);
                        synchronized (mSurfaceHolder)
                        {
                            doDraw(c);
                        }
                    }
                }
                finally
                {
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

        public void setState(int mode)
        {
            synchronized (mSurfaceHolder)
            {
                setState(mode, null);
            }
        }

        public void setState(int mode, CharSequence message)
        {
            synchronized (mSurfaceHolder)
            {
            }
        }

        public void setSurfaceSize(int width, int height)
        {
            synchronized (mSurfaceHolder)
            {
                mCanvasWidth = width;
                mCanvasHeight = height;
                MainMenu.width_main_menu = width;
                MainMenu.height_main_menu = height;
                // The background is scaled to the surface size, so doDraw can blit it at 0,0
                // without scaling. Each size change scales the original resource again.
                MainMenu.mBackgroundImage = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.main_menu4f), width, height, true);
            }
        }

        public void unpause()
        {
            synchronized (mSurfaceHolder)
            {

                mLastTime = System.currentTimeMillis() + 100;
            }
            setState(STATE_RUNNING);
        }

        /**
         * Draws either the black drawable over the whole surface or the menu. The menu is the
         * background at 0,0 and then each overlay its flag asks for, with grid positions scaled
         * per axis by surface size over reference size.
         */
        private void doDraw(Canvas canvas)
        {
            if(MainMenu.enable_black_screen)
            {
                MainMenu.mBlack.setBounds(0, 0, mCanvasWidth, mCanvasHeight);
                MainMenu.mBlack.draw(canvas);
            }
            else
            {
                canvas.drawBitmap(MainMenu.mBackgroundImage, 0, 0, null);
                if(!MainMenu.mask_enable_sound)
                {
                    // Example: on a 1114×1600 surface, xa = 1114*490/557 = 980 and ya =
                    // 1600*648/800 = 1296; multiplying before dividing keeps integer precision.
                    int xa = mCanvasWidth * 490 / width_background_pixel;
                    int ya = mCanvasHeight * 648 / height_background_pixel;
                    int xb = mCanvasWidth * 538 / width_background_pixel;
                    int yb = mCanvasHeight * 699 / height_background_pixel;
                    MainMenu.mSoundOff.setBounds(xa, ya, xb, yb);
                    MainMenu.mSoundOff.draw(canvas);
                }
                if(!MainMenu.mask_enable_melody)
                {
                    int xa = mCanvasWidth * 456 / width_background_pixel;
                    int ya = mCanvasHeight * 734 / height_background_pixel;
                    int xb = mCanvasWidth * 514 / width_background_pixel;
                    int yb = mCanvasHeight * 785 / height_background_pixel;
                    MainMenu.mMelodyOff.setBounds(xa, ya, xb, yb);
                    MainMenu.mMelodyOff.draw(canvas);
                }
                // The banner is 150×150 grid units and the inner image is 85×85 at 435,504, so the
                // image lies inside the banner. Each axis scales separately, so neither stays
                // square on a surface of another aspect ratio.
                if(MainMenu.need_draw_key_banner)
                {
                    int x=mCanvasWidth*402/width_background_pixel;
                    int y=mCanvasHeight*469/height_background_pixel;
                    int dx=mCanvasWidth*150/width_background_pixel;
                    int dy=mCanvasHeight*150/height_background_pixel;
                    MainMenu.mMainMenuBanner.setBounds(x, y, x+dx, y+dy);
                    MainMenu.mMainMenuBanner.draw(canvas);
                    x=mCanvasWidth*435/width_background_pixel;
                    y=mCanvasHeight*504/height_background_pixel;
                    dx=mCanvasWidth*85/width_background_pixel;
                    dy=mCanvasHeight*85/height_background_pixel;
                    if(MainMenu.bmImg2.getWidth() > 0 && MainMenu.bmImg2.getHeight() > 0)
                    {
                        MainMenu.bmImg3.setBounds(x, y, x+dx, y+dy);
                        MainMenu.bmImg3.draw(canvas);
                    }
                }
            }
        }

        /**
         * Adds the milliseconds since the previous call to GameActivity.delay1sec and to
         * delay15ms. If mLastTime is ahead of now, as after doStart or unpause, it is pulled back
         * so the interval is zero, never negative. With 6 ms steps delay15ms goes 6, 12, then 18,
         * which resets it to 0 so run draws on that pass.
         */
        private void updateCoordinate() 
        {
            long now = System.currentTimeMillis();
            if (mLastTime > now) 
            {
                mLastTime = now;
            }
            GameActivity.delay1sec += (now - mLastTime);
            delay15ms += (now - mLastTime);
            mLastTime = now;
            if (delay15ms >= 15)
                delay15ms = 0;
        }
    }

    private Context mContext;
    /**
     * Milliseconds counted by updateCoordinate since its last reset; run draws only when it reads
     * zero.
     */
    private long delay15ms;
    private TextView mStatusText;
    private CustomThread thread;
    String someText = "Level 1";

    public void setSomeText(String someText)
    {
        this.someText = someText;
    }

    public MainMenuView(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
        SurfaceHolder holder = getHolder();
        holder.addCallback(this);
        thread = new CustomThread(holder, context, new Handler() 
        {
            // Sets the status TextView's visibility from the "viz" key and its text from the
            // "text" key of the message bundle; setTextView must have been called before any
            // message arrives.
            @Override
            public void handleMessage(Message m)
            {
                mStatusText.setVisibility(m.getData().getInt("viz"));
                mStatusText.setText(m.getData().getString("text"));
            }
        });

        setFocusable(true); // make sure we get key events
    }

    public CustomThread getThread()
    {
        return thread;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) 
    {
        if (!hasWindowFocus)
            thread.pause();
    }

    public void setTextView(TextView textView)
    {
        mStatusText = textView;
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        thread.setSurfaceSize(width, height);
    }

    public void surfaceCreated(SurfaceHolder holder) 
    {
        // A Java Thread can be started only once. A second surfaceCreated on the same view gets a
        // new thread in place of the finished one.
        if (thread.getState() == Thread.State.TERMINATED)
        {
            // The replacement reuses the old thread's handler, and doStart runs only on this path,
            // not for the first thread.
            thread = new CustomThread(holder, mContext, thread.mHandler);
            thread.doStart();
        }
        // mRun is set before start so the loop's first check in run sees true.
        thread.setRunning(true);
        thread.start();
    }

    public void surfaceDestroyed(SurfaceHolder holder) 
    {
        // Clears the loop flag, then joins the thread and retries after an interruption, so this
        // method returns only once run has stopped using the surface.
        boolean retry = true;
        thread.setRunning(false);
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
