package boxbrapks.youtivi.pages;

import android.app.Activity;

/**
 * Stand-in for the splash screen of the host app that spark/player is written into (the host is
 * not part of this tree). BootstrapActivity hands off to it once the startup gate opens; this plain
 * screen only lets that hand-off land.
 */
public class SplashActivity extends Activity {
}
