/*
 * Replays the taps named in the "taps" system property on the app that Phone starts, keeping a
 * stack of shown activities. Each name is looked up as a view id of the top activity, with "home"
 * meaning android.R.id.home. An enabled view is clicked, and a name with no view is clicked as a
 * menu item. A started activity is pushed and a finishing one popped, after which the top activity
 * is printed and screenshotted.
 */
package cn.galreria;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The start, not a test: mvn -q test -Dtest=Launch -Dtaps=slot_ly_3,radio1a,next,home
 * Prints the shown activity and its texts after the start and after each tap, with a screenshot
 * target/shot-N.png each time.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void run() throws Exception {
        Deque<Activity> shown = new ArrayDeque<>();
        shown.push(new Phone().start());
        show(shown.peek(), "start", 0);
        int n = 0;
        // An empty property splits into one empty name, which is skipped.
        for (String tap : System.getProperty("taps", "").split(",")) {
            if (tap.isEmpty()) {
                continue;
            }
            Activity top = shown.peek();
            int id = tap.equals("home") ? android.R.id.home
                    : top.getResources().getIdentifier(tap, "id", top.getPackageName());
            View view = top.findViewById(id);
            if (view == null) {
                shadowOf(top).clickMenuItem(id);
            } else if (view.isEnabled()) {
                view.performClick();
            }
            Phone.idle();
            Activity next = Phone.follow(top);
            if (next != null) {
                shown.push(next);
            } else if (top.isFinishing() && shown.size() > 1) {
                shown.pop();
            }
            show(shown.peek(), tap, ++n);
        }
    }

    private static void show(Activity activity, String after, int n) throws Exception {
        System.out.println("== after " + after + ": " + activity.getClass().getSimpleName() + " (target/shot-" + n + ".png)");
        System.out.print(Phone.texts(activity.getWindow().getDecorView()));
        Phone.screenshot(activity, "shot-" + n);
    }
}
