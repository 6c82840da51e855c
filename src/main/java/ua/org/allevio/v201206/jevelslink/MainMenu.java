/*
 * Runs the main menu screen and holds, as static state and methods, a board model of colored paths
 * and jewels. Touches on the menu view are hit-tested against regions scaled from a 557x800
 * layout. They open level selection, prizes, store or banner links and the leaderboard, toggle
 * sounds or exit, and each press is locked until StepMainMenu releases it after the finger lifts.
 * Settings and progress round-trip through one SharedPreferences file, and a banner image and link
 * are fetched in the background when a network is up. On the board, calculateXY turns latched
 * touches into a previous and a current cell, calculate applies one path step to mField, and
 * findAllNets decides whether every color's path is complete.
 */
package ua.org.allevio.v201206.jevelslink;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager.LayoutParams;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.BaseGameUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Timer;

/**
 * Acts as the menu activity, the Play Games connection listener and the touch listener of its own
 * view. Most board, image and sound fields are static, so their contents belong to the class
 * rather than to one activity instance and persist across instances until something overwrites or
 * releases them.
 */
public class MainMenu extends Activity implements
    GoogleApiClient.ConnectionCallbacks,
            GoogleApiClient.OnConnectionFailedListener,View.OnTouchListener
{
	/**
	 * Set while a sign-in resolution started from onConnectionFailed is pending, so further
	 * failures reported in the meantime are ignored; cleared again in onActivityResult, or at once
	 * when no resolution could be started.
	 */
	private boolean mResolvingConnectionFailure = false;
    /**
     * Lets the first connection failure of this activity instance start the sign-in flow without a
     * user request; onConnectionFailed clears it, so later failures only start the flow when
     * mSignInClicked is set.
     */
    private boolean mAutoStartSignInflow = true;
    /**
     * Set by signInClicked so that the next connection failure starts the sign-in flow even after
     * the automatic attempt has been used up; cleared whenever a resolution starts or a sign-in
     * result arrives.
     */
    private boolean mSignInClicked = false;
    /**
     * Built in onCreate with the Games API and scope, connected in onStart and again after a
     * successful sign-in result, and disconnected in onStop.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Request code handed to the sign-in resolution; onActivityResult acts only on results
     * carrying this value and ignores any other code.
     */
    private static int RC_SIGN_IN = 9001;
	
	/**
	 * Looked up anew in every onResume after setContentView, since the layout is inflated again;
	 * onPause pauses its thread and calls its surfaceDestroyed.
	 */
	private MainMenuView mCustomView;
	/**
	 * Taken from mCustomView in onResume and started there through doStart.
	 */
	private MainMenuView.CustomThread mCustomThread;
	
	static final String DEBUG_TAG = "+++ImageDownloader+++";
	/**
	 * Banner bitmap delivered by DownloadImageTask; onCreate and onResume recycle it and set it to
	 * null, so a banner from an earlier visit never counts as present before a fresh download
	 * completes.
	 */
	public static Bitmap bmImg2 = null;
	/**
	 * Link text delivered by DownloadLinkTask. onResume sets it to null before a download starts,
	 * which keeps the banner touch region inactive because isWebOrMarketLink rejects null; a
	 * failed download leaves the empty string instead.
	 */
	public static String datastring2 = "";
	
	/**
	 * Source of the banner bitmap, passed to DownloadImageTask in onResume.
	 */
	private String imageUrl = "http://banners.example/banner_jewelslink/banner_in_game.png";
	/**
	 * Source of the banner link text, passed to DownloadLinkTask in onResume.
	 */
	private String linkUrl = "http://banners.example/banner_jewelslink/link_in_game.txt";
	/**
	 * Target handed to openBrowser; every button that opens a link assigns it immediately before
	 * the call, so it never needs to survive between presses.
	 */
	private String linkUrl2;
		
	/**
	 * Created and scheduled in onResume, cancelled and purged in onPause. A cancelled
	 * java.util.Timer rejects new tasks, which is why a fresh Timer is built on every resume
	 * instead of reusing this one.
	 */
	private Timer t_main_menu;
	/**
	 * Position of the first pointer at ACTION_DOWN, in view pixels, compared in onTouch against
	 * the scaled button regions.
	 */
	private int vektorXXdown;
	private int vektorYYdown;
	/**
	 * View size read on every press in onTouch, so the hit regions always follow the size the menu
	 * view currently has.
	 */
	public static int width_main_menu;
	public static int height_main_menu;
	/**
	 * Pixel offsets of the board's top and left edges; calculateXY counts a touch as on the board
	 * only when it lies strictly between these and the offset plus mmx times current_size_level.
	 */
	public static int top_b,left_b;
	
	/**
	 * Cell side length in pixels; calculateXY divides by mmx on both axes, so it treats cells as
	 * square.
	 */
	public static int mmx;
    public static int mmy;
    /**
     * Cell indices of the step being drawn: x_last,y_last is the cell the drag last stood on and
     * x_current,y_current the cell now under the finger. The value -1 marks no valid cell, and
     * calculate does nothing while any of the four is -1.
     */
    public static int x_current;
    public static int y_current;
    public static int x_last;
    public static int y_last;
    
    /**
     * Latched touch positions in pixels read by calculateXY: the plain latch pair is the current
     * finger position, the down latch pair the position where the touch began.
     */
    public static int vektorX_latch;
    public static int vektorY_latch;   
    public static int vektorXdown_latch;
    public static int vektorYdown_latch;
    public static int CURRENT_NUM_LEVEL;
    
    /**
     * Drawable wrapping bmImg2, created when DownloadImageTask delivers its result.
     */
    public static Drawable bmImg3;
    public static Bitmap mBackgroundImage;
    public static Drawable mMainMenuBanner;
    public static String datastring;
    /**
     * Raised by StepMainMenu once both a banner bitmap and a non-empty link text are present;
     * reset to false in onCreate and onResume so the banner waits for a fresh download.
     */
    public static boolean need_draw_key_banner = false;
    public static boolean need_banner = false;
    public static int label_kill = 0;

    /**
     * Jewel images by color: index c-1 holds the picture for jewel color c, filled in
     * createDrawable.
     */
    public static Drawable mJewel[] = new Drawable[9];
	/**
	 * Piece images indexed directly by cell code, so mGraphObjects[mField[x][y]] is the picture
	 * for a cell. createDrawable fills indices 0 to 91 in the same order as the code tables below;
	 * for example index 37 is loaded from polosa_1_horiz and kPolosaHoriz[0] is 37.
	 */
	public static Drawable mGraphObjects[] = new Drawable[92];
	public static Drawable mBlack;
	public static Drawable mSoundOff;
	public static Drawable mMelodyOff;
	
	public static final int mFieldX = 18;//по горизонтали всегда
	public static final int mFieldY = 26;//по вертикали всегда
	public static final int mFielStepdX = 72;
	public static final int mFielStepdY = 104;
	public static Bitmap bmImg = null;
	/**
	 * Looping menu music; initSound creates it lazily, and stopSound or stopMelody release it and
	 * set the field back to null.
	 */
	public static MediaPlayer mpMusicM = null;
	public static MediaPlayer mpClick = null;
	public static MediaPlayer mpAppl = null;//aplodismenty
	
	/**
	 * Path code per cell, indexed [x][y]: 0 is an empty cell, 1 to 90 are the ten piece tables
	 * below, and 91 is kept apart by findColorObjects and calculateXY.
	 */
	public static int mField[][] = new int[mFieldX][mFieldY];
	/**
	 * Jewel color per cell, indexed [x][y]; 0 means no jewel, otherwise a value c is used as index
	 * c-1 into the nine-entry piece tables, so only 1 to 9 fit. The 9x9 size also means board
	 * indices, and so current_size_level, must stay at or below 9.
	 */
	public static int mFieldJewels[][] = new int[9][9];//jewels
	/**
	 * Start and end cell of each color's pair, by 0-based color index k; findAllNets reads entries
	 * 0 to current_num_colors-1 of all four arrays.
	 */
	public static int x_begin[] = new int[9];//для определения конца игры
    public static int y_begin[] = new int[9];
    public static int x_end[] = new int[9];
    public static int y_end[] = new int[9];
    
    /**
     * Each table maps color c, at index c-1, to one of ten consecutive blocks of nine codes
     * covering 1 to 90 with no overlap, which lets findColorObjects recover the color by range and
     * offset. The four half tables mark a cell with one open side: findAllNets steps to x-1 from
     * kHalfPolosLeft, x+1 from kHalfPolosRight, y-1 from kHalfPolosUp and y+1 from kHalfPolosDown.
     */
    private static final byte kHalfPolosLeft[] = {1,2,3,4,5,6,7,8,9};//левая половина полосы
    private static final byte kHalfPolosRight[] = {10,11,12,13,14,15,16,17,18};//правая половина полосы
    private static final byte kHalfPolosUp[] = {19,20,21,22,23,24,25,26,27};//верхняя половина полосы
    private static final byte kHalfPolosDown[] = {28,29,30,31,32,33,34,35,36};//нижняя половина полосы
    /**
     * For these two tables findAllNets keeps the direction of travel: kPolosaHoriz continues along
     * x and kPolosaVert along y.
     */
    private static final byte kPolosaHoriz[] = {37,38,39,40,41,42,43,44,45};//полоса горизонтальная
    private static final byte kPolosaVert[] = {46,47,48,49,50,51,52,53,54};//полоса вертикальная
    /**
     * In findAllNets the corner tables turn travel: kUgolLeftUp sends right-going travel up and
     * down-going travel left, kUgolUpRight sends left-going travel up and down-going travel right,
     * kUgolRightDown sends left-going travel down and up-going travel right, and kUgolDownLeft
     * sends right-going travel down and up-going travel left.
     */
    private static final byte kUgolLeftUp[] = {55,56,57,58,59,60,61,62,63};//угол: лево-верх
    private static final byte kUgolUpRight[] = {64,65,66,67,68,69,70,71,72};//угол: верх-право
    private static final byte kUgolRightDown[] = {73,74,75,76,77,78,79,80,81};//угол: право-низ
    private static final byte kUgolDownLeft[] = {82,83,84,85,86,87,88,89,90};//угол: низ-лево
	    
	/**
	 * Set to 0 just before PreSelectLevels is started from the menu.
	 */
	public static int GAME_MODE = 0;
	
	/**
	 * Preference keys for the 21 per-room values in open_levels_of_room; key N pairs with index
	 * N-1 in both saveOpenLevels and loadPrefData, so the two methods must change together.
	 */
	public static final String PREF_OPEN_1LEVELS = "openlevels1room";
	public static final String PREF_OPEN_2LEVELS = "openlevels2room";
	public static final String PREF_OPEN_3LEVELS = "openlevels3room";
	public static final String PREF_OPEN_4LEVELS = "openlevels4room";
	public static final String PREF_OPEN_5LEVELS = "openlevels5room";
	public static final String PREF_OPEN_6LEVELS = "openlevels6room";
	public static final String PREF_OPEN_7LEVELS = "openlevels7room";
	public static final String PREF_OPEN_8LEVELS = "openlevels8room";
	public static final String PREF_OPEN_9LEVELS = "openlevels9room";
	public static final String PREF_OPEN_10LEVELS = "openlevels10room";
	public static final String PREF_OPEN_11LEVELS = "openlevels11room";
	public static final String PREF_OPEN_12LEVELS = "openlevels12room";
	public static final String PREF_OPEN_13LEVELS = "openlevels13room";
	public static final String PREF_OPEN_14LEVELS = "openlevels14room";
	public static final String PREF_OPEN_15LEVELS = "openlevels15room";
	public static final String PREF_OPEN_16LEVELS = "openlevels16room";
	public static final String PREF_OPEN_17LEVELS = "openlevels17room";
	public static final String PREF_OPEN_18LEVELS = "openlevels18room";
	public static final String PREF_OPEN_19LEVELS = "openlevels19room";
	public static final String PREF_OPEN_20LEVELS = "openlevels20room";
	public static final String PREF_OPEN_21LEVELS = "openlevels21room";
	/**
	 * One value per room, read with default 0 in loadPrefData and written back on every pause,
	 * stop, back press and exit.
	 */
	public static int open_levels_of_room[] = new int[21];
	public static final String PREF_RATE = "counterrate";
	/**
	 * Stored under PREF_RATE alongside the room values; this code only loads and saves it.
	 */
	public static int counter_rate = 0;
	
	public static final String PREF_GAME_SCORE = "gamescore";
	/**
	 * Total submitted to the leaderboard from the menu button, persisted under PREF_GAME_SCORE
	 * with default 0.
	 */
	public static int GAME_SCORE = 0;
	
	public static final String PREF_ENABLE_SOUND = "enablesound";
	public static final String PREF_ENABLE_MELODY = "enablemelody";
	/**
	 * Sound-effect and music switches toggled from the menu; both default to true when nothing has
	 * been stored yet.
	 */
	public static boolean mask_enable_sound = true;
	public static boolean mask_enable_melody = true;
	
	/**
	 * Set true whenever the menu is left, whether for another screen, a link, exit or back, and
	 * reset to false in onResume.
	 */
	public static boolean enable_black_screen = false;
	
	public static int num_room = 1;
	/**
	 * Board size in cells per side: calculateXY accepts cell indices 0 to current_size_level-1 and
	 * sizes the touch area as mmx times this value.
	 */
	public static int current_size_level = 4;
	/**
	 * Number of colors findAllNets checks; each color index below it needs valid entries in
	 * x_begin, y_begin, x_end and y_end.
	 */
	public static int current_num_colors = 4;
    final int PROGRESS_DLG_ID = 666;

	/**
	 * Resets the press lock, tick counter and countdown flag; the field initializers further down
	 * already set the same values and run before this body.
	 */
	public MainMenu() {
		cnt_tim = 0;
		mask_key_down = false;
		mask_enable_timer = false;
	}

	/**
	 * Writes each persisted value with its own edit and commit to the package-named private
	 * preferences file, so every line is a separate synchronous write. The key-to-index pairing
	 * must match loadPrefData exactly, or values would come back into the wrong rooms.
	 */
	private void saveOpenLevels() {
		getSharedPreferences("ua.org.allevio.v201206.jevelslink", MODE_PRIVATE).edit()
				.putInt(PREF_OPEN_1LEVELS, open_levels_of_room[0]).commit();
		getSharedPreferences("ua.org.allevio.v201206.jevelslink", MODE_PRIVATE).edit()
				.putInt(PREF_OPEN_2LEVELS, open_levels_of_room[1]).commit();
		getSharedPreferences("ua.org.allevio.v201206.jevelslink", MODE_PRIVATE).edit()
				.putInt(PREF_OPEN_3LEVELS, open_levels_of_room[2]).commit();
		getSharedPreferences("ua.org.allevio.v201206.jevelslink", MODE_PRIVATE).edit()
				.putInt(PREF_OPEN_4LEVELS, open_levels_of_room[3]).commit();
		getSharedPreferences("ua.org.allevio.v201206.jevelslink", MODE_PRIVATE).edit()
				.putInt(PREF_OPEN_5LEVELS, open_levels_of_room[4]).commit();
		getSharedPreferences("ua.org.allevio.v201206.jevelslink", MODE_PRIVATE).edit()
				.putInt(PREF_OPEN_6LEVELS, open_levels_of_room[5]).commit();
		getSharedPreferences("ua.org.allevio.v201206.jevelslink", MODE_PRIVATE).edit()
				.putInt(PREF_OPEN_7LEVELS, open_levels_of_room[6]).commit();
		getSharedPreferences("ua.org.allevio.v201206.jevelslink", MODE_PRIVATE).edit()
				.putInt(PREF_OPEN_8LEVELS, open_levels_of_room[7]).commit();
		getSharedPreferences("ua.org.allevio.v201206.jevelslink", MODE_PRIVATE).edit()
				.putInt(PREF_OPEN_9LEVELS, open_levels_of_room[8]).commit();
		getSharedPreferences("ua.org.allevio.v201206.jevelslink", MODE_PRIVATE).edit()
		.putInt(PREF_OPEN_10LEVELS, open_levels_of_room[9]).commit();
		getSharedPreferences("ua.org.allevio.v201206.jevelslink", MODE_PRIVATE).edit()
		.putInt(PREF_OPEN_11LEVELS, open_levels_of_room[10]).commit();
		getSharedPreferences("ua.org.allevio.v201206.jevelslink", MODE_PRIVATE).edit()
		.putInt(PREF_OPEN_12LEVELS, open_levels_of_room[11]).commit();
		getSharedPreferences("ua.org.allevio.v201206.jevelslink", MODE_PRIVATE).edit()
		.putInt(PREF_OPEN_13LEVELS, open_levels_of_room[12]).commit();
		getSharedPreferences("ua.org.allevio.v201206.jevelslink", MODE_PRIVATE).edit()
		.putInt(PREF_OPEN_14LEVELS, open_levels_of_room[13]).commit();
		getSharedPreferences("ua.org.allevio.v201206.jevelslink", MODE_PRIVATE).edit()
		.putInt(PREF_OPEN_15LEVELS, open_levels_of_room[14]).commit();
		getSharedPreferences("ua.org.allevio.v201206.jevelslink", MODE_PRIVATE).edit()
		.putInt(PREF_OPEN_16LEVELS, open_levels_of_room[15]).commit();
		getSharedPreferences("ua.org.allevio.v201206.jevelslink", MODE_PRIVATE).edit()
		.putInt(PREF_OPEN_17LEVELS, open_levels_of_room[16]).commit();
		getSharedPreferences("ua.org.allevio.v201206.jevelslink", MODE_PRIVATE).edit()
		.putInt(PREF_OPEN_18LEVELS, open_levels_of_room[17]).commit();
		getSharedPreferences("ua.org.allevio.v201206.jevelslink", MODE_PRIVATE).edit()
		.putInt(PREF_OPEN_19LEVELS, open_levels_of_room[18]).commit();
		getSharedPreferences("ua.org.allevio.v201206.jevelslink", MODE_PRIVATE).edit()
		.putInt(PREF_OPEN_20LEVELS, open_levels_of_room[19]).commit();
		getSharedPreferences("ua.org.allevio.v201206.jevelslink", MODE_PRIVATE).edit()
		.putInt(PREF_OPEN_21LEVELS, open_levels_of_room[20]).commit();
		
		// The values after the rooms: the rating counter, the total score, then the two sound
		// switches.
		getSharedPreferences("ua.org.allevio.v201206.jevelslink", MODE_PRIVATE).edit()
		.putInt(PREF_RATE, counter_rate).commit();
		
		getSharedPreferences("ua.org.allevio.v201206.jevelslink", MODE_PRIVATE).edit()
		.putInt(PREF_GAME_SCORE, GAME_SCORE).commit();
		
		getSharedPreferences("ua.org.allevio.v201206.jevelslink", MODE_PRIVATE).edit()
		.putBoolean(PREF_ENABLE_SOUND, mask_enable_sound).commit();
		getSharedPreferences("ua.org.allevio.v201206.jevelslink", MODE_PRIVATE).edit()
		.putBoolean(PREF_ENABLE_MELODY, mask_enable_melody).commit();
		
	}

	/**
	 * Reads back what saveOpenLevels wrote, using 0 for missing room values, rating counter and
	 * score, and true for missing sound switches, so a fresh install starts with every counter at
	 * 0 and all sound on. onCreate calls it first, before sound or drawables are set up.
	 */
	private void loadPrefData() {

		open_levels_of_room[0] = getSharedPreferences(
				"ua.org.allevio.v201206.jevelslink", MODE_PRIVATE).getInt(
				PREF_OPEN_1LEVELS, 0);
		open_levels_of_room[1] = getSharedPreferences(
				"ua.org.allevio.v201206.jevelslink", MODE_PRIVATE).getInt(
				PREF_OPEN_2LEVELS, 0);
		open_levels_of_room[2] = getSharedPreferences(
				"ua.org.allevio.v201206.jevelslink", MODE_PRIVATE).getInt(
				PREF_OPEN_3LEVELS, 0);
		open_levels_of_room[3] = getSharedPreferences(
				"ua.org.allevio.v201206.jevelslink", MODE_PRIVATE).getInt(
				PREF_OPEN_4LEVELS, 0);
		open_levels_of_room[4] = getSharedPreferences(
				"ua.org.allevio.v201206.jevelslink", MODE_PRIVATE).getInt(
				PREF_OPEN_5LEVELS, 0);
		open_levels_of_room[5] = getSharedPreferences(
				"ua.org.allevio.v201206.jevelslink", MODE_PRIVATE).getInt(
				PREF_OPEN_6LEVELS, 0);
		open_levels_of_room[6] = getSharedPreferences(
				"ua.org.allevio.v201206.jevelslink", MODE_PRIVATE).getInt(
				PREF_OPEN_7LEVELS, 0);
		open_levels_of_room[7] = getSharedPreferences(
				"ua.org.allevio.v201206.jevelslink", MODE_PRIVATE).getInt(
				PREF_OPEN_8LEVELS, 0);
		open_levels_of_room[8] = getSharedPreferences(
				"ua.org.allevio.v201206.jevelslink", MODE_PRIVATE).getInt(
				PREF_OPEN_9LEVELS, 0);
		open_levels_of_room[9] = getSharedPreferences(
				"ua.org.allevio.v201206.jevelslink", MODE_PRIVATE).getInt(
				PREF_OPEN_10LEVELS, 0);
		open_levels_of_room[10] = getSharedPreferences(
				"ua.org.allevio.v201206.jevelslink", MODE_PRIVATE).getInt(
				PREF_OPEN_11LEVELS, 0);
		open_levels_of_room[11] = getSharedPreferences(
				"ua.org.allevio.v201206.jevelslink", MODE_PRIVATE).getInt(
				PREF_OPEN_12LEVELS, 0);
		open_levels_of_room[12] = getSharedPreferences(
				"ua.org.allevio.v201206.jevelslink", MODE_PRIVATE).getInt(
				PREF_OPEN_13LEVELS, 0);
		open_levels_of_room[13] = getSharedPreferences(
				"ua.org.allevio.v201206.jevelslink", MODE_PRIVATE).getInt(
				PREF_OPEN_14LEVELS, 0);
		open_levels_of_room[14] = getSharedPreferences(
				"ua.org.allevio.v201206.jevelslink", MODE_PRIVATE).getInt(
				PREF_OPEN_15LEVELS, 0);
		open_levels_of_room[15] = getSharedPreferences(
				"ua.org.allevio.v201206.jevelslink", MODE_PRIVATE).getInt(
				PREF_OPEN_16LEVELS, 0);
		open_levels_of_room[16] = getSharedPreferences(
				"ua.org.allevio.v201206.jevelslink", MODE_PRIVATE).getInt(
				PREF_OPEN_17LEVELS, 0);
		open_levels_of_room[17] = getSharedPreferences(
				"ua.org.allevio.v201206.jevelslink", MODE_PRIVATE).getInt(
				PREF_OPEN_18LEVELS, 0);
		open_levels_of_room[18] = getSharedPreferences(
				"ua.org.allevio.v201206.jevelslink", MODE_PRIVATE).getInt(
				PREF_OPEN_19LEVELS, 0);
		open_levels_of_room[19] = getSharedPreferences(
				"ua.org.allevio.v201206.jevelslink", MODE_PRIVATE).getInt(
				PREF_OPEN_20LEVELS, 0);
		open_levels_of_room[20] = getSharedPreferences(
				"ua.org.allevio.v201206.jevelslink", MODE_PRIVATE).getInt(
				PREF_OPEN_21LEVELS, 0);
		
		counter_rate = getSharedPreferences("ua.org.allevio.v201206.jevelslink", MODE_PRIVATE).getInt(
				PREF_RATE, 0);
		
		GAME_SCORE = getSharedPreferences("ua.org.allevio.v201206.jevelslink", MODE_PRIVATE).getInt(
				PREF_GAME_SCORE, 0);
		mask_enable_sound = getSharedPreferences("ua.org.allevio.v201206.jevelslink", MODE_PRIVATE).getBoolean(
				PREF_ENABLE_SOUND, true);
		mask_enable_melody = getSharedPreferences("ua.org.allevio.v201206.jevelslink", MODE_PRIVATE).getBoolean(
				PREF_ENABLE_MELODY, true);

	}
	
	/**
	 * Creates each MediaPlayer only when its field is null, so a paused music player survives and
	 * start simply resumes it, while a released one is rebuilt. The music loops and the click and
	 * applause play once. Playback starts only when mask_enable_melody is set.
	 */
	private void initSound()
	{
		if(mpMusicM==null)
		{
			mpMusicM = MediaPlayer.create(MainMenu.this, R.raw.music);
			mpMusicM.setLooping(true);
		}
		if(mpClick==null)
		{
			mpClick = MediaPlayer.create(MainMenu.this, R.raw.click23);
			mpClick.setLooping(false);
		}
		if(mpAppl==null)
		{
			mpAppl = MediaPlayer.create(MainMenu.this, R.raw.applause);
			mpAppl.setLooping(false);
		}
		
		if(mask_enable_melody)
		{
			if(mpMusicM != null)
				mpMusicM.start();
		}			
	}
	
	/**
	 * Stops and releases all three players and nulls the fields, so a later initSound builds fresh
	 * ones; used on the paths that finish the activity.
	 */
	private void stopSound()
	{
		if(mpMusicM!=null)
		{
			mpMusicM.stop();
			// Nulling after release keeps every later null check from touching a released player.
			mpMusicM.release();
			mpMusicM = null;				
		}
		
		if(mpClick!=null)
		{
			mpClick.stop();
			mpClick.release();
			mpClick = null;				
		}

		if(mpAppl!=null)
		{
			mpAppl.stop();
			mpAppl.release();
			mpAppl = null;				
		}
	}
	
	/**
	 * Releases only the music, leaving the click and applause players in place; the next initSound
	 * call recreates the music player.
	 */
	private void stopMelody()
	{
		if(mpMusicM!=null)
		{
			mpMusicM.stop();
			mpMusicM.release();
			mpMusicM = null;				
		}
	}
	
	/**
	 * Pauses without releasing, so the initSound call in onResume continues playback from the same
	 * position.
	 */
	private void pauseMelody()
	{
		if(mpMusicM!=null)
		{
			mpMusicM.pause();
		}
	}

	/**
	 * Plays the click when sound is enabled, saves progress, locks further touches, releases every
	 * player, marks the screen for blacking and finishes.
	 */
	public void onBackPressed()
	{
		if(mask_enable_sound)
		{
			if(mpClick!=null)
				mpClick.start();
		}		 
		saveOpenLevels();
		
		// With the lock set, onTouch ignores presses while the activity is closing.
		mask_key_down = true;
		stopSound();
		
		enable_black_screen = true;
		finish();
	}
	
	/**
	 * Loads every image once into the static arrays. The order here fixes which picture each cell
	 * code and jewel color shows, so inserting or reordering a line shifts every code after it.
	 */
	private void createDrawable()
	{
		mSoundOff = getResources().getDrawable(R.drawable.sound_off);
		mMelodyOff = getResources().getDrawable(R.drawable.nota_off);
		mBlack = getResources().getDrawable(R.drawable.black);
		mMainMenuBanner = getResources().getDrawable(R.drawable.gold03);
		
		mJewel[0] = getResources().getDrawable(R.drawable.jewel1);
		mJewel[1] = getResources().getDrawable(R.drawable.jewel2);
		mJewel[2] = getResources().getDrawable(R.drawable.jewel3);
		mJewel[3] = getResources().getDrawable(R.drawable.jewel4);
		mJewel[4] = getResources().getDrawable(R.drawable.jewel5);
		mJewel[5] = getResources().getDrawable(R.drawable.jewel6);
		mJewel[6] = getResources().getDrawable(R.drawable.jewel7);
		mJewel[7] = getResources().getDrawable(R.drawable.jewel8);
		mJewel[8] = getResources().getDrawable(R.drawable.jewel9);
				

		// Index 0 is the picture for cell code 0, an empty cell.
		mGraphObjects[0] = getResources().getDrawable(R.drawable.object_0);
		mGraphObjects[1] = getResources().getDrawable(R.drawable.half_polos_left1);
		mGraphObjects[2] = getResources().getDrawable(R.drawable.half_polos_left2);
		mGraphObjects[3] = getResources().getDrawable(R.drawable.half_polos_left3);
		mGraphObjects[4] = getResources().getDrawable(R.drawable.half_polos_left4);
		mGraphObjects[5] = getResources().getDrawable(R.drawable.half_polos_left5);
		mGraphObjects[6] = getResources().getDrawable(R.drawable.half_polos_left6);
		mGraphObjects[7] = getResources().getDrawable(R.drawable.half_polos_left7);
		mGraphObjects[8] = getResources().getDrawable(R.drawable.half_polos_left8);
		mGraphObjects[9] = getResources().getDrawable(R.drawable.half_polos_left9);
		
		mGraphObjects[10] = getResources().getDrawable(R.drawable.half_polos_right1);
		mGraphObjects[11] = getResources().getDrawable(R.drawable.half_polos_right2);
		mGraphObjects[12] = getResources().getDrawable(R.drawable.half_polos_right3);
		mGraphObjects[13] = getResources().getDrawable(R.drawable.half_polos_right4);
		mGraphObjects[14] = getResources().getDrawable(R.drawable.half_polos_right5);
		mGraphObjects[15] = getResources().getDrawable(R.drawable.half_polos_right6);
		mGraphObjects[16] = getResources().getDrawable(R.drawable.half_polos_right7);
		mGraphObjects[17] = getResources().getDrawable(R.drawable.half_polos_right8);
		mGraphObjects[18] = getResources().getDrawable(R.drawable.half_polos_right9);		
		
		mGraphObjects[19] = getResources().getDrawable(R.drawable.half_polos_up1);
		mGraphObjects[20] = getResources().getDrawable(R.drawable.half_polos_up2);
		mGraphObjects[21] = getResources().getDrawable(R.drawable.half_polos_up3);
		mGraphObjects[22] = getResources().getDrawable(R.drawable.half_polos_up4);
		mGraphObjects[23] = getResources().getDrawable(R.drawable.half_polos_up5);
		mGraphObjects[24] = getResources().getDrawable(R.drawable.half_polos_up6);
		mGraphObjects[25] = getResources().getDrawable(R.drawable.half_polos_up7);
		mGraphObjects[26] = getResources().getDrawable(R.drawable.half_polos_up8);
		mGraphObjects[27] = getResources().getDrawable(R.drawable.half_polos_up9);		
		
		mGraphObjects[28] = getResources().getDrawable(R.drawable.half_polos_down1);
		mGraphObjects[29] = getResources().getDrawable(R.drawable.half_polos_down2);
		mGraphObjects[30] = getResources().getDrawable(R.drawable.half_polos_down3);
		mGraphObjects[31] = getResources().getDrawable(R.drawable.half_polos_down4);
		mGraphObjects[32] = getResources().getDrawable(R.drawable.half_polos_down5);
		mGraphObjects[33] = getResources().getDrawable(R.drawable.half_polos_down6);
		mGraphObjects[34] = getResources().getDrawable(R.drawable.half_polos_down7);
		mGraphObjects[35] = getResources().getDrawable(R.drawable.half_polos_down8);
		mGraphObjects[36] = getResources().getDrawable(R.drawable.half_polos_down9);		
		
		mGraphObjects[37] = getResources().getDrawable(R.drawable.polosa_1_horiz);
		mGraphObjects[38] = getResources().getDrawable(R.drawable.polosa_2_horiz);
		mGraphObjects[39] = getResources().getDrawable(R.drawable.polosa_3_horiz);
		mGraphObjects[40] = getResources().getDrawable(R.drawable.polosa_4_horiz);
		mGraphObjects[41] = getResources().getDrawable(R.drawable.polosa_5_horiz);
		mGraphObjects[42] = getResources().getDrawable(R.drawable.polosa_6_horiz);
		mGraphObjects[43] = getResources().getDrawable(R.drawable.polosa_7_horiz);
		mGraphObjects[44] = getResources().getDrawable(R.drawable.polosa_8_horiz);
		mGraphObjects[45] = getResources().getDrawable(R.drawable.polosa_9_horiz);		
		
		mGraphObjects[46] = getResources().getDrawable(R.drawable.polosa_1_vert);
		mGraphObjects[47] = getResources().getDrawable(R.drawable.polosa_2_vert);
		mGraphObjects[48] = getResources().getDrawable(R.drawable.polosa_3_vert);
		mGraphObjects[49] = getResources().getDrawable(R.drawable.polosa_4_vert);
		mGraphObjects[50] = getResources().getDrawable(R.drawable.polosa_5_vert);
		mGraphObjects[51] = getResources().getDrawable(R.drawable.polosa_6_vert);
		mGraphObjects[52] = getResources().getDrawable(R.drawable.polosa_7_vert);
		mGraphObjects[53] = getResources().getDrawable(R.drawable.polosa_8_vert);
		mGraphObjects[54] = getResources().getDrawable(R.drawable.polosa_9_vert);
		
		mGraphObjects[55] = getResources().getDrawable(R.drawable.ugol1_1);
		mGraphObjects[56] = getResources().getDrawable(R.drawable.ugol2_1);
		mGraphObjects[57] = getResources().getDrawable(R.drawable.ugol3_1);
		mGraphObjects[58] = getResources().getDrawable(R.drawable.ugol4_1);
		mGraphObjects[59] = getResources().getDrawable(R.drawable.ugol5_1);
		mGraphObjects[60] = getResources().getDrawable(R.drawable.ugol6_1);
		mGraphObjects[61] = getResources().getDrawable(R.drawable.ugol7_1);
		mGraphObjects[62] = getResources().getDrawable(R.drawable.ugol8_1);
		mGraphObjects[63] = getResources().getDrawable(R.drawable.ugol9_1);
		
		mGraphObjects[64] = getResources().getDrawable(R.drawable.ugol1_2);
		mGraphObjects[65] = getResources().getDrawable(R.drawable.ugol2_2);
		mGraphObjects[66] = getResources().getDrawable(R.drawable.ugol3_2);
		mGraphObjects[67] = getResources().getDrawable(R.drawable.ugol4_2);
		mGraphObjects[68] = getResources().getDrawable(R.drawable.ugol5_2);
		mGraphObjects[69] = getResources().getDrawable(R.drawable.ugol6_2);
		mGraphObjects[70] = getResources().getDrawable(R.drawable.ugol7_2);
		mGraphObjects[71] = getResources().getDrawable(R.drawable.ugol8_2);
		mGraphObjects[72] = getResources().getDrawable(R.drawable.ugol9_2);
		
		mGraphObjects[73] = getResources().getDrawable(R.drawable.ugol1_3);
		mGraphObjects[74] = getResources().getDrawable(R.drawable.ugol2_3);
		mGraphObjects[75] = getResources().getDrawable(R.drawable.ugol3_3);
		mGraphObjects[76] = getResources().getDrawable(R.drawable.ugol4_3);
		mGraphObjects[77] = getResources().getDrawable(R.drawable.ugol5_3);
		mGraphObjects[78] = getResources().getDrawable(R.drawable.ugol6_3);
		mGraphObjects[79] = getResources().getDrawable(R.drawable.ugol7_3);
		mGraphObjects[80] = getResources().getDrawable(R.drawable.ugol8_3);
		mGraphObjects[81] = getResources().getDrawable(R.drawable.ugol9_3);	

		mGraphObjects[82] = getResources().getDrawable(R.drawable.ugol1_4);
		mGraphObjects[83] = getResources().getDrawable(R.drawable.ugol2_4);
		mGraphObjects[84] = getResources().getDrawable(R.drawable.ugol3_4);
		mGraphObjects[85] = getResources().getDrawable(R.drawable.ugol4_4);
		mGraphObjects[86] = getResources().getDrawable(R.drawable.ugol5_4);
		mGraphObjects[87] = getResources().getDrawable(R.drawable.ugol6_4);
		mGraphObjects[88] = getResources().getDrawable(R.drawable.ugol7_4);
		mGraphObjects[89] = getResources().getDrawable(R.drawable.ugol8_4);
		mGraphObjects[90] = getResources().getDrawable(R.drawable.ugol9_4);
		
		// Code 91 has its own picture outside the ten color tables.
		mGraphObjects[91] = getResources().getDrawable(R.drawable.krest);
		
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Preferences are read before anything else so the sound switches are known when onResume
		// calls initSound.
		super.onCreate(savedInstanceState);
		loadPrefData();
		
		// The hardware volume keys then control the music stream used by the players.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		createDrawable();

		// Registers this activity for both connection callbacks; the client is only connected
		// later, in onStart.
		mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Games.API).addScope(Games.SCOPE_GAMES)
                .build();
		
		// Drops a banner left in the static field by an earlier instance, since static fields
		// outlive the activity.
		if(bmImg2!=null)
		{
			bmImg2.recycle();
			bmImg2 = null;
		}
	
		need_draw_key_banner = false;
	}

	@Override
	public void onStart() {
	    super.onStart();
	    // Pairs with the disconnect in onStop; the outcome arrives through onConnected or
	    // onConnectionFailed.
	    mGoogleApiClient.connect();
	}

	@Override
	public void onStop() {
	    super.onStop();
	    // Saves once more before disconnecting; onPause precedes onStop in the lifecycle and has
	    // already saved, so this repeats the same writes.
	    saveOpenLevels();
	    mGoogleApiClient.disconnect();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cancel stops the menu tick and purge drops the cancelled task from the timer's queue;
		// the Timer object is not reused, see onResume.
		saveOpenLevels();
		t_main_menu.cancel();
		t_main_menu.purge();
		
		mCustomView.getThread().pause(); // pause game when Activity pauses
		// The view's surfaceDestroyed is invoked directly with a null holder, so that method must
		// accept null.
		mCustomView.surfaceDestroyed(null);
		
		// The bitmap is recycled but the field keeps its reference; onResume recycles it again and
		// decodes a replacement.
		if (mBackgroundImage != null)
			mBackgroundImage.recycle();
		
        // Pausing rather than releasing lets the music continue from the same point when the menu
        // returns.
        pauseMelody();
	} 

	
			
	@Override
	public void onResume()
	{
		super.onResume();
		// Rebuilds any released players and starts or resumes the music before the view is set up.
		initSound();
		
		Resources res = getResources();
		
		// Any earlier background bitmap is recycled before a fresh one is decoded from resources.
		if (mBackgroundImage != null)
			mBackgroundImage.recycle();
		mBackgroundImage = BitmapFactory.decodeResource(res, R.drawable.main_menu4f);
		
		// The layout is inflated on every resume, so mCustomView and its thread are new objects
		// each time and the touch listener has to be attached again.
		setContentView(R.layout.main2);
		mCustomView = (MainMenuView) findViewById(R.id.mainmenu_view);
		mCustomView.setOnTouchListener(this);
		
		mCustomThread = mCustomView.getThread();
		mCustomThread.doStart();
		
		// Keeps the display on while the menu is shown.
		getWindow().setFlags(LayoutParams.FLAG_KEEP_SCREEN_ON, LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// Clears the press lock and the black-screen flag left set by whatever button led away
		// from the menu.
		mask_key_down = false;
		enable_black_screen = false;
		
		// A new Timer is needed because onPause cancelled the old one; StepUpdaterMainMenu
		// receives this activity and runs every 100 ms starting immediately, and cnt_tim restarts
		// at 0.
		t_main_menu = new Timer();
	    t_main_menu.scheduleAtFixedRate(new StepUpdaterMainMenu(MainMenu.this), 0, 100);
		cnt_tim = 0;

		// Forgets the previous banner so it counts as present only after both parts are downloaded
		// again.
		if(bmImg2!=null)
		{
			bmImg2.recycle();
			bmImg2 = null;
		}
	
		need_draw_key_banner = false;
		
		
		// Downloads start only when a Wi-Fi or mobile network reports connected. Clearing
		// datastring2 first keeps the banner button and StepMainMenu's banner check off until the
		// link text arrives; the two tasks may finish in either order.
		if (hasInternetConnection()) 
		{
				datastring2=null;
				new DownloadLinkTask().execute(new String[] { linkUrl });
				new DownloadImageTask().execute(new String[] { imageUrl });
		 }		
	}

	/**
	 * Nothing happens on connect; the leaderboard button checks isConnected at the moment it is
	 * pressed instead.
	 */
	@Override
    public void onConnected(Bundle connectionHint) {}


	/**
	 * Automatic sign-in is tried only on the first failure of this instance; later failures start
	 * the flow only when mSignInClicked was set. All three flags are set before resolving, so a
	 * failure reported during resolution is caught by the guard above.
	 */
	@Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        if (mResolvingConnectionFailure) {
            // already resolving
            return;
        }

        // if the sign-in button was clicked or if auto sign-in is enabled,
        // launch the sign-in flow
        if (mSignInClicked || mAutoStartSignInflow) {
            mAutoStartSignInflow = false;
            mSignInClicked = false;
            mResolvingConnectionFailure = true;

            // Attempt to resolve the connection failure using BaseGameUtils.
            if (!BaseGameUtils.resolveConnectionFailure(this,
                    mGoogleApiClient, connectionResult,
                    RC_SIGN_IN, "There was an issue with sign-in, please try again later.")) {
                // No resolution could be started, so the guard is lifted and a later failure may
                // try again.
                mResolvingConnectionFailure = false;
            }
        }
    }

	/**
	 * Reconnects immediately whenever the connection is suspended; the cause argument is not
	 * examined.
	 */
	@Override
    public void onConnectionSuspended(int i) {
        // attempt to reconnect
        mGoogleApiClient.connect();
    }

	
	/**
	 * Only the sign-in request code is handled; the leaderboard screen opened with request code 2
	 * returns here without effect. Both flags are cleared whatever the outcome, and on RESULT_OK
	 * the client connects again with the granted sign-in.
	 */
	@Override
    protected void onActivityResult(int requestCode, int responseCode, Intent intent) {
        if (requestCode == RC_SIGN_IN) {
            mSignInClicked = false;
            mResolvingConnectionFailure = false;
            if (responseCode == RESULT_OK) {
                mGoogleApiClient.connect();
            } else {
                // Bring up an error dialog to alert the user that sign-in failed.
            	BaseGameUtils.showActivityResultError(this,requestCode,responseCode,0);
            }
        }
    }
	
	/**
	 * Marks the next connection failure as user-requested, so onConnectionFailed resolves it even
	 * after the automatic attempt has been spent.
	 */
	private void signInClicked() {
		// start the asynchronous sign in flow
		mSignInClicked = true;
		mGoogleApiClient.connect();
	}

	/**
	 * Clears the user-request flag before signing out through the Games API on the current client.
	 */
	private void signOutclicked() {
		// sign out.
		mSignInClicked = false;
		Games.signOut(mGoogleApiClient);
	}
	
	
	/**
	 * Press lock: set when any button fires and cleared by StepMainMenu a few ticks after the
	 * finger lifts, so one touch cannot trigger several actions.
	 */
	private boolean mask_key_down = false;
	/**
	 * Ticks counted by StepMainMenu since the last ACTION_UP; only meaningful while
	 * mask_enable_timer is true.
	 */
	private int cnt_tim = 0;
	/**
	 * Set on ACTION_UP to start the countdown that unlocks mask_key_down.
	 */
	private boolean mask_enable_timer = false;
	
	/**
	 * Hit-tests only the first pointer's ACTION_DOWN, and only while unlocked. Each button sets
	 * mask_key_down, so no other press fires until ACTION_UP starts the countdown and StepMainMenu
	 * clears the lock. Always returns true so the view keeps receiving the rest of the gesture,
	 * including the ACTION_UP that unlocks.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) 
	{
		// The mask strips the pointer-index bits from multi-touch actions so they compare equal to
		// the plain action constants.
		switch(MotionEvent.ACTION_MASK&event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				if(!mask_key_down)
				{
					vektorXXdown = (int)event.getX(0);//если две точки то первую фиксируем
					vektorYYdown = (int)event.getY(0);//если две точки то первую фиксируем
					
					// Reading the size on each press keeps the scaled regions in step with the
					// current view size.
					height_main_menu = mCustomView.getHeight();
					width_main_menu = mCustomView.getWidth();
					
					// button hit areas are scaled from a 557x800 layout
					if((vektorXXdown > ((width_main_menu*400)/557))&&(vektorXXdown < ((width_main_menu*550)/557)))
					{
						// Banner region: each bound is the layout value times the view size
						// divided by 557 or 800, truncated, so a 1114x1600 view gives x from 800
						// to 1100 and y from 940 to 1240. It reacts only when the downloaded text
						// has an http, https or market scheme, and that text is then opened.
						if((vektorYYdown > ((height_main_menu*470)/800))&&(vektorYYdown < ((height_main_menu*620)/800))&&isWebOrMarketLink(datastring2))
						{
							mask_key_down = true;
							if(mask_enable_sound)
							{
								if(mpClick!=null)
									mpClick.start();
							}
							// The music is released before leaving for the link; initSound
							// recreates it when the menu resumes.
							stopMelody();
							linkUrl2 = datastring2;
							openBrowser();
							
							enable_black_screen = true;
						}				
					}

					// Bottom row, y between 730/800 and 790/800 of the height, holding three
					// buttons side by side.
					if((vektorYYdown > ((height_main_menu*730)/800))&&(vektorYYdown < ((height_main_menu*790)/800)))
					{
						// Leaderboard button: the lock is set and the music released even when the
						// client is not connected, and in that case nothing else happens.
						if((vektorXXdown > ((width_main_menu*160)/557))&&(vektorXXdown < ((width_main_menu*390)/557)))
						{
							mask_key_down = true;
							if(mask_enable_sound)
							{
								if(mpClick!=null)
									mpClick.start();
							}
							stopMelody();

							if (mGoogleApiClient.isConnected()) {
								// Submits the stored total first, then opens the leaderboard
								// screen with request code 2, which onActivityResult passes over.
								Games.Leaderboards.submitScore(mGoogleApiClient, getString(R.string.number_guesses_leaderboard), GAME_SCORE);
								startActivityForResult(Games.Leaderboards.getLeaderboardIntent(
								mGoogleApiClient, getString(R.string.number_guesses_leaderboard)), 2);
							}
						}

						// Opens a fixed store page through openBrowser, after the click and with
						// the music released.
						if((vektorXXdown > ((width_main_menu*15)/557))&&(vektorXXdown < ((width_main_menu*130)/557)))
						{
							mask_key_down = true;
							if(mask_enable_sound)
							{
								if(mpClick!=null)
									mpClick.start();
							}
							stopMelody();
							linkUrl2 = "https://play.google.com/store/apps/developer?id=sample-dev";
							openBrowser();
							enable_black_screen = true;
						}
						
						// Music toggle: flips mask_enable_melody and pauses or resumes the
						// existing player without releasing it; the new value is stored at the
						// next save.
						if((vektorXXdown > ((width_main_menu*430)/557))&&(vektorXXdown < ((width_main_menu*550)/557)))
						{
							mask_key_down = true;
							if(mask_enable_sound)
							{
								if(mpClick!=null)
									mpClick.start();
							}
							
							if(mask_enable_melody)
							{
								mask_enable_melody = false;	
								if((mpMusicM!=null))
									mpMusicM.pause();
							}else
							{
								mask_enable_melody = true;
								if((mpMusicM!=null))
									mpMusicM.start();
							}
						}
						
					}
					
					// Middle row, y between 640/800 and 700/800 of the height.
					if((vektorYYdown > ((height_main_menu*640)/800))&&(vektorYYdown < ((height_main_menu*700)/800)))
					{
						// Opens this app's own store page through a market-scheme link.
						if((vektorXXdown > ((width_main_menu*15)/557))&&(vektorXXdown < ((width_main_menu*85)/557)))
						{
							mask_key_down = true;
							if(mask_enable_sound)
							{
								if(mpClick!=null)
									mpClick.start();
							}
							stopMelody();
							linkUrl2 = "market://details?id=ua.org.allevio.v201206.jevelslink";
							openBrowser();
							enable_black_screen = true;							
						}
						
						// Sound-effect toggle: switching off is silent, switching on sets the flag
						// and then plays the click.
						if((vektorXXdown > ((width_main_menu*475)/557))&&(vektorXXdown < ((width_main_menu*550)/557)))
						{
							mask_key_down = true;
							if(mask_enable_sound)
							{
								mask_enable_sound = false;
							}else
							{
								mask_enable_sound = true;
								if(mpClick!=null)
									mpClick.start();
							}
						}							
					}
					
					// Central column, x between 147/557 and 410/557, holding three stacked
					// buttons.
					if((vektorXXdown > ((width_main_menu*147)/557))&&(vektorXXdown < ((width_main_menu*410)/557)))
					{
						if((vektorYYdown > ((height_main_menu*174)/800))&&(vektorYYdown < ((height_main_menu*237)/800)))
						{
							mask_key_down = true;
							if(mask_enable_sound)
							{
								if(mpClick!=null)
									mpClick.start();
							}
							
					    	// Start button: GAME_MODE is set to 0 and the screen marked for
					    	// blacking before PreSelectLevels starts; the menu pauses underneath.
					    	Intent i = new Intent(MainMenu.this, PreSelectLevels.class);
					    	
							GAME_MODE = 0;
							
							enable_black_screen = true;
							startActivity(i);							
						}

						if((vektorYYdown > ((height_main_menu*265)/800))&&(vektorYYdown < ((height_main_menu*328)/800)))
						{
							mask_key_down = true;
							if(mask_enable_sound)
							{
								if(mpClick!=null)
									mpClick.start();
							}
							
					    	// Opens RoomPrizes; the menu stays on the back stack and resumes when
					    	// it returns.
					    	Intent i = new Intent(MainMenu.this, RoomPrizes.class);
					    	
							enable_black_screen = true;
							startActivity(i);							
						}
						
						// Exit button: repeats the onBackPressed sequence of click, save, lock,
						// releasing the players and finishing.
						if((vektorYYdown > ((height_main_menu*362)/800))&&(vektorYYdown < ((height_main_menu*423)/800)))
						{
							if(mask_enable_sound)
							{
								if(mpClick!=null)
									mpClick.start();
							}
							saveOpenLevels();							
							mask_key_down = true;
							stopSound();
							enable_black_screen = true;
							finish();
						}
					}

				}
				break;
			// Lifting the finger starts, or restarts from 0, the countdown in StepMainMenu that
			// releases the press lock.
			case MotionEvent.ACTION_UP:
				mask_enable_timer = true;
				cnt_tim = 0;
			break;
			// Additional pointers are ignored; only the first pointer's ACTION_DOWN can press a
			// button.
			case MotionEvent.ACTION_POINTER_DOWN:
			break;
			case MotionEvent.ACTION_POINTER_UP:
			break;	
		}
	   
		return true;
	}
	
    /**
     * Accepts a non-null string only if its trimmed form parses with an http, https or market
     * scheme, compared ignoring case. Text with no scheme, including the empty string, gives a
     * null scheme and returns false; text beginning with ftp: returns false, text beginning with
     * MARKET: returns true.
     */
    private static boolean isWebOrMarketLink(String link){
        if (link == null)
            return false;
        String scheme = Uri.parse(link.trim()).getScheme();
        return scheme != null && (scheme.equalsIgnoreCase("http")
                || scheme.equalsIgnoreCase("https")
                || scheme.equalsIgnoreCase("market"));
    }

    /**
     * Opens linkUrl2 with an ACTION_VIEW intent, so the system chooses a browser or store app for
     * the scheme.
     */
    private void openBrowser(){
        Uri uri = Uri.parse(linkUrl2);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
    }
    
	/**
	 * Returns the jewel color at a cell: 0 for none, otherwise a value used by callers as index
	 * c-1 into the piece tables.
	 */
	private static int findColorJewels(int x, int y)
	{
		return mFieldJewels[x][y];/*return color*/
	}
	
	/**
	 * Recovers a piece's color from its code by range: code 0 gives 0, code 91 gives 91, and a
	 * code in one of the ten nine-code blocks gives its position within the block plus one. For
	 * example code 40 lies in kPolosaHoriz, 37 to 45, so the result is 40-36=4. Any other code
	 * also gives 0.
	 */
	private static int findColorObjects(int x, int y)
	{
		int temp = 0;
		if(mField[x][y]==0)
			temp = 0;
		// The first test is separate from this chain, so code 0 also runs through it; it matches
		// no block and temp stays 0.
		if(mField[x][y]==91)
			temp = 91;
	    else if((mField[x][y]>=kHalfPolosLeft[0])&&(mField[x][y]<=kHalfPolosLeft[8]))
	    	temp = mField[x][y];
	    else if((mField[x][y]>=kHalfPolosRight[0])&&(mField[x][y]<=kHalfPolosRight[8]))
	    	temp = mField[x][y]-9;
	    else if((mField[x][y]>=kHalfPolosUp[0])&&(mField[x][y]<=kHalfPolosUp[8]))
	    	temp = mField[x][y]-18;
	    else if((mField[x][y]>=kHalfPolosDown[0])&&(mField[x][y]<=kHalfPolosDown[8]))
	    	temp = mField[x][y]-27;
	    else if((mField[x][y]>=kPolosaHoriz[0])&&(mField[x][y]<=kPolosaHoriz[8]))
	    	temp = mField[x][y]-36;
	    else if((mField[x][y]>=kPolosaVert[0])&&(mField[x][y]<=kPolosaVert[8]))
	    	temp = mField[x][y]-45;
	    else if((mField[x][y]>=kUgolLeftUp[0])&&(mField[x][y]<=kUgolLeftUp[8]))
	    	temp = mField[x][y]-54;
	    else if((mField[x][y]>=kUgolUpRight[0])&&(mField[x][y]<=kUgolUpRight[8]))
	    	temp = mField[x][y]-63;
	    else if((mField[x][y]>=kUgolRightDown[0])&&(mField[x][y]<=kUgolRightDown[8]))
	    	temp = mField[x][y]-72;
	    else if((mField[x][y]>=kUgolDownLeft[0])&&(mField[x][y]<=kUgolDownLeft[8]))
	    	temp = mField[x][y]-81;
	    
		return temp;
	}
	
	/**
	 * Converts the latched touch into cell indices according to GameActivity.mode: 0 clears all
	 * four, 1 picks the starting cell from the down position, and 2 sets the current cell and
	 * limits it to one horizontal or vertical step from x_last,y_last. A start cell must hold a
	 * jewel or a piece; an empty cell, or code 91, without a jewel is rejected with -1.
	 */
	public static void calculateXY()
	{
		if(GameActivity.mode == 0)
		{
			x_current = -1;
			y_current = -1;
			x_last = -1;
			y_last = -1;
		}
		else 
	 	if(GameActivity.mode == 1)//NACHALO
	    {    
			x_last = -1;
			y_last = -1;
			// The board spans left_b to left_b plus mmx times current_size_level on x and the same
			// from top_b on y. The bounds test here uses the current latch while the indices below
			// come from the down latch.
			if((vektorX_latch>left_b)&&(vektorX_latch<(left_b+(mmx*current_size_level)))&&(vektorY_latch>top_b)&&(vektorY_latch<(top_b+(mmx*current_size_level))))
			{				
				// Integer division picks the cell: with left_b 20 and mmx 100, a down x of 275
				// gives (275-20)/100 = 2.
				x_last = (vektorXdown_latch-left_b)/mmx;
		        y_last = (vektorYdown_latch-top_b)/mmx;
		        
		        // Keeps the array reads below within the level, and so within mFieldJewels' 9x9.
		        if((x_last<0)||(y_last<0)||(x_last>=current_size_level)||(y_last>=current_size_level))
				{
		        	x_last = -1;
					y_last = -1;				
				}
		        else
	            {
	                // The start is kept only when the cell has a jewel or a piece other than code
	                // 91.
	                if((mField[x_last][y_last]==0)||(mField[x_last][y_last]==91))
	                {
	                    if(mFieldJewels[x_last][y_last]==0)
	                    {
	                    	x_last = -1;
	    					y_last = -1;
	                    }
	                }	       
	            }				
				
			}			
	    }else 
	    	if(GameActivity.mode == 2)
	    {//DVIGENIE			
				// The current cell is cleared first, so a finger outside the board leaves
				// x_current at -1 and calculate skips the step.
				x_current = -1;
				y_current = -1;
				
				if((vektorX_latch>left_b)&&(vektorX_latch<(left_b+(mmx*current_size_level)))&&(vektorY_latch>top_b)&&(vektorY_latch<(top_b+(mmx*current_size_level))))
				{					
			        x_current = (vektorX_latch-left_b)/mmx;
			        y_current = (vektorY_latch-top_b)/mmx;

		            // When no start cell survived mode 1, the first cell under the moving finger
		            // becomes both start and current, subject to the same jewel-or-piece test.
		            if((x_last==-1)||(y_last==-1))
		            {
		                x_last = x_current;
		                y_last = y_current;
		                if((mField[x_current][y_current]==0)||(mField[x_last][y_last]==91))
		                {
		                    if(mFieldJewels[x_current][y_current]==0)
		                    {
		                    	x_current = -1;
		    					y_current = -1;	                    	
		    					x_last = -1;
		    					y_last = -1;
		                    }
		                }
		            }
		            
		            //ход только на одну соседнюю клетку по горизонтали или вертикали
		            if((x_last==x_current)&&(y_current>(y_last+1)))
		            {
		            	// A jump of more than one cell along a column collapses onto the last
		            	// cell, making the step a no-op that calculate ignores; from (2,3) to
		            	// (2,5), y_current becomes 3.
		            	y_current = y_last;
		            }else 
		            	if((x_last==x_current)&&(y_current<(y_last-1)))
		            {
		            	y_current = y_last;
		            }else 
		            	if((y_last==y_current)&&(x_current>(x_last+1)))
		            {
		            	x_current = x_last;
		            }else 
		            	if((y_last==y_current)&&(x_current<(x_last-1)))
		            {
		            	x_current = x_last;
		            }
		            else
		            	if((x_last!=x_current)&&(y_current!=y_last))
		            {
		            	// A diagonal move snaps both coordinates back: from (2,3) to (3,4) the
		            	// current cell becomes (2,3) again.
		            	x_current = x_last;
		            	y_current = y_last;
		            }

				}else//если снять палец не попав в игровое поле то сбрасываем начальные значения
	            {
	                // With both the last and current pairs at -1, the next mode 2 call picks a
	                // fresh start through the branch above.
	                x_last = -1;
	                y_last = -1;
	            }
	 	}
	 }
	
	/**
	 * Starts a path from a jewel into an empty neighbor or directly onto a neighboring same-color
	 * jewel. The jewel's cell gets a half piece facing the move and the entered cell a half piece
	 * facing back, both in the jewel's color. A color-3 jewel at (1,1) moving right sets
	 * mField[1][1] to kHalfPolosRight[2], 12, and mField[2][1] to kHalfPolosLeft[2], 3.
	 */
	private static void draw_jewel_to_clear()
	{
		boolean go_to_right = false;
        boolean go_to_left = false;
        boolean go_to_up = false;
        boolean go_to_down = false;
        
        // The four direction tests are exclusive because calculateXY only allows one-cell
        // orthogonal steps; when none holds, nothing changes.
        if((x_current>x_last)&&(y_current==y_last))
            go_to_right = true;
        if((x_current<x_last)&&(y_current==y_last))
        	go_to_left = true;
        if((x_current==x_last)&&(y_current<y_last))
            go_to_up = true;
        if((x_current==x_last)&&(y_current>y_last))
            go_to_down = true;
                		
		if(go_to_right)//x увеличиваем
		{
            // The color comes from mFieldJewels, which these writes leave untouched, so both
            // lookups give the same value.
            mField[x_last][y_last] = kHalfPolosRight[findColorJewels(x_last,y_last)-1];
            mField[x_current][y_current] = kHalfPolosLeft[findColorJewels(x_last,y_last)-1];
            // Moving x_last,y_last to the entered cell makes it the origin of the next step, which
            // is how a drag builds a path one cell at a time; every step routine below ends a
            // successful change the same way.
            x_last = x_current;
            y_last = y_current;
		}else//x уменьшаем
			if(go_to_left)
	    {
            mField[x_last][y_last] = kHalfPolosLeft[findColorJewels(x_last,y_last)-1];
            mField[x_current][y_current] = kHalfPolosRight[findColorJewels(x_last,y_last)-1];
            x_last = x_current;
            y_last = y_current;	        	
	    }else
	    	if(go_to_up)
	    {
         	mField[x_last][y_last] = kHalfPolosUp[findColorJewels(x_last,y_last)-1];
            mField[x_current][y_current] = kHalfPolosDown[findColorJewels(x_last,y_last)-1];
            x_last = x_current;
            y_last = y_current;	    		
	    }else
	    	if(go_to_down)
	    {
         	mField[x_last][y_last] = kHalfPolosDown[findColorJewels(x_last,y_last)-1];
            mField[x_current][y_current] = kHalfPolosUp[findColorJewels(x_last,y_last)-1];
            x_last = x_current;
            y_last = y_current;
		    	
	    }	
	}

	/**
	 * Clears the first link of a path that leaves a jewel when the finger moves from the jewel
	 * along that path. A two-cell stub of facing half pieces is removed entirely; a straight
	 * neighbor becomes a half piece facing onward, and a corner neighbor a half piece on its other
	 * side. Moving right from a jewel holding kHalfPolosRight[c-1] onto kUgolLeftUp[c-1] empties
	 * the jewel's cell and leaves kHalfPolosUp[c-1] beside it.
	 */
	private static void clear_jew_obj_to_obj()
	{
	      boolean go_to_right = false;
	      boolean go_to_left = false;
	      boolean go_to_up = false;
	      boolean go_to_down = false;
	        
	        if((x_current>x_last)&&(y_current==y_last))
	            go_to_right = true;
	        if((x_current<x_last)&&(y_current==y_last))
	        	go_to_left = true;
	        if((x_current==x_last)&&(y_current<y_last))
	            go_to_up = true;
	        if((x_current==x_last)&&(y_current>y_last))
	            go_to_down = true;
	        		
	        if(go_to_right)
	        {
	            // Nothing changes unless the jewel's own piece points toward the cell being
	            // entered.
	            if(mField[x_last][y_last]==kHalfPolosRight[findColorJewels(x_last,y_last)-1])
	            {
	                if(mField[x_current][y_current]==kHalfPolosLeft[findColorJewels(x_last,y_last)-1])
	                {
	                    mField[x_last][y_last] = 0;
	                    mField[x_current][y_current] = 0;
	                    x_last = x_current;
	                    y_last = y_current;
	                }
	                else
	                	if(mField[x_current][y_current]==kPolosaHoriz[findColorJewels(x_last,y_last)-1])
	                {
	                    mField[x_last][y_last] = 0;
	                    mField[x_current][y_current] = kHalfPolosRight[findColorJewels(x_last,y_last)-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }
	                else
	                	if(mField[x_current][y_current]==kUgolLeftUp[findColorJewels(x_last,y_last)-1])
	                {
	                    mField[x_last][y_last] = 0;
	                    mField[x_current][y_current] = kHalfPolosUp[findColorJewels(x_last,y_last)-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }
	                else
	                	if(mField[x_current][y_current]==kUgolDownLeft[findColorJewels(x_last,y_last)-1])
	                    {
	                        mField[x_last][y_last] = 0;
	                        mField[x_current][y_current] = kHalfPolosDown[findColorJewels(x_last,y_last)-1];
	                        x_last = x_current;
	                        y_last = y_current;
	                    }
	            }
	        }else
	        	if(go_to_left)
	        {
	            if(mField[x_last][y_last]==kHalfPolosLeft[findColorJewels(x_last,y_last)-1])
	            {
	                if(mField[x_current][y_current]==kHalfPolosRight[findColorJewels(x_last,y_last)-1])
	                {
	                    mField[x_last][y_last] = 0;
	                    mField[x_current][y_current] = 0;
	                    x_last = x_current;
	                    y_last = y_current;
	                }else
	                	if(mField[x_current][y_current]==kPolosaHoriz[findColorJewels(x_last,y_last)-1])
	                {
	                    mField[x_last][y_last] = 0;
	                    mField[x_current][y_current] = kHalfPolosLeft[findColorJewels(x_last,y_last)-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }else
	                	if(mField[x_current][y_current]==kUgolUpRight[findColorJewels(x_last,y_last)-1])
	                    {
	                        mField[x_last][y_last] = 0;
	                        mField[x_current][y_current] = kHalfPolosUp[findColorJewels(x_last,y_last)-1];
	                        x_last = x_current;
	                        y_last = y_current;
	                    }
	                    else
	                    	if(mField[x_current][y_current]==kUgolRightDown[findColorJewels(x_last,y_last)-1])
	                    {
	                        mField[x_last][y_last] = 0;
	                        mField[x_current][y_current] = kHalfPolosDown[findColorJewels(x_last,y_last)-1];
	                        x_last = x_current;
	                        y_last = y_current;
	                    }
	            }
	        }else 
	        	if(go_to_up)
	        {
	            if(mField[x_last][y_last]==kHalfPolosUp[findColorJewels(x_last,y_last)-1])
	            {
	                if(mField[x_current][y_current]==kHalfPolosDown[findColorJewels(x_last,y_last)-1])
	                {
	                    mField[x_last][y_last] = 0;
	                    mField[x_current][y_current] = 0;
	                    x_last = x_current;
	                    y_last = y_current;
	                }else
	                	if(mField[x_current][y_current]==kPolosaVert[findColorJewels(x_last,y_last)-1])
	                {
	                    mField[x_last][y_last] = 0;
	                    mField[x_current][y_current] = kHalfPolosUp[findColorJewels(x_last,y_last)-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }
	                else
	                	if(mField[x_current][y_current]==kUgolDownLeft[findColorJewels(x_last,y_last)-1])
	                {
	                    mField[x_last][y_last] = 0;
	                    mField[x_current][y_current] = kHalfPolosLeft[findColorJewels(x_last,y_last)-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }
	                else

	                	if(mField[x_current][y_current]==kUgolRightDown[findColorJewels(x_last,y_last)-1])
	                    {
	                        mField[x_last][y_last] = 0;
	                        mField[x_current][y_current] = kHalfPolosRight[findColorJewels(x_last,y_last)-1];
	                        x_last = x_current;
	                        y_last = y_current;
	                    }
	            }
	        }else 
	        	if(go_to_down)
	        {
	            if(mField[x_last][y_last]==kHalfPolosDown[findColorJewels(x_last,y_last)-1])
	            {
	                if(mField[x_current][y_current]==kHalfPolosUp[findColorJewels(x_last,y_last)-1])
	                {
	                    mField[x_last][y_last] = 0;
	                    mField[x_current][y_current] = 0;
	                    x_last = x_current;
	                    y_last = y_current;
	                }else
	                {
	                    if(mField[x_current][y_current]==kPolosaVert[findColorJewels(x_last,y_last)-1])
	                    {
	                        mField[x_last][y_last] = 0;
	                        mField[x_current][y_current] = kHalfPolosDown[findColorJewels(x_last,y_last)-1];
	                        x_last = x_current;
	                        y_last = y_current;
	                    }else
	                    	if(mField[x_current][y_current]==kUgolLeftUp[findColorJewels(x_last,y_last)-1])
	                    {
	                        mField[x_last][y_last] = 0;
	                        mField[x_current][y_current] = kHalfPolosLeft[findColorJewels(x_last,y_last)-1];
	                        x_last = x_current;
	                        y_last = y_current;
	                    }else
	                    	if(mField[x_current][y_current]==kUgolUpRight[findColorJewels(x_last,y_last)-1])
	                        {
	                            mField[x_last][y_last] = 0;
	                            mField[x_current][y_current] = kHalfPolosRight[findColorJewels(x_last,y_last)-1];
	                            x_last = x_current;
	                            y_last = y_current;
	                        }
	                }
	            }
	        }	
	}

	/**
	 * Joins a jewel to the loose end of a same-color path in the neighboring cell. The jewel gets
	 * a half piece facing the move, and the neighbor's half piece gains the side it is entered
	 * from: opposite sides form a straight piece, any other pair a corner. Moving right onto
	 * kHalfPolosUp[c-1] turns it into kUgolLeftUp[c-1]; a neighbor whose half piece already faces
	 * the jewel is left as it is.
	 */
	private static void draw_jewel_to_object()
	{
	      boolean go_to_right = false;
	      boolean go_to_left = false;
	      boolean go_to_up = false;
	      boolean go_to_down = false;
	        
	        if((x_current>x_last)&&(y_current==y_last))
	            go_to_right = true;
	        if((x_current<x_last)&&(y_current==y_last))
	        	go_to_left = true;
	        if((x_current==x_last)&&(y_current<y_last))
	            go_to_up = true;
	        if((x_current==x_last)&&(y_current>y_last))
	            go_to_down = true;
	        		
	        if(go_to_right)
	        {
	            // Only the neighbor's piece is tested here; calculate routes this case only when
	            // the neighbor has no jewel and its piece has the jewel's color.
	            if(mField[x_current][y_current]==kHalfPolosRight[findColorJewels(x_last,y_last)-1])
	            {
	                mField[x_last][y_last] = kHalfPolosRight[findColorJewels(x_last,y_last)-1];
	                mField[x_current][y_current] = kPolosaHoriz[findColorJewels(x_last,y_last)-1];
	                x_last = x_current;
	                y_last = y_current;
	            }
	            else
	            	if(mField[x_current][y_current]==kHalfPolosUp[findColorJewels(x_last,y_last)-1])
	                {
	                    mField[x_last][y_last] = kHalfPolosRight[findColorJewels(x_last,y_last)-1];
	                    mField[x_current][y_current] = kUgolLeftUp[findColorJewels(x_last,y_last)-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }
	                else
	                	if(mField[x_current][y_current]==kHalfPolosDown[findColorJewels(x_last,y_last)-1])
	                    {
	                        mField[x_last][y_last] = kHalfPolosRight[findColorJewels(x_last,y_last)-1];
	                        mField[x_current][y_current] = kUgolDownLeft[findColorJewels(x_last,y_last)-1];
	                        x_last = x_current;
	                        y_last = y_current;
	                    }
	            
	        }else 
	        	if(go_to_left)
	        {
	            if(mField[x_current][y_current]==kHalfPolosLeft[findColorJewels(x_last,y_last)-1])
	            {
	                mField[x_last][y_last] = kHalfPolosLeft[findColorJewels(x_last,y_last)-1];
	                mField[x_current][y_current] = kPolosaHoriz[findColorJewels(x_last,y_last)-1];
	                x_last = x_current;
	                y_last = y_current;
	            }
	            else
	            	if(mField[x_current][y_current]==kHalfPolosUp[findColorJewels(x_last,y_last)-1])
	                {
	                    mField[x_last][y_last] = kHalfPolosLeft[findColorJewels(x_last,y_last)-1];
	                    mField[x_current][y_current] = kUgolUpRight[findColorJewels(x_last,y_last)-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }
	                else
	                	if(mField[x_current][y_current]==kHalfPolosDown[findColorJewels(x_last,y_last)-1])
	                    {
	                        mField[x_last][y_last] = kHalfPolosLeft[findColorJewels(x_last,y_last)-1];
	                        mField[x_current][y_current] = kUgolRightDown[findColorJewels(x_last,y_last)-1];
	                        x_last = x_current;
	                        y_last = y_current;
	                    }
	            
	        }else 
	        	if(go_to_up)
	        {
	            if(mField[x_current][y_current]==kHalfPolosUp[findColorJewels(x_last,y_last)-1])
	            {
	                mField[x_last][y_last] = kHalfPolosUp[findColorJewels(x_last,y_last)-1];
	                mField[x_current][y_current] = kPolosaVert[findColorJewels(x_last,y_last)-1];
	                x_last = x_current;
	                y_last = y_current;
	            }
	            else
	            	if(mField[x_current][y_current]==kHalfPolosLeft[findColorJewels(x_last,y_last)-1])
	                {
	                    mField[x_last][y_last] = kHalfPolosUp[findColorJewels(x_last,y_last)-1];
	                    mField[x_current][y_current] = kUgolDownLeft[findColorJewels(x_last,y_last)-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }
	                else
	                	if(mField[x_current][y_current]==kHalfPolosRight[findColorJewels(x_last,y_last)-1])
	                    {
	                        mField[x_last][y_last] = kHalfPolosUp[findColorJewels(x_last,y_last)-1];
	                        mField[x_current][y_current] = kUgolRightDown[findColorJewels(x_last,y_last)-1];
	                        x_last = x_current;
	                        y_last = y_current;
	                    }
	            
	        }else 
	        	if(go_to_down)
	        {
	            if(mField[x_current][y_current]==kHalfPolosDown[findColorJewels(x_last,y_last)-1])
	            {
	                mField[x_last][y_last] = kHalfPolosDown[findColorJewels(x_last,y_last)-1];
	                mField[x_current][y_current] = kPolosaVert[findColorJewels(x_last,y_last)-1];
	                x_last = x_current;
	                y_last = y_current;
	            }
	            else
	            	if(mField[x_current][y_current]==kHalfPolosLeft[findColorJewels(x_last,y_last)-1])
	                {
	                    mField[x_last][y_last] = kHalfPolosDown[findColorJewels(x_last,y_last)-1];
	                    mField[x_current][y_current] = kUgolLeftUp[findColorJewels(x_last,y_last)-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }
	                else
	                	if(mField[x_current][y_current]==kHalfPolosRight[findColorJewels(x_last,y_last)-1])
	                    {
	                        mField[x_last][y_last] = kHalfPolosDown[findColorJewels(x_last,y_last)-1];
	                        mField[x_current][y_current] = kUgolUpRight[findColorJewels(x_last,y_last)-1];
	                        x_last = x_current;
	                        y_last = y_current;
	                    }
	            
	        }
	 }

	/**
	 * Extends a loose path end into an empty cell or onto a same-color jewel: the end's half piece
	 * gains the exit side and becomes straight or a corner, and the entered cell gets a half piece
	 * facing back. Moving right from kHalfPolosUp[c-1] turns the end into kUgolUpRight[c-1] and
	 * the new cell into kHalfPolosLeft[c-1]. The color is read from the piece code through
	 * findColorObjects.
	 */
	private static void draw_obj_to_clear()
	{
	      boolean go_to_right = false;
	      boolean go_to_left = false;
	      boolean go_to_up = false;
	      boolean go_to_down = false;
	        
	        if((x_current>x_last)&&(y_current==y_last))
	            go_to_right = true;
	        if((x_current<x_last)&&(y_current==y_last))
	        	go_to_left = true;
	        if((x_current==x_last)&&(y_current<y_last))
	            go_to_up = true;
	        if((x_current==x_last)&&(y_current>y_last))
	            go_to_down = true;	        		
	        if(go_to_right)
	        {	
	        	if(mField[x_last][y_last]==kHalfPolosLeft[findColorObjects(x_last,y_last)-1])
	                
	                {
	                    mField[x_last][y_last] = kPolosaHoriz[findColorObjects(x_last,y_last)-1];
	                    mField[x_current][y_current] = kHalfPolosLeft[findColorObjects(x_last,y_last)-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }
	            
	            if(mField[x_last][y_last]==kHalfPolosUp[findColorObjects(x_last,y_last)-1])
	                
	                {
	                    mField[x_last][y_last] = kUgolUpRight[findColorObjects(x_last,y_last)-1];
	                    mField[x_current][y_current] = kHalfPolosLeft[findColorObjects(x_last,y_last)-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }
	            
	            if(mField[x_last][y_last]==kHalfPolosDown[findColorObjects(x_last,y_last)-1])
	                
	                {
	                    mField[x_last][y_last] = kUgolRightDown[findColorObjects(x_last,y_last)-1];
	                    mField[x_current][y_current] = kHalfPolosLeft[findColorObjects(x_last,y_last)-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }
	            
	        }else 
	        	if(go_to_left)
	        {
	            if(mField[x_last][y_last]==kHalfPolosRight[findColorObjects(x_last,y_last)-1])
	                
	                {
	                    mField[x_last][y_last] = kPolosaHoriz[findColorObjects(x_last,y_last)-1];
	                    mField[x_current][y_current] = kHalfPolosRight[findColorObjects(x_last,y_last)-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }
	            
	            if(mField[x_last][y_last]==kHalfPolosUp[findColorObjects(x_last,y_last)-1])
	                
	                {
	                    mField[x_last][y_last] = kUgolLeftUp[findColorObjects(x_last,y_last)-1];
	                    mField[x_current][y_current] = kHalfPolosRight[findColorObjects(x_last,y_last)-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }
	            
	            if(mField[x_last][y_last]==kHalfPolosDown[findColorObjects(x_last,y_last)-1])
	                
	                {
	                    mField[x_last][y_last] = kUgolDownLeft[findColorObjects(x_last,y_last)-1];
	                    mField[x_current][y_current] = kHalfPolosRight[findColorObjects(x_last,y_last)-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }
	            
	        }else 
	        	if(go_to_up)
	        {
	            if(mField[x_last][y_last]==kHalfPolosDown[findColorObjects(x_last,y_last)-1])
	                
	                {
	                    mField[x_last][y_last] = kPolosaVert[findColorObjects(x_last,y_last)-1];
	                    mField[x_current][y_current] = kHalfPolosDown[findColorObjects(x_last,y_last)-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }
	            
	            if(mField[x_last][y_last]==kHalfPolosLeft[findColorObjects(x_last,y_last)-1])
	                
	                {
	                    mField[x_last][y_last] = kUgolLeftUp[findColorObjects(x_last,y_last)-1];
	                    mField[x_current][y_current] = kHalfPolosDown[findColorObjects(x_last,y_last)-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }
	            
	            if(mField[x_last][y_last]==kHalfPolosRight[findColorObjects(x_last,y_last)-1])
	                
	                {
	                    mField[x_last][y_last] = kUgolUpRight[findColorObjects(x_last,y_last)-1];
	                    mField[x_current][y_current] = kHalfPolosDown[findColorObjects(x_last,y_last)-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }
	            
	        }else 
	        	if(go_to_down)
	        {
	            if(mField[x_last][y_last]==kHalfPolosUp[findColorObjects(x_last,y_last)-1])

	                {
	                    mField[x_last][y_last] = kPolosaVert[findColorObjects(x_last,y_last)-1];
	                    mField[x_current][y_current] = kHalfPolosUp[findColorObjects(x_last,y_last)-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }
	            
	            if(mField[x_last][y_last]==kHalfPolosLeft[findColorObjects(x_last,y_last)-1])
	                
	                {
	                    mField[x_last][y_last] = kUgolDownLeft[findColorObjects(x_last,y_last)-1];
	                    mField[x_current][y_current] = kHalfPolosUp[findColorObjects(x_last,y_last)-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }
	            
	            if(mField[x_last][y_last]==kHalfPolosRight[findColorObjects(x_last,y_last)-1])
	                
	                {
	                    mField[x_last][y_last] = kUgolRightDown[findColorObjects(x_last,y_last)-1];
	                    mField[x_current][y_current] = kHalfPolosUp[findColorObjects(x_last,y_last)-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }
	            
	        }
	}

	/**
	 * Handles a step between two cells that both hold same-color pieces and no jewel. If the last
	 * cell is a half piece facing away from the move, both cells gain a side and merge; moving
	 * right from kHalfPolosLeft onto kHalfPolosUp yields kPolosaHoriz and kUgolLeftUp. If the last
	 * cell already connects toward the move, the step removes that link instead.
	 */
	private static void draw_clr_obj_to_obj()
	{
	     boolean go_to_right = false;
	     boolean go_to_left = false;
	     boolean go_to_up = false;
	     boolean go_to_down = false;
	     boolean f_last_eq_hpolosleft = false;
	     boolean f_last_eq_hpolosright = false;
	     boolean f_last_eq_hpolosup = false;
	     boolean f_last_eq_hpolosdown = false;
	     boolean f_last_eq_pol_horiz = false;
	     boolean f_last_eq_pol_vert = false;
	     boolean f_last_eq_ug_l_u = false;
	     boolean f_last_eq_ug_u_r = false;
	     boolean f_last_eq_ug_r_d = false;
	     boolean f_last_eq_ug_d_l = false;
	        
	        if((x_current>x_last)&&(y_current==y_last))
	            go_to_right = true;
	        if((x_current<x_last)&&(y_current==y_last))
	        	go_to_left = true;
	        if((x_current==x_last)&&(y_current<y_last))
	            go_to_up = true;
	        if((x_current==x_last)&&(y_current>y_last))
	            go_to_down = true;
	        
	        // colors are taken before the cells are changed
	        int lastColorObjects = findColorObjects(x_last,y_last);
	        int currentColorObjects = findColorObjects(x_current,y_current);
	        
	        // Each code belongs to exactly one table, so at most one of these flags can be true.
	        if(mField[x_last][y_last]==kHalfPolosLeft[lastColorObjects-1])
	        	f_last_eq_hpolosleft = true;
	        if(mField[x_last][y_last]==kHalfPolosRight[lastColorObjects-1])
	        	f_last_eq_hpolosright = true;
	        if(mField[x_last][y_last]==kHalfPolosUp[lastColorObjects-1])
	        	f_last_eq_hpolosup = true;
	        if(mField[x_last][y_last]==kHalfPolosDown[lastColorObjects-1])
	        	f_last_eq_hpolosdown = true;
	        if(mField[x_last][y_last]==kPolosaHoriz[lastColorObjects-1])
	        	f_last_eq_pol_horiz = true;
	        if(mField[x_last][y_last]==kPolosaVert[lastColorObjects-1])
	        	f_last_eq_pol_vert = true;
	        if(mField[x_last][y_last]==kUgolLeftUp[lastColorObjects-1])
	        	f_last_eq_ug_l_u = true;
	        if(mField[x_last][y_last]==kUgolUpRight[lastColorObjects-1])
	        	f_last_eq_ug_u_r = true;
	        if(mField[x_last][y_last]==kUgolRightDown[lastColorObjects-1])
	        	f_last_eq_ug_r_d = true;
	        if(mField[x_last][y_last]==kUgolDownLeft[lastColorObjects-1])
	        	f_last_eq_ug_d_l = true;	        
	        
	        // Moving right: a last cell holding the left, up or down half piece extends, while the
	        // right half piece, the horizontal piece and the two corners with a right side remove
	        // the link.
	        if(go_to_right)
	        {
	        	if(f_last_eq_hpolosleft)
	            {
	                if(mField[x_current][y_current]==kHalfPolosUp[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = kPolosaHoriz[lastColorObjects-1];
	                    mField[x_current][y_current] = kUgolLeftUp[lastColorObjects-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }else
	                if(mField[x_current][y_current]==kHalfPolosRight[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = kPolosaHoriz[lastColorObjects-1];
	                    mField[x_current][y_current] = kPolosaHoriz[lastColorObjects-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }else
	                if(mField[x_current][y_current]==kHalfPolosDown[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = kPolosaHoriz[lastColorObjects-1];
	                    mField[x_current][y_current] = kUgolDownLeft[lastColorObjects-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }
	            }
	            else
	            if(f_last_eq_hpolosup)
	            {
	                if(mField[x_current][y_current]==kHalfPolosUp[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = kUgolUpRight[lastColorObjects-1];
	                    mField[x_current][y_current] = kUgolLeftUp[lastColorObjects-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }else
	                if(mField[x_current][y_current]==kHalfPolosRight[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = kUgolUpRight[lastColorObjects-1];
	                    mField[x_current][y_current] = kPolosaHoriz[lastColorObjects-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }else
	                if(mField[x_current][y_current]==kHalfPolosDown[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = kUgolUpRight[lastColorObjects-1];
	                    mField[x_current][y_current] = kUgolDownLeft[lastColorObjects-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }
	            }
	            else
	            if(f_last_eq_hpolosdown)
	            {
	                if(mField[x_current][y_current]==kHalfPolosUp[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = kUgolRightDown[lastColorObjects-1];
	                    mField[x_current][y_current] = kUgolLeftUp[lastColorObjects-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }else
	                if(mField[x_current][y_current]==kHalfPolosRight[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = kUgolRightDown[lastColorObjects-1];
	                    mField[x_current][y_current] = kPolosaHoriz[lastColorObjects-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }else
	                if(mField[x_current][y_current]==kHalfPolosDown[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = kUgolRightDown[lastColorObjects-1];
	                    mField[x_current][y_current] = kUgolDownLeft[lastColorObjects-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }
	            } 
	            else
	            if(f_last_eq_hpolosright)
	            {
	                if(mField[x_current][y_current]==kHalfPolosLeft[lastColorObjects-1])
	                {	                            	
	                    // Two facing half pieces form a two-cell path, and this step erases it
	                    // completely.
	                    mField[x_last][y_last] = 0;
	                    mField[x_current][y_current] = 0;
	                    x_last = x_current;
	                    y_last = y_current;	                            	
	                }else
	                if(mField[x_current][y_current]==kPolosaHoriz[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = 0;
	                    // The neighbor keeps only the side away from the last cell, so a
	                    // horizontal piece minus its left side becomes kHalfPolosRight. Its color
	                    // is read from the neighbor, which matched a lastColorObjects table to get
	                    // here and so has the same color.
	                    mField[x_current][y_current] = kHalfPolosRight[currentColorObjects-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }else
	                if(mField[x_current][y_current]==kUgolLeftUp[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = 0;
	                    mField[x_current][y_current] = kHalfPolosUp[currentColorObjects-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }else
	                if(mField[x_current][y_current]==kUgolDownLeft[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = 0;
	                    mField[x_current][y_current] = kHalfPolosDown[currentColorObjects-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }
	            }
	            else
	            if(f_last_eq_pol_horiz)
	            {
	                if(mField[x_current][y_current]==kHalfPolosLeft[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = kHalfPolosLeft[lastColorObjects-1];
	                    mField[x_current][y_current] = 0;
	                    x_last = x_current;
	                    y_last = y_current;
	                }else
	                if(mField[x_current][y_current]==kPolosaHoriz[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = kHalfPolosLeft[lastColorObjects-1];
	                    mField[x_current][y_current] = kHalfPolosRight[currentColorObjects-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }else
	                if(mField[x_current][y_current]==kUgolLeftUp[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = kHalfPolosLeft[lastColorObjects-1];
	                    mField[x_current][y_current] = kHalfPolosUp[currentColorObjects-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }else
	                if(mField[x_current][y_current]==kUgolDownLeft[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = kHalfPolosLeft[lastColorObjects-1];
	                    mField[x_current][y_current] = kHalfPolosDown[currentColorObjects-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }
	            }
	            else
	            if(f_last_eq_ug_u_r)
	            {
	                if(mField[x_current][y_current]==kHalfPolosLeft[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = kHalfPolosUp[lastColorObjects-1];
	                    mField[x_current][y_current] = 0;
	                    x_last = x_current;
	                    y_last = y_current;
	                }else
	                if(mField[x_current][y_current]==kPolosaHoriz[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = kHalfPolosUp[lastColorObjects-1];
	                    mField[x_current][y_current] = kHalfPolosRight[currentColorObjects-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }else
	                if(mField[x_current][y_current]==kUgolLeftUp[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = kHalfPolosUp[lastColorObjects-1];
	                    mField[x_current][y_current] = kHalfPolosUp[currentColorObjects-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }else
	                if(mField[x_current][y_current]==kUgolDownLeft[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = kHalfPolosUp[lastColorObjects-1];
	                    mField[x_current][y_current] = kHalfPolosDown[currentColorObjects-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }
	            }
	            else
	            if(f_last_eq_ug_r_d)
	            {
	                if(mField[x_current][y_current]==kHalfPolosLeft[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = kHalfPolosDown[lastColorObjects-1];
	                    mField[x_current][y_current] = 0;
	                    x_last = x_current;
	                    y_last = y_current;
	                }else
	                if(mField[x_current][y_current]==kPolosaHoriz[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = kHalfPolosDown[lastColorObjects-1];
	                    mField[x_current][y_current] = kHalfPolosRight[currentColorObjects-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }else
	                if(mField[x_current][y_current]==kUgolLeftUp[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = kHalfPolosDown[lastColorObjects-1];
	                    mField[x_current][y_current] = kHalfPolosUp[currentColorObjects-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }else
	                if(mField[x_current][y_current]==kUgolDownLeft[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = kHalfPolosDown[lastColorObjects-1];
	                    mField[x_current][y_current] = kHalfPolosDown[currentColorObjects-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }
	            }
	        }else
	        if(go_to_left)
	        {
	            // Moving left mirrors the right-going case: the right, up or down half piece
	            // extends, while the left half piece, the horizontal piece and the corners with a
	            // left side remove the link.
	            if(f_last_eq_hpolosright)
	            {
	                if(mField[x_current][y_current]==kHalfPolosUp[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = kPolosaHoriz[lastColorObjects-1];
	                    mField[x_current][y_current] = kUgolUpRight[lastColorObjects-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }else
	                if(mField[x_current][y_current]==kHalfPolosLeft[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = kPolosaHoriz[lastColorObjects-1];
	                    mField[x_current][y_current] = kPolosaHoriz[lastColorObjects-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }else
	                if(mField[x_current][y_current]==kHalfPolosDown[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = kPolosaHoriz[lastColorObjects-1];
	                    mField[x_current][y_current] = kUgolRightDown[lastColorObjects-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }
	            }
	            else
	            if(f_last_eq_hpolosup)
	            {
	                if(mField[x_current][y_current]==kHalfPolosUp[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = kUgolLeftUp[lastColorObjects-1];
	                    mField[x_current][y_current] = kUgolUpRight[lastColorObjects-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }else
	                if(mField[x_current][y_current]==kHalfPolosLeft[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = kUgolLeftUp[lastColorObjects-1];
	                    mField[x_current][y_current] = kPolosaHoriz[lastColorObjects-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }else
	                if(mField[x_current][y_current]==kHalfPolosDown[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = kUgolLeftUp[lastColorObjects-1];
	                    mField[x_current][y_current] = kUgolRightDown[lastColorObjects-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }
	            }
	            else
	            if(f_last_eq_hpolosdown)
	            {
	                if(mField[x_current][y_current]==kHalfPolosUp[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = kUgolDownLeft[lastColorObjects-1];
	                    mField[x_current][y_current] = kUgolUpRight[lastColorObjects-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }else
	                if(mField[x_current][y_current]==kHalfPolosLeft[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = kUgolDownLeft[lastColorObjects-1];
	                    mField[x_current][y_current] = kPolosaHoriz[lastColorObjects-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }else
	                if(mField[x_current][y_current]==kHalfPolosDown[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = kUgolDownLeft[lastColorObjects-1];
	                    mField[x_current][y_current] = kUgolRightDown[lastColorObjects-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }
	            }
	            else
	            if(f_last_eq_hpolosleft)
	            {
	                if(mField[x_current][y_current]==kHalfPolosRight[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = 0;
	                    mField[x_current][y_current] = 0;
	                    x_last = x_current;
	                    y_last = y_current;
	                }else
	                if(mField[x_current][y_current]==kPolosaHoriz[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = 0;
	                    mField[x_current][y_current] = kHalfPolosLeft[currentColorObjects-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }else
	                if(mField[x_current][y_current]==kUgolUpRight[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = 0;
	                    mField[x_current][y_current] = kHalfPolosUp[currentColorObjects-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }else
	                if(mField[x_current][y_current]==kUgolRightDown[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = 0;
	                    mField[x_current][y_current] = kHalfPolosDown[currentColorObjects-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }
	            }
	            else
	            if(f_last_eq_pol_horiz)
	            {
	                if(mField[x_current][y_current]==kHalfPolosRight[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = kHalfPolosRight[lastColorObjects-1];
	                    mField[x_current][y_current] = 0;
	                    x_last = x_current;
	                    y_last = y_current;
	                }else
	                if(mField[x_current][y_current]==kPolosaHoriz[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = kHalfPolosRight[lastColorObjects-1];
	                    mField[x_current][y_current] = kHalfPolosLeft[currentColorObjects-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }else
	                if(mField[x_current][y_current]==kUgolUpRight[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = kHalfPolosRight[lastColorObjects-1];
	                    mField[x_current][y_current] = kHalfPolosUp[currentColorObjects-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }else
	                if(mField[x_current][y_current]==kUgolRightDown[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = kHalfPolosRight[lastColorObjects-1];
	                    mField[x_current][y_current] = kHalfPolosDown[currentColorObjects-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }
	            }
	            else
	            if(f_last_eq_ug_l_u)
	            {
	                if(mField[x_current][y_current]==kHalfPolosRight[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = kHalfPolosUp[lastColorObjects-1];
	                    mField[x_current][y_current] = 0;
	                    x_last = x_current;
	                    y_last = y_current;
	                }else
	                if(mField[x_current][y_current]==kPolosaHoriz[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = kHalfPolosUp[lastColorObjects-1];
	                    mField[x_current][y_current] = kHalfPolosLeft[currentColorObjects-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }else
	                if(mField[x_current][y_current]==kUgolUpRight[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = kHalfPolosUp[lastColorObjects-1];
	                    mField[x_current][y_current] = kHalfPolosUp[currentColorObjects-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }else
	                if(mField[x_current][y_current]==kUgolRightDown[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = kHalfPolosUp[lastColorObjects-1];
	                    mField[x_current][y_current] = kHalfPolosDown[currentColorObjects-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }
	            }
	            else
	            if(f_last_eq_ug_d_l)
	            {
	                if(mField[x_current][y_current]==kHalfPolosRight[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = kHalfPolosDown[lastColorObjects-1];
	                    mField[x_current][y_current] = 0;
	                    x_last = x_current;
	                    y_last = y_current;
	                }else
	                if(mField[x_current][y_current]==kPolosaHoriz[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = kHalfPolosDown[lastColorObjects-1];
	                    mField[x_current][y_current] = kHalfPolosLeft[currentColorObjects-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }else
	                if(mField[x_current][y_current]==kUgolUpRight[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = kHalfPolosDown[lastColorObjects-1];
	                    mField[x_current][y_current] = kHalfPolosUp[currentColorObjects-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }else
	                if(mField[x_current][y_current]==kUgolRightDown[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = kHalfPolosDown[lastColorObjects-1];
	                    mField[x_current][y_current] = kHalfPolosDown[currentColorObjects-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }
	            }
	        }else
	        if(go_to_up)
	        {
	            // Moving up, to y-1: the left, right or down half piece extends, while the up half
	            // piece, the vertical piece and the corners with an upper side remove the link.
	            if(f_last_eq_hpolosleft)
	            {
	                if(mField[x_current][y_current]==kHalfPolosLeft[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = kUgolLeftUp[lastColorObjects-1];
	                    mField[x_current][y_current] = kUgolDownLeft[lastColorObjects-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }else
	                if(mField[x_current][y_current]==kHalfPolosRight[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = kUgolLeftUp[lastColorObjects-1];
	                    mField[x_current][y_current] = kUgolRightDown[lastColorObjects-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }else
	                if(mField[x_current][y_current]==kHalfPolosUp[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = kUgolLeftUp[lastColorObjects-1];
	                    mField[x_current][y_current] = kPolosaVert[lastColorObjects-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }
	            }
	            else
	            if(f_last_eq_hpolosright)
	            {
	                if(mField[x_current][y_current]==kHalfPolosLeft[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = kUgolUpRight[lastColorObjects-1];
	                    mField[x_current][y_current] = kUgolDownLeft[lastColorObjects-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }else
	                if(mField[x_current][y_current]==kHalfPolosRight[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = kUgolUpRight[lastColorObjects-1];
	                    mField[x_current][y_current] = kUgolRightDown[lastColorObjects-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }else
	                if(mField[x_current][y_current]==kHalfPolosUp[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = kUgolUpRight[lastColorObjects-1];
	                    mField[x_current][y_current] = kPolosaVert[lastColorObjects-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }
	            }
	            else
	            if(f_last_eq_hpolosdown)
	            {
	                if(mField[x_current][y_current]==kHalfPolosLeft[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = kPolosaVert[lastColorObjects-1];
	                    mField[x_current][y_current] = kUgolDownLeft[lastColorObjects-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }else
	                if(mField[x_current][y_current]==kHalfPolosRight[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = kPolosaVert[lastColorObjects-1];
	                    mField[x_current][y_current] = kUgolRightDown[lastColorObjects-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }else
	                if(mField[x_current][y_current]==kHalfPolosUp[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = kPolosaVert[lastColorObjects-1];
	                    mField[x_current][y_current] = kPolosaVert[lastColorObjects-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }
	            }
	            else
	            if(f_last_eq_hpolosup)
	            {
	                if(mField[x_current][y_current]==kHalfPolosDown[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = 0;
	                    mField[x_current][y_current] = 0;
	                    x_last = x_current;
	                    y_last = y_current;
	                }else
	                if(mField[x_current][y_current]==kPolosaVert[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = 0;
	                    mField[x_current][y_current] = kHalfPolosUp[currentColorObjects-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }else
	                if(mField[x_current][y_current]==kUgolDownLeft[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = 0;
	                    mField[x_current][y_current] = kHalfPolosLeft[currentColorObjects-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }else
	                if(mField[x_current][y_current]==kUgolRightDown[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = 0;
	                    mField[x_current][y_current] = kHalfPolosRight[currentColorObjects-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }
	            }
	            else
	            if(f_last_eq_pol_vert)
	            {
	                if(mField[x_current][y_current]==kHalfPolosDown[lastColorObjects-1])
	                {
	                    // Removing the link turns the vertical piece into the half piece on its
	                    // lower side and clears the neighbor's facing half piece.
	                    mField[x_last][y_last] = kHalfPolosDown[currentColorObjects-1];
	                    mField[x_current][y_current] = 0;
	                    x_last = x_current;
	                    y_last = y_current;
	                }else
	                if(mField[x_current][y_current]==kPolosaVert[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = kHalfPolosDown[currentColorObjects-1];
	                    mField[x_current][y_current] = kHalfPolosUp[currentColorObjects-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }else
	                if(mField[x_current][y_current]==kUgolDownLeft[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = kHalfPolosDown[currentColorObjects-1];
	                    mField[x_current][y_current] = kHalfPolosLeft[currentColorObjects-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }else
	                if(mField[x_current][y_current]==kUgolRightDown[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = kHalfPolosDown[currentColorObjects-1];
	                    mField[x_current][y_current] = kHalfPolosRight[currentColorObjects-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }
	            }
	            else
	            if(f_last_eq_ug_l_u)
	            {
	                if(mField[x_current][y_current]==kHalfPolosDown[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = kHalfPolosLeft[currentColorObjects-1];
	                    mField[x_current][y_current] = 0;
	                    x_last = x_current;
	                    y_last = y_current;
	                }else
	                if(mField[x_current][y_current]==kPolosaVert[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = kHalfPolosLeft[currentColorObjects-1];
	                    mField[x_current][y_current] = kHalfPolosUp[currentColorObjects-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }else
	                if(mField[x_current][y_current]==kUgolDownLeft[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = kHalfPolosLeft[currentColorObjects-1];
	                    mField[x_current][y_current] = kHalfPolosLeft[currentColorObjects-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }else
	                if(mField[x_current][y_current]==kUgolRightDown[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = kHalfPolosLeft[currentColorObjects-1];
	                    mField[x_current][y_current] = kHalfPolosRight[currentColorObjects-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }
	            }
	            else
	            if(f_last_eq_ug_u_r)
	            {
	                if(mField[x_current][y_current]==kHalfPolosDown[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = kHalfPolosRight[currentColorObjects-1];
	                    mField[x_current][y_current] = 0;
	                    x_last = x_current;
	                    y_last = y_current;
	                }else
	                if(mField[x_current][y_current]==kPolosaVert[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = kHalfPolosRight[currentColorObjects-1];
	                    mField[x_current][y_current] = kHalfPolosUp[currentColorObjects-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }else
	                if(mField[x_current][y_current]==kUgolDownLeft[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = kHalfPolosRight[currentColorObjects-1];
	                    mField[x_current][y_current] = kHalfPolosLeft[currentColorObjects-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }else
	                if(mField[x_current][y_current]==kUgolRightDown[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = kHalfPolosRight[currentColorObjects-1];
	                    mField[x_current][y_current] = kHalfPolosRight[currentColorObjects-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }
	            }
	        }else
	        if(go_to_down)
	        {
	            // Moving down, to y+1: the left, right or up half piece extends, while the down
	            // half piece, the vertical piece and the corners with a lower side remove the
	            // link.
	            if(f_last_eq_hpolosleft)
	            {
	                if(mField[x_current][y_current]==kHalfPolosLeft[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = kUgolDownLeft[lastColorObjects-1];
	                    mField[x_current][y_current] = kUgolLeftUp[lastColorObjects-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }else
	                if(mField[x_current][y_current]==kHalfPolosRight[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = kUgolDownLeft[lastColorObjects-1];
	                    mField[x_current][y_current] = kUgolUpRight[lastColorObjects-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }else
	                if(mField[x_current][y_current]==kHalfPolosDown[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = kUgolDownLeft[lastColorObjects-1];
	                    mField[x_current][y_current] = kPolosaVert[lastColorObjects-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }
	            }
	            else
	            if(f_last_eq_hpolosright)
	            {
	                if(mField[x_current][y_current]==kHalfPolosLeft[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = kUgolRightDown[lastColorObjects-1];
	                    mField[x_current][y_current] = kUgolLeftUp[lastColorObjects-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }else
	                if(mField[x_current][y_current]==kHalfPolosRight[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = kUgolRightDown[lastColorObjects-1];
	                    mField[x_current][y_current] = kUgolUpRight[lastColorObjects-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }else
	                if(mField[x_current][y_current]==kHalfPolosDown[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = kUgolRightDown[lastColorObjects-1];
	                    mField[x_current][y_current] = kPolosaVert[lastColorObjects-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }
	            }
	            else
	            if(f_last_eq_hpolosup)
	            {
	                if(mField[x_current][y_current]==kHalfPolosLeft[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = kPolosaVert[lastColorObjects-1];
	                    mField[x_current][y_current] = kUgolLeftUp[lastColorObjects-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }else
	                if(mField[x_current][y_current]==kHalfPolosRight[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = kPolosaVert[lastColorObjects-1];
	                    mField[x_current][y_current] = kUgolUpRight[lastColorObjects-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }else
	                if(mField[x_current][y_current]==kHalfPolosDown[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = kPolosaVert[lastColorObjects-1];
	                    mField[x_current][y_current] = kPolosaVert[lastColorObjects-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }
	            }
	            else
	            if(f_last_eq_hpolosdown)
	            {
	                if(mField[x_current][y_current]==kHalfPolosUp[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = 0;
	                    mField[x_current][y_current] = 0;
	                    x_last = x_current;
	                    y_last = y_current;
	                }else
	                if(mField[x_current][y_current]==kPolosaVert[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = 0;
	                    mField[x_current][y_current] = kHalfPolosDown[currentColorObjects-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }else
	                if(mField[x_current][y_current]==kUgolLeftUp[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = 0;
	                    mField[x_current][y_current] = kHalfPolosLeft[currentColorObjects-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }else
	                if(mField[x_current][y_current]==kUgolUpRight[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = 0;
	                    mField[x_current][y_current] = kHalfPolosRight[currentColorObjects-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }
	            }
	            else
	            if(f_last_eq_pol_vert)
	            {
	                if(mField[x_current][y_current]==kHalfPolosUp[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = kHalfPolosUp[currentColorObjects-1];
	                    mField[x_current][y_current] = 0;
	                    x_last = x_current;
	                    y_last = y_current;
	                }else
	                if(mField[x_current][y_current]==kPolosaVert[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = kHalfPolosUp[currentColorObjects-1];
	                    mField[x_current][y_current] = kHalfPolosDown[currentColorObjects-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }else
	                if(mField[x_current][y_current]==kUgolLeftUp[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = kHalfPolosUp[currentColorObjects-1];
	                    mField[x_current][y_current] = kHalfPolosLeft[currentColorObjects-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }else
	                if(mField[x_current][y_current]==kUgolUpRight[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = kHalfPolosUp[currentColorObjects-1];
	                    mField[x_current][y_current] = kHalfPolosRight[currentColorObjects-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }
	            }
	            else
	            if(f_last_eq_ug_d_l)
	            {
	                if(mField[x_current][y_current]==kHalfPolosUp[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = kHalfPolosLeft[currentColorObjects-1];
	                    mField[x_current][y_current] = 0;
	                    x_last = x_current;
	                    y_last = y_current;
	                }else
	                if(mField[x_current][y_current]==kPolosaVert[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = kHalfPolosLeft[currentColorObjects-1];
	                    mField[x_current][y_current] = kHalfPolosDown[currentColorObjects-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }else
	                if(mField[x_current][y_current]==kUgolLeftUp[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = kHalfPolosLeft[currentColorObjects-1];
	                    mField[x_current][y_current] = kHalfPolosLeft[currentColorObjects-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }else
	                if(mField[x_current][y_current]==kUgolUpRight[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = kHalfPolosLeft[currentColorObjects-1];
	                    mField[x_current][y_current] = kHalfPolosRight[currentColorObjects-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }
	            }
	            else
	            if(f_last_eq_ug_r_d)
	            {
	                if(mField[x_current][y_current]==kHalfPolosUp[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = kHalfPolosRight[currentColorObjects-1];
	                    mField[x_current][y_current] = 0;
	                    x_last = x_current;
	                    y_last = y_current;
	                }else
	                if(mField[x_current][y_current]==kPolosaVert[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = kHalfPolosRight[currentColorObjects-1];
	                    mField[x_current][y_current] = kHalfPolosDown[currentColorObjects-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }else
	                if(mField[x_current][y_current]==kUgolLeftUp[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = kHalfPolosRight[currentColorObjects-1];
	                    mField[x_current][y_current] = kHalfPolosLeft[currentColorObjects-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }else
	                if(mField[x_current][y_current]==kUgolUpRight[lastColorObjects-1])
	                {
	                    mField[x_last][y_last] = kHalfPolosRight[currentColorObjects-1];
	                    mField[x_current][y_current] = kHalfPolosRight[currentColorObjects-1];
	                    x_last = x_current;
	                    y_last = y_current;
	                }
	            }
	        }
	}

	/**
	 * Steps from a path cell onto a same-color jewel whose half piece faces back toward it, so the
	 * path ends at that jewel. The jewel's piece is cleared and the last cell loses the side
	 * pointing at the jewel: a facing half piece clears, a straight or corner keeps its other side
	 * as a half piece. Moving right from kPolosaHoriz[c-1] onto a jewel holding
	 * kHalfPolosLeft[c-1] leaves kHalfPolosLeft[c-1] and 0.
	 */
	private static void clr_obj_to_jew_obj()
	{
		boolean go_to_right = false;
	    boolean go_to_left = false;
	    boolean go_to_up = false;
	    boolean go_to_down = false;
	        
        if((x_current>x_last)&&(y_current==y_last))
            go_to_right = true;
        if((x_current<x_last)&&(y_current==y_last))
        	go_to_left = true;
        if((x_current==x_last)&&(y_current<y_last))
            go_to_up = true;
        if((x_current==x_last)&&(y_current>y_last))
            go_to_down = true;
        		
        if(go_to_right)
        {
            // The jewel's half piece must face the last cell; the last cell's piece then decides
            // what remains of it.
            if(mField[x_current][y_current]==kHalfPolosLeft[findColorObjects(x_last,y_last)-1])
            	
            {
                if(mField[x_last][y_last]==kHalfPolosRight[findColorObjects(x_last,y_last)-1])
                {
                    mField[x_last][y_last] = 0;
                    mField[x_current][y_current] = 0;
                    x_last = x_current;
                    y_last = y_current;
                }else
                	if(mField[x_last][y_last]==kPolosaHoriz[findColorObjects(x_last,y_last)-1])
                    {
                        mField[x_last][y_last] = kHalfPolosLeft[findColorObjects(x_last,y_last)-1];
                        mField[x_current][y_current] = 0;
                        x_last = x_current;
                        y_last = y_current;
                    }else
                    	if(mField[x_last][y_last]==kUgolUpRight[findColorObjects(x_last,y_last)-1])
                        {
                            mField[x_last][y_last] = kHalfPolosUp[findColorObjects(x_last,y_last)-1];
                            mField[x_current][y_current] = 0;
                            x_last = x_current;
                            y_last = y_current;
                        }else
                        	if(mField[x_last][y_last]==kUgolRightDown[findColorObjects(x_last,y_last)-1])
                            {
                                mField[x_last][y_last] = kHalfPolosDown[findColorObjects(x_last,y_last)-1];
                                mField[x_current][y_current] = 0;
                                x_last = x_current;
                                y_last = y_current;
                            }
            }
            
        }else
        	if(go_to_left)
        {
        	if(mField[x_current][y_current]==kHalfPolosRight[findColorObjects(x_last,y_last)-1])
    	    
        	{
                if(mField[x_last][y_last]==kHalfPolosLeft[findColorObjects(x_last,y_last)-1])
                {
                    mField[x_last][y_last] = 0;
                    mField[x_current][y_current] = 0;
                    x_last = x_current;
                    y_last = y_current;
                }else
                	if(mField[x_last][y_last]==kPolosaHoriz[findColorObjects(x_last,y_last)-1])
                    {
                        mField[x_last][y_last] = kHalfPolosRight[findColorObjects(x_last,y_last)-1];
                        mField[x_current][y_current] = 0;
                        x_last = x_current;
                        y_last = y_current;
                    }else
                    	if(mField[x_last][y_last]==kUgolLeftUp[findColorObjects(x_last,y_last)-1])
                        {
                            mField[x_last][y_last] = kHalfPolosUp[findColorObjects(x_last,y_last)-1];
                            mField[x_current][y_current] = 0;
                            x_last = x_current;
                            y_last = y_current;
                        }else
                        	if(mField[x_last][y_last]==kUgolDownLeft[findColorObjects(x_last,y_last)-1])
                            {
                                mField[x_last][y_last] = kHalfPolosDown[findColorObjects(x_last,y_last)-1];
                                mField[x_current][y_current] = 0;
                                x_last = x_current;
                                y_last = y_current;
                            }
        	}
        }else
        	if(go_to_up)
        {
        	if(mField[x_current][y_current]==kHalfPolosDown[findColorObjects(x_last,y_last)-1])
    	    	
        	{
                if(mField[x_last][y_last]==kHalfPolosUp[findColorObjects(x_last,y_last)-1])
                {
                    mField[x_last][y_last] = 0;
                    mField[x_current][y_current] = 0;
                    x_last = x_current;
                    y_last = y_current;
                }else
                	if(mField[x_last][y_last]==kPolosaVert[findColorObjects(x_last,y_last)-1])
                    {
                        mField[x_last][y_last] = kHalfPolosDown[findColorObjects(x_last,y_last)-1];
                        mField[x_current][y_current] = 0;
                        x_last = x_current;
                        y_last = y_current;
                    }else
                    	if(mField[x_last][y_last]==kUgolUpRight[findColorObjects(x_last,y_last)-1])
                        {
                            mField[x_last][y_last] = kHalfPolosRight[findColorObjects(x_last,y_last)-1];
                            mField[x_current][y_current] = 0;
                            x_last = x_current;
                            y_last = y_current;
                        }else
                        	if(mField[x_last][y_last]==kUgolLeftUp[findColorObjects(x_last,y_last)-1])
                            {
                                mField[x_last][y_last] = kHalfPolosLeft[findColorObjects(x_last,y_last)-1];
                                mField[x_current][y_current] = 0;
                                x_last = x_current;
                                y_last = y_current;
                            }
        	}
        	
        }else 
        	if(go_to_down)
        {
        	if(mField[x_current][y_current]==kHalfPolosUp[findColorObjects(x_last,y_last)-1])
    	    	
        	{
                if(mField[x_last][y_last]==kHalfPolosDown[findColorObjects(x_last,y_last)-1])
                {
                    mField[x_last][y_last] = 0;
                    mField[x_current][y_current] = 0;
                    x_last = x_current;
                    y_last = y_current;
                }else
                {
                    if(mField[x_last][y_last]==kPolosaVert[findColorObjects(x_last,y_last)-1])
                    {
                        mField[x_last][y_last] = kHalfPolosUp[findColorObjects(x_last,y_last)-1];
                        mField[x_current][y_current] = 0;
                        x_last = x_current;
                        y_last = y_current;
                    }else
                    	if(mField[x_last][y_last]==kUgolRightDown[findColorObjects(x_last,y_last)-1])
                    {
                        mField[x_last][y_last] = kHalfPolosRight[findColorObjects(x_last,y_last)-1];
                        mField[x_current][y_current] = 0;
                        x_last = x_current;
                        y_last = y_current;
                    }else
                    	if(mField[x_last][y_last]==kUgolDownLeft[findColorObjects(x_last,y_last)-1])
                        {
                            mField[x_last][y_last] = kHalfPolosLeft[findColorObjects(x_last,y_last)-1];
                            mField[x_current][y_current] = 0;
                            x_last = x_current;
                            y_last = y_current;
                        }
                }   
        	}
	       
        }
	}
	
	/**
	 * Applies one drag step from x_last,y_last to x_current,y_current, as produced by calculateXY,
	 * by choosing a routine from what both cells hold; when no case matches, the board stays
	 * unchanged. It returns at once while any index is -1 or both cells coincide.
	 */
	public static void calculate()
	{			
				// This early return is also what makes the snapped steps from calculateXY
				// harmless.
				if((x_current==-1)||(y_current==-1)||(x_last==-1)||(y_last==-1)||((x_last==x_current)&&(y_last==y_current)))
					return;
				
				int currentColorObjects,lastColorObjects,lastColorJewels;
				lastColorObjects = findColorObjects(x_last,y_last);
				currentColorObjects = findColorObjects(x_current,y_current);
				
                lastColorJewels = findColorJewels(x_last,y_last);
				
            	// A jewel that already has a piece cannot start another path into a cell holding
            	// neither jewel nor piece; that step is ignored.
            	if((findColorJewels(x_last,y_last)!=0)&&(lastColorObjects!=0)&&(currentColorObjects==0)&&(findColorJewels(x_current,y_current)==0))return;
                
 // A jewel with no piece yet: start a path into an empty cell or directly onto a same-color jewel,
 // or join a same-color loose end that has no jewel.
 if((findColorJewels(x_last,y_last)!=0)&&(lastColorObjects==0))
{
	if(((findColorJewels(x_current,y_current)==0)&&(currentColorObjects==0)))
	{
		draw_jewel_to_clear();
	}else
		if(((findColorJewels(x_current,y_current)==lastColorJewels)&&(currentColorObjects==0)))
		{
            draw_jewel_to_clear();
		}else
			if(((findColorJewels(x_current,y_current)==0)&&(currentColorObjects==lastColorJewels)))
			{
				draw_jewel_to_object();
			}
}else
 if((findColorJewels(x_last,y_last)!=0)&&(lastColorObjects!=0))
{
	// A jewel that already has a piece: only a step onto a same-color piece is passed on, and
	// clear_jew_obj_to_obj checks itself that the piece continues this jewel's path.
	if(currentColorObjects==lastColorObjects)
	{
		clear_jew_obj_to_obj();
	}
}else
	if((findColorJewels(x_last,y_last)==0)&&(lastColorObjects!=0))
{
// A path cell without a jewel: extend into empty space or onto a bare same-color jewel, join or
// remove a link against a same-color piece, or remove the link onto a same-color jewel that holds
// a piece.
if(((findColorJewels(x_current,y_current)==0)&&(currentColorObjects==0)))
 {
	 draw_obj_to_clear();
 }else 
if(((findColorJewels(x_current,y_current)==lastColorObjects)&&(currentColorObjects==0)))
 {
	 draw_obj_to_clear();
 }else 
if(((findColorJewels(x_current,y_current)==0)&&(currentColorObjects==lastColorObjects)))
 {
	 draw_clr_obj_to_obj();
 }else 
 if(((findColorJewels(x_current,y_current)==lastColorObjects)&&(currentColorObjects==lastColorObjects)))
 {
	 clr_obj_to_jew_obj();
 }	 
}

    }
	
	/**
	 * Reports whether every color index below current_num_colors forms a finished path. Both
	 * endpoint cells of each color must hold a piece. Then a walk from the start cell's half piece
	 * follows straight pieces and corners of color k, carrying the travel direction, until it
	 * meets a half piece: on a jewel cell that color is finished, on a cell without a jewel false
	 * is returned.
	 */
	public static boolean findAllNets()
	{
		// Direction codes used by the walk: 1 is x-1, 2 is x+1, 3 is y-1 and 4 is y+1.
		int kuda_gluk = 0;
		int k;
		
		for(k = 0;k<current_num_colors;k++)
		{
			// An endpoint without a piece means that color has no path there yet, so the level
			// cannot be complete.
			if(mField[x_begin[k]][y_begin[k]]==0)
			{
				return false;
			}
			if(mField[x_end[k]][y_end[k]]==0)
			{
				return false;
			}
		
		}

		int x,y,last_declare,last_object;
		
		for(k = 0;k<current_num_colors;k++)
		{
			x = x_begin[k];
			y = y_begin[k];
			
			last_object = mField[x][y];
			
			// The start cell's half piece gives the first step and its direction; the walk expects
			// one of color k's four half pieces here.
			if(last_object==kHalfPolosLeft[k]){x--;kuda_gluk=1;} else
			if(last_object==kHalfPolosRight[k]){x++;kuda_gluk=2;} else
			if(last_object==kHalfPolosUp[k]){y--;kuda_gluk=3;} else
			if(last_object==kHalfPolosDown[k]){y++;kuda_gluk=4;}
			
			last_object = mField[x][y];
			// last_declare then carries the direction of travel into each new cell, which is what
			// decides where a corner turns.
			last_declare = kuda_gluk;
 			
 			boolean end_cycle = false;
			
 			//проверка
			while(!end_cycle)
			{				
				// A half piece on a cell without a jewel is a loose end, so this color's path
				// stops short.
				if((last_object==kHalfPolosLeft[k])&&(mFieldJewels[x][y]==0)){
					return false;}
				if((last_object==kHalfPolosRight[k])&&(mFieldJewels[x][y]==0)){
					return false;}
				if((last_object==kHalfPolosUp[k])&&(mFieldJewels[x][y]==0)){
					return false;}
				if((last_object==kHalfPolosDown[k])&&(mFieldJewels[x][y]==0)){
					return false;
				}
				
			// A half piece on a jewel cell ends this color's walk successfully; the loop moves to
			// the next color.
			if((last_object==kHalfPolosLeft[k])&&(mFieldJewels[x][y]!=0))
			{
				end_cycle = true;
			}else
			if((last_object==kHalfPolosRight[k])&&(mFieldJewels[x][y]!=0))
			{
				end_cycle = true;
			}else
			if((last_object==kHalfPolosUp[k])&&(mFieldJewels[x][y]!=0))
			{
				end_cycle = true;
			}else
			if((last_object==kHalfPolosDown[k])&&(mFieldJewels[x][y]!=0))
			{
				end_cycle = true;
			}else
				
			if((last_object==kPolosaHoriz[k])&&(last_declare==2))
			{
				// Straight pieces keep the direction: traveling right, 2, across kPolosaHoriz
				// moves x by +1 and stays 2.
				x++;
				last_declare = 2;
			}else
		    if((last_object==kPolosaHoriz[k])&&(last_declare==1))
			{
				x--;
				last_declare = 1;
			}else
			if((last_object==kPolosaVert[k])&&(last_declare==3))
			{
				y--;
				last_declare = 3;
			}else
		    if((last_object==kPolosaVert[k])&&(last_declare==4))
			{
				y++;
				last_declare = 4;
			}else
			if((last_object==kUgolLeftUp[k])&&(last_declare==2))
			{
				// Corners turn the walk: traveling right into kUgolLeftUp continues upward, y-1
				// with direction 3, while traveling down into it continues left, x-1 with
				// direction 1.
				y--;
				last_declare = 3;
			}else
		    if((last_object==kUgolLeftUp[k])&&(last_declare==4))
			{
				x--;
				last_declare = 1;
			}else
			if((last_object==kUgolUpRight[k])&&(last_declare==1))
			{
				y--;
				last_declare = 3;
			}else
		    if((last_object==kUgolUpRight[k])&&(last_declare==4))
			{
				x++;
				last_declare = 2;
			}else
			if((last_object==kUgolRightDown[k])&&(last_declare==1))
			{
				y++;
				last_declare = 4;
			}else
		    if((last_object==kUgolRightDown[k])&&(last_declare==3))
			{
				x++;
				last_declare = 2;
			}else
			if((last_object==kUgolDownLeft[k])&&(last_declare==2))
			{
				y++;
				last_declare = 4;
			}else
		    if((last_object==kUgolDownLeft[k])&&(last_declare==3))
			{
				x--;
				last_declare = 1;
			}	
				// The code of the newly reached cell is read after the move and tested on the next
				// pass.
				last_object = mField[x][y];
			}

		}
		return true;	
	}
		
	/**
	 * Per-tick housekeeping for the menu: raises need_draw_key_banner once a bitmap and a
	 * non-empty link are both present, and counts ticks after a touch release. With cnt_tim reset
	 * to 0 on ACTION_UP, the sixth call makes it 6, passes the test against 5, stops the count and
	 * unlocks mask_key_down.
	 */
	public void StepMainMenu()
	{
			if((bmImg2!=null)&&(datastring2!=null)&&(!datastring2.equals(""))&&(!need_draw_key_banner))
			{
    				need_draw_key_banner = true;
			}
		
		// Counting only runs between an ACTION_UP and the unlock, so ticks with no released touch
		// change nothing.
		if(mask_enable_timer)
		{
			cnt_tim++;
			if(cnt_tim>5)
			{
				mask_enable_timer = false;
				mask_key_down = false;								
			}
		}		
	}

	 /**
	  * Scans every network the ConnectivityManager reports and returns true at the first one whose
	  * type name is WIFI or MOBILE, compared ignoring case, that is connected. No service, no
	  * network list or no connected network gives false.
	  */
	 private boolean hasInternetConnection() {
		    ConnectivityManager cm = (ConnectivityManager) getSystemService(
		        Context.CONNECTIVITY_SERVICE
		      );
		    if (cm != null) {
		      NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		      if (netInfo != null)
		        for (NetworkInfo ni : netInfo) {
		          if (ni.getTypeName().equalsIgnoreCase("WIFI")) {
		            if (ni.isConnected()) return true;
		          }
		          if (ni.getTypeName().equalsIgnoreCase("MOBILE")) {
		            if (ni.isConnected()) return true;
		          }
		        }
		    }
		    return false;
		  }
		  
		  // class to perform an asynchronous download of an image given a URL
		  class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

		    /**
		     * Runs off the UI thread: opens the first argument as a URL stream and decodes it into
		     * a bitmap. URL and I/O errors are only printed, leaving input null for the decode
		     * step.
		     */
		    @Override
		    protected Bitmap doInBackground(String... params) {
		    	
		    	publishProgress();
		    	
		      String url = "";
		      // Only the first argument is used; with none the URL stays empty, and the URL
		      // constructor rejects it with MalformedURLException.
		      if (params.length > 0)
		        url = params[0];		      
		      
		      InputStream input = null;
		      URL urlConn = null;
		      try {
		        urlConn = new URL(url);
		        input = urlConn.openStream();
		      
		      } catch (MalformedURLException e) {
		        e.printStackTrace();
		      } catch (IOException e) {
		        e.printStackTrace();
		      }
		      
		      // The stream is closed after decoding whatever the decode produced; a failure while
		      // closing is only printed.
		      Bitmap bitmap = BitmapFactory.decodeStream(input);
		      try {
		        if (input != null) input.close();
		      } catch (IOException e) {
		        e.printStackTrace();
		      }
		      return bitmap;
		    }
		    
		    /**
		     * Runs on the UI thread, so the static bitmap and its drawable are published from
		     * there; StepMainMenu sees the bitmap on a later tick.
		     */
		    protected void onPostExecute(Bitmap result) {
				super.onPostExecute(result);
				
				bmImg2 = result;
				bmImg3 = new BitmapDrawable(bmImg2);
					
				}
		    
		  }// end of class DownloadImageTask

		  // class to perform an asynchronous download of a text link given a URL
		  class DownloadLinkTask extends AsyncTask<String, Void, String> {

		    /**
		     * Fetches the link text off the UI thread. Any failure leaves the empty string, which
		     * StepMainMenu treats as no banner and isWebOrMarketLink rejects.
		     */
		    @Override
		    protected String doInBackground(String... params) {
		    	
		    	publishProgress();
		    	
		      String url = "";
		      // As in the image task, only the first argument is used.
		      if (params.length > 0)
		        url = params[0];		      
		      
		      String s = ""; 
		      InputStream input = null;
		      URL urlConn = null;
		      
		      try {
			        urlConn = new URL(url);
			        input = urlConn.openStream();
			        
			        // The whole body is read as text before the task returns; a failure partway
			        // through is caught below and leaves s empty.
			        s = convertStreamToString(input);
			      
			      } catch (MalformedURLException e) {
			        e.printStackTrace();
			      } catch (IOException e) {
			        e.printStackTrace();
			      }
		      
		      return s;
		    }
		    
		    /**
		     * Stores the text on the UI thread; from then on the banner region in onTouch can open
		     * it, provided its scheme is accepted.
		     */
		    protected void onPostExecute(String result) {
				super.onPostExecute(result);
				
				datastring2 = result;
					
				}
		    
		    /**
		     * Reads the whole stream as UTF-8 in 1024-char chunks into a StringWriter until read
		     * returns -1. A null stream yields the empty string.
		     */
		    String convertStreamToString(InputStream is) throws IOException {
		    	  String s = "";
		    	  if (is != null) {
		    	    Writer writer = new StringWriter();

		    	    char[] buffer = new char[1024];
		    	    try {
		    	      Reader reader =
		    	          new BufferedReader(new InputStreamReader(is, "UTF-8"));
		    	      int n;
		    	      while ((n = reader.read(buffer)) != -1) {
		    	        writer.write(buffer, 0, n);
		    	      }
		    	    } finally {
		    	      // Closing in finally releases the stream even when a read throws; the
		    	      // exception still reaches doInBackground.
		    	      is.close();
		    	    }
		    	    s = writer.toString();
		    	  } else {
		    	    s = "";
		    	  }
		    	  
		    	  return s;
		    	}		    
		    
		  }// end of class DownloadLinkTask
		  
}
