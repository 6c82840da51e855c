/*
 * Checks the first 100 levels of each of the 21 room tables against the board that room is played
 * on. Each level row holds two cells per colour, then the cross slots. Every cell must fit the
 * room's square board, and no cell may appear twice in a level. SIZE, COLOURS and CROSSES are
 * indexed by room, so TABLES must list the rooms in the same order.
 */
package ua.org.allevio.v201206.jevelslink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

public class LevelTablesTest {

    private static final int[][][] TABLES = { Room01Levels.dataR01Levels, Room02Levels.dataR02Levels,
            Room03Levels.dataR03Levels, Room04Levels.dataR04Levels, Room05Levels.dataR05Levels,
            Room06Levels.dataR06Levels, Room07Levels.dataR07Levels, Room08Levels.dataR08Levels,
            Room09Levels.dataR09Levels, Room10Levels.dataR10Levels, Room11Levels.dataR11Levels,
            Room12Levels.dataR12Levels, Room13Levels.dataR13Levels, Room14Levels.dataR14Levels,
            Room15Levels.dataR15Levels, Room16Levels.dataR16Levels, Room17Levels.dataR17Levels,
            Room18Levels.dataR18Levels, Room19Levels.dataR19Levels, Room20Levels.dataR20Levels,
            Room21Levels.dataR21Levels };
    /** Board size and colours as PreSelectLevels sets them, crosses as Rasstanovka reads them. */
    private static final int[] SIZE = { 4, 5, 5, 6, 6, 6, 6, 7, 7, 7, 7, 8, 8, 8, 8, 8, 9, 9, 9, 9, 9 };
    private static final int[] COLOURS = { 4, 4, 5, 5, 6, 6, 6, 6, 6, 7, 7, 7, 7, 7, 8, 8, 8, 8, 8, 9, 9 };
    private static final int[] CROSSES = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 3, 3, 3, 3, 3, 5, 5, 5, 5, 5 };

    @Test
    public void everyPlayedLevelHasItsPairsAndCrossesOnDistinctBoardCells() {
        for (int room = 0; room < 21; room++) {
            int crossLevels = 0;
            // Only the first 100 rows are checked, so any rows after them go untested.
            assertTrue(TABLES[room].length >= 100);
            for (int level = 0; level < 100; level++) {
                int[] row = TABLES[room][level];
                String where = "room " + (room + 1) + " level " + (level + 1);
                // Room 12 (index 11), for example, needs at least 2 * 7 + 3 = 17 entries in each
                // row.
                assertTrue(where, row.length >= 2 * COLOURS[room] + CROSSES[room]);
                Set<Integer> cells = new HashSet<>();
                for (int i = 0; i < 2 * COLOURS[room] + CROSSES[room]; i++) {
                    // A cross slot holding 255 is skipped before it is counted, so it gets neither
                    // the board check nor the repeat check; pair slots get no such exception.
                    if (i >= 2 * COLOURS[room] && row[i] == 255) continue;
                    if (i >= 2 * COLOURS[room]) crossLevels++;
                    // Each entry packs x = entry / 16 and y = entry mod 16, so 35 gives x = 2 and
                    // y = 3.
                    int x = row[i] / 16, y = row[i] - x * 16;
                    assertTrue(where + " cell " + row[i], x < SIZE[room] && y < SIZE[room]);
                    assertTrue(where + " repeats " + row[i], cells.add(row[i]));
                }
            }
            // Rooms with no crosses never reach the cross slots, so their count stays 0; a room
            // with crosses needs at least one non-255 cross entry across its levels.
            assertEquals("room " + (room + 1) + " has crosses", CROSSES[room] > 0, crossLevels > 0);
        }
    }
}
