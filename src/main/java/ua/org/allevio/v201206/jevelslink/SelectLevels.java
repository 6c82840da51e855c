/*
 * Level-selection screen for the current room. Each onResume decodes a background bitmap into
 * MainMenu's shared static slot, inflates the layout, starts the custom view's thread and binds
 * 100 level buttons. Only the buttons up to the room's last opened level are enabled. A click on a
 * level button, or a touch in a fixed bottom zone of the custom view, stores a zero-based level
 * index in MainMenu.CURRENT_NUM_LEVEL and then starts GameActivity. onPause pauses that thread,
 * tears down the surface and recycles the shared bitmap. So a resume must come before any click or
 * touch is handled.
 */
package ua.org.allevio.v201206.jevelslink;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

/**
 * Acts as both the click listener for all level buttons and the touch listener for the custom
 * view. Both handlers rely on fields that onResume fills.
 */
public class SelectLevels extends Activity implements View.OnClickListener, View.OnTouchListener {

	/**
	 * Looked up again after each setContentView in onResume, so it always refers to the view in
	 * the most recently inflated layout.
	 */
	private SelectLevelsView mCustomView;
	/**
	 * Taken from mCustomView on each resume. onPause asks the view for its thread again instead of
	 * reading this field.
	 */
	private SelectLevelsView.CustomThread mCustomThread;
	/**
	 * Public static flag that other code can set. When onResume finds it true, it only resets it
	 * to false.
	 */
	public static boolean marker_end_level=false;
	/**
	 * vektorXXdown and vektorYYdown hold the last ACTION_DOWN position as whole pixels, truncated
	 * from float. last_open_level is a zero-based level index, capped at 99 by onResume.
	 */
	private int  vektorXXdown,vektorYYdown,last_open_level;
	/**
	 * Refilled on every onResume. Index i holds the button for level i+1, matching the zero-based
	 * CURRENT_NUM_LEVEL that onClick sets.
	 */
	public Button [] butt_levelxx=new Button [100];
		

	public SelectLevels() {
		super();	
	}

