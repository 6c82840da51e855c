package ua.org.allevio.v201206.jevelslink;

import android.graphics.Bitmap;

import org.junit.Test;

import java.io.FileOutputStream;

/**
 * Starts the app in its host here: the banner server stand-in, then the launcher activity built
 * from the manifest and resumed, its surface shown at 557 x 800. Run by the README's start command,
 * not by the test command; the screen it showed is written to target/screen.png.
 */
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        // Served before launch, so the menu's banner request reaches it.
        serveBanners(BANNER_FILES);
        MainMenu menu = launch(MainMenu.class, launcherIntent()).get();
        CanvasHolder screen = showSurface(menu.findViewById(R.id.mainmenu_view), 557, 800);
        // The -Dseconds property sets the wait; 3 seconds when it is not given.
        sleep(Long.getLong("seconds", 3) * 1000);
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality argument has no effect.
            screen.frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(menu.getComponentName().getClassName() + " started from " + launcherIntent()
                + "; its screen is in target/screen.png");
    }
}
