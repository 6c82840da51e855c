/*
 * Shows a screen of 21 room buttons, each with its completion percentage, over a background bitmap
 * shared through MainMenu.mBackgroundImage. onResume does all the setup each time the activity
 * comes forward: it swaps in the background, inflates the layout, calls doStart on the custom
 * view's thread, wires the buttons to onClick and fills in the percentage labels. The last two
 * rooms open only when the first 19 all show at least 100. A tap stores the room number, board
 * size and color count in MainMenu statics and replaces this screen with SelectLevels. onPause
 * calls the view's pause and surfaceDestroyed, then recycles the background.
 */
package ua.org.allevio.v201206.jevelslink;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class PreSelectLevels extends Activity implements View.OnClickListener
{

    /**
     * Custom view taken from the layout in onResume; null until the first onResume.
     */
    private PreSelectLevelsView mCustomView;
    /**
     * Drawing thread taken from mCustomView; doStart is called on it on each resume.
     */
    private PreSelectLevelsView.CustomThread mCustomThread;
    /**
     * Index i matches room i+1 and txt_room[i].
     */
    public View[] butt_prelevel = new View[21];
    /**
     * Percentage labels, filled from MainMenu.open_levels_of_room at the same index.
     */
    private TextView[] txt_room = new TextView[21];

    /**
     * Only defers to Activity. The layout is set in onResume instead, so it is inflated again on
     * every resume and every lookup there works on fresh views.
     */
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
    }

    protected void onResume() 
    {
        super.onResume();
        Resources res = getResources();
        // Recycling the bitmap the shared field currently holds frees its pixel memory before the
        // room background is decoded into the same field. The null check covers the first start,
        // when nothing has been loaded.
        if (MainMenu.mBackgroundImage != null) 
        {
            MainMenu.mBackgroundImage.recycle();
        }
        MainMenu.mBackgroundImage = BitmapFactory.decodeResource(res, R.drawable.select_room01a);

        // Must come before every findViewById below, since those lookups search this newly set
        // content.
        setContentView(R.layout.pre_levels2_layout);
        mCustomView = (PreSelectLevelsView) findViewById(R.id.prelevels_view);
        mCustomThread = mCustomView.getThread();
        mCustomThread.doStart();
        // The order must agree with onClick: butt_prelevel[7] is butPreLevelM7C6A, which onClick
        // maps to room 8.
        butt_prelevel[0] = findViewById(R.id.butPreLevelM4C4);
        butt_prelevel[1] = findViewById(R.id.butPreLevelM5C4);
        butt_prelevel[2] = findViewById(R.id.butPreLevelM5C5);
        butt_prelevel[3] = findViewById(R.id.butPreLevelM6C5);
        butt_prelevel[4] = findViewById(R.id.butPreLevelM6C6A);
        butt_prelevel[5] = findViewById(R.id.butPreLevelM6C6B);
        butt_prelevel[6] = findViewById(R.id.butPreLevelM6C6C);
        butt_prelevel[7] = findViewById(R.id.butPreLevelM7C6A);
        butt_prelevel[8] = findViewById(R.id.butPreLevelM7C6B);
        butt_prelevel[9] = findViewById(R.id.butPreLevelM7C7A);
        butt_prelevel[10] = findViewById(R.id.butPreLevelM7C7B);
        butt_prelevel[11] = findViewById(R.id.butPreLevelM8C7A);
        butt_prelevel[12] = findViewById(R.id.butPreLevelM8C7B);
        butt_prelevel[13] = findViewById(R.id.butPreLevelM8C7C);
        butt_prelevel[14] = findViewById(R.id.butPreLevelM8C8A);
        butt_prelevel[15] = findViewById(R.id.butPreLevelM8C8B);
        butt_prelevel[16] = findViewById(R.id.butPreLevelM9C8A);
        butt_prelevel[17] = findViewById(R.id.butPreLevelM9C8B);
        butt_prelevel[18] = findViewById(R.id.butPreLevelM9C8C);
        butt_prelevel[19] = findViewById(R.id.butPreLevelM9C9A);
        butt_prelevel[20] = findViewById(R.id.butPreLevelM9C9B);
        int i;
        // All 21 buttons report to this activity's onClick, which tells them apart by view ID, not
        // by array index.
        for(i = 0; i < 21; i++)
        {
            butt_prelevel[i].setOnClickListener(this);
        }
        // Labels are looked up in room order, txt1room to txt21room, so they line up with the
        // button slots.
        txt_room[0] = (TextView) findViewById(R.id.txt1room);
        txt_room[1] = (TextView) findViewById(R.id.txt2room);
        txt_room[2] = (TextView) findViewById(R.id.txt3room);
        txt_room[3] = (TextView) findViewById(R.id.txt4room);
        txt_room[4] = (TextView) findViewById(R.id.txt5room);
        txt_room[5] = (TextView) findViewById(R.id.txt6room);
        txt_room[6] = (TextView) findViewById(R.id.txt7room);
        txt_room[7] = (TextView) findViewById(R.id.txt8room);
        txt_room[8] = (TextView) findViewById(R.id.txt9room);
        txt_room[9] = (TextView) findViewById(R.id.txt10room);
        txt_room[10] = (TextView) findViewById(R.id.txt11room);
        txt_room[11] = (TextView) findViewById(R.id.txt12room);
        txt_room[12] = (TextView) findViewById(R.id.txt13room);
        txt_room[13] = (TextView) findViewById(R.id.txt14room);
        txt_room[14] = (TextView) findViewById(R.id.txt15room);
        txt_room[15] = (TextView) findViewById(R.id.txt16room);
        txt_room[16] = (TextView) findViewById(R.id.txt17room);
        txt_room[17] = (TextView) findViewById(R.id.txt18room);
        txt_room[18] = (TextView) findViewById(R.id.txt19room);
        txt_room[19] = (TextView) findViewById(R.id.txt20room);
        txt_room[20] = (TextView) findViewById(R.id.txt21room);
        // Rooms 20 and 21 (indices 19 and 20) start disabled on every resume and are enabled again
        // below only if the unlock test passes.
        for(i = 19; i < 21; i++)
        {
            butt_prelevel[i].setEnabled(false);
        }
        // Unlock test: any of rooms 1 to 19 below 100 clears the flag, and values of 100 or more
        // pass. Example: if room 7 reads 95 and all others 100, all_100_per ends false and both
        // last buttons stay disabled. Rooms 20 and 21 themselves are not checked.
        boolean all_100_per = true;
        if(MainMenu.open_levels_of_room[0] < 100) all_100_per = false;
        if(MainMenu.open_levels_of_room[1] < 100) all_100_per = false;
        if(MainMenu.open_levels_of_room[2] < 100) all_100_per = false;
        if(MainMenu.open_levels_of_room[3] < 100) all_100_per = false;
        if(MainMenu.open_levels_of_room[4] < 100) all_100_per = false;
        if(MainMenu.open_levels_of_room[5] < 100) all_100_per = false;
        if(MainMenu.open_levels_of_room[6] < 100) all_100_per = false;
        if(MainMenu.open_levels_of_room[7] < 100) all_100_per = false;
        if(MainMenu.open_levels_of_room[8] < 100) all_100_per = false;
        if(MainMenu.open_levels_of_room[9] < 100) all_100_per = false;
        if(MainMenu.open_levels_of_room[10] < 100) all_100_per = false;
        if(MainMenu.open_levels_of_room[11] < 100) all_100_per = false;
        if(MainMenu.open_levels_of_room[12] < 100) all_100_per = false;
        if(MainMenu.open_levels_of_room[13] < 100) all_100_per = false;
        if(MainMenu.open_levels_of_room[14] < 100) all_100_per = false;
        if(MainMenu.open_levels_of_room[15] < 100) all_100_per = false;
        if(MainMenu.open_levels_of_room[16] < 100) all_100_per = false;
        if(MainMenu.open_levels_of_room[17] < 100) all_100_per = false;
        if(MainMenu.open_levels_of_room[18] < 100) all_100_per = false;
        if(all_100_per)
        {
            for(i = 19; i < 21; i++)
            {
                butt_prelevel[i].setEnabled(true);
            }
        }
        // Each label shows the room's value followed by " %", so 100 becomes "100 %". Rooms 20 and
        // 21 get their labels even while their buttons are disabled.
        txt_room[0].setText(MainMenu.open_levels_of_room[0]+" %");
        txt_room[1].setText(MainMenu.open_levels_of_room[1]+" %");
        txt_room[2].setText(MainMenu.open_levels_of_room[2]+" %");
        txt_room[3].setText(MainMenu.open_levels_of_room[3]+" %");
        txt_room[4].setText(MainMenu.open_levels_of_room[4]+" %");
        txt_room[5].setText(MainMenu.open_levels_of_room[5]+" %");
        txt_room[6].setText(MainMenu.open_levels_of_room[6]+" %");
        txt_room[7].setText(MainMenu.open_levels_of_room[7]+" %");
        txt_room[8].setText(MainMenu.open_levels_of_room[8]+" %");
        txt_room[9].setText(MainMenu.open_levels_of_room[9]+" %");
        txt_room[10].setText(MainMenu.open_levels_of_room[10]+" %");
        txt_room[11].setText(MainMenu.open_levels_of_room[11]+" %");
        txt_room[12].setText(MainMenu.open_levels_of_room[12]+" %");
        txt_room[13].setText(MainMenu.open_levels_of_room[13]+" %");
        txt_room[14].setText(MainMenu.open_levels_of_room[14]+" %");
        txt_room[15].setText(MainMenu.open_levels_of_room[15]+" %");
        txt_room[16].setText(MainMenu.open_levels_of_room[16]+" %");
        txt_room[17].setText(MainMenu.open_levels_of_room[17]+" %");
        txt_room[18].setText(MainMenu.open_levels_of_room[18]+" %");
        txt_room[19].setText(MainMenu.open_levels_of_room[19]+" %");
        txt_room[20].setText(MainMenu.open_levels_of_room[20]+" %");
    }

    @Override
    protected void onPause() 
    {
        super.onPause();
        // The view's thread is paused and the view's surfaceDestroyed is called directly with a
        // null holder, both before the shared background is recycled below.
        mCustomView.getThread().pause();
        mCustomView.surfaceDestroyed(null);
        // Frees the pixel memory while this screen is hidden. The field still points at the
        // recycled bitmap until onResume replaces it.
        if (MainMenu.mBackgroundImage != null) 
        {
            MainMenu.mBackgroundImage.recycle();
        }
    }

    /**
     * Keeps the default behavior: back finishes this activity without choosing a room.
     */
    public void onBackPressed() 
    {
        super.onBackPressed();
    }

    /**
     * Each case sets MainMenu.num_room (1 to 21), current_size_level and current_num_colors, then
     * starts SelectLevels and finishes this activity so it leaves the back stack. The digits after
     * M and C in each button ID equal the size and color values set, and a trailing letter tells
     * apart rooms that share both. Example: butPreLevelM7C6B sets room 9, size 7 and 6 colors.
     */
    @Override
    public void onClick(View v) 
    {
        // The intent carries no extras; the choice is kept only in the MainMenu static fields that
        // each case sets before startActivity.
        Intent intent = new Intent(PreSelectLevels.this, SelectLevels.class);
        switch (v.getId())
        {
            // Room 1 is the smallest setting: size 4 with 4 colors.
            case R.id.butPreLevelM4C4:
            {
                MainMenu.num_room = 1;
                MainMenu.current_size_level = 4;
                MainMenu.current_num_colors = 4;
                startActivity(intent);
                finish();
                break;
            }
            case R.id.butPreLevelM5C4:
            {
                MainMenu.num_room = 2;
                MainMenu.current_size_level = 5;
                MainMenu.current_num_colors = 4;
                startActivity(intent);
                finish();
                break;
            }
            case R.id.butPreLevelM5C5:
            {
                MainMenu.num_room = 3;
                MainMenu.current_size_level = 5;
                MainMenu.current_num_colors = 5;
                startActivity(intent);
                finish();
                break;
            }
            case R.id.butPreLevelM6C5:
            {
                MainMenu.num_room = 4;
                MainMenu.current_size_level = 6;
                MainMenu.current_num_colors = 5;
                startActivity(intent);
                finish();
                break;
            }
            // Rooms 5, 6 and 7 share size 6 with 6 colors; only num_room differs between them.
            case R.id.butPreLevelM6C6A:
            {
                MainMenu.num_room = 5;
                MainMenu.current_size_level = 6;
                MainMenu.current_num_colors = 6;
                startActivity(intent);
                finish();
                break;
            }
            case R.id.butPreLevelM6C6B:
            {
                MainMenu.num_room = 6;
                MainMenu.current_size_level = 6;
                MainMenu.current_num_colors = 6;
                startActivity(intent);
                finish();
                break;
            }
            case R.id.butPreLevelM6C6C:
            {
                MainMenu.num_room = 7;
                MainMenu.current_size_level = 6;
                MainMenu.current_num_colors = 6;
                startActivity(intent);
                finish();
                break;
            }
            case R.id.butPreLevelM7C6A:
            {
                MainMenu.num_room = 8;
                MainMenu.current_size_level = 7;
                MainMenu.current_num_colors = 6;
                startActivity(intent);
                finish();
                break;
            }
            case R.id.butPreLevelM7C6B:
            {
                MainMenu.num_room = 9;
                MainMenu.current_size_level = 7;
                MainMenu.current_num_colors = 6;
                startActivity(intent);
                finish();
                break;
            }
            case R.id.butPreLevelM7C7A:
            {
                MainMenu.num_room = 10;
                MainMenu.current_size_level = 7;
                MainMenu.current_num_colors = 7;
                startActivity(intent);
                finish();
                break;
            }
            case R.id.butPreLevelM7C7B:
            {
                MainMenu.num_room = 11;
                MainMenu.current_size_level = 7;
                MainMenu.current_num_colors = 7;
                startActivity(intent);
                finish();
                break;
            }
            case R.id.butPreLevelM8C7A:
            {
                MainMenu.num_room = 12;
                MainMenu.current_size_level = 8;
                MainMenu.current_num_colors = 7;
                startActivity(intent);
                finish();
                break;
            }
            case R.id.butPreLevelM8C7B:
            {
                MainMenu.num_room = 13;
                MainMenu.current_size_level = 8;
                MainMenu.current_num_colors = 7;
                startActivity(intent);
                finish();
                break;
            }
            case R.id.butPreLevelM8C7C:
            {
                MainMenu.num_room = 14;
                MainMenu.current_size_level = 8;
                MainMenu.current_num_colors = 7;
                startActivity(intent);
                finish();
                break;
            }
            case R.id.butPreLevelM8C8A:
            {
                MainMenu.num_room = 15;
                MainMenu.current_size_level = 8;
                MainMenu.current_num_colors = 8;
                startActivity(intent);
                finish();
                break;
            }
            case R.id.butPreLevelM8C8B:
            {
                MainMenu.num_room = 16;
                MainMenu.current_size_level = 8;
                MainMenu.current_num_colors = 8;
                startActivity(intent);
                finish();
                break;
            }
            // Rooms 17 to 19 share size 9 with 8 colors.
            case R.id.butPreLevelM9C8A:
            {
                MainMenu.num_room = 17;
                MainMenu.current_size_level = 9;
                MainMenu.current_num_colors = 8;
                startActivity(intent);
                finish();
                break;
            }
            case R.id.butPreLevelM9C8B:
            {
                MainMenu.num_room = 18;
                MainMenu.current_size_level = 9;
                MainMenu.current_num_colors = 8;
                startActivity(intent);
                finish();
                break;
            }
            case R.id.butPreLevelM9C8C:
            {
                MainMenu.num_room = 19;
                MainMenu.current_size_level = 9;
                MainMenu.current_num_colors = 8;
                startActivity(intent);
                finish();
                break;
            }
            // Rooms 20 and 21, size 9 with 9 colors, are the two buttons that onResume keeps
            // disabled until rooms 1 to 19 all reach 100.
            case R.id.butPreLevelM9C9A:
            {
                MainMenu.num_room = 20;
                MainMenu.current_size_level = 9;
                MainMenu.current_num_colors = 9;
                startActivity(intent);
                finish();
                    break;
            }
            case R.id.butPreLevelM9C9B:
            {
                MainMenu.num_room = 21;
                MainMenu.current_size_level = 9;
                MainMenu.current_num_colors = 9;
                startActivity(intent);
                finish();
                break;
            }
            // A click from any other view ID does nothing: the activity stays open and the intent
            // is not used.
            default:break;
        }
    }
}