	/**
	 * No setup is done here. The layout and every view lookup happen in onResume, so the view
	 * hierarchy is rebuilt on every resume.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	
	}


	@Override
	public void onStart() {

		super.onStart();

	}

	@Override
	protected void onResume() {

		super.onResume();
		
		// Any bitmap still held in the shared MainMenu slot is recycled before being replaced, so
		// its pixel memory is released before the new image is decoded.
		Resources res = getResources();
		if(MainMenu.mBackgroundImage!=null){
			MainMenu.mBackgroundImage.recycle();
		} //    recycle
		MainMenu.mBackgroundImage = BitmapFactory.decodeResource(res, R.drawable.select_level01a); 
		// Must come after the bitmap decode and before every findViewById below. Those lookups
		// only find views in the layout set here.
		setContentView(R.layout.levels2_layout);


	
	
	// The thread is started before the touch listener is attached, so it is already running when
	// the first touch can arrive.
	mCustomView = (SelectLevelsView) findViewById(R.id.levels_view);
	mCustomThread = mCustomView.getThread();
	mCustomThread.doStart();
	mCustomView.setOnTouchListener(this);
	

		
		// Index i holds the button with id butLevel(i+1). For example, butt_levelxx[36] is
		// butLevel37.
		butt_levelxx[0]=(Button)findViewById(R.id.butLevel1);butt_levelxx[1]=(Button)findViewById(R.id.butLevel2);
		butt_levelxx[2]=(Button)findViewById(R.id.butLevel3);butt_levelxx[3]=(Button)findViewById(R.id.butLevel4);
		butt_levelxx[4]=(Button)findViewById(R.id.butLevel5);butt_levelxx[5]=(Button)findViewById(R.id.butLevel6);
		butt_levelxx[6]=(Button)findViewById(R.id.butLevel7);butt_levelxx[7]=(Button)findViewById(R.id.butLevel8);
		butt_levelxx[8]=(Button)findViewById(R.id.butLevel9);butt_levelxx[9]=(Button)findViewById(R.id.butLevel10);
		butt_levelxx[10]=(Button)findViewById(R.id.butLevel11);butt_levelxx[11]=(Button)findViewById(R.id.butLevel12);
		butt_levelxx[12]=(Button)findViewById(R.id.butLevel13);butt_levelxx[13]=(Button)findViewById(R.id.butLevel14);
		butt_levelxx[14]=(Button)findViewById(R.id.butLevel15);butt_levelxx[15]=(Button)findViewById(R.id.butLevel16);
		butt_levelxx[16]=(Button)findViewById(R.id.butLevel17);butt_levelxx[17]=(Button)findViewById(R.id.butLevel18);
		butt_levelxx[18]=(Button)findViewById(R.id.butLevel19);butt_levelxx[19]=(Button)findViewById(R.id.butLevel20);
		butt_levelxx[20]=(Button)findViewById(R.id.butLevel21);butt_levelxx[21]=(Button)findViewById(R.id.butLevel22);
		butt_levelxx[22]=(Button)findViewById(R.id.butLevel23);butt_levelxx[23]=(Button)findViewById(R.id.butLevel24);
		butt_levelxx[24]=(Button)findViewById(R.id.butLevel25);butt_levelxx[25]=(Button)findViewById(R.id.butLevel26);
		butt_levelxx[26]=(Button)findViewById(R.id.butLevel27);butt_levelxx[27]=(Button)findViewById(R.id.butLevel28);
		butt_levelxx[28]=(Button)findViewById(R.id.butLevel29);butt_levelxx[29]=(Button)findViewById(R.id.butLevel30);
		butt_levelxx[30]=(Button)findViewById(R.id.butLevel31);butt_levelxx[31]=(Button)findViewById(R.id.butLevel32);
		butt_levelxx[32]=(Button)findViewById(R.id.butLevel33);butt_levelxx[33]=(Button)findViewById(R.id.butLevel34);
		butt_levelxx[34]=(Button)findViewById(R.id.butLevel35);butt_levelxx[35]=(Button)findViewById(R.id.butLevel36);
		butt_levelxx[36]=(Button)findViewById(R.id.butLevel37);butt_levelxx[37]=(Button)findViewById(R.id.butLevel38);
		butt_levelxx[38]=(Button)findViewById(R.id.butLevel39);butt_levelxx[39]=(Button)findViewById(R.id.butLevel40);
		butt_levelxx[40]=(Button)findViewById(R.id.butLevel41);butt_levelxx[41]=(Button)findViewById(R.id.butLevel42);
		butt_levelxx[42]=(Button)findViewById(R.id.butLevel43);butt_levelxx[43]=(Button)findViewById(R.id.butLevel44);
		butt_levelxx[44]=(Button)findViewById(R.id.butLevel45);butt_levelxx[45]=(Button)findViewById(R.id.butLevel46);
		butt_levelxx[46]=(Button)findViewById(R.id.butLevel47);butt_levelxx[47]=(Button)findViewById(R.id.butLevel48);
		butt_levelxx[48]=(Button)findViewById(R.id.butLevel49);butt_levelxx[49]=(Button)findViewById(R.id.butLevel50);
		butt_levelxx[50]=(Button)findViewById(R.id.butLevel51);butt_levelxx[51]=(Button)findViewById(R.id.butLevel52);
		butt_levelxx[52]=(Button)findViewById(R.id.butLevel53);butt_levelxx[53]=(Button)findViewById(R.id.butLevel54);
		butt_levelxx[54]=(Button)findViewById(R.id.butLevel55);butt_levelxx[55]=(Button)findViewById(R.id.butLevel56);
		butt_levelxx[56]=(Button)findViewById(R.id.butLevel57);butt_levelxx[57]=(Button)findViewById(R.id.butLevel58);
		butt_levelxx[58]=(Button)findViewById(R.id.butLevel59);butt_levelxx[59]=(Button)findViewById(R.id.butLevel60);
		butt_levelxx[60]=(Button)findViewById(R.id.butLevel61);butt_levelxx[61]=(Button)findViewById(R.id.butLevel62);
		butt_levelxx[62]=(Button)findViewById(R.id.butLevel63);butt_levelxx[63]=(Button)findViewById(R.id.butLevel64);
		butt_levelxx[64]=(Button)findViewById(R.id.butLevel65);butt_levelxx[65]=(Button)findViewById(R.id.butLevel66);
		butt_levelxx[66]=(Button)findViewById(R.id.butLevel67);butt_levelxx[67]=(Button)findViewById(R.id.butLevel68);
		butt_levelxx[68]=(Button)findViewById(R.id.butLevel69);butt_levelxx[69]=(Button)findViewById(R.id.butLevel70);		
		butt_levelxx[70]=(Button)findViewById(R.id.butLevel71);butt_levelxx[71]=(Button)findViewById(R.id.butLevel72);
		butt_levelxx[72]=(Button)findViewById(R.id.butLevel73);butt_levelxx[73]=(Button)findViewById(R.id.butLevel74);
		butt_levelxx[74]=(Button)findViewById(R.id.butLevel75);butt_levelxx[75]=(Button)findViewById(R.id.butLevel76);
		butt_levelxx[76]=(Button)findViewById(R.id.butLevel77);butt_levelxx[77]=(Button)findViewById(R.id.butLevel78);
		butt_levelxx[78]=(Button)findViewById(R.id.butLevel79);butt_levelxx[79]=(Button)findViewById(R.id.butLevel80);
		butt_levelxx[80]=(Button)findViewById(R.id.butLevel81);butt_levelxx[81]=(Button)findViewById(R.id.butLevel82);
		butt_levelxx[82]=(Button)findViewById(R.id.butLevel83);butt_levelxx[83]=(Button)findViewById(R.id.butLevel84);
		butt_levelxx[84]=(Button)findViewById(R.id.butLevel85);butt_levelxx[85]=(Button)findViewById(R.id.butLevel86);
		butt_levelxx[86]=(Button)findViewById(R.id.butLevel87);butt_levelxx[87]=(Button)findViewById(R.id.butLevel88);
		butt_levelxx[88]=(Button)findViewById(R.id.butLevel89);butt_levelxx[89]=(Button)findViewById(R.id.butLevel90);
		butt_levelxx[90]=(Button)findViewById(R.id.butLevel91);butt_levelxx[91]=(Button)findViewById(R.id.butLevel92);
		butt_levelxx[92]=(Button)findViewById(R.id.butLevel93);butt_levelxx[93]=(Button)findViewById(R.id.butLevel94);
		butt_levelxx[94]=(Button)findViewById(R.id.butLevel95);butt_levelxx[95]=(Button)findViewById(R.id.butLevel96);
		butt_levelxx[96]=(Button)findViewById(R.id.butLevel97);butt_levelxx[97]=(Button)findViewById(R.id.butLevel98);
		butt_levelxx[98]=(Button)findViewById(R.id.butLevel99);butt_levelxx[99]=(Button)findViewById(R.id.butLevel100);

		
			// Every one of the 100 buttons reports clicks to this activity's onClick, which maps
			// the button id back to a level index.
			for (int i=0;i<100;i++) {butt_levelxx[i].setOnClickListener(this);}

		// All buttons are disabled first, so the enabled set depends only on the current room's
		// progress and not on any earlier state.
		for  (int i=0;i<100;i++){
			butt_levelxx[i].setEnabled(false);
		}
		

		// num_room is 1-based, so room 1 reads entry 0. last_open_level is zero-based. It is also
		// what the touch zone in onTouch starts.
		last_open_level=MainMenu.open_levels_of_room[MainMenu.num_room-1];

		// Keeps the enabling loop below inside the 100-element array. For example, a stored value
		// of 120 becomes 99, and all 100 buttons are enabled. There is no lower bound: a value of
		// -1 makes the loop body never run, leaving every button disabled.
		if(last_open_level>99) last_open_level=99;

		// only levels up to the last opened one can be chosen
		for  (int i=0;i<=last_open_level;i++){
			butt_levelxx[i].setEnabled(true);
		}

		// The flag is consumed here, so it stays set only until the next resume.
		if (marker_end_level){
			marker_end_level=false;


		}


	}

	@Override
	public void onStop() {

		super.onStop();
		
	}

	/**
	 * Overrides Activity.onPause without an annotation. The custom view's thread is paused, then
	 * surfaceDestroyed is called directly with a null holder, then the shared background bitmap is
	 * recycled. The reference in MainMenu is left non-null, and the next onResume recycles it
	 * again before decoding a fresh one.
	 */
	protected void onPause() {

		super.onPause();
		mCustomView.getThread().pause();
		mCustomView.surfaceDestroyed(null);
		if (MainMenu.mBackgroundImage!=null){  // важная строчка recycle
			MainMenu.mBackgroundImage.recycle();
		}
	}

