package ua.org.allevio.v201206.jevelslink;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Surface of the room chooser. It draws as the level chooser's does: the shared background scaled
 * to the surface, with the room buttons over it in the layout.
 */
public class PreSelectLevelsView extends SelectLevelsView
{
    public PreSelectLevelsView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // Set before any surface exists, so setSurfaceSize scales the room art, not the level art.
        backgroundId = R.drawable.select_room01a;
    }
}
