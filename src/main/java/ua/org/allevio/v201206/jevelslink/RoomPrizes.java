/*
 * Loads the prizes screen's art into public statics on each resume, then inflates the layout and
 * starts the view's thread. On pause it stops that thread and recycles the shared background. The
 * bitmaps are statics so the view's drawing code can read them, which is why they are decoded
 * before setContentView and doStart.
 */
package ua.org.allevio.v201206.jevelslink;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

/**
 * Prizes screen. RoomPrizesView draws a prize for each place whose score threshold
 * MainMenu.GAME_SCORE has reached, and the black cube for the others.
 */
public class RoomPrizes extends Activity
{
    private RoomPrizesView mCustomView;
    private RoomPrizesView.CustomThread mCustomThread;

    public static Bitmap mblackCube;
    public static Bitmap mNagrada1;
    public static Bitmap mNagrada2;
    public static Bitmap mNagrada3;
    public static Bitmap mNagrada4;
    public static Bitmap mNagrada5;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    /**
     * Layout and thread are set up here rather than in onCreate, so each return to the screen
     * inflates a new view with a new thread.
     */
    protected void onResume()
    {
        super.onResume();
        Resources res = getResources();
        // The previous screen's background is recycled before this screen's is decoded.
        if (MainMenu.mBackgroundImage != null)
        {
            MainMenu.mBackgroundImage.recycle();
        }
        MainMenu.mBackgroundImage = BitmapFactory.decodeResource(res, R.drawable.prizes_fon);
        mblackCube = BitmapFactory.decodeResource(res, R.drawable.black_cube);
        mNagrada1 = BitmapFactory.decodeResource(res, R.drawable.nagrada1);
        mNagrada2 = BitmapFactory.decodeResource(res, R.drawable.nagrada2);
        mNagrada3 = BitmapFactory.decodeResource(res, R.drawable.nagrada3);
        mNagrada4 = BitmapFactory.decodeResource(res, R.drawable.nagrada4);
        mNagrada5 = BitmapFactory.decodeResource(res, R.drawable.nagrada5);

        setContentView(R.layout.prizes_layout);
        mCustomView = (RoomPrizesView) findViewById(R.id.prizes_view);
        mCustomThread = mCustomView.getThread();
        mCustomThread.doStart();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // The recycle comes last, after the view's thread is paused and its surface handler has
        // run.
        mCustomView.getThread().pause();
        mCustomView.surfaceDestroyed(null);
        if (MainMenu.mBackgroundImage != null)
        {
            MainMenu.mBackgroundImage.recycle();
        }
    }

    /**
     * Default back handling finishes the activity; onPause then does the cleanup.
     */
    public void onBackPressed()
    {
        super.onBackPressed();
    }
}
