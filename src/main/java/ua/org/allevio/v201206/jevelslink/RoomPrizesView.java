package ua.org.allevio.v201206.jevelslink;

import android.content.Context;
import android.content.res.Resources;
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

public class RoomPrizesView extends SurfaceView implements SurfaceHolder.Callback {

    class CustomThread extends Thread {
        
	//const	
	private final int STATE_PAUSE = 2;
        private final int STATE_READY = 3;
        private final int STATE_RUNNING = 4;
		
	private final int width_cube_pixel = 117;
	private final int height_cube_pixel = 121;
	private final int width_background_pixel = 488;
	private final int height_background_pixel = 800;
		
	private final int x_left_1_prize_pixel = 32;
	private final int y_top_1_prize_pixel = 551;
	private final int x_left_2_prize_pixel = 284;
	private final int y_top_2_prize_pixel = 466;
	private final int x_left_3_prize_pixel = 76;
	private final int y_top_3_prize_pixel = 318;
	private final int x_left_4_prize_pixel = 321;
	private final int y_top_4_prize_pixel = 255;
	private final int x_left_5_prize_pixel = 190;
	private final int y_top_5_prize_pixel = 69;

        // Member (state) fields
       
        private long mLastTime;

        /** Current height of the surface/canvas. */
	
        private int mCanvasHeight = 1;
	
        /** Current width of the surface/canvas. */
        private int mCanvasWidth = 1;

        private volatile boolean mRun = false;

        /** Handle to the surface manager object we interact with */
        private SurfaceHolder mSurfaceHolder;
		private Handler mHandler;
		
		private int x_left_1_prize;
        private int y_top_1_prize;
        private int x_left_2_prize;
        private int y_top_2_prize;
        private int x_left_3_prize;
        private int y_top_3_prize;
        private int x_left_4_prize;
		private int y_top_4_prize;
        private int x_left_5_prize;
        private int y_top_5_prize;

		/**
         * Constructs the state-tracking thread.
         * 
         * @param context Context used to fetch resources
         * @param handler A handler to send messages to
         */
        public CustomThread(SurfaceHolder surfaceHolder, Context context,
                Handler handler) {

            // Get handles to some important objects
            mSurfaceHolder = surfaceHolder;
            mHandler = handler;
            mContext = context;
        }

        public void doStart() {
            synchronized (mSurfaceHolder) {
                mLastTime = System.currentTimeMillis() + 100;
                setState(STATE_RUNNING);
            }
        } 

        public void pause() {
            synchronized (mSurfaceHolder) {
                
            }
        }

        /**
         * Restores game state from the indicated Bundle. Typically called when the
         * Activity is being restored after having been previously destroyed.
         * 
         * @param savedState Bundle containing the game state
         */
        public synchronized void restoreState(Bundle savedState) {
            synchronized (mSurfaceHolder) {
                setState(STATE_RUNNING);
            }
        }

        public Bundle saveState(Bundle map) {
            synchronized (mSurfaceHolder) {
            }
            return map;
        }
		
        /**
         * The Thread's run method: while running, the state is updated and
         * the canvas is rendered.
         */
        @Override
        public void run() {
            while (mRun) {
                Canvas c = null;
                try {
                    updateCoordinate();
	  
                    // A frame is locked and drawn only on the loop pass right after
                    // updateCoordinate reset delay15ms to zero; other passes spin without touching
                    // the surface.
                    if (delay15ms == 0) {
				
			   // lockCanvas can return null when the surface is not available; doDraw then
			   // receives null, and the finally block posts only a non-null canvas.
			   c = mSurfaceHolder.lockCanvas(null);
				// Drawing holds the same lock as setSurfaceSize, so the bitmaps and coordinates in
				// use cannot change mid-frame.
				synchronized (mSurfaceHolder) {
                           doDraw(c);
                    }
					
		    }
                } finally {
                    // do this in a finally so that if an exception is thrown
                    // during the above, we don't leave the Surface in an
                    // inconsistent state
                    if (c != null) {
						mSurfaceHolder.unlockCanvasAndPost(c);

                    }
                }
            }
        }

        /**
         * Used to signal the thread whether it should be running or not.
         * Passing true allows the thread to run; passing false will shut it
         * down if it's already running. Calling start() after this was most
         * recently called with false will result in an immediate shutdown.
         * 
         * @param b true to run, false to shut down
         */
        public void setRunning(boolean b) {
            mRun = b;
        }

