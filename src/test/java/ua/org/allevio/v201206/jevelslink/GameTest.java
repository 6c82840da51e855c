/*
 * Plays real levels end to end. It goes from the menu through both choosers into GameActivity,
 * shows the game surface at 533 x 800, and waits on MainMenu's statics and the caption as the
 * render thread and the 100 ms tick change them. solve finds, by a depth-first search over the
 * laid-out board, non-crossing paths joining each colour's two ends. stroke replays each path as
 * touch events, cell by cell, waiting after each step for the game to take it. The tests then
 * check the score, the saved preferences, the rate dialog, the banner and the thread's life across
 * pause and resume.
 */
package ua.org.allevio.v201206.jevelslink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

public class GameTest extends AppTestBase {

    /**
     * Set by startGame and shared by the helpers and assertions that follow.
     */
    private ActivityController<GameActivity> controller;
    private View view;
    private TextView caption;
    private CanvasHolder surface;

    /** From the room chooser's button through the level chooser's button to the game's surface. */
    private void play(int roomButtonId, int levelButtonId) {
        SelectLevels levels = openRoom(roomButtonId);
        startGame(levels, levels.findViewById(levelButtonId));
    }

    /** The level chooser's tap starts the game; its surface shows and the level is laid out. */
    private void startGame(SelectLevels levels, View levelButton) {
        click(levelButton);
        // Launched from the Intent the chooser's click started, so the game gets the room and
        // level the chooser chose.
        controller = launch(GameActivity.class, nextStarted(levels));
        view = controller.get().findViewById(R.id.game_view);
        caption = controller.get().findViewById(R.id.text_status);
        // The pixel checks in the tests assume this 533 x 800 size.
        surface = showSurface((CustomView) view, 533, 800);
        // Board statics such as x_begin and mField are read only after firstTime turns false.
        waitFor("the level laid out", () -> !GameActivity.firstTime);
    }

    private void waitCaption(String text) {
        waitFor(text, () -> text.equals(caption.getText().toString()));
    }

    /**
     * Aims at the cell's centre in view pixels. With left_b 10, top_b 100 and mmx 50, cell (2, 3)
     * is touched at (10+100+25, 100+150+25) = (135, 275).
     */
    private void touchCell(int action, int[] cell) {
        touch(view, action, MainMenu.left_b + MainMenu.mmx * cell[0] + MainMenu.mmx / 2f,
                MainMenu.top_b + MainMenu.mmx * cell[1] + MainMenu.mmx / 2f);
    }

    /** One finger stroke along neighbouring cells, each step given time for a game tick. */
    private void stroke(List<int[]> cells) {
        int[] first = cells.get(0);
        // Both markers at -1 mean no stroke is in progress, so this stroke cannot join the
        // previous one.
        waitFor("the board open to touches", () -> MainMenu.x_current == -1 && MainMenu.x_last == -1);
        touchCell(MotionEvent.ACTION_DOWN, first);
        // A move on the start cell follows the down. The wait then checks that both the current
        // and the last cell sit on it before the path grows.
        touchCell(MotionEvent.ACTION_MOVE, first);
        waitFor("the stroke's start", () -> MainMenu.x_current == first[0] && MainMenu.y_current == first[1]
                && MainMenu.x_last == first[0] && MainMenu.y_last == first[1]);
        for (int[] cell : cells.subList(1, cells.size())) {
            // Each move waits for x_last to reach the new cell, so no cell is skipped between game
            // ticks.
            touchCell(MotionEvent.ACTION_MOVE, cell);
            waitFor("a step", () -> MainMenu.x_last == cell[0] && MainMenu.y_last == cell[1]);
        }
        touchCell(MotionEvent.ACTION_UP, cells.get(cells.size() - 1));
        // the 500 ms check may find the level solved first; the thread then reads no more touches
        waitFor("the finger lifted", () -> MainMenu.x_current == -1 || MainMenu.findAllNets());
    }

    /** Joins every pair of the laid-out level by strokes the player could make. */
    private void solve() {
        List<List<int[]>> paths = new ArrayList<>();
        assertTrue("the level has a solution", search(0, new boolean[9][9], paths));
        for (List<int[]> path : paths) stroke(path);
    }

    /**
     * Backtracks over colours in order. Each colour's path runs from its begin cell to its end,
     * and used marks cells taken by earlier paths so later ones cannot cross them. It returns true
     * once colours 0 to current_num_colors-1 all have paths, left in paths. The 9 x 9 array holds
     * boards up to 9 cells.
     */
    private static boolean search(int colour, boolean[][] used, List<List<int[]>> paths) {
        if (colour == MainMenu.current_num_colors) return true;
        List<int[]> path = new ArrayList<>();
        path.add(new int[] { MainMenu.x_begin[colour], MainMenu.y_begin[colour] });
        // Marked for the search and cleared after, so a failed attempt leaves used as it was.
        used[MainMenu.x_begin[colour]][MainMenu.y_begin[colour]] = true;
        boolean found = extend(colour, used, path, paths);
        used[MainMenu.x_begin[colour]][MainMenu.y_begin[colour]] = false;
        return found;
    }

