/*
 * Runs a jewel-pair puzzle on an Android SurfaceView: the outer view receives the surface
 * callbacks, and the inner CustomThread loops over updateCoordinate and doDraw. Each time about 15
 * ms have built up, updateCoordinate advances one phase: fly-in placement of the level's pairs,
 * touch input passed to MainMenu, a congratulations zoom, then pairs flying to the sunduk. A frame
 * is then drawn under the mSurfaceHolder lock. Level, field, score and progress live in static
 * fields of MainMenu and GameActivity. start_setup must size the layout before the first
 * Rasstanovka, which doStart arranges through GameActivity.firstTime, and status text reaches a
 * TextView through a Handler.
 */
package ua.org.allevio.v201206.jevelslink;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

/**
 * Hosts the drawing thread and forwards SurfaceHolder callbacks to it. surfaceChanged resizes it,
 * surfaceCreated starts it or replaces a finished one, and surfaceDestroyed stops and joins it.
 * The thread's Handler is created in the constructor without a Looper argument, so it binds to the
 * constructing thread's Looper. Its messages are handled there, which is why it may touch
 * mStatusText.
 */
public class CustomView extends SurfaceView implements SurfaceHolder.Callback {
    
	/*********************************************************************************************************/
	private long delay15ms;
	
	/*********************************************************************************************************/
    private static final int NONE = 0;

    /*********************************************************************************************************/
    String someText = "Level 1";
    
    public static int xLeft = 0;
	public static int yTop = 0;
    
	/*********************************************************************************************************/
    public void setSomeText(String txt) {
		someText = txt;
	}

    /*********************************************************************************************************/
	class CustomThread extends Thread { 
		
		// Constants for state at screen
		public static final int STATE_LOSE = 1;
        /**
         * Within this class mMode is read only by pause and setState, so the mode mainly chooses
         * the status text and the pause check; run keeps updating and drawing in every mode.
         */
        public static final int STATE_PAUSE = 2;
        public static final int STATE_READY = 3;
        public static final int STATE_RUNNING = 4;
        public static final int STATE_WIN = 5;
        public static final int STATE_END_LEVELS = 6;
        
        public static final int UI_BAR = 100;
        public static final int UI_BAR_HEIGHT = 10;
        
        /**
         * True while the rate dialog (mPelena overlay, mTextRate and two key images) is shown;
         * while set, updateCoordinate only tests touches against the two keys, and Rasstanovka
         * clears it.
         */
        private boolean proc_rate = false;
        /**
         * True from the 500 ms solved check until the zoomed image has been held for 3 seconds; it
         * blocks the input branch, and its end starts game_over.
         */
        private boolean proc_congratulations = false;
        /**
         * True while solved pairs fly one colour at a time from their cells to the sunduk centre;
         * cleared when the last colour arrives and the next level is set up.
         */
        private boolean game_over = false;
        
        /**
         * Current edge length in pixels of the flying jewel squares, taken as current_mmx1000 /
         * 1000; doDraw caps it at MainMenu.mmx and skips drawing while it is 0 or less.
         */
        private int current_mmx;
        /**
         * Size kept in thousandths of a pixel, so per-tick steps smaller than one pixel are not
         * lost to integer division.
         */
        private int current_mmx1000;
        /**
         * Top-left pixel positions of the two ends of colour color_gover while it flies to the
         * sunduk.
         */
        private int xleft_gover1;
        private int ytop_gover1;
        private int xleft_gover2;
        private int ytop_gover2;
        /**
         * The same four positions in thousandths of a pixel; updateCoordinate moves these and
         * derives the whole-pixel fields from them.
         */
        private int xleft_gover11000;
        private int ytop_gover11000;
        private int xleft_gover21000;
        private int ytop_gover21000;
        /**
         * Pixel positions where the current game_over pair started; the per-tick step is
         * proportional to the distance from here to the sunduk centre.
         */
        private int xstart_gover1;
        private int xstart_gover2;
        private int ystart_gover1;
        private int ystart_gover2;
        /**
         * Square size of the sunduk drawable, set in setSizeObjects from the space left below the
         * field.
         */
        private int h_sunduk;
        private int w_sunduk;
        /**
         * Target point the flying pairs head for, offset from the sunduk's top-left by fractions
         * of its width and moved up and left by a twentieth of the canvas.
         */
        private int x_centre_sunduk;
        private int y_centre_sunduk;
        
        /**
         * Rate dialog layout computed in start_setup: two keys of size_x_rate_key by
         * size_y_rate_key in one row at top_y_rate_key, placed either side of the centre line.
         */
        private int left1x_rate_key;
        private int left2x_rate_key;
        private int size_x_rate_key;
        private int size_y_rate_key;
        private int size_y_rate_txt;
        private int top_y_rate_key;
        private int xleft_rate_txt;
        private int ytop_rate_txt;
        /**
         * Whole-pixel positions of the two ends of colour color_rasst as it flies in during
         * placement.
         */
        private int xleft_rasst1;
        private int ytop_rasst1;
        private int xleft_rasst2;
        private int ytop_rasst2;
        /**
         * Same positions in thousandths of a pixel, moved each tick and divided by 1000 into the
         * fields above.
         */
        private int xleft_rasst11000;
        private int ytop_rasst11000;
        private int xleft_rasst21000;
        private int ytop_rasst21000;
        
        // reference size of the background image in pixels
        private final int width_background_pixel = 533;
        /**
         * start_setup divides by these two values to map positions on the art onto the canvas.
         */
        private final int height_background_pixel = 800;
        
        // y_top scores[1..6]
        private final int y_top_scores_pixel = 754;
        
        // x_left[1..6] scores
        private final int x1_left_scores_pixel = 154;
        /**
         * Left edges of the six score cells on the reference art, 28 px apart; with 26 px wide
         * digits that leaves a 2 px gap between cells.
         */
        private final int x2_left_scores_pixel = 182;
        private final int x3_left_scores_pixel = 210;
        private final int x4_left_scores_pixel = 238;
        private final int x5_left_scores_pixel = 266;
        private final int x6_left_scores_pixel = 294;

        // size of digit images 0..9 - height and width
        private final int height_scores_pixel = 38;
        private final int width_scores_pixel = 26;
    	
        /**
         * Digit cell size on the current canvas, set by start_setup. Every setDigit method scales
         * to this size, so start_setup must run before SetScores; otherwise the scaling is given a
         * size of 0.
         */
        private int height_scores;
        private int width_scores;
        
        // y_top scores[1..6]
        private int y_top_scores;
        
        // x_left[1..6] scores
        private int x1_left_scores;
        private int x2_left_scores;
        private int x3_left_scores;
        private int x4_left_scores;
        private int x5_left_scores;
        private int x6_left_scores;
        
		/** Indicate whether the surface has been created & is ready to draw */
		private volatile boolean mRun = false;
		/**
		 * Current size of the congratulations image; the width grows toward end_mmx_congrat and
		 * the height is kept at half the width.
		 */
		private int current_mmx_congrat;
        private int current_mmy_congrat;
        private int end_mmx_congrat;
        private int xleft_congrat;
        private int ytop_congrat;
        /**
         * Milliseconds the full-size congratulations image has been held; every growth tick resets
         * it, so the 3 second hold counts from the tick the image reaches full width.
         */
        private int delay_congratulations;
		
		private int mCanvasHeight = 1;
		private int mCanvasWidth = 1;
    	private int size_x_rate_txt;

		/** Paint to draw the lines on screen. */
		private Paint mLinePaint;
		private Paint mLinePaintBad;

		/** The state of the game. One of the STATE_* constants */
		private int mMode;

		/** Used to figure out elapsed time between frames */
		private long mLastTime;

		/**
		 * Also the lock object: doDraw, setState, doStart, pause, restoreState, saveState,
		 * setSurfaceSize and unpause synchronize on it, while updateCoordinate runs without it.
		 */
		private SurfaceHolder mSurfaceHolder;
		/**
		 * Win count shown in the STATE_WIN text; setState resets it to 0 on STATE_LOSE.
		 */
		private int mWinsInARow;
		/**
		 * Index of the colour flying in during placement, from 0 up to
		 * MainMenu.current_num_colors; doDraw also uses it to show only field jewels whose value
		 * is at most color_rasst.
		 */
		private int color_rasst;
		/**
		 * Index of the colour flying to the sunduk during game_over.
		 */
		private int color_gover;
		/**
		 * Set for the body of Rasstanovka; doDraw skips the field values and the fly-in while it
		 * is true.
		 */
		private boolean process_rasstanovka;
		/**
		 * False from Rasstanovka until the last colour has landed; while false, input is not read
		 * and only the field jewels of colours already placed are drawn.
		 */
		private boolean end_rasstanovka;
		/**
		 * Starting size of the fly-in jewels, a tenth of the canvas width; the game_over shrink
		 * rate is also derived from it.
		 */
		private int start_mmx;
		private int start_mmx1000;
		/**
		 * Top-left of the sunduk drawable, near the bottom-right corner of the canvas.
		 */
		private int x_left_sunduk;
		private int y_top_sunduk;
		/**
		 * Handler passed in by the view; every status-text change is sent through it as a Bundle
		 * with "text" and "viz" entries.
		 */
		private Handler mHandler;

		/**
		 * Stores the holder, Handler and Context and prepares two paints. mContext belongs to the
		 * outer view, so this assignment sets the view's field. Nothing is sized here, so
		 * start_setup has to run through doStart or setSurfaceSize before the first Rasstanovka.
		 */
		public CustomThread(SurfaceHolder surfaceHolder, Context context,
				Handler handler) { 
			// get handles to some important objects
			
			mSurfaceHolder = surfaceHolder;
			mHandler = handler;
			mContext = context;

			// Initialize paints
			mLinePaint = new Paint();
			mLinePaint.setAntiAlias(true);
			mLinePaint.setARGB(255, 0, 255, 0);
			mLinePaintBad = new Paint();
			mLinePaintBad.setAntiAlias(true);
			mLinePaintBad.setARGB(255, 120, 180, 0);
			
			// Initialize state
			mWinsInARow = 0;

		}
		
        /*********************************************************************************************************/
		public void doStart() {
			// Prepares a fresh game. Setting GameActivity.firstTime makes the next tick call
			// Rasstanovka. start_setup lays things out for the 533 by 800 reference size until
			// surfaceChanged supplies the real size.
			synchronized (mSurfaceHolder) {

				GameActivity.firstTime = true;

				start_setup(width_background_pixel, height_background_pixel);

                // A time 100 ms ahead makes updateCoordinate clamp mLastTime to now on its next
                // pass, so that pass counts 0 ms rather than the time since mLastTime was last
                // set.
                mLastTime = System.currentTimeMillis() + 100;

				setState(STATE_RUNNING);
			}
		}

		/*********************************************************************************************************/
		public void pause() {
			// Only a running game becomes paused; from any other mode this does nothing.
			synchronized (mSurfaceHolder) {
				if (mMode == STATE_RUNNING)
					setState(STATE_PAUSE);
			}
		}

		/**
		 * Called when the Activity is being restored; switches the game
		 * back to the running state.
		 * 
		 * @param savedState
		 *            Bundle containing the game state
		 */
		/*********************************************************************************************************/
		public synchronized void restoreState(Bundle savedState) {
			// Switching to STATE_RUNNING also posts the room and level text to the status view.
			synchronized (mSurfaceHolder) {
				setState(STATE_RUNNING);
			}
		}
		/*********************************************************************************************************/
		public Bundle saveState(Bundle map) {
			synchronized (mSurfaceHolder) {
				return map;
			}
		}

		/**
		 * Main loop: updates the game state and redraws the canvas
		 * whenever the frame delay has elapsed.
		 */
		/*********************************************************************************************************/
		@Override
		public void run() {
			// This loop spins without sleeping. A frame is locked and drawn only on the pass where
			// updateCoordinate has just reset delay15ms to 0, which happens about every 15 ms.
			while (mRun) {
				Canvas c = null;
				try {
					// updateCoordinate runs outside the lock on every pass, so game state moves on
					// even on passes that draw no frame.
					updateCoordinate();
					if (delay15ms == 0) {
						// lockCanvas(null) asks for the whole surface. c stays null on passes that
						// do not draw, so the finally block posts nothing for them.
						c = mSurfaceHolder.lockCanvas(null);
						synchronized (mSurfaceHolder) {
							doDraw(c);
						}
						
					}
				} finally {
					// do this in a finally so that if an exception is thrown
					// during the above, we don't leave the Surface in an
					// inconsistent state
					
					if (c != null) {
						// Every locked canvas must be posted back, or the surface stays locked for
						// later passes.
						mSurfaceHolder.unlockCanvasAndPost(c);
					}
				}
			}
		}

		/**
		 * Sets whether the drawing loop keeps running.
		 */
		public void setRunning(boolean b) {
			// mRun is volatile, so a false written by surfaceDestroyed on another thread ends the
			// while loop at its next check.
			mRun = b;
		}