        /**
         * Sets if the game is running or paused.
         * 
         * @param mode One of STATE_RUNNING or STATE_PAUSE
         */
        public void setState(int mode) {
            synchronized (mSurfaceHolder) {
                setState(mode, null);
            }
        }

        /**
         * Sets the state based on the mode.
         * 
         * @param mode One of STATE_RUNNING, STATE_PAUSE
         * @param message A string to add to the screen or null
         */
        public void setState(int mode, CharSequence message) {
            synchronized (mSurfaceHolder) {
            }
        }

        /* Callback invoked when the surface dimensions change. */
        public void setSurfaceSize(int width, int height) {
            // synchronized to make sure these all change atomically
            synchronized (mSurfaceHolder) {
	
	// Runs under the surface holder lock so doDraw never sees a half-updated set of bitmaps and
	// anchor points.
	mCanvasWidth = width;
	mCanvasHeight = height;
	// Cube size scales with the surface by the same ratio as the 488x800 reference background,
	// using integer division. Example: a 480 px wide surface gives 480*117/488 = 115 px.
	int width_cube = width*width_cube_pixel/width_background_pixel;
	int height_cube = height*height_cube_pixel/height_background_pixel;

				// These bitmaps are static and are replaced with copies scaled from the source art,
				// so a later size change does not rescale an already scaled image.
				Resources res = getResources();
				MainMenu.mBackgroundImage = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(res, R.drawable.prizes_fon), width,
						height, true);
				RoomPrizes.mblackCube = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(res, R.drawable.black_cube), width_cube,
						height_cube, true);
				RoomPrizes.mNagrada1 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(res, R.drawable.nagrada1), width_cube,
						height_cube, true);
				RoomPrizes.mNagrada2 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(res, R.drawable.nagrada2), width_cube,
						height_cube, true);
				RoomPrizes.mNagrada3 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(res, R.drawable.nagrada3), width_cube,
						height_cube, true);
				RoomPrizes.mNagrada4 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(res, R.drawable.nagrada4), width_cube,
						height_cube, true);
				RoomPrizes.mNagrada5 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(res, R.drawable.nagrada5), width_cube,
						height_cube, true);
				
				 //точки вставки кубиков
				 x_left_1_prize = width*x_left_1_prize_pixel/width_background_pixel;
				 x_left_2_prize = width*x_left_2_prize_pixel/width_background_pixel;
				 x_left_3_prize = width*x_left_3_prize_pixel/width_background_pixel;
				 x_left_4_prize = width*x_left_4_prize_pixel/width_background_pixel;
				 x_left_5_prize = width*x_left_5_prize_pixel/width_background_pixel;
				
				 y_top_1_prize = height*y_top_1_prize_pixel/height_background_pixel;
				 y_top_2_prize = height*y_top_2_prize_pixel/height_background_pixel;
				 y_top_3_prize = height*y_top_3_prize_pixel/height_background_pixel;
				 y_top_4_prize = height*y_top_4_prize_pixel/height_background_pixel;
				 y_top_5_prize = height*y_top_5_prize_pixel/height_background_pixel;
				 
            }
        }

        /**
         * Resumes from a pause.
         */
        public void unpause() {
            // Move the real time clock to 100 ms ahead of now
            synchronized (mSurfaceHolder) {
                mLastTime = System.currentTimeMillis() + 100;
            }
            setState(STATE_RUNNING);
        }
        
        /**
         * Draws the background and the prizes (or placeholders) to the provided Canvas.
         */
        private void doDraw(Canvas canvas) {

            // Draw the background image. Operations on the Canvas accumulate
            // so this is like clearing the screen.
            canvas.drawBitmap(MainMenu.mBackgroundImage, 0, 0, null);

				// Each prize slot shows its prize once MainMenu.GAME_SCORE reaches its threshold,
				// 100, 3500, 10000, 17000 and 28000 in order, and the black cube before that.
				if(MainMenu.GAME_SCORE >= 100){
				canvas.drawBitmap(RoomPrizes.mNagrada1, x_left_1_prize, y_top_1_prize, null);
				} else {
				canvas.drawBitmap(RoomPrizes.mblackCube, x_left_1_prize, y_top_1_prize, null);
				}
				
				if(MainMenu.GAME_SCORE >= 3500){
				canvas.drawBitmap(RoomPrizes.mNagrada2, x_left_2_prize, y_top_2_prize, null);
				} else {
				canvas.drawBitmap(RoomPrizes.mblackCube, x_left_2_prize, y_top_2_prize, null);
				}
				
				if(MainMenu.GAME_SCORE >= 10000){
				canvas.drawBitmap(RoomPrizes.mNagrada3, x_left_3_prize, y_top_3_prize, null);
				} else {
				canvas.drawBitmap(RoomPrizes.mblackCube, x_left_3_prize, y_top_3_prize, null);
				}
				
				if(MainMenu.GAME_SCORE >= 17000){
				canvas.drawBitmap(RoomPrizes.mNagrada4, x_left_4_prize, y_top_4_prize, null);
				} else {
				canvas.drawBitmap(RoomPrizes.mblackCube, x_left_4_prize, y_top_4_prize, null);
				}
				
				if(MainMenu.GAME_SCORE >= 28000){
				canvas.drawBitmap(RoomPrizes.mNagrada5, x_left_5_prize, y_top_5_prize, null);
				} else {
				canvas.drawBitmap(RoomPrizes.mblackCube, x_left_5_prize, y_top_5_prize, null);
				}
        }
		
		
        /**
         * Advances the timers by the real time elapsed since the last call.
         * delay15ms is reset once it reaches 15 ms; drawing happens only then.
         */
        private void updateCoordinate() {
            long now = System.currentTimeMillis();
			
            // Clamp mLastTime if it is in the future.
            if (mLastTime > now) {
				mLastTime = now;
			} 

			// GameActivity.delay1sec is shared static state advanced from this thread as well, so
			// it keeps counting while this view runs.
			GameActivity.delay1sec += now - mLastTime;
			
            delay15ms += now - mLastTime;
            mLastTime = now;

            // Frames are drawn roughly every 15 ms.
            if(delay15ms >= 15 ){		

				delay15ms = 0;

            }
        }
    }
	
	/** The thread that actually draws the animation */
    private CustomThread thread;
	private Context mContext;
	private TextView mStatusText;
   
	private long delay15ms;
	
	String someText = "Level 1";

    public RoomPrizesView(Context context, AttributeSet attrs) {
		
        super(context, attrs);
        // register our interest in hearing about changes to our surface
        SurfaceHolder holder = getHolder();
        holder.addCallback(this);

        // create thread only; it's started in surfaceCreated()
		thread = new CustomThread(holder, context, new Handler() {
            @Override
            public void handleMessage(Message m) {
                // Messages must carry "viz" as a View visibility constant and "text" as the status
                // string; mStatusText has to be set through setTextView before any message
                // arrives.
                mStatusText.setVisibility(m.getData().getInt("viz"));
                mStatusText.setText(m.getData().getString("text"));
            }
        });
		
        setFocusable(true); // make sure we get key events
    }
	
	public void setSomeText(String someT) {
		someText = someT;
    }

    
    public CustomThread getThread() {
        return thread;
    }
    

    /**
     * Standard window-focus override. Notice focus lost so we can pause on
     * focus lost. e.g. user switches to take a call.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if (!hasWindowFocus)
            thread.pause();
    }


    public void setTextView(TextView textView) {
        mStatusText = textView;
    }

    /* Callback invoked when the surface dimensions change. */
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        thread.setSurfaceSize(width, height);
    }

    /*
     * Callback invoked when the Surface has been created and is ready to be
     * used.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        // start the thread here so that we don't busy-wait in run()
        // waiting for the surface to be created
        // Thread.start may be called only once per Thread object; a second surfaceCreated on this
        // same view gets a new thread in place of the finished one.
        if (thread.getState() == Thread.State.TERMINATED) {
            thread = new CustomThread(holder, mContext, thread.mHandler);
            thread.doStart();
        }
        thread.setRunning(true);
        thread.start();
    }

    /*
     * Callback invoked when the Surface has been destroyed and must no
     * longer be touched. WARNING: after this method returns, the Surface/
     * Canvas must never be touched again!
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        // we have to tell thread to shut down & wait for it to finish, or else
        // it might touch the Surface after we return and explode
        boolean retry = true;
        // After this call the loop ends at its next check; join then waits so the surface is never
        // touched once this method returns.
        thread.setRunning(false);
        while (retry) {
            try {
                thread.join();
                retry = false;
            } catch (InterruptedException e) {
            }
        }
    }
}