    private static boolean extend(int colour, boolean[][] used, List<int[]> path, List<List<int[]>> paths) {
        int[] at = path.get(path.size() - 1);
        // Reaching the end moves on to the next colour. If that fails, this path is dropped and
        // the colour keeps searching other routes.
        if (at[0] == MainMenu.x_end[colour] && at[1] == MainMenu.y_end[colour]) {
            paths.add(path);
            if (search(colour + 1, used, paths)) return true;
            paths.remove(paths.size() - 1);
            return false;
        }
        int n = MainMenu.current_size_level;
        for (int[] d : new int[][] { { 1, 0 }, { -1, 0 }, { 0, 1 }, { 0, -1 } }) {
            int x = at[0] + d[0], y = at[1] + d[1];
            // Skips cells off the n x n board, cells already used, and crosses, which hold 91 in
            // mField as roomTwelveLaysOutItsCrosses checks.
            if (x < 0 || y < 0 || x >= n || y >= n || used[x][y] || MainMenu.mField[x][y] == 91) continue;
            boolean end = x == MainMenu.x_end[colour] && y == MainMenu.y_end[colour];
            // Any jewel cell other than this colour's own end blocks the way, including other
            // colours' ends.
            if (MainMenu.mFieldJewels[x][y] != 0 && !end) continue;
            used[x][y] = true;
            path.add(new int[] { x, y });
            if (extend(colour, used, path, paths)) return true;
            path.remove(path.size() - 1);
            used[x][y] = false;
        }
        return false;
    }

    @Test
    public void solvedLevelScoresSavesAndLaysOutTheNext() {
        // Room 1 stored at 2 makes butLevel3 playable, and the score starts at 10.
        prefs().edit().putInt(MainMenu.PREF_OPEN_1LEVELS, 2).putInt(MainMenu.PREF_GAME_SCORE, 10).commit();
        play(R.id.butPreLevelM4C4, R.id.butLevel3);
        waitCaption("Room 1 Level 3");
        // Level data packs a cell as x*16+y, so (3, 5) is 53. Column 0 holds the first colour's
        // begin cell and column 1 its end.
        assertEquals(Room01Levels.dataR01Levels[2][0], MainMenu.x_begin[0] * 16 + MainMenu.y_begin[0]);
        solve();
        waitFor("the applause", () -> MainMenu.mpAppl.isPlaying());
        waitCaption("Room 1 Level 4");
        // The solve added 8 to the seeded 10, and room 1's opened count moved from 2 to 3.
        assertEquals(18, MainMenu.GAME_SCORE);
        assertEquals(3, MainMenu.open_levels_of_room[0]);
        assertEquals(Room01Levels.dataR01Levels[3][1], MainMenu.x_end[0] * 16 + MainMenu.y_end[0]);
        // StepGame saves on a later 100 ms tick, so the preference is polled rather than read at
        // once.
        waitFor("the saved level", () -> prefs().getInt(MainMenu.PREF_OPEN_1LEVELS, 0) == 3);
        assertEquals(18, prefs().getInt(MainMenu.PREF_GAME_SCORE, 0));
    }

    @Test
    public void strokeThatDoesNotConnectLeavesTheLevelUnsolved() {
        play(R.id.butPreLevelM4C4, R.id.butLevel1);
        waitCaption("Room 1 Level 1");
        List<List<int[]>> paths = new ArrayList<>();
        assertTrue(search(0, new boolean[9][9], paths));
        List<int[]> first = paths.get(0);
        // The first colour stops one cell short of its end, while every other colour is joined.
        stroke(first.subList(0, first.size() - 1));
        for (List<int[]> path : paths.subList(1, paths.size())) stroke(path);
        // 1200 ms outlasts the game's 500 ms solved check, so a wrong win would show by now.
        sleep(1200);
        assertFalse(MainMenu.findAllNets());
        assertEquals(0, MainMenu.GAME_SCORE);
        assertEquals("Room 1 Level 1", caption.getText().toString());
    }

    /** The 21st completed level brings up the rate dialog; its key at (x, 520) is tapped. */
    private void solveAndTapTheRateDialog(int x) {
        // A stored 20 makes this solve the 21st. Room 1 at 5 makes butLevel5 playable.
        prefs().edit().putInt(MainMenu.PREF_RATE, 20).putInt(MainMenu.PREF_OPEN_1LEVELS, 5).commit();
        play(R.id.butPreLevelM4C4, R.id.butLevel5);
        waitCaption("Room 1 Level 5");
        solve();
        // the rate key is drawn where CustomView lays it out on a 533 x 800 surface
        waitFor("the rate dialog", () -> surface.pixel(95, 490) == Color.parseColor("#2E7D32"));
        // x 170 hits the rate key and x 360 the later key, both at y 520.
        touch(view, MotionEvent.ACTION_DOWN, x, 520);
        touch(view, MotionEvent.ACTION_UP, x, 520);
    }

