package ua.org.allevio.v201206.jevelslink;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The game screen. CustomView's thread plays the level; this activity hands it the touches
 * through the static fields below and, on its 100 ms tick, acts on the flags the thread raises:
 * saving progress, opening the rate page and showing the full-screen banner.
 */
public class GameActivity extends Activity implements View.OnTouchListener
{
	private CustomView mCustomView;
	private CustomView.CustomThread mCustomThread;
	/**
	 * Created anew on each resume and cancelled on pause; it calls StepGame every 100 ms.
	 */
	private Timer t_game;

	/**
	 * Touch state read by MainMenu.calculateXY: 0 no touch, 1 touch-down, 2 moving.
	 */
	public static int mode = 0;
	/**
	 * Latest point of the first pointer, in view pixels; a move overwrites it.
	 */
	public static int vektorX;
	public static int vektorY;
	/**
	 * Where the current touch went down; kept through the moves that follow.
	 */
	public static int vektorXdown;
	public static int vektorYdown;
	public static int win_width;
	public static int win_height;

	/**
	 * Milliseconds; the render threads' updateCoordinate adds the time elapsed on each loop.
	 */
	public static long delay1sec = 0;
	public static boolean firstTime = true;

	public static Bitmap mDigit1;
	public static Bitmap mDigit2;
	public static Bitmap mDigit3;
	public static Bitmap mDigit4;
	public static Bitmap mDigit5;
	public static Bitmap mDigit6;

	public static Drawable mSunduk;
	public static Drawable mRectangle;
	public static Drawable mPelena;
	public static Drawable mTextRate;
	public static Drawable mKeyRate;
	public static Drawable mKeyRateLater;
	public static Drawable mCongratulations;
	public static Drawable full_banner_Img3read;

	/**
	 * Raised by the game thread and cleared by StepGame on the timer's thread.
	 */
	public static boolean need_to_save_levels = false;
	public static boolean need_to_rate = false;
	public static boolean need_chartboost = false;
	public static int count_chartboost = 0;
	/**
	 * 4 while the full-screen banner is up; vsplyvanie is how far it has grown, in percent.
	 */
	public static int mode_load_banner = 0;
	public static int vsplyvanie = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Resources res = getResources();
		// The background left by the previous screen is freed before this one is decoded.
		if (MainMenu.mBackgroundImage != null) {
			MainMenu.mBackgroundImage.recycle();
		}
		MainMenu.mBackgroundImage = BitmapFactory.decodeResource(res, R.drawable.game_fon);

		mSunduk = res.getDrawable(R.drawable.sunduk);
		mRectangle = res.getDrawable(R.drawable.rectangle);
		mPelena = res.getDrawable(R.drawable.pelena);
		mTextRate = res.getDrawable(R.drawable.text_rate);
		mKeyRate = res.getDrawable(R.drawable.key_rate);
		mKeyRateLater = res.getDrawable(R.drawable.key_rate_later);
		mCongratulations = res.getDrawable(R.drawable.congratulations);

		// The layout is set on every resume, so coming back builds a new CustomView and render
		// thread.
		setContentView(R.layout.game_layout);
		mCustomView = (CustomView) findViewById(R.id.game_view);
		// The view's handler writes the caption to this TextView.
		mCustomView.setTextView((TextView) findViewById(R.id.text_status));
		mCustomView.setOnTouchListener(this);

		mCustomThread = mCustomView.getThread();
		mCustomThread.doStart();

