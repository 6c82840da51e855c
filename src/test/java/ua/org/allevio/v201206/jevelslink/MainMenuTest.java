/*
 * Drives the main menu activity through Robolectric: each test launches it with start(), taps
 * points of its view, and then checks the next started activity or link, MainMenu's static fields,
 * and what reaches shared preferences. Progress, sound flags and graphics live in MainMenu's
 * static fields. So a test writes values to preferences before start() when they must be loaded,
 * and sets the statics after start() when a save is under test.
 */
package ua.org.allevio.v201206.jevelslink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import org.robolectric.android.controller.ActivityController;

public class MainMenuTest extends AppTestBase {

    /**
     * Filled by start(); every test calls it before it uses these fields.
     */
    private ActivityController<MainMenu> controller;
    private MainMenu menu;
    private MainMenuView view;

    private void start() {
        controller = launch(MainMenu.class, launcherIntent());
        menu = controller.get();
        view = menu.findViewById(R.id.mainmenu_view);
    }

    @Test
    public void startLoadsProgressAndPlaysTheMelody() {
        // Written before start() so that the launch reads them; PREF_OPEN_3LEVELS lands in index 2
        // of open_levels_of_room.
        prefs().edit().putInt(MainMenu.PREF_OPEN_3LEVELS, 7).putInt(MainMenu.PREF_GAME_SCORE, 140).commit();
        start();
        assertEquals(7, MainMenu.open_levels_of_room[2]);
        assertEquals(140, MainMenu.GAME_SCORE);
        assertNotNull(MainMenu.mGraphObjects[91]);
        assertTrue(MainMenu.mpMusicM.isPlaying());
        assertTrue(view.isShown());
    }

    @Test
    public void melodyOffAtStartStaysSilent() {
        prefs().edit().putBoolean(MainMenu.PREF_ENABLE_MELODY, false).commit();
        start();
        assertFalse(MainMenu.mpMusicM.isPlaying());
    }

    @Test
    public void playOpensTheRoomChooserInModeZero() {
        start();
        // Set to a non-zero mode first, so the later check for 0 proves that the play tap reset
        // it.
        MainMenu.GAME_MODE = 3;
        tap(view, 278, 205);
        assertEquals(PreSelectLevels.class.getName(), nextStarted(menu).getComponent().getClassName());
        assertEquals(0, MainMenu.GAME_MODE);
    }

    @Test
    public void prizesOpensThePrizesScreen() {
        start();
        tap(view, 278, 296);
        assertEquals(RoomPrizes.class.getName(), nextStarted(menu).getComponent().getClassName());
    }

    @Test
    public void exitSavesProgressReleasesSoundAndEnds() {
        start();
        // Set only on the static array, so finding 12 in PREF_OPEN_5LEVELS afterwards shows that
        // the exit path saved it.
        MainMenu.open_levels_of_room[4] = 12;
        tap(view, 278, 392);
        assertTrue(menu.isFinishing());
        // A null player shows that the exit path released the melody rather than just pausing it.
        assertNull(MainMenu.mpMusicM);
        assertEquals(12, prefs().getInt(MainMenu.PREF_OPEN_5LEVELS, 0));
    }

    @Test
    public void backSavesProgressAndEnds() {
        start();
        MainMenu.GAME_SCORE = 64;
        menu.onBackPressed();
        assertTrue(menu.isFinishing());
        assertEquals(64, prefs().getInt(MainMenu.PREF_GAME_SCORE, 0));
    }

    @Test
    public void soundToggleDrawsTheOffIconAndIsSaved() {
        start();
        CanvasHolder surface = showSurface(view, 557, 800);
        tap(view, 512, 670);
        assertFalse(MainMenu.mask_enable_sound);
        // The icon is drawn on the surface after the tap, so the pixel is polled until it turns
        // red.
        waitFor("the sound-off icon", () -> surface.pixel(514, 673) == Color.parseColor("#D50000"));
        // Preferences are read only after pause, and getBoolean defaults to true, so the assertion
        // holds only if the flag was written as false.
        controller.pause();
        assertFalse(prefs().getBoolean(MainMenu.PREF_ENABLE_SOUND, true));
    }