    @Test
    public void rateDialogOpensTheMarketOnceAndGoesOn() {
        solveAndTapTheRateDialog(170);
        Intent[] market = new Intent[1];
        // StepGame starts the market page on the timer thread, so it is polled for. The one-slot
        // array carries the Intent out of the lambda.
        waitFor("the market page", () -> (market[0] = nextStarted(controller.get())) != null);
        assertEquals("market://details?id=ua.org.allevio.v201206.jevelslink", market[0].getDataString());
        waitCaption("Room 1 Level 6");
        // A second nextStarted is null, so the page opened just once.
        assertNull(nextStarted(controller.get()));
        // Rating sets the count to 110, while later resets it to 0.
        assertEquals(110, MainMenu.counter_rate);
    }

    @Test
    public void rateDialogLaterRestartsTheCountAndGoesOn() {
        solveAndTapTheRateDialog(360);
        waitCaption("Room 1 Level 6");
        assertNull(nextStarted(controller.get()));
        assertEquals(0, MainMenu.counter_rate);
    }

    @Test
    public void fifthSolvedLevelWithNoBannerDownloadedGoesOn() {
        // With the count at 4 this solve is the fifth and asks for the banner. With bmImg2 null,
        // StepGame clears need_chartboost instead of showing it.
        GameActivity.count_chartboost = 4;
        play(R.id.butPreLevelM4C4, R.id.butLevel1);
        waitCaption("Room 1 Level 1");
        solve();
        waitCaption("Room 1 Level 2");
        assertFalse(GameActivity.need_chartboost);
        assertEquals(0, GameActivity.mode_load_banner);
    }

    @Test
    public void leavingStopsTheThreadAndComingBackRebuildsTheView() {
        play(R.id.butPreLevelM4C4, R.id.butLevel1);
        waitCaption("Room 1 Level 1");
        // The surface is remade first, so pause must stop the replacement render thread.
        showSurfaceAgain((CustomView) view, 533, 800);
        controller.pause();
        assertFalse(((CustomView) view).getThread().isAlive());
        assertTrue(MainMenu.mBackgroundImage.isRecycled());
        controller.resume();
        assertFalse(MainMenu.mBackgroundImage.isRecycled());
        // resume calls setContentView again, so the game view is a new object.
        assertFalse(view == controller.get().findViewById(R.id.game_view));
    }

    @Test
    public void roomTwelveLaysOutItsCrosses() {
        // Takes the first room 12 level whose column 14 is not 255. That column names a cell as
        // x*16+y, and column 13 names the cell whose jewel is checked.
        int level = 0;
        while (Room12Levels.dataR12Levels[level][14] == 255) level++;
        prefs().edit().putInt(MainMenu.PREF_OPEN_12LEVELS, level).commit();
        SelectLevels levels = openRoom(R.id.butPreLevelM8C7A);
        // butt_levelxx indexes the buttons by level, because the level is found only at run time.
        startGame(levels, levels.butt_levelxx[level]);
        waitCaption("Room 12 Level " + (level + 1));
        int cross = Room12Levels.dataR12Levels[level][14];
        assertEquals(91, MainMenu.mField[cross / 16][cross % 16]);
        int jewel = Room12Levels.dataR12Levels[level][13];
        assertEquals(7, MainMenu.mFieldJewels[jewel / 16][jewel % 16]);
    }

    @Test
    public void fifthSolvedLevelShowsTheDownloadedBannerFullScreenUntilATap() throws Exception {
        serveBanners(BANNER_FILES);
        GameActivity.count_chartboost = 4;
        SelectLevels levels = openRoom(R.id.butPreLevelM4C4);
        waitFor("the menu's banner downloaded", () -> MainMenu.bmImg2 != null);
        startGame(levels, levels.findViewById(R.id.butLevel1));
        solve();
        // fully grown, the banner stands 510 px wide from x 11, y 145 on a 533 x 800 surface
        waitFor("the full-screen banner", () -> surface.pixel(20, 154) == Color.parseColor("#D500F9"));
        assertEquals(4, GameActivity.mode_load_banner);
        // While the banner is up, the next level is not laid out and the caption keeps level 1.
        assertEquals("Room 1 Level 1", caption.getText().toString());

        // onTouch closes the banner on the touch-down itself, so the asserts need no wait. The
        // next level follows.
        touch(view, MotionEvent.ACTION_DOWN, 266, 400);
        assertEquals(0, GameActivity.mode_load_banner);
        assertFalse(GameActivity.need_chartboost);
        waitCaption("Room 1 Level 2");
    }
}