		// A cancelled Timer cannot be scheduled again, so each resume makes a new one.
		t_game = new Timer();
		t_game.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				StepGame();
			}
		}, 0, 100);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The timer stops first, so no later tick saves or starts an activity once the screen is
		// paused.
		t_game.cancel();
		t_game.purge();
		mCustomView.getThread().pause();
		// The render thread is stopped before the background it draws is recycled below.
		mCustomView.surfaceDestroyed(null);
		if (MainMenu.mBackgroundImage != null) {
			MainMenu.mBackgroundImage.recycle();
		}
		// Progress is written on every pause as well as on back and on the thread's request.
		saveLevels();
	}

	public void onBackPressed() {
		if (MainMenu.mask_enable_sound && MainMenu.mpClick != null) {
			MainMenu.mpClick.start();
		}
		saveLevels();
		finish();
	}

	/**
	 * Writes what a game changes to MainMenu's preferences file, under the keys loadPrefData reads.
	 */
	private void saveLevels() {
		// Index i holds room i + 1, matching open_levels_of_room.
		String[] keys = { MainMenu.PREF_OPEN_1LEVELS, MainMenu.PREF_OPEN_2LEVELS, MainMenu.PREF_OPEN_3LEVELS,
				MainMenu.PREF_OPEN_4LEVELS, MainMenu.PREF_OPEN_5LEVELS, MainMenu.PREF_OPEN_6LEVELS,
				MainMenu.PREF_OPEN_7LEVELS, MainMenu.PREF_OPEN_8LEVELS, MainMenu.PREF_OPEN_9LEVELS,
				MainMenu.PREF_OPEN_10LEVELS, MainMenu.PREF_OPEN_11LEVELS, MainMenu.PREF_OPEN_12LEVELS,
				MainMenu.PREF_OPEN_13LEVELS, MainMenu.PREF_OPEN_14LEVELS, MainMenu.PREF_OPEN_15LEVELS,
				MainMenu.PREF_OPEN_16LEVELS, MainMenu.PREF_OPEN_17LEVELS, MainMenu.PREF_OPEN_18LEVELS,
				MainMenu.PREF_OPEN_19LEVELS, MainMenu.PREF_OPEN_20LEVELS, MainMenu.PREF_OPEN_21LEVELS };
		// The same file MainMenu reads its progress from.
		SharedPreferences.Editor editor = getSharedPreferences("ua.org.allevio.v201206.jevelslink", MODE_PRIVATE).edit();
		for (int i = 0; i < 21; i++) {
			editor.putInt(keys[i], MainMenu.open_levels_of_room[i]);
		}
		editor.putInt(MainMenu.PREF_GAME_SCORE, MainMenu.GAME_SCORE);
		editor.putInt(MainMenu.PREF_RATE, MainMenu.counter_rate);
		// commit writes synchronously; from StepGame it runs on the timer's thread, not the UI
		// thread.
		editor.commit();
	}

	/**
	 * Called on each 100 ms tick, on the timer's thread.
	 */
	public void StepGame() {
		if (need_to_save_levels) {
			need_to_save_levels = false;
			saveLevels();
		}
		if (need_to_rate) {
			need_to_rate = false;
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=ua.org.allevio.v201206.jevelslink")));
		}
		// The < 4 test keeps a banner already on screen from being restarted.
		if (need_chartboost && mode_load_banner < 4) {
			if (MainMenu.bmImg2 != null) {
				// The main menu's downloaded banner grows to full screen in CustomView.doDraw.
				full_banner_Img3read = MainMenu.bmImg3;
				vsplyvanie = 0;
				mode_load_banner = 4;
			} else {
				need_chartboost = false;
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// ACTION_MASK strips the pointer index, so only the first pointer's down, move and up are
		// handled.
		switch (MotionEvent.ACTION_MASK & event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (mode_load_banner == 4) {
				// A tap on the full-screen banner closes it and play goes on.
				mode_load_banner = 0;
				need_chartboost = false;
				break;
			}
			vektorXdown = (int) event.getX(0);
			vektorYdown = (int) event.getY(0);
			vektorX = vektorXdown;
			vektorY = vektorYdown;
			mode = 1;
			break;
		case MotionEvent.ACTION_MOVE:
			vektorX = (int) event.getX(0);
			vektorY = (int) event.getY(0);
			mode = 2;
			break;
		case MotionEvent.ACTION_UP:
			mode = 0;
			break;
		}
		// Returning true keeps the move and up events coming to this listener.
		return true;
	}
}