    @Test
    public void melodyTogglePausesTheMelodyAndIsSaved() {
        start();
        tap(view, 490, 760);
        assertFalse(MainMenu.mask_enable_melody);
        assertFalse(MainMenu.mpMusicM.isPlaying());
        controller.pause();
        assertFalse(prefs().getBoolean(MainMenu.PREF_ENABLE_MELODY, true));
    }

    @Test
    public void rateAndDeveloperButtonsOpenTheirLinks() {
        start();
        tap(view, 50, 670);
        assertEquals("market://details?id=ua.org.allevio.v201206.jevelslink", nextStarted(menu).getDataString());
        // A new menu is launched for the second button, so its link is read from a fresh activity.
        start();
        tap(view, 70, 760);
        assertEquals("https://play.google.com/store/apps/developer?id=sample-dev", nextStarted(menu).getDataString());
    }

    @Test
    public void leaderboardSubmitsTheScoreAndOpensItsScreen() {
        prefs().edit().putInt(MainMenu.PREF_GAME_SCORE, 250).commit();
        start();
        tap(view, 275, 760);
        Intent board = nextStarted(menu);
        assertEquals("jewelslink_score", board.getStringExtra("leaderboardId"));
        assertEquals(250L, board.getLongExtra("bestScore", 0));
    }

    @Test
    public void tapOutsideEveryButtonOpensNothing() {
        start();
        // A point clear of every button: nothing starts, and the menu keeps running.
        tap(view, 278, 100);
        assertNull(nextStarted(menu));
        assertFalse(menu.isFinishing());
    }

    @Test
    public void leavingPausesTheMelodyAndComingBackRebuildsTheMenu() {
        start();
        showSurface(view, 557, 800);
        showSurfaceAgain(view, 557, 800);
        controller.pause();
        // Pausing recycles the background bitmap and pauses the melody; resume must restore both.
        assertTrue(MainMenu.mBackgroundImage.isRecycled());
        assertFalse(MainMenu.mpMusicM.isPlaying());
        controller.resume();
        assertTrue(MainMenu.mpMusicM.isPlaying());
        assertFalse(MainMenu.mBackgroundImage.isRecycled());
        // Resume installs a new view instance, so the id now finds a different object.
        assertFalse(view == menu.findViewById(R.id.mainmenu_view));
    }

    /**
     * Colour expected at a sample point of the served banner picture.
     */
    private static final int BANNER = Color.parseColor("#D500F9");

    @Test
    public void downloadedBannerIsDrawnAndItsTapOpensTheServedLink() throws Exception {
        serveBanners(BANNER_FILES);
        start();
        CanvasHolder surface = showSurface(view, 557, 800);
        waitFor("the banner drawn", () -> surface.pixel(440, 509) == BANNER);
        // The link text arrives separately from the picture, so both are awaited before the banner
        // is tapped.
        waitFor("the link text", () -> MainMenu.datastring2 != null && !MainMenu.datastring2.isEmpty());
        tap(view, 475, 545);
        // trim() drops any whitespace around the link as it is read from the served text file.
        assertEquals("https://banners.example/jewelslink/more-games", nextStarted(menu).getDataString().trim());
    }

    @Test
    public void bannerTapIgnoresALinkThatIsNotWebOrMarket() throws Exception {
        // Builds a banner folder with the usual picture but a file: link, so only the link's
        // scheme differs.
        Path files = Files.createTempDirectory("banner");
        Files.createDirectories(files.resolve("banner_jewelslink"));
        Files.copy(BANNER_FILES.resolve("banner_jewelslink/banner_in_game.png"),
                files.resolve("banner_jewelslink/banner_in_game.png"));
        Files.write(files.resolve("banner_jewelslink/link_in_game.txt"), "file:///sdcard/x.apk".getBytes());
        serveBanners(files);
        start();
        waitFor("the link text", () -> "file:///sdcard/x.apk".equals(MainMenu.datastring2));
        // Waiting until the banner is marked for drawing means the null result below comes from
        // the link check, not from a banner that is still loading.
        waitFor("the banner marked for drawing", () -> MainMenu.need_draw_key_banner);
        tap(view, 475, 545);
        assertNull(nextStarted(menu));
    }
}
