package labyrinth.d3D.maze;

import android.app.Activity;

/**
 * Base activity of the Drop Number screen. It adds nothing to Activity: the screen uses the plain
 * Activity lifecycle, fragment manager and preferences.
 */
public class ActivityExtendedTimer extends Activity {
}