		/*********************************************************************************************************/
		public void GameLogic() { 
			synchronized (mSurfaceHolder) {
				
			}
		}

		 
		/*********************************************************************************************************/
		private void setDigit1(int temp) { 
            // Decodes the drawable for digit value temp (0 to 9, or -1 for the blank cell) into
            // GameActivity.mDigit1. It then replaces that bitmap with a copy scaled to
            // width_scores by height_scores, which doDraw places at x1_left_scores.
            Resources res = getResources();
			if ( temp == 0 ) GameActivity.mDigit1 = BitmapFactory.decodeResource(res, R.drawable.d0);
			if ( temp ==  1) GameActivity.mDigit1 = BitmapFactory.decodeResource(res, R.drawable.d1);
			if ( temp ==  2) GameActivity.mDigit1 = BitmapFactory.decodeResource(res, R.drawable.d2);
			if ( temp ==  3) GameActivity.mDigit1 = BitmapFactory.decodeResource(res, R.drawable.d3);
			if ( temp ==  4) GameActivity.mDigit1 = BitmapFactory.decodeResource(res, R.drawable.d4);
			if ( temp ==  5) GameActivity.mDigit1 = BitmapFactory.decodeResource(res, R.drawable.d5);
			if ( temp ==  6) GameActivity.mDigit1 = BitmapFactory.decodeResource(res, R.drawable.d6);
			if ( temp ==  7) GameActivity.mDigit1 = BitmapFactory.decodeResource(res, R.drawable.d7);
			if ( temp ==  8) GameActivity.mDigit1 = BitmapFactory.decodeResource(res, R.drawable.d8);
			if ( temp ==  9) GameActivity.mDigit1 = BitmapFactory.decodeResource(res, R.drawable.d9);
			if ( temp == -1) GameActivity.mDigit1 = BitmapFactory.decodeResource(res, R.drawable.d_blank);
			
            // scale to the score cell size
            GameActivity.mDigit1 = Bitmap.createScaledBitmap(GameActivity.mDigit1, width_scores, height_scores, true);
		}

        
		/**
		 * Same as setDigit1 for the second score cell, drawn at x2_left_scores.
		 */
		private void setDigit2(int temp) { 
            Resources res = getResources();
			if ( temp == 0 ) GameActivity.mDigit2 = BitmapFactory.decodeResource(res, R.drawable.d0);
			if ( temp ==  1) GameActivity.mDigit2 = BitmapFactory.decodeResource(res, R.drawable.d1);
			if ( temp ==  2) GameActivity.mDigit2 = BitmapFactory.decodeResource(res, R.drawable.d2);
			if ( temp ==  3) GameActivity.mDigit2 = BitmapFactory.decodeResource(res, R.drawable.d3);
			if ( temp ==  4) GameActivity.mDigit2 = BitmapFactory.decodeResource(res, R.drawable.d4);
			if ( temp ==  5) GameActivity.mDigit2 = BitmapFactory.decodeResource(res, R.drawable.d5);
			if ( temp ==  6) GameActivity.mDigit2 = BitmapFactory.decodeResource(res, R.drawable.d6);
			if ( temp ==  7) GameActivity.mDigit2 = BitmapFactory.decodeResource(res, R.drawable.d7);
			if ( temp ==  8) GameActivity.mDigit2 = BitmapFactory.decodeResource(res, R.drawable.d8);
			if ( temp ==  9) GameActivity.mDigit2 = BitmapFactory.decodeResource(res, R.drawable.d9);
			if ( temp == -1) GameActivity.mDigit2 = BitmapFactory.decodeResource(res, R.drawable.d_blank);
			
            // scale to the score cell size
            GameActivity.mDigit2 = Bitmap.createScaledBitmap(GameActivity.mDigit2, width_scores, height_scores, true);

		}
        
		/**
		 * Same as setDigit1 for the third score cell, drawn at x3_left_scores.
		 */
		private void setDigit3(int temp) { 
            Resources res = getResources();
			if ( temp == 0 ) GameActivity.mDigit3 = BitmapFactory.decodeResource(res, R.drawable.d0);
			if ( temp ==  1) GameActivity.mDigit3 = BitmapFactory.decodeResource(res, R.drawable.d1);
			if ( temp ==  2) GameActivity.mDigit3 = BitmapFactory.decodeResource(res, R.drawable.d2);
			if ( temp ==  3) GameActivity.mDigit3 = BitmapFactory.decodeResource(res, R.drawable.d3);
			if ( temp ==  4) GameActivity.mDigit3 = BitmapFactory.decodeResource(res, R.drawable.d4);
			if ( temp ==  5) GameActivity.mDigit3 = BitmapFactory.decodeResource(res, R.drawable.d5);
			if ( temp ==  6) GameActivity.mDigit3 = BitmapFactory.decodeResource(res, R.drawable.d6);
			if ( temp ==  7) GameActivity.mDigit3 = BitmapFactory.decodeResource(res, R.drawable.d7);
			if ( temp ==  8) GameActivity.mDigit3 = BitmapFactory.decodeResource(res, R.drawable.d8);
			if ( temp ==  9) GameActivity.mDigit3 = BitmapFactory.decodeResource(res, R.drawable.d9);
			if ( temp == -1) GameActivity.mDigit3 = BitmapFactory.decodeResource(res, R.drawable.d_blank);
			
            // scale to the score cell size
            GameActivity.mDigit3 = Bitmap.createScaledBitmap(GameActivity.mDigit3, width_scores, height_scores, true);

		}

		/**
		 * Same as setDigit1 for the fourth score cell, drawn at x4_left_scores.
		 */
		private void setDigit4(int temp) { 
            Resources res = getResources();
			if ( temp == 0 ) GameActivity.mDigit4 = BitmapFactory.decodeResource(res, R.drawable.d0);
			if ( temp ==  1) GameActivity.mDigit4 = BitmapFactory.decodeResource(res, R.drawable.d1);
			if ( temp ==  2) GameActivity.mDigit4 = BitmapFactory.decodeResource(res, R.drawable.d2);
			if ( temp ==  3) GameActivity.mDigit4 = BitmapFactory.decodeResource(res, R.drawable.d3);
			if ( temp ==  4) GameActivity.mDigit4 = BitmapFactory.decodeResource(res, R.drawable.d4);
			if ( temp ==  5) GameActivity.mDigit4 = BitmapFactory.decodeResource(res, R.drawable.d5);
			if ( temp ==  6) GameActivity.mDigit4 = BitmapFactory.decodeResource(res, R.drawable.d6);
			if ( temp ==  7) GameActivity.mDigit4 = BitmapFactory.decodeResource(res, R.drawable.d7);
			if ( temp ==  8) GameActivity.mDigit4 = BitmapFactory.decodeResource(res, R.drawable.d8);
			if ( temp ==  9) GameActivity.mDigit4 = BitmapFactory.decodeResource(res, R.drawable.d9);
			if ( temp == -1) GameActivity.mDigit4 = BitmapFactory.decodeResource(res, R.drawable.d_blank);
			
            // scale to the score cell size
            GameActivity.mDigit4 = Bitmap.createScaledBitmap(GameActivity.mDigit4, width_scores, height_scores, true);

		}

		/**
		 * Same as setDigit1 for the fifth score cell, drawn at x5_left_scores.
		 */
		private void setDigit5(int temp) { 
            Resources res = getResources();
			if ( temp == 0 ) GameActivity.mDigit5 = BitmapFactory.decodeResource(res, R.drawable.d0);
			if ( temp ==  1) GameActivity.mDigit5 = BitmapFactory.decodeResource(res, R.drawable.d1);
			if ( temp ==  2) GameActivity.mDigit5 = BitmapFactory.decodeResource(res, R.drawable.d2);
			if ( temp ==  3) GameActivity.mDigit5 = BitmapFactory.decodeResource(res, R.drawable.d3);
			if ( temp ==  4) GameActivity.mDigit5 = BitmapFactory.decodeResource(res, R.drawable.d4);
			if ( temp ==  5) GameActivity.mDigit5 = BitmapFactory.decodeResource(res, R.drawable.d5);
			if ( temp ==  6) GameActivity.mDigit5 = BitmapFactory.decodeResource(res, R.drawable.d6);
			if ( temp ==  7) GameActivity.mDigit5 = BitmapFactory.decodeResource(res, R.drawable.d7);
			if ( temp ==  8) GameActivity.mDigit5 = BitmapFactory.decodeResource(res, R.drawable.d8);
			if ( temp ==  9) GameActivity.mDigit5 = BitmapFactory.decodeResource(res, R.drawable.d9);
			if ( temp == -1) GameActivity.mDigit5 = BitmapFactory.decodeResource(res, R.drawable.d_blank);
			
            // scale to the score cell size
            GameActivity.mDigit5 = Bitmap.createScaledBitmap(GameActivity.mDigit5, width_scores, height_scores, true);

		}

		/*********************************************************************************************************/
		private void setDigit6(int temp) { 
            // Same as setDigit1 for the sixth score cell, drawn at x6_left_scores.
            Resources res = getResources();
			if ( temp == 0 ) GameActivity.mDigit6 = BitmapFactory.decodeResource(res, R.drawable.d0);
			if ( temp ==  1) GameActivity.mDigit6 = BitmapFactory.decodeResource(res, R.drawable.d1);
			if ( temp ==  2) GameActivity.mDigit6 = BitmapFactory.decodeResource(res, R.drawable.d2);
			if ( temp ==  3) GameActivity.mDigit6 = BitmapFactory.decodeResource(res, R.drawable.d3);
			if ( temp ==  4) GameActivity.mDigit6 = BitmapFactory.decodeResource(res, R.drawable.d4);
			if ( temp ==  5) GameActivity.mDigit6 = BitmapFactory.decodeResource(res, R.drawable.d5);
			if ( temp ==  6) GameActivity.mDigit6 = BitmapFactory.decodeResource(res, R.drawable.d6);
			if ( temp ==  7) GameActivity.mDigit6 = BitmapFactory.decodeResource(res, R.drawable.d7);
			if ( temp ==  8) GameActivity.mDigit6 = BitmapFactory.decodeResource(res, R.drawable.d8);
			if ( temp ==  9) GameActivity.mDigit6 = BitmapFactory.decodeResource(res, R.drawable.d9);
			if ( temp == -1) GameActivity.mDigit6 = BitmapFactory.decodeResource(res, R.drawable.d_blank);
			
            // scale to the score cell size
            GameActivity.mDigit6 = Bitmap.createScaledBitmap(GameActivity.mDigit6, width_scores, height_scores, true);

		}
        
		/**
		 * Splits MainMenu.GAME_SCORE into decimal digits and sets them left-aligned in the six
		 * cells, blanking the unused cells on the right. The old bitmaps are recycled first, so
		 * nothing may draw them until all six setDigit calls have run. In the shown callers both
		 * this method and doDraw run on the drawing thread, one after the other.
		 */
		private void SetScores() {
			
            // set the 6 digit images of the current score
            
            int temp1,temp2,temp3,temp4,temp5,temp6;

            // recycle frees each old bitmap's pixels; each field is reassigned below when its
            // value is 0 to 9 or -1.
            if ( GameActivity.mDigit1 != null ) GameActivity.mDigit1.recycle();
			if ( GameActivity.mDigit2 != null ) GameActivity.mDigit2.recycle();
			if ( GameActivity.mDigit3 != null ) GameActivity.mDigit3.recycle();
			if ( GameActivity.mDigit4 != null ) GameActivity.mDigit4.recycle();
			if ( GameActivity.mDigit5 != null ) GameActivity.mDigit5.recycle();
			if ( GameActivity.mDigit6 != null ) GameActivity.mDigit6.recycle();

            // The branch is picked by the score's number of digits. Example: 345 takes the > 99
            // branch, giving 3, (345 - 300) / 10 = 4 and 345 - 300 - 40 = 5 in cells 1 to 3, with
            // cells 4 to 6 blank.
            if ( MainMenu.GAME_SCORE > 99999 ) {
                temp1 = MainMenu.GAME_SCORE/100000;
                temp2 = (MainMenu.GAME_SCORE - temp1*100000)/10000;
                temp3 = (MainMenu.GAME_SCORE - temp1*100000 - temp2*10000)/1000;
                temp4 = (MainMenu.GAME_SCORE - temp1*100000 - temp2*10000 - temp3*1000)/100;
                temp5 = (MainMenu.GAME_SCORE - temp1*100000 - temp2*10000 - temp3*1000 - temp4*100)/10;
                temp6 = (MainMenu.GAME_SCORE - temp1*100000 - temp2*10000 - temp3*1000 - temp4*100 - temp5*10);
                
                setDigit1(temp1);
                setDigit2(temp2);
                setDigit3(temp3);
                setDigit4(temp4);
                setDigit5(temp5);
                setDigit6(temp6);
            }
            else if ( MainMenu.GAME_SCORE > 9999 ) {
                temp1 = MainMenu.GAME_SCORE/10000;
                temp2 = (MainMenu.GAME_SCORE - temp1*10000)/1000;
                temp3 = (MainMenu.GAME_SCORE - temp1*10000 - temp2*1000)/100;
                temp4 = (MainMenu.GAME_SCORE - temp1*10000 - temp2*1000 - temp3*100)/10;
                temp5 = (MainMenu.GAME_SCORE - temp1*10000 - temp2*1000 - temp3*100 - temp4*10);

                setDigit1(temp1);
                setDigit2(temp2);
                setDigit3(temp3);
                setDigit4(temp4);
                setDigit5(temp5);
                setDigit6(-1);

            }
            else if ( MainMenu.GAME_SCORE > 999 ) {
                temp1 = MainMenu.GAME_SCORE/1000;
                temp2 = (MainMenu.GAME_SCORE - temp1*1000)/100;
                temp3 = (MainMenu.GAME_SCORE - temp1*1000 - temp2*100)/10;
                temp4 = (MainMenu.GAME_SCORE - temp1*1000 - temp2*100 - temp3*10);
                
                setDigit1(temp1);
                setDigit2(temp2);
                setDigit3(temp3);
                setDigit4(temp4);
                setDigit5(-1);
                setDigit6(-1);

            }
            else if ( MainMenu.GAME_SCORE > 99 ) {
                temp1 = MainMenu.GAME_SCORE/100;
                temp2 = (MainMenu.GAME_SCORE - temp1*100)/10;
                temp3 = (MainMenu.GAME_SCORE - temp1*100 - temp2*10);
                
                setDigit1(temp1);
                setDigit2(temp2);
                setDigit3(temp3);
                setDigit4(-1);
                setDigit5(-1);
                setDigit6(-1);
            }
            else if ( MainMenu.GAME_SCORE > 9 ) {
                temp1 = MainMenu.GAME_SCORE/10;
                temp2 = (MainMenu.GAME_SCORE - temp1*10);
                
                setDigit1(temp1);
                setDigit2(temp2);
                setDigit3(-1);
                setDigit4(-1);
                setDigit5(-1);
                setDigit6(-1);
            }
            else {
                // A score of 0 lands here and shows the d0 image in cell 1.
                temp1 = (MainMenu.GAME_SCORE);
                
                setDigit1(temp1);
                setDigit2(-1);
                setDigit3(-1);
                setDigit4(-1);
                setDigit5(-1);
                setDigit6(-1);
            }
            
		}