	@Override
	public void onClick(View v) {

		// The intent is built before the id is matched and is only used if a level index is found.
		Intent i = new Intent(this,GameActivity.class);
		

		// -1 marks "no match". Each comparison below runs in turn. Because generated view ids are
		// distinct, at most one of them assigns. For example, a click on butLevel37 sets the index
		// to 36. A view whose id is not one of the 100 buttons leaves -1.
		MainMenu.CURRENT_NUM_LEVEL=-1;
			if (v.getId() == R.id.butLevel1)	MainMenu.CURRENT_NUM_LEVEL=0;
			if (v.getId() == R.id.butLevel2)	MainMenu.CURRENT_NUM_LEVEL=1;
			if (v.getId() == R.id.butLevel3)	MainMenu.CURRENT_NUM_LEVEL=2;	
			if (v.getId() == R.id.butLevel4)	MainMenu.CURRENT_NUM_LEVEL=3;
			if (v.getId() == R.id.butLevel5)	MainMenu.CURRENT_NUM_LEVEL=4;
			if (v.getId() == R.id.butLevel6)	MainMenu.CURRENT_NUM_LEVEL=5;
			if (v.getId() == R.id.butLevel7)	MainMenu.CURRENT_NUM_LEVEL=6;
			if (v.getId() == R.id.butLevel8)	MainMenu.CURRENT_NUM_LEVEL=7;
			if (v.getId() == R.id.butLevel9)	MainMenu.CURRENT_NUM_LEVEL=8;
			if (v.getId() == R.id.butLevel10)	MainMenu.CURRENT_NUM_LEVEL=9;
			if (v.getId() == R.id.butLevel11)	MainMenu.CURRENT_NUM_LEVEL=10;
			if (v.getId() == R.id.butLevel12)	MainMenu.CURRENT_NUM_LEVEL=11;
			if (v.getId() == R.id.butLevel13)	MainMenu.CURRENT_NUM_LEVEL=12;
			if (v.getId() == R.id.butLevel14)	MainMenu.CURRENT_NUM_LEVEL=13;
			if (v.getId() == R.id.butLevel15)	MainMenu.CURRENT_NUM_LEVEL=14;
			if (v.getId() == R.id.butLevel16)	MainMenu.CURRENT_NUM_LEVEL=15;
			if (v.getId() == R.id.butLevel17)	MainMenu.CURRENT_NUM_LEVEL=16;
			if (v.getId() == R.id.butLevel18)	MainMenu.CURRENT_NUM_LEVEL=17;
			if (v.getId() == R.id.butLevel19)	MainMenu.CURRENT_NUM_LEVEL=18;
			if (v.getId() == R.id.butLevel20)	MainMenu.CURRENT_NUM_LEVEL=19;
			if (v.getId() == R.id.butLevel21)	MainMenu.CURRENT_NUM_LEVEL=20;
			if (v.getId() == R.id.butLevel22)	MainMenu.CURRENT_NUM_LEVEL=21;
			if (v.getId() == R.id.butLevel23)	MainMenu.CURRENT_NUM_LEVEL=22;
			if (v.getId() == R.id.butLevel24)	MainMenu.CURRENT_NUM_LEVEL=23;
			if (v.getId() == R.id.butLevel25)	MainMenu.CURRENT_NUM_LEVEL=24;	
			if (v.getId() == R.id.butLevel26)	MainMenu.CURRENT_NUM_LEVEL=25;
			if (v.getId() == R.id.butLevel27)	MainMenu.CURRENT_NUM_LEVEL=26;
			if (v.getId() == R.id.butLevel28)	MainMenu.CURRENT_NUM_LEVEL=27;
			if (v.getId() == R.id.butLevel29)	MainMenu.CURRENT_NUM_LEVEL=28;
			if (v.getId() == R.id.butLevel30)	MainMenu.CURRENT_NUM_LEVEL=29;
			if (v.getId() == R.id.butLevel31)	MainMenu.CURRENT_NUM_LEVEL=30;
			if (v.getId() == R.id.butLevel32)	MainMenu.CURRENT_NUM_LEVEL=31;
			if (v.getId() == R.id.butLevel33)	MainMenu.CURRENT_NUM_LEVEL=32;
			if (v.getId() == R.id.butLevel34)	MainMenu.CURRENT_NUM_LEVEL=33;
			if (v.getId() == R.id.butLevel35)	MainMenu.CURRENT_NUM_LEVEL=34;
			if (v.getId() == R.id.butLevel36)	MainMenu.CURRENT_NUM_LEVEL=35;
			if (v.getId() == R.id.butLevel37)	MainMenu.CURRENT_NUM_LEVEL=36;
			if (v.getId() == R.id.butLevel38)	MainMenu.CURRENT_NUM_LEVEL=37;	
			if (v.getId() == R.id.butLevel39)	MainMenu.CURRENT_NUM_LEVEL=38;
			if (v.getId() == R.id.butLevel40)	MainMenu.CURRENT_NUM_LEVEL=39;	
			if (v.getId() == R.id.butLevel41)	MainMenu.CURRENT_NUM_LEVEL=40;
			if (v.getId() == R.id.butLevel42)	MainMenu.CURRENT_NUM_LEVEL=41;
			if (v.getId() == R.id.butLevel43)	MainMenu.CURRENT_NUM_LEVEL=42;
			if (v.getId() == R.id.butLevel44)	MainMenu.CURRENT_NUM_LEVEL=43;
			if (v.getId() == R.id.butLevel45)	MainMenu.CURRENT_NUM_LEVEL=44;
			if (v.getId() == R.id.butLevel46)	MainMenu.CURRENT_NUM_LEVEL=45;
			if (v.getId() == R.id.butLevel47)	MainMenu.CURRENT_NUM_LEVEL=46;
			if (v.getId() == R.id.butLevel48)	MainMenu.CURRENT_NUM_LEVEL=47;
			if (v.getId() == R.id.butLevel49)	MainMenu.CURRENT_NUM_LEVEL=48;
			if (v.getId() == R.id.butLevel50)	MainMenu.CURRENT_NUM_LEVEL=49;	
			if (v.getId() == R.id.butLevel51)	MainMenu.CURRENT_NUM_LEVEL=50;
			if (v.getId() == R.id.butLevel52)	MainMenu.CURRENT_NUM_LEVEL=51;
			if (v.getId() == R.id.butLevel53)	MainMenu.CURRENT_NUM_LEVEL=52;
			if (v.getId() == R.id.butLevel54)	MainMenu.CURRENT_NUM_LEVEL=53;
			if (v.getId() == R.id.butLevel55)	MainMenu.CURRENT_NUM_LEVEL=54;	
			if (v.getId() == R.id.butLevel56)	MainMenu.CURRENT_NUM_LEVEL=55;
			if (v.getId() == R.id.butLevel57)	MainMenu.CURRENT_NUM_LEVEL=56;
			if (v.getId() == R.id.butLevel58)	MainMenu.CURRENT_NUM_LEVEL=57;
			if (v.getId() == R.id.butLevel59)	MainMenu.CURRENT_NUM_LEVEL=58;
			if (v.getId() == R.id.butLevel60)	MainMenu.CURRENT_NUM_LEVEL=59;
			if (v.getId() == R.id.butLevel61)	MainMenu.CURRENT_NUM_LEVEL=60;
			if (v.getId() == R.id.butLevel62)	MainMenu.CURRENT_NUM_LEVEL=61;
			if (v.getId() == R.id.butLevel63)	MainMenu.CURRENT_NUM_LEVEL=62;
			if (v.getId() == R.id.butLevel64)	MainMenu.CURRENT_NUM_LEVEL=63;
			if (v.getId() == R.id.butLevel65)	MainMenu.CURRENT_NUM_LEVEL=64;
			if (v.getId() == R.id.butLevel66)	MainMenu.CURRENT_NUM_LEVEL=65;
			if (v.getId() == R.id.butLevel67)	MainMenu.CURRENT_NUM_LEVEL=66;
			if (v.getId() == R.id.butLevel68)	MainMenu.CURRENT_NUM_LEVEL=67;
			if (v.getId() == R.id.butLevel69)	MainMenu.CURRENT_NUM_LEVEL=68;	
			if (v.getId() == R.id.butLevel70)	MainMenu.CURRENT_NUM_LEVEL=69;
			if (v.getId() == R.id.butLevel71)	MainMenu.CURRENT_NUM_LEVEL=70;
			if (v.getId() == R.id.butLevel72)	MainMenu.CURRENT_NUM_LEVEL=71;
			if (v.getId() == R.id.butLevel73)	MainMenu.CURRENT_NUM_LEVEL=72;	
			if (v.getId() == R.id.butLevel74)	MainMenu.CURRENT_NUM_LEVEL=73;
			if (v.getId() == R.id.butLevel75)	MainMenu.CURRENT_NUM_LEVEL=74;
			if (v.getId() == R.id.butLevel76)	MainMenu.CURRENT_NUM_LEVEL=75;	
			if (v.getId() == R.id.butLevel77)	MainMenu.CURRENT_NUM_LEVEL=76;
			if (v.getId() == R.id.butLevel78)	MainMenu.CURRENT_NUM_LEVEL=77;
			if (v.getId() == R.id.butLevel79)	MainMenu.CURRENT_NUM_LEVEL=78;
			if (v.getId() == R.id.butLevel80)	MainMenu.CURRENT_NUM_LEVEL=79;	
			if (v.getId() == R.id.butLevel81)	MainMenu.CURRENT_NUM_LEVEL=80;
			if (v.getId() == R.id.butLevel82)	MainMenu.CURRENT_NUM_LEVEL=81;
			if (v.getId() == R.id.butLevel83)	MainMenu.CURRENT_NUM_LEVEL=82;	
			if (v.getId() == R.id.butLevel84)	MainMenu.CURRENT_NUM_LEVEL=83;
			if (v.getId() == R.id.butLevel85)	MainMenu.CURRENT_NUM_LEVEL=84;
			if (v.getId() == R.id.butLevel86)	MainMenu.CURRENT_NUM_LEVEL=85;
			if (v.getId() == R.id.butLevel87)	MainMenu.CURRENT_NUM_LEVEL=86;
			if (v.getId() == R.id.butLevel88)	MainMenu.CURRENT_NUM_LEVEL=87;
			if (v.getId() == R.id.butLevel89)	MainMenu.CURRENT_NUM_LEVEL=88;
			if (v.getId() == R.id.butLevel90)	MainMenu.CURRENT_NUM_LEVEL=89;
			if (v.getId() == R.id.butLevel91)	MainMenu.CURRENT_NUM_LEVEL=90;
			if (v.getId() == R.id.butLevel92)	MainMenu.CURRENT_NUM_LEVEL=91;
			if (v.getId() == R.id.butLevel93)	MainMenu.CURRENT_NUM_LEVEL=92;	
			if (v.getId() == R.id.butLevel94)	MainMenu.CURRENT_NUM_LEVEL=93;
			if (v.getId() == R.id.butLevel95)	MainMenu.CURRENT_NUM_LEVEL=94;
			if (v.getId() == R.id.butLevel96)	MainMenu.CURRENT_NUM_LEVEL=95;
			if (v.getId() == R.id.butLevel97)	MainMenu.CURRENT_NUM_LEVEL=96;	
			if (v.getId() == R.id.butLevel98)	MainMenu.CURRENT_NUM_LEVEL=97;
			if (v.getId() == R.id.butLevel99)	MainMenu.CURRENT_NUM_LEVEL=98;
			if (v.getId() == R.id.butLevel100)	MainMenu.CURRENT_NUM_LEVEL=99;

	// Starts the game only when a level was matched. Android does not deliver clicks to disabled
	// buttons, so only levels up to last_open_level can reach this point.
	if (MainMenu.CURRENT_NUM_LEVEL>=0){
		startActivity(i);}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// Built on every touch event, but used only when an ACTION_DOWN lands inside the bottom
		// zone.
		Intent i2 = new Intent(this,GameActivity.class);



		// Masking the action drops the pointer-index bits of multi-touch events. Only ACTION_DOWN
		// is handled, and every other action falls through to the return.
		switch(event.getAction() & MotionEvent.ACTION_MASK){
		case MotionEvent.ACTION_DOWN:
			// Reads pointer 0, the first finger down. The values are truncated to int for the
			// integer zone comparisons below.
			vektorXXdown = (int)event.getX(0);
			vektorYYdown = (int)event.getY(0);


			// touch inside the button area at the bottom starts the last opened level
			if (vektorYYdown>MainMenu.height_main_menu*720/800 && 
							vektorYYdown<MainMenu.height_main_menu*780/800){ 
					// The zone is scaled from an 800 by 557 reference screen. Multiplying before
					// dividing keeps integer precision. On an 800-pixel-high, 557-pixel-wide
					// screen the zone is y from 720 to 780 and x from 160 to 370, all exclusive.
					// On a 1280 by 720 screen, y runs from 1152 to 1248 and x from 206 to 478.
					if (vektorXXdown>MainMenu.width_main_menu*160/557 &&
					vektorXXdown<MainMenu.width_main_menu*370/557){
					// last_open_level was set in onResume: the last opened level of the current room,
					// clamped to 99.
					MainMenu.CURRENT_NUM_LEVEL=last_open_level;

					// The click sound plays only when sound is enabled and the shared player
					// exists. The null check avoids calling start on a missing player.
					if(MainMenu.mask_enable_sound && MainMenu.mpClick!=null){ MainMenu.mpClick.start();}
					
					// Starts the game with the index just set. The enabled state of the buttons is
					// not consulted here, because last_open_level is already the highest level
					// that can be chosen.
					startActivity(i2);
					}

			}

			// Only ACTION_DOWN does any work. Moves and releases are ignored.
			break;


		}

		// Returning true marks every event as consumed. This keeps the rest of the gesture coming
		// to this listener and stops the view's own touch handling from running.
		return true;

	}





}
