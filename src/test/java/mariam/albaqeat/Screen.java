package mariam.albaqeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** Test helpers: the `after` layout's screens as a user works them, and the players they make. */
public final class Screen {

    /** Starts the screen as the launcher does, from its manifest entry. */
    public static <T extends Activity> T open(Class<T> screen) {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        boolean listed = false;
        for (ResolveInfo entry : app.getPackageManager().queryIntentActivities(launcher, 0)) {
            listed |= entry.activityInfo.name.equals(screen.getName());
        }
        assertTrue(listed);
        return Robolectric.buildActivity(screen, launcher.setClassName(app, screen.getName())).setup().get();
    }

    public static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    /** Clicks the button that shows the given text. */
    public static void clickText(Activity screen, int text) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, screen.getString(text), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    public static void type(Activity screen, String minutes) {
        ((EditText) screen.findViewById(R.id.time)).setText(minutes);
    }

    public static String field(Activity screen) {
        return ((EditText) screen.findViewById(R.id.time)).getText().toString();
    }

    public static void assertStartShown(Activity screen, boolean shown) {
        assertEquals(shown ? View.VISIBLE : View.GONE, screen.findViewById(R.id.schedule_job).getVisibility());
        assertEquals(shown ? View.GONE : View.VISIBLE, screen.findViewById(R.id.schedule_job_stop).getVisibility());
    }

    /** Start with 0, 300 and an empty field only toasts; the caller checks that nothing started. */
    public static void assertStartRefusesBadMinutes(Activity screen) {
        String[][] cases = {
                {"0", "اقل وقت ممكن هو واحد دقيقة"},
                {"300", "اكبر وقت ممكن هو 300 دقيقة"},
                {"", "java.lang.NumberFormatException: For input string: \"\""},
        };
        for (String[] c : cases) {
            type(screen, c[0]);
            click(screen, R.id.schedule_job);
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
        }
        assertStartShown(screen, true);
    }

    /**
     * The host's set-up: Robolectric's MediaPlayer plays only sources it has media info for. Returns
     * the players created from now on.
     */
    public static List<MediaPlayer> players() {
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        return players;
    }
}