		/*********************************************************************************************************/
		// place the jewels of the current level on the field
		private void Rasstanovka() {
			
            int temp_krest;
            int x;
            int y;
            
			// Re-places the current level. It closes the rate dialog, clears both 9 by 9 arrays
			// and loads the pairs. It then restarts the fly-in from colour 0 and posts the room
			// and level text.
			proc_rate = false;
			process_rasstanovka = true;
			end_rasstanovka = false;
			
			// The fly-in starts at the lower left: x 0, and y one tenth of the width plus 10 px
			// above the bottom. current_mmx1000 = width × 100 equals start_mmx × 1000 when the
			// width is a multiple of 10. For example, 480 by 800 gives 48 px squares starting at y
			// 800 - 48 - 10 = 742.
			start_mmx = mCanvasWidth / 10;
			current_mmx1000 = mCanvasWidth * 100;
			ytop_rasst11000 = (mCanvasHeight - start_mmx - 10) * 1000;
			xleft_rasst11000 = 0;
			ytop_rasst21000 = ytop_rasst11000;
			xleft_rasst21000 = xleft_rasst11000;
			
			color_rasst = 0;
			// The score is rebuilt here too, so each new placement shows the score as left by the
			// previous game_over.
			SetScores();
			
			// A fixed 9 by 9 clear covers the largest field, since the room switch sets
			// current_size_level to at most 9; walls and crosses in mField are cleared along with
			// the jewels.
			for (int i = 0; i < 9; i++) {
				for (int j = 0; j < 9; j++) {
					MainMenu.mField[i][j] = 0;
					MainMenu.mFieldJewels[i][j] = 0;
				}
			}

			// each level cell is packed as x * 16 + y
			for (int i = 0; i < MainMenu.current_num_colors; i++) {
				// Each room has its own table class. Row CURRENT_NUM_LEVEL holds colour i's begin
				// cell at index i*2 and its end cell at i*2+1. Both ends get value i+1 in
				// mFieldJewels, so 0 means no jewel. The cells are also kept in x_begin, y_begin,
				// x_end and y_end for the animations.
				if ( MainMenu.num_room == 1) {
					// Cells are packed as x*16 + y. Example: 35 gives x = 35 / 16 = 2 by integer
					// division before Math.round sees it, and y = 35 - 32 = 3. A room number
					// outside 1 to 21 matches no branch and leaves the arrays cleared.
					x = Math.round(Room01Levels.dataR01Levels[MainMenu.CURRENT_NUM_LEVEL][i * 2] / 16);
	                y = Room01Levels.dataR01Levels[MainMenu.CURRENT_NUM_LEVEL][i * 2] - x * 16;
					MainMenu.x_begin[i] = x;
					MainMenu.y_begin[i] = y;
					MainMenu.mFieldJewels[x][y] = i + 1;

					x = Math.round(Room01Levels.dataR01Levels[MainMenu.CURRENT_NUM_LEVEL][i * 2 + 1] / 16);
					y = Room01Levels.dataR01Levels[MainMenu.CURRENT_NUM_LEVEL][i * 2 + 1] - x * 16;
					MainMenu.x_end[i] = x;
					MainMenu.y_end[i] = y;
					MainMenu.mFieldJewels[x][y] = i + 1;
				}
				else if ( MainMenu.num_room == 2) {
					x = Math.round(Room02Levels.dataR02Levels[MainMenu.CURRENT_NUM_LEVEL][i * 2] / 16);
	                y = Room02Levels.dataR02Levels[MainMenu.CURRENT_NUM_LEVEL][i * 2] - x * 16;
					MainMenu.x_begin[i] = x;
					MainMenu.y_begin[i] = y;
					MainMenu.mFieldJewels[x][y] = i + 1;

					x = Math.round(Room02Levels.dataR02Levels[MainMenu.CURRENT_NUM_LEVEL][i * 2 + 1] / 16);
					y = Room02Levels.dataR02Levels[MainMenu.CURRENT_NUM_LEVEL][i * 2 + 1] - x * 16;
					MainMenu.x_end[i] = x;
					MainMenu.y_end[i] = y;
					MainMenu.mFieldJewels[x][y] = i + 1;
				}
				else if ( MainMenu.num_room == 3) {
					x = Math.round(Room03Levels.dataR03Levels[MainMenu.CURRENT_NUM_LEVEL][i * 2] / 16);
	                y = Room03Levels.dataR03Levels[MainMenu.CURRENT_NUM_LEVEL][i * 2] - x * 16;
					MainMenu.x_begin[i] = x;
					MainMenu.y_begin[i] = y;
					MainMenu.mFieldJewels[x][y] = i + 1;

					x = Math.round(Room03Levels.dataR03Levels[MainMenu.CURRENT_NUM_LEVEL][i * 2 + 1] / 16);
					y = Room03Levels.dataR03Levels[MainMenu.CURRENT_NUM_LEVEL][i * 2 + 1] - x * 16;
					MainMenu.x_end[i] = x;
					MainMenu.y_end[i] = y;
					MainMenu.mFieldJewels[x][y] = i + 1;
				}
				else if ( MainMenu.num_room == 4) {
					x = Math.round(Room04Levels.dataR04Levels[MainMenu.CURRENT_NUM_LEVEL][i * 2] / 16);
	                y = Room04Levels.dataR04Levels[MainMenu.CURRENT_NUM_LEVEL][i * 2] - x * 16;
					MainMenu.x_begin[i] = x;
					MainMenu.y_begin[i] = y;
					MainMenu.mFieldJewels[x][y] = i + 1;

					x = Math.round(Room04Levels.dataR04Levels[MainMenu.CURRENT_NUM_LEVEL][i * 2 + 1] / 16);
					y = Room04Levels.dataR04Levels[MainMenu.CURRENT_NUM_LEVEL][i * 2 + 1] - x * 16;
					MainMenu.x_end[i] = x;
					MainMenu.y_end[i] = y;
					MainMenu.mFieldJewels[x][y] = i + 1;
				}
				else if ( MainMenu.num_room == 5) {
					x = Math.round(Room05Levels.dataR05Levels[MainMenu.CURRENT_NUM_LEVEL][i * 2] / 16);
	                y = Room05Levels.dataR05Levels[MainMenu.CURRENT_NUM_LEVEL][i * 2] - x * 16;
					MainMenu.x_begin[i] = x;
					MainMenu.y_begin[i] = y;
					MainMenu.mFieldJewels[x][y] = i + 1;

					x = Math.round(Room05Levels.dataR05Levels[MainMenu.CURRENT_NUM_LEVEL][i * 2 + 1] / 16);
					y = Room05Levels.dataR05Levels[MainMenu.CURRENT_NUM_LEVEL][i * 2 + 1] - x * 16;
					MainMenu.x_end[i] = x;
					MainMenu.y_end[i] = y;
					MainMenu.mFieldJewels[x][y] = i + 1;
				}
				else if ( MainMenu.num_room == 6) {
					x = Math.round(Room06Levels.dataR06Levels[MainMenu.CURRENT_NUM_LEVEL][i * 2] / 16);
	                y = Room06Levels.dataR06Levels[MainMenu.CURRENT_NUM_LEVEL][i * 2] - x * 16;
					MainMenu.x_begin[i] = x;
					MainMenu.y_begin[i] = y;
					MainMenu.mFieldJewels[x][y] = i + 1;

					x = Math.round(Room06Levels.dataR06Levels[MainMenu.CURRENT_NUM_LEVEL][i * 2 + 1] / 16);
					y = Room06Levels.dataR06Levels[MainMenu.CURRENT_NUM_LEVEL][i * 2 + 1] - x * 16;
					MainMenu.x_end[i] = x;
					MainMenu.y_end[i] = y;
					MainMenu.mFieldJewels[x][y] = i + 1;
				}
				else if ( MainMenu.num_room == 7) {
					x = Math.round(Room07Levels.dataR07Levels[MainMenu.CURRENT_NUM_LEVEL][i * 2] / 16);
	                y = Room07Levels.dataR07Levels[MainMenu.CURRENT_NUM_LEVEL][i * 2] - x * 16;
					MainMenu.x_begin[i] = x;
					MainMenu.y_begin[i] = y;
					MainMenu.mFieldJewels[x][y] = i + 1;

					x = Math.round(Room07Levels.dataR07Levels[MainMenu.CURRENT_NUM_LEVEL][i * 2 + 1] / 16);
					y = Room07Levels.dataR07Levels[MainMenu.CURRENT_NUM_LEVEL][i * 2 + 1] - x * 16;
					MainMenu.x_end[i] = x;
					MainMenu.y_end[i] = y;
					MainMenu.mFieldJewels[x][y] = i + 1;
				}
				else if ( MainMenu.num_room == 8) {
					x = Math.round(Room08Levels.dataR08Levels[MainMenu.CURRENT_NUM_LEVEL][i * 2] / 16);
	                y = Room08Levels.dataR08Levels[MainMenu.CURRENT_NUM_LEVEL][i * 2] - x * 16;
					MainMenu.x_begin[i] = x;
					MainMenu.y_begin[i] = y;
					MainMenu.mFieldJewels[x][y] = i + 1;

					x = Math.round(Room08Levels.dataR08Levels[MainMenu.CURRENT_NUM_LEVEL][i * 2 + 1] / 16);
					y = Room08Levels.dataR08Levels[MainMenu.CURRENT_NUM_LEVEL][i * 2 + 1] - x * 16;
					MainMenu.x_end[i] = x;
					MainMenu.y_end[i] = y;
					MainMenu.mFieldJewels[x][y] = i + 1;
				}
				else if ( MainMenu.num_room == 9) {
					x = Math.round(Room09Levels.dataR09Levels[MainMenu.CURRENT_NUM_LEVEL][i * 2] / 16);
	                y = Room09Levels.dataR09Levels[MainMenu.CURRENT_NUM_LEVEL][i * 2] - x * 16;
					MainMenu.x_begin[i] = x;
					MainMenu.y_begin[i] = y;
					MainMenu.mFieldJewels[x][y] = i + 1;

					x = Math.round(Room09Levels.dataR09Levels[MainMenu.CURRENT_NUM_LEVEL][i * 2 + 1] / 16);
					y = Room09Levels.dataR09Levels[MainMenu.CURRENT_NUM_LEVEL][i * 2 + 1] - x * 16;
					MainMenu.x_end[i] = x;
					MainMenu.y_end[i] = y;
					MainMenu.mFieldJewels[x][y] = i + 1;
				}
				else if ( MainMenu.num_room == 10) {
					x = Math.round(Room10Levels.dataR10Levels[MainMenu.CURRENT_NUM_LEVEL][i * 2] / 16);
	                y = Room10Levels.dataR10Levels[MainMenu.CURRENT_NUM_LEVEL][i * 2] - x * 16;
					MainMenu.x_begin[i] = x;
					MainMenu.y_begin[i] = y;
					MainMenu.mFieldJewels[x][y] = i + 1;

					x = Math.round(Room10Levels.dataR10Levels[MainMenu.CURRENT_NUM_LEVEL][i * 2 + 1] / 16);
					y = Room10Levels.dataR10Levels[MainMenu.CURRENT_NUM_LEVEL][i * 2 + 1] - x * 16;
					MainMenu.x_end[i] = x;
					MainMenu.y_end[i] = y;
					MainMenu.mFieldJewels[x][y] = i + 1;
				}
				else if ( MainMenu.num_room == 11) {
					x = Math.round(Room11Levels.dataR11Levels[MainMenu.CURRENT_NUM_LEVEL][i * 2] / 16);
	                y = Room11Levels.dataR11Levels[MainMenu.CURRENT_NUM_LEVEL][i * 2] - x * 16;
					MainMenu.x_begin[i] = x;
					MainMenu.y_begin[i] = y;
					MainMenu.mFieldJewels[x][y] = i + 1;

					x = Math.round(Room11Levels.dataR11Levels[MainMenu.CURRENT_NUM_LEVEL][i * 2 + 1] / 16);
					y = Room11Levels.dataR11Levels[MainMenu.CURRENT_NUM_LEVEL][i * 2 + 1] - x * 16;
					MainMenu.x_end[i] = x;
					MainMenu.y_end[i] = y;
					MainMenu.mFieldJewels[x][y] = i + 1;
				}
				else if ( MainMenu.num_room == 12) {
					x = Math.round(Room12Levels.dataR12Levels[MainMenu.CURRENT_NUM_LEVEL][i * 2] / 16);
	                y = Room12Levels.dataR12Levels[MainMenu.CURRENT_NUM_LEVEL][i * 2] - x * 16;
					MainMenu.x_begin[i] = x;
					MainMenu.y_begin[i] = y;
					MainMenu.mFieldJewels[x][y] = i + 1;

					x = Math.round(Room12Levels.dataR12Levels[MainMenu.CURRENT_NUM_LEVEL][i * 2 + 1] / 16);
					y = Room12Levels.dataR12Levels[MainMenu.CURRENT_NUM_LEVEL][i * 2 + 1] - x * 16;
					MainMenu.x_end[i] = x;
					MainMenu.y_end[i] = y;
					MainMenu.mFieldJewels[x][y] = i + 1;
				}
				else if ( MainMenu.num_room == 13) {
					x = Math.round(Room13Levels.dataR13Levels[MainMenu.CURRENT_NUM_LEVEL][i * 2] / 16);
	                y = Room13Levels.dataR13Levels[MainMenu.CURRENT_NUM_LEVEL][i * 2] - x * 16;
					MainMenu.x_begin[i] = x;
					MainMenu.y_begin[i] = y;
					MainMenu.mFieldJewels[x][y] = i + 1;

					x = Math.round(Room13Levels.dataR13Levels[MainMenu.CURRENT_NUM_LEVEL][i * 2 + 1] / 16);
					y = Room13Levels.dataR13Levels[MainMenu.CURRENT_NUM_LEVEL][i * 2 + 1] - x * 16;
					MainMenu.x_end[i] = x;
					MainMenu.y_end[i] = y;
					MainMenu.mFieldJewels[x][y] = i + 1;
				}
				else if ( MainMenu.num_room == 14) {
					x = Math.round(Room14Levels.dataR14Levels[MainMenu.CURRENT_NUM_LEVEL][i * 2] / 16);
	                y = Room14Levels.dataR14Levels[MainMenu.CURRENT_NUM_LEVEL][i * 2] - x * 16;
					MainMenu.x_begin[i] = x;
					MainMenu.y_begin[i] = y;
					MainMenu.mFieldJewels[x][y] = i + 1;

					x = Math.round(Room14Levels.dataR14Levels[MainMenu.CURRENT_NUM_LEVEL][i * 2 + 1] / 16);
					y = Room14Levels.dataR14Levels[MainMenu.CURRENT_NUM_LEVEL][i * 2 + 1] - x * 16;
					MainMenu.x_end[i] = x;
					MainMenu.y_end[i] = y;
					MainMenu.mFieldJewels[x][y] = i + 1;
				}
				else if ( MainMenu.num_room == 15) {
					x = Math.round(Room15Levels.dataR15Levels[MainMenu.CURRENT_NUM_LEVEL][i * 2] / 16);
	                y = Room15Levels.dataR15Levels[MainMenu.CURRENT_NUM_LEVEL][i * 2] - x * 16;
					MainMenu.x_begin[i] = x;
					MainMenu.y_begin[i] = y;
					MainMenu.mFieldJewels[x][y] = i + 1;

					x = Math.round(Room15Levels.dataR15Levels[MainMenu.CURRENT_NUM_LEVEL][i * 2 + 1] / 16);
					y = Room15Levels.dataR15Levels[MainMenu.CURRENT_NUM_LEVEL][i * 2 + 1] - x * 16;
					MainMenu.x_end[i] = x;
					MainMenu.y_end[i] = y;
					MainMenu.mFieldJewels[x][y] = i + 1;
				}
				else if ( MainMenu.num_room == 16) {
					x = Math.round(Room16Levels.dataR16Levels[MainMenu.CURRENT_NUM_LEVEL][i * 2] / 16);
	                y = Room16Levels.dataR16Levels[MainMenu.CURRENT_NUM_LEVEL][i * 2] - x * 16;
					MainMenu.x_begin[i] = x;
					MainMenu.y_begin[i] = y;
					MainMenu.mFieldJewels[x][y] = i + 1;

					x = Math.round(Room16Levels.dataR16Levels[MainMenu.CURRENT_NUM_LEVEL][i * 2 + 1] / 16);
					y = Room16Levels.dataR16Levels[MainMenu.CURRENT_NUM_LEVEL][i * 2 + 1] - x * 16;
					MainMenu.x_end[i] = x;
					MainMenu.y_end[i] = y;
					MainMenu.mFieldJewels[x][y] = i + 1;
				}
				else if ( MainMenu.num_room == 17) {
					x = Math.round(Room17Levels.dataR17Levels[MainMenu.CURRENT_NUM_LEVEL][i * 2] / 16);
	                y = Room17Levels.dataR17Levels[MainMenu.CURRENT_NUM_LEVEL][i * 2] - x * 16;
					MainMenu.x_begin[i] = x;
					MainMenu.y_begin[i] = y;
					MainMenu.mFieldJewels[x][y] = i + 1;

					x = Math.round(Room17Levels.dataR17Levels[MainMenu.CURRENT_NUM_LEVEL][i * 2 + 1] / 16);
					y = Room17Levels.dataR17Levels[MainMenu.CURRENT_NUM_LEVEL][i * 2 + 1] - x * 16;
					MainMenu.x_end[i] = x;
					MainMenu.y_end[i] = y;
					MainMenu.mFieldJewels[x][y] = i + 1;
				}
				else if ( MainMenu.num_room == 18) {
					x = Math.round(Room18Levels.dataR18Levels[MainMenu.CURRENT_NUM_LEVEL][i * 2] / 16);
	                y = Room18Levels.dataR18Levels[MainMenu.CURRENT_NUM_LEVEL][i * 2] - x * 16;
					MainMenu.x_begin[i] = x;
					MainMenu.y_begin[i] = y;
					MainMenu.mFieldJewels[x][y] = i + 1;

					x = Math.round(Room18Levels.dataR18Levels[MainMenu.CURRENT_NUM_LEVEL][i * 2 + 1] / 16);
					y = Room18Levels.dataR18Levels[MainMenu.CURRENT_NUM_LEVEL][i * 2 + 1] - x * 16;
					MainMenu.x_end[i] = x;
					MainMenu.y_end[i] = y;
					MainMenu.mFieldJewels[x][y] = i + 1;
				}
				else if ( MainMenu.num_room == 19) {
					x = Math.round(Room19Levels.dataR19Levels[MainMenu.CURRENT_NUM_LEVEL][i * 2] / 16);
	                y = Room19Levels.dataR19Levels[MainMenu.CURRENT_NUM_LEVEL][i * 2] - x * 16;
					MainMenu.x_begin[i] = x;
					MainMenu.y_begin[i] = y;
					MainMenu.mFieldJewels[x][y] = i + 1;

					x = Math.round(Room19Levels.dataR19Levels[MainMenu.CURRENT_NUM_LEVEL][i * 2 + 1] / 16);
					y = Room19Levels.dataR19Levels[MainMenu.CURRENT_NUM_LEVEL][i * 2 + 1] - x * 16;
					MainMenu.x_end[i] = x;
					MainMenu.y_end[i] = y;
					MainMenu.mFieldJewels[x][y] = i + 1;
				}
				else if ( MainMenu.num_room == 20) {
					x = Math.round(Room20Levels.dataR20Levels[MainMenu.CURRENT_NUM_LEVEL][i * 2] / 16);
	                y = Room20Levels.dataR20Levels[MainMenu.CURRENT_NUM_LEVEL][i * 2] - x * 16;
					MainMenu.x_begin[i] = x;
					MainMenu.y_begin[i] = y;
					MainMenu.mFieldJewels[x][y] = i + 1;

					x = Math.round(Room20Levels.dataR20Levels[MainMenu.CURRENT_NUM_LEVEL][i * 2 + 1] / 16);
					y = Room20Levels.dataR20Levels[MainMenu.CURRENT_NUM_LEVEL][i * 2 + 1] - x * 16;
					MainMenu.x_end[i] = x;
					MainMenu.y_end[i] = y;
					MainMenu.mFieldJewels[x][y] = i + 1;
				}
				else if ( MainMenu.num_room == 21) {
					x = Math.round(Room21Levels.dataR21Levels[MainMenu.CURRENT_NUM_LEVEL][i * 2] / 16);
	                y = Room21Levels.dataR21Levels[MainMenu.CURRENT_NUM_LEVEL][i * 2] - x * 16;
					MainMenu.x_begin[i] = x;
					MainMenu.y_begin[i] = y;
					MainMenu.mFieldJewels[x][y] = i + 1;

					x = Math.round(Room21Levels.dataR21Levels[MainMenu.CURRENT_NUM_LEVEL][i * 2 + 1] / 16);
					y = Room21Levels.dataR21Levels[MainMenu.CURRENT_NUM_LEVEL][i * 2 + 1] - x * 16;
					MainMenu.x_end[i] = x;
					MainMenu.y_end[i] = y;
					MainMenu.mFieldJewels[x][y] = i + 1;
				}
				
			}
			
			// set crosses on field (255 = no cross)
			if ( MainMenu.num_room == 12 ) {
                // Rooms 12 to 21 list cross cells right after the 2 × colours endpoint entries.
                // They start at index 14 in rooms 12 to 14, 16 in rooms 15 to 19 and 18 in rooms
                // 20 and 21, matching the 7, 8 and 9 colours the room switch assigns. Each cross
                // is stored as 91 in mField, and doDraw draws it with mGraphObjects[91].
                temp_krest = Room12Levels.dataR12Levels[MainMenu.CURRENT_NUM_LEVEL][14];
                if ( temp_krest != 255 ) {
                	x = Math.round(temp_krest / 16);
                	y = temp_krest - x * 16;
                	MainMenu.mField[x][y] = 91;    
                }
                
                temp_krest = Room12Levels.dataR12Levels[MainMenu.CURRENT_NUM_LEVEL][15];
                if ( temp_krest != 255 ) {
                	x = Math.round(temp_krest / 16);
                	y = temp_krest - x * 16;
                	MainMenu.mField[x][y] = 91;    
                }
                
                temp_krest = Room12Levels.dataR12Levels[MainMenu.CURRENT_NUM_LEVEL][16];
                if ( temp_krest != 255 ) {
                	x = Math.round(temp_krest / 16);
                	y = temp_krest - x * 16;
                	MainMenu.mField[x][y] = 91;    
                }
			}
			else if ( MainMenu.num_room == 13 ) {
                temp_krest = Room13Levels.dataR13Levels[MainMenu.CURRENT_NUM_LEVEL][14];
                if ( temp_krest != 255 ) {
                	x = Math.round(temp_krest / 16);
                	y = temp_krest - x * 16;
                	MainMenu.mField[x][y] = 91;    
                }
                
                temp_krest = Room13Levels.dataR13Levels[MainMenu.CURRENT_NUM_LEVEL][15];
                if ( temp_krest != 255 ) {
                	x = Math.round(temp_krest / 16);
                	y = temp_krest - x * 16;
                	MainMenu.mField[x][y] = 91;    
                }
                
                temp_krest = Room13Levels.dataR13Levels[MainMenu.CURRENT_NUM_LEVEL][16];
                if ( temp_krest != 255 ) {
                	x = Math.round(temp_krest / 16);
                	y = temp_krest - x * 16;
                	MainMenu.mField[x][y] = 91;    
                }
			}
			else if ( MainMenu.num_room == 14 ) {
                temp_krest = Room14Levels.dataR14Levels[MainMenu.CURRENT_NUM_LEVEL][14];
                if ( temp_krest != 255 ) {
                	x = Math.round(temp_krest / 16);
                	y = temp_krest - x * 16;
                	MainMenu.mField[x][y] = 91;    
                }
                
                temp_krest = Room14Levels.dataR14Levels[MainMenu.CURRENT_NUM_LEVEL][15];
                if ( temp_krest != 255 ) {
                	x = Math.round(temp_krest / 16);
                	y = temp_krest - x * 16;
                	MainMenu.mField[x][y] = 91;    
                }
                
                temp_krest = Room14Levels.dataR14Levels[MainMenu.CURRENT_NUM_LEVEL][16];
                if ( temp_krest != 255 ) {
                	x = Math.round(temp_krest / 16);
                	y = temp_krest - x * 16;
                	MainMenu.mField[x][y] = 91;    
                }
			}
			else if ( MainMenu.num_room == 15 ) {
                temp_krest = Room15Levels.dataR15Levels[MainMenu.CURRENT_NUM_LEVEL][16];
                if ( temp_krest != 255 ) {
                	x = Math.round(temp_krest / 16);
                	y = temp_krest - x * 16;
                	MainMenu.mField[x][y] = 91;    
                }
                
                temp_krest = Room15Levels.dataR15Levels[MainMenu.CURRENT_NUM_LEVEL][17];
                if ( temp_krest != 255 ) {
                	x = Math.round(temp_krest / 16);
                	y = temp_krest - x * 16;
                	MainMenu.mField[x][y] = 91;    
                }
                
                temp_krest = Room15Levels.dataR15Levels[MainMenu.CURRENT_NUM_LEVEL][18];
                if ( temp_krest != 255 ) {
                	x = Math.round(temp_krest / 16);
                	y = temp_krest - x * 16;
                	MainMenu.mField[x][y] = 91;    
                }
			}
			else if ( MainMenu.num_room == 16 ) {
                temp_krest = Room16Levels.dataR16Levels[MainMenu.CURRENT_NUM_LEVEL][16];
                if ( temp_krest != 255 ) {
                	x = Math.round(temp_krest / 16);
                	y = temp_krest - x * 16;
                	MainMenu.mField[x][y] = 91;    
                }
                
                temp_krest = Room16Levels.dataR16Levels[MainMenu.CURRENT_NUM_LEVEL][17];
                if ( temp_krest != 255 ) {
                	x = Math.round(temp_krest / 16);
                	y = temp_krest - x * 16;
                	MainMenu.mField[x][y] = 91;    
                }
                
                temp_krest = Room16Levels.dataR16Levels[MainMenu.CURRENT_NUM_LEVEL][18];
                if ( temp_krest != 255 ) {
                	x = Math.round(temp_krest / 16);
                	y = temp_krest - x * 16;
                	MainMenu.mField[x][y] = 91;    
                }
			}
			else if ( MainMenu.num_room == 17 ) {
                temp_krest = Room17Levels.dataR17Levels[MainMenu.CURRENT_NUM_LEVEL][16];
                if ( temp_krest != 255 ) {
                	x = Math.round(temp_krest / 16);
                	y = temp_krest - x * 16;
                	MainMenu.mField[x][y] = 91;    
                }
                
                temp_krest = Room17Levels.dataR17Levels[MainMenu.CURRENT_NUM_LEVEL][17];
                if ( temp_krest != 255 ) {
                	x = Math.round(temp_krest / 16);
                	y = temp_krest - x * 16;
                	MainMenu.mField[x][y] = 91;    
                }
                
                temp_krest = Room17Levels.dataR17Levels[MainMenu.CURRENT_NUM_LEVEL][18];
                if ( temp_krest != 255 ) {
                	x = Math.round(temp_krest / 16);
                	y = temp_krest - x * 16;
                	MainMenu.mField[x][y] = 91;    
                }
                
                // Rooms 17 to 21 read five cross entries, while rooms 12 to 16 read three.
                temp_krest = Room17Levels.dataR17Levels[MainMenu.CURRENT_NUM_LEVEL][19];
                if ( temp_krest != 255 ) {
                	x = Math.round(temp_krest / 16);
                	y = temp_krest - x * 16;
                	MainMenu.mField[x][y] = 91;    
                }
                
                temp_krest = Room17Levels.dataR17Levels[MainMenu.CURRENT_NUM_LEVEL][20];
                if ( temp_krest != 255 ) {
                	x = Math.round(temp_krest / 16);
                	y = temp_krest - x * 16;
                	MainMenu.mField[x][y] = 91;    
                }
			}
			else if ( MainMenu.num_room == 18 ) {
                temp_krest = Room18Levels.dataR18Levels[MainMenu.CURRENT_NUM_LEVEL][16];
                if ( temp_krest != 255 ) {
                	x = Math.round(temp_krest / 16);
                	y = temp_krest - x * 16;
                	MainMenu.mField[x][y] = 91;    
                }
                
                temp_krest = Room18Levels.dataR18Levels[MainMenu.CURRENT_NUM_LEVEL][17];
                if ( temp_krest != 255 ) {
                	x = Math.round(temp_krest / 16);
                	y = temp_krest - x * 16;
                	MainMenu.mField[x][y] = 91;    
                }
                
                temp_krest = Room18Levels.dataR18Levels[MainMenu.CURRENT_NUM_LEVEL][18];
                if ( temp_krest != 255 ) {
                	x = Math.round(temp_krest / 16);
                	y = temp_krest - x * 16;
                	MainMenu.mField[x][y] = 91;    
                }
                
                temp_krest = Room18Levels.dataR18Levels[MainMenu.CURRENT_NUM_LEVEL][19];
                if ( temp_krest != 255 ) {
                	x = Math.round(temp_krest / 16);
                	y = temp_krest - x * 16;
                	MainMenu.mField[x][y] = 91;    
                }
                
                temp_krest = Room18Levels.dataR18Levels[MainMenu.CURRENT_NUM_LEVEL][20];
                if ( temp_krest != 255 ) {
                	x = Math.round(temp_krest / 16);
                	y = temp_krest - x * 16;
                	MainMenu.mField[x][y] = 91;    
                }
			}
			else if ( MainMenu.num_room == 19 ) {
                temp_krest = Room19Levels.dataR19Levels[MainMenu.CURRENT_NUM_LEVEL][16];
                if ( temp_krest != 255 ) {
                	x = Math.round(temp_krest / 16);
                	y = temp_krest - x * 16;
                	MainMenu.mField[x][y] = 91;    
                }
                
                temp_krest = Room19Levels.dataR19Levels[MainMenu.CURRENT_NUM_LEVEL][17];
                if ( temp_krest != 255 ) {
                	x = Math.round(temp_krest / 16);
                	y = temp_krest - x * 16;
                	MainMenu.mField[x][y] = 91;    
                }
                
                temp_krest = Room19Levels.dataR19Levels[MainMenu.CURRENT_NUM_LEVEL][18];
                if ( temp_krest != 255 ) {
                	x = Math.round(temp_krest / 16);
                	y = temp_krest - x * 16;
                	MainMenu.mField[x][y] = 91;    
                }
                
                temp_krest = Room19Levels.dataR19Levels[MainMenu.CURRENT_NUM_LEVEL][19];
                if ( temp_krest != 255 ) {
                	x = Math.round(temp_krest / 16);
                	y = temp_krest - x * 16;
                	MainMenu.mField[x][y] = 91;    
                }
                
                temp_krest = Room19Levels.dataR19Levels[MainMenu.CURRENT_NUM_LEVEL][20];
                if ( temp_krest != 255 ) {
                	x = Math.round(temp_krest / 16);
                	y = temp_krest - x * 16;
                	MainMenu.mField[x][y] = 91;    
                }
			}
			else if ( MainMenu.num_room == 20 ) {
                temp_krest = Room20Levels.dataR20Levels[MainMenu.CURRENT_NUM_LEVEL][18];
                if ( temp_krest != 255 ) {
                	x = Math.round(temp_krest / 16);
                	y = temp_krest - x * 16;
                	MainMenu.mField[x][y] = 91;    
                }
                
                temp_krest = Room20Levels.dataR20Levels[MainMenu.CURRENT_NUM_LEVEL][19];
                if ( temp_krest != 255 ) {
                	x = Math.round(temp_krest / 16);
                	y = temp_krest - x * 16;
                	MainMenu.mField[x][y] = 91;    
                }
                
                temp_krest = Room20Levels.dataR20Levels[MainMenu.CURRENT_NUM_LEVEL][20];
                if ( temp_krest != 255 ) {
                	x = Math.round(temp_krest / 16);
                	y = temp_krest - x * 16;
                	MainMenu.mField[x][y] = 91;    
                }
                
                temp_krest = Room20Levels.dataR20Levels[MainMenu.CURRENT_NUM_LEVEL][21];
                if ( temp_krest != 255 ) {
                	x = Math.round(temp_krest / 16);
                	y = temp_krest - x * 16;
                	MainMenu.mField[x][y] = 91;    
                }

                temp_krest = Room20Levels.dataR20Levels[MainMenu.CURRENT_NUM_LEVEL][22];
                if ( temp_krest != 255 ) {
                	x = Math.round(temp_krest / 16);
                	y = temp_krest - x * 16;
                	MainMenu.mField[x][y] = 91;    
                }
			}
			else if ( MainMenu.num_room == 21 ) {
                temp_krest = Room21Levels.dataR21Levels[MainMenu.CURRENT_NUM_LEVEL][18];
                if ( temp_krest != 255 ) {
                	x = Math.round(temp_krest / 16);
                	y = temp_krest - x * 16;
                	MainMenu.mField[x][y] = 91;    
                }
                
                temp_krest = Room21Levels.dataR21Levels[MainMenu.CURRENT_NUM_LEVEL][19];
                if ( temp_krest != 255 ) {
                	x = Math.round(temp_krest / 16);
                	y = temp_krest - x * 16;
                	MainMenu.mField[x][y] = 91;    
                }
                
                temp_krest = Room21Levels.dataR21Levels[MainMenu.CURRENT_NUM_LEVEL][20];
                if ( temp_krest != 255 ) {
                	x = Math.round(temp_krest / 16);
                	y = temp_krest - x * 16;
                	MainMenu.mField[x][y] = 91;    
                }

                temp_krest = Room21Levels.dataR21Levels[MainMenu.CURRENT_NUM_LEVEL][21];
                if ( temp_krest != 255 ) {
                	x = Math.round(temp_krest / 16);
                	y = temp_krest - x * 16;
                	MainMenu.mField[x][y] = 91;    
                }
                
                temp_krest = Room21Levels.dataR21Levels[MainMenu.CURRENT_NUM_LEVEL][22];
                if ( temp_krest != 255 ) {
                	x = Math.round(temp_krest / 16);
                	y = temp_krest - x * 16;
                	MainMenu.mField[x][y] = 91;    
                }
			}
			
            // Same text as setState uses for STATE_RUNNING; SelectLevels.marker_end_level replaces
            // it with the end-of-levels notice.
            CharSequence str = "Room " + (MainMenu.num_room) + " Level " + ( MainMenu.CURRENT_NUM_LEVEL + 1 );
            if ( SelectLevels.marker_end_level ) str = "End of Levels. Press Back";
			
			// The text goes through the Handler because this runs on the drawing thread, while the
			// TextView is touched only on the thread the Handler is bound to.
			Message msg = mHandler.obtainMessage();
			Bundle b = new Bundle();
			b.putString("text", str.toString());
			b.putInt("viz", View.VISIBLE);
			msg.setData(b);
			mHandler.sendMessage(msg);

			process_rasstanovka = false;

		}

