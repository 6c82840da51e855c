/*
 * Drives the room chooser and the level chooser as a player would. Each test seeds MainMenu's
 * static progress or the preferences file, opens a screen, taps buttons, and checks the statics
 * that were set and the activity started next. Tests that seed preferences go through openRoom,
 * which starts at the main menu. The others open the room chooser directly.
 */
package ua.org.allevio.v201206.jevelslink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ChooserTest extends AppTestBase {

    /**
     * Started with an explicit Intent and no menu, so the chooser sees only the statics the test
     * set.
     */
    private PreSelectLevels openRooms() {
        return launch(PreSelectLevels.class,
                new Intent(RuntimeEnvironment.getApplication(), PreSelectLevels.class)).get();
    }

    @Test
    public void roomTapSetsTheRoomAndOpensTheLevelChooser() {
        // Index 11 is room 12, whose caption txt12room must read the value back after the surface
        // is remade.
        MainMenu.open_levels_of_room[11] = 45;
        PreSelectLevels rooms = openRooms();
        showSurface(rooms.findViewById(R.id.prelevels_view), 557, 800);
        showSurfaceAgain(rooms.findViewById(R.id.prelevels_view), 557, 800);
        assertEquals("45 %", ((TextView) rooms.findViewById(R.id.txt12room)).getText().toString());
        // M8C7A is room 12's button: an 8-cell board with 7 colours, and the chooser finishes as
        // it starts the level chooser.
        click(rooms.findViewById(R.id.butPreLevelM8C7A));
        assertEquals(12, MainMenu.num_room);
        assertEquals(8, MainMenu.current_size_level);
        assertEquals(7, MainMenu.current_num_colors);
        assertEquals(SelectLevels.class.getName(), nextStarted(rooms).getComponent().getClassName());
        assertTrue(rooms.isFinishing());
    }

    @Test
    public void lastTwoRoomsStayLockedUntilRoomsOneToNineteenAreDone() {
        // Rooms 1 to 19 are complete except index 7 at 99, and one room short keeps both last
        // rooms locked.
        for (int i = 0; i < 19; i++) MainMenu.open_levels_of_room[i] = 100;
        MainMenu.open_levels_of_room[7] = 99;
        PreSelectLevels rooms = openRooms();
        // A click on a disabled button starts nothing, so nextStarted stays null.
        click(rooms.findViewById(R.id.butPreLevelM9C9A));
        assertNull(nextStarted(rooms));
        assertFalse(rooms.findViewById(R.id.butPreLevelM9C9B).isEnabled());

        MainMenu.open_levels_of_room[7] = 100;
        // Reopened so the chooser reads the changed progress.
        rooms = openRooms();
        assertTrue(rooms.findViewById(R.id.butPreLevelM9C9A).isEnabled());
        assertTrue(rooms.findViewById(R.id.butPreLevelM9C9B).isEnabled());
    }

    @Test
    public void openedLevelStartsTheGameAndLockedOneDoesNot() {
        // A stored 2 opens levels up to index 2: butLevel3 is enabled, butLevel4 is locked, and
        // tapping butLevel3 sets CURRENT_NUM_LEVEL to 2.
        prefs().edit().putInt(MainMenu.PREF_OPEN_2LEVELS, 2).commit();
        SelectLevels levels = openRoom(R.id.butPreLevelM5C4);
        assertTrue(levels.findViewById(R.id.butLevel3).isEnabled());
        click(levels.findViewById(R.id.butLevel4));
        assertNull(nextStarted(levels));

        click(levels.findViewById(R.id.butLevel3));
        assertEquals(GameActivity.class.getName(), nextStarted(levels).getComponent().getClassName());
        assertEquals(2, MainMenu.CURRENT_NUM_LEVEL);
    }

    @Test
    public void bottomZoneStartsTheLastOpenedLevel() {
        prefs().edit().putInt(MainMenu.PREF_OPEN_1LEVELS, 6).commit();
        SelectLevels levels = openRoom(R.id.butPreLevelM4C4);
        android.view.View view = levels.findViewById(R.id.levels_view);
        // Only a touch-down is sent. At (265, 750) of 557 x 800 it falls in the bottom zone and
        // starts index 6, the stored last level.
        touch(view, MotionEvent.ACTION_DOWN, view.getWidth() * 265 / 557f, view.getHeight() * 750 / 800f);
        assertEquals(GameActivity.class.getName(), nextStarted(levels).getComponent().getClassName());
        assertEquals(6, MainMenu.CURRENT_NUM_LEVEL);
    }
}
