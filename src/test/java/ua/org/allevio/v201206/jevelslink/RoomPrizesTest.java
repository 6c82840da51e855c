/*
 * Opens the prizes screen from the main menu and reads surface pixels to check that each place
 * shows its prize only once GAME_SCORE reaches that place's threshold. Places not yet reached stay
 * black.
 */
package ua.org.allevio.v201206.jevelslink;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import org.junit.Test;

public class RoomPrizesTest extends AppTestBase {

    private static final int BLACK_CUBE = Color.BLACK;

    @Test
    public void placesShowTheirPrizeOnceTheScoreReachesTheirThreshold() {
        // 3499 sits one below the second place's threshold of 3500, which the later step crosses.
        prefs().edit().putInt(MainMenu.PREF_GAME_SCORE, 3499).commit();
        MainMenu menu = launch(MainMenu.class, launcherIntent()).get();
        tap(menu.findViewById(R.id.mainmenu_view), 278, 296);
        // The intent that the main menu's prizes tap started is reused to launch the prizes
        // activity.
        RoomPrizes prizes = launch(RoomPrizes.class, nextStarted(menu)).get();
        // a 488 x 800 surface is the screen the places are laid out for
        CanvasHolder surface = showSurface((RoomPrizesView) prizes.findViewById(R.id.prizes_view), 488, 800);
        waitFor("the first prize", () -> surface.pixel(37, 556) == Color.parseColor("#CD7F32"));
        assertEquals(BLACK_CUBE, surface.pixel(289, 471));
        assertEquals(BLACK_CUBE, surface.pixel(195, 74));

        MainMenu.GAME_SCORE = 3500;
        waitFor("the second prize", () -> surface.pixel(289, 471) == Color.parseColor("#C0C0C0"));
        assertEquals(BLACK_CUBE, surface.pixel(81, 323));

        // Showing the surface again redraws from the current score, so the silver prize must come
        // back.
        showSurfaceAgain((RoomPrizesView) prizes.findViewById(R.id.prizes_view), 488, 800);
        waitFor("the prizes again", () -> surface.pixel(289, 471) == Color.parseColor("#C0C0C0"));
    }
}