		/**
		 * Sets the game mode. That is, whether we are running, paused, in the
		 * failure state, in the victory state, etc.
		 * 
		 * @see #setState(int, CharSequence)
		 * @param mode
		 *            one of the STATE_* constants
		 */
		/*********************************************************************************************************/
		public void setState(int mode) {
			// Forwards with no extra message; the inner method takes the same lock again, which
			// Java allows because monitors are reentrant.
			synchronized (mSurfaceHolder) {
				setState(mode, null);
			}
		}

		/**
		 * Sets the game mode. That is, whether we are running, paused, in the
		 * failure state, in the victory state, etc.
		 * 
		 * @param mode
		 *            one of the STATE_* constants
		 * @param message
		 *            string to add to screen or null
		 */
		/*********************************************************************************************************/
		public void setState(int mode, CharSequence message) {
			/*
			 * This method optionally can cause a text message to be displayed
			 * to the user when the mode changes. Since the View that actually
			 * renders that text is part of the main View hierarchy and not
			 * owned by this thread, we can't touch the state of that View. Instead 
			 * we use a Message + Handler to relay commands to the main thread, which
			 * updates the user-text View.
			 */
			synchronized (mSurfaceHolder) {
				mMode = mode;

				// In running mode the text shows the 1-based level, e.g. CURRENT_NUM_LEVEL 0 in
				// room 2 shows "Room 2 Level 1".
				if (mMode == STATE_RUNNING) {
					CharSequence str = "Room " + (MainMenu.num_room) + " Level " + ( MainMenu.CURRENT_NUM_LEVEL + 1 );
		            if ( SelectLevels.marker_end_level ) str = "End of Levels. Press Back";
					
					Message msg = mHandler.obtainMessage();
					Bundle b = new Bundle();
					b.putString("text", str.toString());
					b.putInt("viz", View.VISIBLE);
					msg.setData(b);
					mHandler.sendMessage(msg);
				} else {
					Resources res = mContext.getResources();
					CharSequence str = "";
					// STATE_END_LEVELS matches none of the checks below, so its text stays as set
					// here; a mode matching nothing posts an empty string.
					if ( mMode == STATE_END_LEVELS ) str = "End of Levels. Press Back";
					if ( mMode == STATE_READY )
						str = res.getText(R.string.mode_ready);
					else if (mMode == STATE_PAUSE)
						str = res.getText(R.string.mode_pause);
					else if (mMode == STATE_LOSE)
						str = res.getText(R.string.mode_lose);
					else if (mMode == STATE_WIN)
						str = res.getString(R.string.mode_win_prefix)
								+ mWinsInARow + " "
								+ res.getString(R.string.mode_win_suffix);

					// A caller's message goes on its own line above the mode text.
					if (message != null) {
						str = message + "\n" + str;
					}

					if (mMode == STATE_LOSE)
						mWinsInARow = 0;

					// Both branches post with View.VISIBLE, so every state change leaves the
					// status view shown.
					Message msg = mHandler.obtainMessage();
					Bundle b = new Bundle();
					b.putString("text", str.toString());
					b.putInt("viz", View.VISIBLE);
					msg.setData(b);
					mHandler.sendMessage(msg);
				}
			}
		}
		
