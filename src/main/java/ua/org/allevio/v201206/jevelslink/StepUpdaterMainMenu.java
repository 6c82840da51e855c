package ua.org.allevio.v201206.jevelslink;

import java.util.TimerTask;

/**
 * The main menu's tick. MainMenu schedules it every 100 ms; each run hands on to StepMainMenu.
 */
public class StepUpdaterMainMenu extends TimerTask
{
    private MainMenu mMainMenu;

    public StepUpdaterMainMenu(MainMenu mainMenu)
    {
        mMainMenu = mainMenu;
    }

    @Override
    public void run()
    {
        // Runs on the Timer's thread, not the UI thread.
        mMainMenu.StepMainMenu();
    }
}
