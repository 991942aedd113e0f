package cn.galreria;

import android.app.Activity;
import android.widget.GridView;

import com.quavaria.bluetoothcommunication.adapter.ButtonAdapter;
import com.quavaria.bluetoothcommunication.object.ButtonInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The key pad as a caller shows it, not a test: mvn -q test -Dtest=KeyPadExample
 * saves target/keypad.png and prints the keys.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KeyPadExample {

    /** A GridView of the keys, three a row, as the activity's content. */
    public static ButtonAdapter show(Activity activity, List<ButtonInfo> keys) {
        GridView grid = new GridView(activity);
        grid.setNumColumns(3);
        ButtonAdapter adapter = new ButtonAdapter(activity, keys, charger.Charger.ADDRESS);
        grid.setAdapter(adapter);
        activity.setContentView(grid);
        Phone.idle();
        return adapter;
    }

    @Test
    public void run() throws Exception {
        List<ButtonInfo> keys = new ArrayList<>();
        for (int i = 1; i <= 6; i++) {
            keys.add(new ButtonInfo(i, false, null, i == 6 ? "OFF" : "K" + i, i < 5));
        }
        keys.get(1).setRocker(true);
        keys.get(4).setmIsSan(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        show(activity, keys);
        System.out.print(Phone.texts(activity.getWindow().getDecorView()));
        Phone.screenshot(activity, "keypad");
    }
}