		/*********************************************************************************************************/
		// set cell size and chest placement from the canvas size and current level size
		private void setSizeObjects() {
			// Fields smaller than 7 cells share 80% of the width, and larger ones the full width
			// less 1 px per cell. Example at width 480: size 5 gives 384 / 5 = 76 and left_b =
			// (480 - 380) / 2 = 50. Size 9 gives 480 / 9 - 1 = 52 and left_b = 6.
			if ( MainMenu.current_size_level < 7 ) MainMenu.mmx = (mCanvasWidth * 8 / 10) / MainMenu.current_size_level;  
			if ( MainMenu.current_size_level >= 7 ) MainMenu.mmx = (mCanvasWidth / MainMenu.current_size_level) - 1;  
			MainMenu.left_b = (mCanvasWidth - (MainMenu.mmx * MainMenu.current_size_level)) / 2;
			// The field starts 40 px down, below the room and level line that doDraw writes with
			// its baseline at y 23.
			MainMenu.top_b = 40;
	        // The sunduk fills the height left under the field, less 2 px, but never more than a
	        // third of the width. Example at 480 by 800 with size 5: 800 - 380 - 40 - 2 = 378,
	        // capped to 160, so its top-left is at (300, 638).
	        h_sunduk = mCanvasHeight - MainMenu.mmx * MainMenu.current_size_level - MainMenu.top_b - 2; // 2 - border
	        if ( h_sunduk > mCanvasWidth / 3 ) h_sunduk = mCanvasWidth / 3;
	        w_sunduk = h_sunduk;
	        x_left_sunduk = mCanvasWidth - w_sunduk - 20;
	        y_top_sunduk = mCanvasHeight - h_sunduk - 2;
	        // Continuing that example: x_centre = 300 + 160 × 93 / 200 - 24 = 350 and y_centre =
	        // 638 + 60 - 40 = 658, the point the game_over pairs move to.
	        x_centre_sunduk = x_left_sunduk + (w_sunduk * 93 / 200) - mCanvasWidth / 20;
	        y_centre_sunduk = y_top_sunduk + (w_sunduk * 75 / 200) - mCanvasHeight / 20;
			
		}
		
		/*********************************************************************************************************/
		// called on start and on Surface Changed
		private void start_setup(int width, int height) { 
			
            // Lays out everything from the canvas size: background, rate dialog, congratulations
            // width and score cells, then field and sunduk through setSizeObjects. It also stores
            // the size in GameActivity.win_width and win_height.
            mCanvasWidth = width;
            mCanvasHeight = height;
            GameActivity.win_height = height;
            GameActivity.win_width = width;

            // scaled from the art each time, not from the copy scaled for an earlier size
			MainMenu.mBackgroundImage = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.game_fon), width, height, true);
            
            // The rate text spans the width less 4 px at a 300:132 aspect, and each key is a third
            // of the width at 140:58. At 480 by 800 that gives a 476 by 209 text and 160 by 66
            // keys.
            size_x_rate_txt = mCanvasWidth - 4;
            size_y_rate_txt = size_x_rate_txt * 132 / 300;
            xleft_rate_txt = 2;

            size_x_rate_key = mCanvasWidth / 3;
            size_y_rate_key = size_x_rate_key * 58 / 140;
            
            // Text and key row are centred vertically with a 10 px gap. At 480 by 800 the text top
            // is (800 - 209 - 66 - 10) / 2 = 257 and the keys sit at y 476. The keys start at x 75
            // and 245, 5 px either side of the centre.
            ytop_rate_txt = (mCanvasHeight - size_y_rate_txt - size_y_rate_key - 10) / 2;
            top_y_rate_key = ytop_rate_txt + size_y_rate_txt + 10;
            
            left1x_rate_key = (width / 2) - size_x_rate_key - 5;
            left2x_rate_key = (width / 2) + 5;
            
            // final width of the congratulations image
            end_mmx_congrat = width * 8 / 10;

            // scores
            y_top_scores = (height * y_top_scores_pixel / height_background_pixel);
            // Score positions and sizes scale from the 533 by 800 art. At width 480, cell 1 starts
            // at 480 × 154 / 533 = 138 and digits are 23 px wide. At height 800 the digits are 38
            // px high at y 754.
            x1_left_scores = width * x1_left_scores_pixel / width_background_pixel;
            x2_left_scores = width * x2_left_scores_pixel / width_background_pixel;
            x3_left_scores = width * x3_left_scores_pixel / width_background_pixel;
            x4_left_scores = width * x4_left_scores_pixel / width_background_pixel;
            x5_left_scores = width * x5_left_scores_pixel / width_background_pixel;
            x6_left_scores = width * x6_left_scores_pixel / width_background_pixel;
            height_scores = (height * height_scores_pixel / height_background_pixel);
            width_scores = (width * width_scores_pixel / width_background_pixel);

            // setSizeObjects reads mCanvasWidth and mCanvasHeight, so it must follow the
            // assignments at the top of this method.
            setSizeObjects();
		}

		
		/*********************************************************************************************************/
		/* Callback invoked when the surface dimensions change. */
		public void setSurfaceSize(int width, int height) {
			// synchronized to make sure these all change atomically
			synchronized (mSurfaceHolder) {
				
				// A zero width or height falls back to the reference size, so no later division or
				// scaling is given 0.
				start_setup(width == 0 ? width_background_pixel : width, height == 0 ? height_background_pixel : height );
				
		
			}
		}

		/**
		 * Unpauses the game and resets the time used to determine how much time passed between updates.
		 */
		public void unpause() {
			
		    synchronized (mSurfaceHolder) {
                // Setting mLastTime ahead of now makes the next update count 0 ms; setState takes
                // the lock itself, so it can run after this block.
                mLastTime = System.currentTimeMillis() + 100;
			}
            setState(STATE_RUNNING);
		}
		
		/*********************************************************************************************************/
		private void doDraw(Canvas canvas) {

			// Draws nothing until the first tick has run Rasstanovka and cleared
			// GameActivity.firstTime, which also ensures the digit bitmaps exist. Layers go back
			// to front: background, score, title, sunduk and field, then rate dialog,
			// congratulations, flying jewels and banner panel.
			if ( GameActivity.firstTime == false ) { // else return

				// Draw the background image. Operations on the Canvas accumulate
				// so this is like clearing the screen.
				
				int xa;
				int xb;
				int ya;
				int yb;
				int cnt;
                
				// The background covers the whole canvas, so nothing from the previous frame needs
				// clearing.
				canvas.drawBitmap(MainMenu.mBackgroundImage, 0, 0, null);
                
                // draw scores
                canvas.drawBitmap(GameActivity.mDigit1, x1_left_scores,y_top_scores, null);
                canvas.drawBitmap(GameActivity.mDigit2, x2_left_scores,y_top_scores, null);
                canvas.drawBitmap(GameActivity.mDigit3, x3_left_scores,y_top_scores, null);
                canvas.drawBitmap(GameActivity.mDigit4, x4_left_scores,y_top_scores, null);
                canvas.drawBitmap(GameActivity.mDigit5, x5_left_scores,y_top_scores, null);
                canvas.drawBitmap(GameActivity.mDigit6, x6_left_scores,y_top_scores, null);

                // A new Paint is made on every frame for the room and level line.
                Paint paint = new Paint();
                paint.setColor(Color.GREEN);
                paint.setAlpha(255);
                paint.setTextSize(23);
                String str = "Room: "+MainMenu.num_room+"   "+"Level: "+(MainMenu.CURRENT_NUM_LEVEL+1);
                canvas.drawText(str, 10, 23, paint);

                // draw chest
                GameActivity.mSunduk.setBounds(x_left_sunduk, y_top_sunduk, x_left_sunduk + w_sunduk, y_top_sunduk + h_sunduk);
                GameActivity.mSunduk.draw(canvas);
                
				// 1. - Draw field
				for (int i = 0; i < MainMenu.current_size_level; i++) {
					for (int j = 0; j < MainMenu.current_size_level; j++) {
						// Cell (i, j) spans mmx pixels from left_b + mmx × i across and top_b +
						// mmx × j down, so i is the column and j the row.
						xa = MainMenu.left_b + MainMenu.mmx * i;
						ya = MainMenu.top_b + MainMenu.mmx * j;
						xb = xa + MainMenu.mmx;
						yb = ya + MainMenu.mmx;
						
						// mRectangle is drawn in every cell, even during placement.
						GameActivity.mRectangle.setBounds(xa, ya, xb, yb);
						GameActivity.mRectangle.draw(canvas);
						
						cnt = MainMenu.mField[i][j];
						
						// Field values are drawn only once placement has finished. Codes 1 to 36
						// are half-cell pieces that also draw a patch image on the other half.
						// Codes 37 to 54, and anything above 54 such as the 91 crosses, fill the
						// cell. mGraphObjects needs an entry for every value stored in mField.
						if ( end_rasstanovka && !process_rasstanovka ) {
							if ( cnt == 0 ) {
								MainMenu.mGraphObjects[cnt].setBounds(xa, ya, xb, yb);
								MainMenu.mGraphObjects[cnt].draw(canvas);
						    }
							else if ( (cnt >= 1) && (cnt <= 9) ) {
								// horiz
								MainMenu.mGraphObjects[cnt].setBounds(MainMenu.mmx/2+xa, ya, xb, yb);
								MainMenu.mGraphObjects[cnt].draw(canvas);
								// patch for wall
								MainMenu.mGraphObjects[cnt+36].setBounds(xa, ya, MainMenu.mmx/2+xa, yb);
								// 1 to 9 plus 36 gives patches 37 to 45 on the left half.
								MainMenu.mGraphObjects[cnt+36].draw(canvas);
							}
							else if ( (cnt >= 10) && (cnt <= 18) ) {
								// horiz
								MainMenu.mGraphObjects[cnt].setBounds(xa, ya, MainMenu.mmx/2+xa, yb);
								MainMenu.mGraphObjects[cnt].draw(canvas);
								// patch for wall
								MainMenu.mGraphObjects[cnt+27].setBounds(MainMenu.mmx/2+xa, ya, xb, yb);
								// 10 to 18 plus 27 also gives 37 to 45, so codes n and n + 9 share
								// a patch but put their main piece on opposite halves.
								MainMenu.mGraphObjects[cnt+27].draw(canvas);
							}
							else if ( (cnt >= 19) && (cnt <= 27) ) {
								// vert
								MainMenu.mGraphObjects[cnt].setBounds(xa, MainMenu.mmx/2+ya, xb, yb);
								MainMenu.mGraphObjects[cnt].draw(canvas);
								// patch for wall
								MainMenu.mGraphObjects[cnt+27].setBounds(xa, ya, xb, MainMenu.mmx/2+ya);
								// 19 to 27 plus 27 gives patches 46 to 54 on the upper half.
								MainMenu.mGraphObjects[cnt+27].draw(canvas);
							}
							else if ( (cnt >= 28) && (cnt <= 36) ) {
								// vert
								MainMenu.mGraphObjects[cnt].setBounds(xa, ya, xb, MainMenu.mmx/2+ya);
								MainMenu.mGraphObjects[cnt].draw(canvas);
								// patch for wall
								MainMenu.mGraphObjects[cnt+18].setBounds(xa, MainMenu.mmx/2+ya, xb, yb);
								// 28 to 36 plus 18 also gives 46 to 54, here on the lower half.
								MainMenu.mGraphObjects[cnt+18].draw(canvas);
							}
							else if ( (cnt >= 37) && (cnt <= 54) ) {
								// square 
								MainMenu.mGraphObjects[cnt].setBounds(xa, ya, xb, yb);
								MainMenu.mGraphObjects[cnt].draw(canvas);
							}
							
							else if ( cnt > 54 ) {
								// The index is the raw field value, so a cross at 91 uses
								// mGraphObjects[91].
								MainMenu.mGraphObjects[MainMenu.mField[i][j]].setBounds(xa, ya, xb, yb);
								MainMenu.mGraphObjects[MainMenu.mField[i][j]].draw(canvas);
							}

						}
						// A jewel is drawn only if its cell lies inside the canvas and its value v
						// is 1 to 9, using image v - 1. During placement v shows only when v is at
						// most color_rasst. With color_rasst 2, values 1 and 2 show, and value 3,
						// still flying, does not.
						if ( (xa >= 0) && ( ya >= 0) && ( xb < mCanvasWidth ) && ( yb < mCanvasHeight ) && ( MainMenu.mFieldJewels[i][j] > 0 ) && ( MainMenu.mFieldJewels[i][j] <= 9 ) 
								&& (end_rasstanovka || (!end_rasstanovka && MainMenu.mFieldJewels[i][j] <= color_rasst) ) ) {
							MainMenu.mJewel[ MainMenu.mFieldJewels[i][j]-1  ].setBounds(xa, ya, xb, yb);
							MainMenu.mJewel[ MainMenu.mFieldJewels[i][j]-1  ].draw(canvas);
						}
						
					}
				}

				// Draw rate ?
				if ( proc_rate ) {
					// The mPelena overlay covers the whole canvas behind the rate text and keys.
					GameActivity.mPelena.setBounds(0, 0, mCanvasWidth-1, mCanvasHeight-1);
					GameActivity.mPelena.draw(canvas);

                    GameActivity.mTextRate.setBounds(xleft_rate_txt, ytop_rate_txt, xleft_rate_txt + size_x_rate_txt, ytop_rate_txt + size_y_rate_txt);
					GameActivity.mTextRate.draw(canvas);

                    GameActivity.mKeyRate.setBounds(left1x_rate_key, top_y_rate_key, left1x_rate_key + size_x_rate_key, top_y_rate_key + size_y_rate_key);
                    GameActivity.mKeyRate.draw(canvas);

                    GameActivity.mKeyRateLater.setBounds(left2x_rate_key, top_y_rate_key, left2x_rate_key + size_x_rate_key, top_y_rate_key + size_y_rate_key);
                    GameActivity.mKeyRateLater.draw(canvas);
				}
				
				// Draw capture congratulations ?
				if ( proc_congratulations ) {
					// save and restore bracket the drawable calls so the canvas matrix and clip
					// come back as they were.
					canvas.save();
					
					GameActivity.mCongratulations.setBounds(xleft_congrat, ytop_congrat, xleft_congrat+current_mmx_congrat, ytop_congrat+current_mmy_congrat);
					GameActivity.mCongratulations.draw(canvas);
					canvas.restore();
				}

				// 2. - Draw moving jewels
				if ( game_over ) {
                    // Clamped so a flying jewel is never drawn larger than a field cell.
                    if ( current_mmx > MainMenu.mmx ) current_mmx = MainMenu.mmx;
                    
					// Each end is drawn only while it lies fully inside the canvas with a positive
					// size and a colour index 0 to 8; an end outside these bounds is skipped for
					// that frame rather than clipped.
					if ( (color_gover >= 0) && (color_gover <= 8) && (ytop_gover1 > 0 ) && ( ytop_gover1 < mCanvasHeight - current_mmx ) && ( current_mmx > 0 ) && ( xleft_gover1 > 0) && ( xleft_gover1 < mCanvasWidth - current_mmx ) ) {
						MainMenu.mJewel[color_gover].setBounds(xleft_gover1, ytop_gover1, xleft_gover1+current_mmx, ytop_gover1+current_mmx);
						MainMenu.mJewel[color_gover].draw(canvas);
					}
					if ( (color_gover >= 0) && (color_gover <= 8) && ( ytop_gover2 > 0) && ( ytop_gover2 < mCanvasHeight - current_mmx ) && ( current_mmx > 0 ) && ( xleft_gover2 > 0) && ( xleft_gover2 < mCanvasWidth - current_mmx ) ) {
						MainMenu.mJewel[color_gover].setBounds(xleft_gover2, ytop_gover2, xleft_gover2+current_mmx, ytop_gover2+current_mmx);
						MainMenu.mJewel[color_gover].draw(canvas);
					}
				}
				else if ( !end_rasstanovka && !process_rasstanovka && color_rasst >= 0 && color_rasst < 9 ) {
                    // During placement the two ends of color_rasst are drawn with the same bounds
                    // checks; this branch is skipped while game_over is set.
                    if ( current_mmx > MainMenu.mmx ) current_mmx = MainMenu.mmx;
                    
					if ( (color_rasst >= 0) && (color_rasst <= 8) && ( ytop_rasst1 > 0) && ( ytop_rasst1 < mCanvasHeight - current_mmx ) && ( current_mmx > 0 ) && ( xleft_rasst1 > 0) && ( xleft_rasst1 < mCanvasWidth - current_mmx ) ) {
						MainMenu.mJewel[color_rasst].setBounds(xleft_rasst1, ytop_rasst1, xleft_rasst1+current_mmx, ytop_rasst1+current_mmx);
						MainMenu.mJewel[color_rasst].draw(canvas);
					}
					if ( (color_rasst >= 0) && (color_rasst <= 8) && ( ytop_rasst2 > 0) && ( ytop_rasst2 < mCanvasHeight - current_mmx  ) && ( current_mmx > 0 ) && ( xleft_rasst2 > 0) && ( xleft_rasst2 < mCanvasWidth - current_mmx ) ) {
						MainMenu.mJewel[color_rasst].setBounds(xleft_rasst2, ytop_rasst2, xleft_rasst2+current_mmx, ytop_rasst2+current_mmx);
						MainMenu.mJewel[color_rasst].draw(canvas);
					}
				}
                
                // While the banner mode is 4, vsplyvanie grows by 6 per drawn frame and is clamped
                // at 99, so growth follows the frame count rather than the clock. From 0 it takes
                // 17 frames: 0, 6 and so on to 96, then 102 clamped to 99.
                if ( GameActivity.mode_load_banner == 4 ) {
                	// show banner
                	if ( GameActivity.vsplyvanie < 99 ) GameActivity.vsplyvanie += 6;
                	if ( GameActivity.vsplyvanie > 99 ) GameActivity.vsplyvanie = 99;
                	if ( GameActivity.vsplyvanie == 99 ) {
                	}
                }
                
                if ( GameActivity.mode_load_banner == 4 ) {
                	canvas.save();
                	
                	// The panel is vsplyvanie percent of the canvas in each direction and centred.
                	// For example, 48 percent of 480 by 800 gives 230 by 384 with its top-left at
                	// (125, 208).
                	int ww = GameActivity.vsplyvanie * mCanvasWidth / 100;
                	int hh = GameActivity.vsplyvanie * mCanvasHeight / 100;
                	
                	int x_left = (mCanvasWidth - ww ) / 2; 
                	int x_right = x_left+ww; 
                	int y_top = (mCanvasHeight - hh) / 2;
                	int y_bot = y_top + hh;
                	
                	// draw background
					GameActivity.mPelena.setBounds(x_left,y_top, x_right, y_bot);
					GameActivity.mPelena.draw(canvas);

                	// draw banner image once fully expanded
                	if ( GameActivity.vsplyvanie == 99 ) {
                	    // At full size the banner image is a square 460/480 of the width, inset
                	    // 10/480 from the left and centred vertically; at 480 by 800 that is 460
                	    // px at (10, 170).
                	    int x1 = mCanvasWidth * 10 / 480;
                	    int dx = mCanvasWidth * 460 / 480;
                	    int dy = dx;
                	    int y1 = (mCanvasHeight - dy) / 2;
                		GameActivity.full_banner_Img3read.setBounds(x1, y1, x1+dx, y1+dy);
                		GameActivity.full_banner_Img3read.draw(canvas);
    	        	
                	}
					
					canvas.restore();
					
                }
                
			}

		}

		/**
		 * Advances the timers, then on a tick runs one step of the first matching phase. The order
		 * is first-time placement, rate dialog, input, fly-in, congratulations, then game_over.
		 * Every 500 ms it also checks whether the level is solved. Movement steps use elapsed, the
		 * gap since the previous pass rather than since the previous tick.
		 */
		private void updateCoordinate() {
		    long now = System.currentTimeMillis();

		    // A future mLastTime, set by doStart and unpause, is clamped so the gap below is 0
		    // rather than negative.
		    if (mLastTime > now) {
		    	mLastTime = now;
		    }

		    // delay1sec and delay15ms both accumulate the same gap, so the 500 ms check and the 15
		    // ms tick share one clock.
		    GameActivity.delay1sec += now - mLastTime;

		    delay15ms += (now - mLastTime);

		    // elapsed holds only this pass's gap; on a tick it is the share of the 15 ms that
		    // arrived on the last pass.
		    int elapsed = (int) (now - mLastTime);
		    mLastTime = now;
		    
		    // Everything below runs only on a tick, when at least 15 ms have built up.
		    if ( delay15ms >= 15 ) {
		    	delay15ms = 0;
			    
		    	// first recalculate place of balls

			    if ( GameActivity.firstTime ) {
			    	// The first tick places the level; clearing firstTime then lets doDraw start
			    	// drawing.
			    	Rasstanovka();
			    	
			    	GameActivity.firstTime = false;
			    }
			    
			    // While the rate dialog is shown, the last touch point is tested against the two
			    // buttons. The first button sets counter_rate to 110, which stops the dialog being
			    // triggered again, and raises need_to_rate. The second button sets counter_rate to
			    // 0. Both close the dialog and move on to the next level.
			    if ( proc_rate ) {
	                // Touches are judged from the stored touch-down point; a point on neither key
	                // leaves the dialog open for the next tick.
	                if ( (GameActivity.vektorYdown >= top_y_rate_key) && (GameActivity.vektorYdown <= top_y_rate_key + size_y_rate_key) ) { //key_row1
	                	if ( (GameActivity.vektorXdown >= left1x_rate_key) && (GameActivity.vektorXdown <= left1x_rate_key + size_x_rate_key) ) { // key_row1_left1x
	    					if ( MainMenu.mask_enable_sound && MainMenu.mpClick != null ) MainMenu.mpClick.start();
	    					// 110 is above the < 100 increment limit and outside 21 to 99, so the
	    					// dialog does not open again; Rasstanovka clears proc_rate.
	    					MainMenu.counter_rate = 110;
	    					GameActivity.need_to_rate = true;
	    					Rasstanovka();
	                	}
	    				if ( (GameActivity.vektorXdown >= left2x_rate_key) && (GameActivity.vektorXdown <= left2x_rate_key + size_x_rate_key) ) { // key_row1_left2x
	    					if ( MainMenu.mask_enable_sound && MainMenu.mpClick != null ) MainMenu.mpClick.start();
	    					// 0 restarts the count, so the dialog returns after 21 more finished
	    					// levels.
	    					MainMenu.counter_rate = 0;
	    					
	    					proc_rate = false;
	    					Rasstanovka();
	    					
	                	}
	                	
	                }
			    }
				else if ( end_rasstanovka && !game_over && !proc_congratulations ) { // after rasstanovki
					// Copies GameActivity's touch values into MainMenu's latch fields, then
					// MainMenu.calculateXY and calculate process them.
					MainMenu.vektorX_latch = GameActivity.vektorX;
					MainMenu.vektorY_latch = GameActivity.vektorY;
					MainMenu.vektorXdown_latch = GameActivity.vektorXdown;
					MainMenu.vektorYdown_latch = GameActivity.vektorYdown;
					MainMenu.calculateXY();
					MainMenu.calculate();
				}
	            else if ( !end_rasstanovka && !process_rasstanovka ) {
	            	// go another color
	            	
					if ( xleft_rasst1 != MainMenu.left_b + MainMenu.mmx*MainMenu.x_begin[color_rasst] ) xleft_rasst11000 += (MainMenu.left_b + MainMenu.mmx*MainMenu.x_begin[color_rasst]) * elapsed * 2;
					// The x1000 value above grows by target x × elapsed × 2 per tick. It starts
					// from 0 for colour 0 and from 10000 for later colours. Here it is truncated
					// to pixels and clamped at the target. Example: target x 300 with elapsed
					// values summing to 500 ms gives 300 × 500 × 2 = 300000, that is 300 px.
					xleft_rasst1 = xleft_rasst11000 / 1000;
					if (xleft_rasst1 > (MainMenu.left_b + MainMenu.mmx*MainMenu.x_begin[color_rasst])) xleft_rasst1 = (MainMenu.left_b + MainMenu.mmx*MainMenu.x_begin[color_rasst]);
	 
	
					if (xleft_rasst2 != MainMenu.left_b + MainMenu.mmx*MainMenu.x_end[color_rasst]) xleft_rasst21000 += (MainMenu.left_b + MainMenu.mmx*MainMenu.x_end[color_rasst])  * elapsed * 2;
					xleft_rasst2 = xleft_rasst21000 / 1000;
					if (xleft_rasst2 > (MainMenu.left_b + MainMenu.mmx*MainMenu.x_end[color_rasst])) xleft_rasst2 = (MainMenu.left_b + MainMenu.mmx*MainMenu.x_end[color_rasst]);
	
					
	
					// y moves from the start row toward the target cell by (target - start) ×
					// elapsed × 2 thousandths. The step is negative because the fly-in starts
					// below the field, and y is clamped at the target from below.
					if (ytop_rasst1 != MainMenu.top_b + MainMenu.mmx*MainMenu.y_begin[color_rasst]) ytop_rasst11000 += (MainMenu.top_b + MainMenu.mmx*MainMenu.y_begin[color_rasst]  - (mCanvasHeight - start_mmx - 10) ) * elapsed * 2;
					ytop_rasst1 = ytop_rasst11000 / 1000;
					if (ytop_rasst1 < (MainMenu.top_b + MainMenu.mmx*MainMenu.y_begin[color_rasst])) ytop_rasst1 = (MainMenu.top_b + MainMenu.mmx*MainMenu.y_begin[color_rasst]);
	
					

					if (ytop_rasst2 != MainMenu.top_b + MainMenu.mmx*MainMenu.y_end[color_rasst])  ytop_rasst21000 += (MainMenu.top_b + MainMenu.mmx*MainMenu.y_end[color_rasst] - (mCanvasHeight - start_mmx - 10)) * elapsed * 2;
					ytop_rasst2 = ytop_rasst21000 / 1000;
					if (ytop_rasst2 < (MainMenu.top_b + MainMenu.mmx*MainMenu.y_end[color_rasst])) ytop_rasst2 = (MainMenu.top_b + MainMenu.mmx*MainMenu.y_end[color_rasst]);
	
	
					// The size grows from start_mmx toward mmx at the matching rate, so it reaches
					// cell size when the y movement ends.
					current_mmx1000 += (MainMenu.mmx - start_mmx ) * elapsed * 2;
					current_mmx = current_mmx1000 / 1000;
					if ( current_mmx > MainMenu.mmx ) current_mmx = MainMenu.mmx;
					 

		
					// A colour is done when both ends reach their target rows; x is not checked,
					// so the y movement decides when the next colour starts.
					if ( (ytop_rasst1 <= (MainMenu.top_b + MainMenu.mmx*MainMenu.y_begin[color_rasst])) && (ytop_rasst2 <= (MainMenu.top_b + MainMenu.mmx*MainMenu.y_end[color_rasst]) ) ) {

						start_mmx = mCanvasWidth / 10;
						current_mmx1000 = mCanvasWidth * 100;
						ytop_rasst11000 = (mCanvasHeight - start_mmx - 10) * 1000;
						// Later colours start at x 10 px (10000 thousandths) instead of 0, with
						// size and y reset as in Rasstanovka. The whole-pixel fields are reset
						// too, so doDraw does not show the old end positions.
						xleft_rasst11000 = 10 * 10 * 100;
						ytop_rasst21000 = ytop_rasst11000;
						xleft_rasst21000 = xleft_rasst11000;


						ytop_rasst1 = ytop_rasst11000 / 1000;
						xleft_rasst1 = xleft_rasst11000 / 1000;

						ytop_rasst2 = ytop_rasst11000 / 1000;
						xleft_rasst2 = xleft_rasst11000 / 1000;

							
						
						// Moving to the next colour also reveals the landed colour's field jewels
						// in doDraw.
						color_rasst++;
						
						// When the count reaches current_num_colors, placement ends and the input
						// branch takes over on later ticks.
						if (color_rasst == MainMenu.current_num_colors) {
							
							end_rasstanovka = true;  // after rasstanovka

						}
					}
								
					}
				else if ( proc_congratulations ) {
					// This count only matters once full width is reached, because each growth tick
					// below resets it.
					delay_congratulations += elapsed;
						
					if ( current_mmx_congrat < end_mmx_congrat ) {
						delay_congratulations = 0;
						// The width grows by (end - 2) × elapsed / 300 per tick, reaching full
						// size after 300 ms of summed elapsed values. Example at width 480: end
						// 384 and elapsed 15 give 382 × 15 / 300 = 19 px per tick.
						current_mmx_congrat += ((end_mmx_congrat - 2)*elapsed / 300 );
						if ( current_mmx_congrat > end_mmx_congrat ) current_mmx_congrat = end_mmx_congrat;
						current_mmy_congrat = current_mmx_congrat * 200 / 400;
						xleft_congrat = mCanvasWidth / 2 - current_mmx_congrat/2;
						// The image stays centred across the canvas and on the middle row of the
						// field.
						ytop_congrat = MainMenu.top_b + MainMenu.mmx * MainMenu.current_size_level / 2 - current_mmy_congrat/2;
					}
					else if ( delay_congratulations > (3000) ) { // 3 sec
						// After the 3 second hold, mField is cleared so walls and crosses vanish,
						// and game_over begins with colour 0.
						proc_congratulations = false;
						for (int i = 0; i < 9; i++) {
							for (int j = 0; j < 9; j++) {
								MainMenu.mField[i][j] = 0;
							}
						}
						game_over = true;
						color_gover = 0;
						
						// Each pair starts at full cell size from its two cells; the start
						// positions are kept because they set the per-tick step.
						current_mmx = MainMenu.mmx;
						current_mmx1000 = current_mmx * 1000;
						xleft_gover1 = MainMenu.left_b + MainMenu.mmx*MainMenu.x_begin[color_gover];
						ytop_gover1 = MainMenu.top_b + MainMenu.mmx*MainMenu.y_begin[color_gover];
						xleft_gover2 = MainMenu.left_b + MainMenu.mmx*MainMenu.x_end[color_gover];
						ytop_gover2 = MainMenu.top_b + MainMenu.mmx*MainMenu.y_end[color_gover];

						xleft_gover11000 = xleft_gover1 * 1000;
						ytop_gover11000 = ytop_gover1 * 1000;
						
						xleft_gover21000 = xleft_gover2 * 1000;
						ytop_gover21000 = ytop_gover2 * 1000;
						
						xstart_gover1 = xleft_gover1;
						xstart_gover2 = xleft_gover2;
						ystart_gover1 = ytop_gover1;
						ystart_gover2 = ytop_gover2;

						// Zeroing these cells hides the field copies, so only the flying copies
						// are drawn.
						MainMenu.mFieldJewels[MainMenu.x_begin[color_gover]][MainMenu.y_begin[color_gover]] = 0;
						MainMenu.mFieldJewels[MainMenu.x_end[color_gover]][MainMenu.y_end[color_gover]] = 0;
					}
				}
				else if ( game_over ) {
					// Each coordinate steps by (centre - start) × elapsed × 2 thousandths, so
					// every end arrives after 500 ms of summed elapsed values whatever its
					// distance.
					if ( xleft_gover1 != x_centre_sunduk ) xleft_gover11000 += (x_centre_sunduk - xstart_gover1) * elapsed * 2;
					if ( xleft_gover2 != x_centre_sunduk ) xleft_gover21000 += (x_centre_sunduk - xstart_gover2) * elapsed * 2;
					if ( ytop_gover1 != y_centre_sunduk ) ytop_gover11000 += (y_centre_sunduk - ystart_gover1) * elapsed * 2;
					if ( ytop_gover2 != y_centre_sunduk ) ytop_gover21000 += (y_centre_sunduk - ystart_gover2) * elapsed * 2;
						xleft_gover1 = xleft_gover11000 / 1000;
						xleft_gover2 = xleft_gover21000 / 1000;
		
						ytop_gover1 = ytop_gover11000 / 1000;
						ytop_gover2 = ytop_gover21000 / 1000;
						// Arrival is detected by y passing y_centre_sunduk; both coordinates then
						// snap to the centre point.
						if ( ytop_gover1 > y_centre_sunduk ) {
							ytop_gover1 = y_centre_sunduk;	
							xleft_gover1 = x_centre_sunduk;
						}
						if ( ytop_gover2 > y_centre_sunduk ) {
							ytop_gover2 = y_centre_sunduk;
							xleft_gover2 = x_centre_sunduk;
						}
						
						// The jewel shrinks from mmx at the rate the fly-in grew it; doDraw stops
						// drawing it once current_mmx is 0 or less.
						current_mmx1000 -= (MainMenu.mmx - start_mmx) * elapsed * 2;
						current_mmx = current_mmx1000 / 1000;
						
						// When both ends have arrived, the pair scores 2 points, the click sounds
						// if enabled, and the score digits are rebuilt.
						if ( (ytop_gover1 == y_centre_sunduk) && (ytop_gover2 == y_centre_sunduk ) ) {
								
								color_gover++;

								MainMenu.GAME_SCORE += 2;
								
 
								if ( MainMenu.mask_enable_sound && MainMenu.mpClick != null )  MainMenu.mpClick.start();

								SetScores();
								
								// After the last colour the level index moves on.
								// open_levels_of_room keeps the highest index reached in the room,
								// and need_to_save_levels is raised.
								if ( color_gover == MainMenu.current_num_colors ) {

									game_over = false;
									
									// create next level
									MainMenu.CURRENT_NUM_LEVEL++; 

									if ( MainMenu.open_levels_of_room[MainMenu.num_room-1] < MainMenu.CURRENT_NUM_LEVEL ) MainMenu.open_levels_of_room[MainMenu.num_room-1] = MainMenu.CURRENT_NUM_LEVEL;
									
									GameActivity.need_to_save_levels = true;

									// Each room has 100 levels; passing the last one moves to the
									// next room with its field size and colour count.
									if (MainMenu.num_room == 1 ) {
										if ( MainMenu.CURRENT_NUM_LEVEL >= 100 ) {
											MainMenu.CURRENT_NUM_LEVEL = 0;
											MainMenu.num_room = 2;
											MainMenu.current_size_level = 5;
											MainMenu.current_num_colors = 4;
										}
									}
									else if (MainMenu.num_room == 2 ) {
										if ( MainMenu.CURRENT_NUM_LEVEL >= 100 ) {
											MainMenu.CURRENT_NUM_LEVEL = 0;
											MainMenu.num_room = 3;
											MainMenu.current_size_level = 5;
											MainMenu.current_num_colors = 5;
										}
									}
									else if (MainMenu.num_room == 3 ) {
										if ( MainMenu.CURRENT_NUM_LEVEL >= 100 ) {
											MainMenu.CURRENT_NUM_LEVEL = 0;
											MainMenu.num_room = 4;
											MainMenu.current_size_level = 6;
											MainMenu.current_num_colors = 5;
										}
									}
									else if (MainMenu.num_room == 4 ) {
										if ( MainMenu.CURRENT_NUM_LEVEL >= 100 ) {
											MainMenu.CURRENT_NUM_LEVEL = 0;
											MainMenu.num_room = 5;
											MainMenu.current_size_level = 6;
											MainMenu.current_num_colors = 6;
										}
									}
									else if (MainMenu.num_room == 5 ) {
										if ( MainMenu.CURRENT_NUM_LEVEL >= 100 ) {
											MainMenu.CURRENT_NUM_LEVEL = 0;
											MainMenu.num_room = 6;
											MainMenu.current_size_level = 6;
											MainMenu.current_num_colors = 6;
										}
									}
									else if (MainMenu.num_room == 6 ) {
										if ( MainMenu.CURRENT_NUM_LEVEL >= 100 ) {
											MainMenu.CURRENT_NUM_LEVEL = 0;
											MainMenu.num_room = 7;
											MainMenu.current_size_level = 6;
											MainMenu.current_num_colors = 6;
										}
									}
									else if (MainMenu.num_room == 7 ) {
										if ( MainMenu.CURRENT_NUM_LEVEL >= 100 ) {
											MainMenu.CURRENT_NUM_LEVEL = 0;
											MainMenu.num_room = 8;
											MainMenu.current_size_level = 7;
											MainMenu.current_num_colors = 6;
										}
									}
									else if (MainMenu.num_room == 8 ) {
										if ( MainMenu.CURRENT_NUM_LEVEL >= 100 ) {
											MainMenu.CURRENT_NUM_LEVEL = 0;
											MainMenu.num_room = 9;
											MainMenu.current_size_level = 7;
											MainMenu.current_num_colors = 6;
										}
									}
									else if (MainMenu.num_room == 9 ) {
										if ( MainMenu.CURRENT_NUM_LEVEL >= 100 ) {
											MainMenu.CURRENT_NUM_LEVEL = 0;
											MainMenu.num_room = 10;
											MainMenu.current_size_level = 7;
											MainMenu.current_num_colors = 7;
										}
									}
									else if (MainMenu.num_room == 10 ) {
										if ( MainMenu.CURRENT_NUM_LEVEL >= 100 ) {
											MainMenu.CURRENT_NUM_LEVEL = 0;
											MainMenu.num_room = 11;
											MainMenu.current_size_level = 7;
											MainMenu.current_num_colors = 7;
										}
									}
									else if (MainMenu.num_room == 11 ) {
										if ( MainMenu.CURRENT_NUM_LEVEL >= 100 ) {
											MainMenu.CURRENT_NUM_LEVEL = 0;
											MainMenu.num_room = 12;
											MainMenu.current_size_level = 8;
											MainMenu.current_num_colors = 7;
										}
									}
									else if (MainMenu.num_room == 12 ) {
										if ( MainMenu.CURRENT_NUM_LEVEL >= 100 ) {
											MainMenu.CURRENT_NUM_LEVEL = 0;
											MainMenu.num_room = 13;
											MainMenu.current_size_level = 8;
											MainMenu.current_num_colors = 7;
										}
									}
									else if (MainMenu.num_room == 13 ) {
										if ( MainMenu.CURRENT_NUM_LEVEL >= 100 ) {
											MainMenu.CURRENT_NUM_LEVEL = 0;
											MainMenu.num_room = 14;
											MainMenu.current_size_level = 8;
											MainMenu.current_num_colors = 7;
										}
									}
									else if (MainMenu.num_room == 14 ) {
										if ( MainMenu.CURRENT_NUM_LEVEL >= 100 ) {
											MainMenu.CURRENT_NUM_LEVEL = 0;
											MainMenu.num_room = 15;
											MainMenu.current_size_level = 8;
											MainMenu.current_num_colors = 8;
										}
									}
									else if (MainMenu.num_room == 15 ) {
										if ( MainMenu.CURRENT_NUM_LEVEL >= 100 ) {
											MainMenu.CURRENT_NUM_LEVEL = 0;
											MainMenu.num_room = 16;
											MainMenu.current_size_level = 8;
											MainMenu.current_num_colors = 8;
										}
									}
									else if (MainMenu.num_room == 16 ) {
										if ( MainMenu.CURRENT_NUM_LEVEL >= 100 ) {
											MainMenu.CURRENT_NUM_LEVEL = 0;
											MainMenu.num_room = 17;
											MainMenu.current_size_level = 9;
											MainMenu.current_num_colors = 8;
										}
									}
									else if (MainMenu.num_room == 17 ) {
										if ( MainMenu.CURRENT_NUM_LEVEL >= 100 ) {
											MainMenu.CURRENT_NUM_LEVEL = 0;
											MainMenu.num_room = 18;
											MainMenu.current_size_level = 9;
											MainMenu.current_num_colors = 8;
										}
									}
									else if (MainMenu.num_room == 18 ) {
										if ( MainMenu.CURRENT_NUM_LEVEL >= 100 ) {
											MainMenu.CURRENT_NUM_LEVEL = 0;
											MainMenu.num_room = 19;
											MainMenu.current_size_level = 9;
											MainMenu.current_num_colors = 8;
										}
									}
									else if (MainMenu.num_room == 19 ) {
										if ( MainMenu.CURRENT_NUM_LEVEL >= 100 ) {
											MainMenu.CURRENT_NUM_LEVEL = 0;
											MainMenu.num_room = 20;
											MainMenu.current_size_level = 9;
											MainMenu.current_num_colors = 9;
										}
									}
									else if (MainMenu.num_room == 20 ) {
										if ( MainMenu.CURRENT_NUM_LEVEL >= 100 ) {
											MainMenu.CURRENT_NUM_LEVEL = 0;
											MainMenu.num_room = 21;
											MainMenu.current_size_level = 9;
											MainMenu.current_num_colors = 9;
										}
									}
									else if (MainMenu.num_room == 21 ) {
										// Room 21 wraps to room 1 with a 4 by 4 field and 4
										// colours.
										if ( MainMenu.CURRENT_NUM_LEVEL >= 100 ) {
											MainMenu.CURRENT_NUM_LEVEL = 0;
											MainMenu.num_room = 1;
											MainMenu.current_size_level = 4;
											MainMenu.current_num_colors = 4;
										}
									}
									
                                    // The room may have changed the field size, so cells and
                                    // sunduk are recomputed before the next placement.
                                    setSizeObjects();
									
									// counter_rate counts finished levels up to 100. From 21 to 99
									// the rate dialog opens instead of the next placement, and the
									// placement then waits for a key press.
									if ( MainMenu.counter_rate < 100 ) MainMenu.counter_rate++;
									
									if ( (MainMenu.counter_rate > 20) && (MainMenu.counter_rate < 100) ) {
										proc_rate = true;
									}
									else {
										Rasstanovka();
									}
									
								}
								else {
									
									// Otherwise the next colour's pair is set up the same way as
									// colour 0.
									current_mmx = MainMenu.mmx;
									current_mmx1000 = current_mmx * 1000;
									xleft_gover1 = MainMenu.left_b + MainMenu.mmx*MainMenu.x_begin[color_gover];
									ytop_gover1 = MainMenu.top_b + MainMenu.mmx*MainMenu.y_begin[color_gover];
									xleft_gover2 = MainMenu.left_b + MainMenu.mmx*MainMenu.x_end[color_gover];
									ytop_gover2 = MainMenu.top_b + MainMenu.mmx*MainMenu.y_end[color_gover];

									xleft_gover11000 = xleft_gover1 * 1000;
									ytop_gover11000 = ytop_gover1 * 1000;
									
									xleft_gover21000 = xleft_gover2 * 1000;
									ytop_gover21000 = ytop_gover2 * 1000;
									
									xstart_gover1 = xleft_gover1;
									xstart_gover2 = xleft_gover2;
									ystart_gover1 = ytop_gover1;
									ystart_gover2 = ytop_gover2;

									MainMenu.mFieldJewels[MainMenu.x_begin[color_gover]][MainMenu.y_begin[color_gover]] = 0;
									MainMenu.mFieldJewels[MainMenu.x_end[color_gover]][MainMenu.y_end[color_gover]] = 0;
									
								}
						}
					}

			    // -------------------------------------------------------------------------------
			    // only 500 milliseconds ( 0.500 sec )
			    if ( GameActivity.delay1sec >= 500 ) {
			    	// delay1sec resets to 0 rather than dropping 500, so the next check comes 500
			    	// ms after this one ran.
			    	GameActivity.delay1sec = 0;
			    	
			        // The check for a solved level runs every 500 ms, not every tick. Every fifth
			        // solved check with no banner showing sets need_chartboost, and the
			        // congratulations are suppressed while that flag or the banner is active.
			        if ( MainMenu.findAllNets() && !game_over && !proc_congratulations ) {
			        	if ( GameActivity.need_chartboost == false && GameActivity.mode_load_banner < 4 ) GameActivity.count_chartboost++;
						if ( GameActivity.count_chartboost >= 5 ) {
							GameActivity.count_chartboost = 0;
							GameActivity.need_chartboost = true;	
						}
						
						if ( GameActivity.need_chartboost == false && GameActivity.mode_load_banner < 4 ) {
							
							if ( MainMenu.mask_enable_sound && MainMenu.mpAppl != null ) MainMenu.mpAppl.start(); 
							
				    		// Congratulations start at 2 by 2 px centred on the middle of the
				    		// field; the growth branch takes over on later ticks.
				    		proc_congratulations = true;
							current_mmx_congrat = 2;
							current_mmy_congrat = 2;
							xleft_congrat = mCanvasWidth / 2 - current_mmx_congrat/2;
							ytop_congrat = MainMenu.top_b + MainMenu.mmx * MainMenu.current_size_level / 2 - current_mmy_congrat/2;
			        	}
			        }
			    }
		    }
			
		}
	}
	
	/*********************************************************************************************************/
	/** Handle to the application context, used to e.g. fetch Drawables. */
	private Context mContext;

	/** The thread that actually draws the animation */
	private CustomThread thread;

	/**
	 * Constructor - also constructs the CustomThread object.
	 */
	/*********************************************************************************************************/
	public CustomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// register our interest in hearing about changes to our surface
		SurfaceHolder holder = getHolder();
		// Registering the view makes the three surface callbacks below reach the thread.
		holder.addCallback(this);

		// create thread only; it's started in surfaceCreated()
		// the handler relays status text from the thread to the TextView
		thread = new CustomThread(holder, context, new Handler() {
			// setTextView must have set mStatusText before the thread posts its first message,
			// since handleMessage uses it directly.
			@Override
			public void handleMessage(Message m) {
				
				// "viz" is passed straight to setVisibility.
				mStatusText.setVisibility(m.getData().getInt("viz"));
				mStatusText.setText(m.getData().getString("text"));
			}
		});

		// setFocusable lets the view receive key events.
		setFocusable(true);
	}

	/*********************************************************************************************************/
	public CustomThread getThread() {
		// surfaceCreated can replace the thread, so a reference kept from an earlier call may
		// point to a finished thread.
		return thread;
	}

	/**
	 * Pauses the game when the window loses focus.
	 */
	/*********************************************************************************************************/
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		// Only losing focus pauses; regaining focus does not unpause here.
		if (!hasWindowFocus)
			thread.pause();
	}

	/**
	 * use handle to the TextView in activity
	 */
	/*********************************************************************************************************/
	private TextView mStatusText;
	public void setTextView(TextView textView) {
		mStatusText = textView;
	}

	/* Callback invoked when the surface dimensions change. */
	/*********************************************************************************************************/
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// Every size change re-runs start_setup through setSurfaceSize, rescaling the background
		// and all layout values.
		thread.setSurfaceSize(width, height);
	}

	/* Callback invoked when the Surface has been created and is ready to be used. */
	/*********************************************************************************************************/
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// start the thread here so that we don't busy-wait in run()
		// waiting for the surface to be created
		// A Thread can be started only once. If the surface is created again after
		// surfaceDestroyed has joined this thread, a new one takes over, started as on resume.
		if (thread.getState() == Thread.State.TERMINATED) {
			// The replacement keeps the old Handler, so status text still reaches the same view.
			// Its doStart re-lays out and re-places the level on the new thread's first tick.
			thread = new CustomThread(holder, mContext, thread.mHandler);
			thread.doStart();
		}
		// A thread that has never run is started as it is; only a finished one is replaced first.
		thread.setRunning(true);
		thread.start();
	}

	/* Callback invoked when the Surface has been destroyed and must no longer
       be touched. WARNING: after this method returns, the Surface/Canvas must
       never be touched again! */
	/*********************************************************************************************************/
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// we have to tell thread to shut down & wait for it to finish, or else
		// it might touch the Surface after we return and explode
		boolean retry = true;
		// Clearing mRun ends run after its current pass. join is retried until it returns, so this
		// method never returns while the thread can still draw.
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
