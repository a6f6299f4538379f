// Stand-in for the phone (not a real device): starts the app's launcher under Robolectric against a
// running monitoring server, types the given login and password, taps "Log in", lets the answers
// arrive, saves a PNG of the screen reached and prints the texts on it.
// mvn -q test -Dtest=DeviceStart -Dport=8080 -Dlogin=demo -Dpassword=demo123 [-Dpng=target/screen.png]
package pl.norvevia.next.mclient.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import pl.norvevia.next.mclient.LoginActivity;
import pl.norvevia.next.mclient.MainActivity;
import pl.norvevia.next.mclient.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h820dp")
public class DeviceStart {

    @Test
    public void run() throws Exception {
        MapHostStandIn.install();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("ServerAddress", System.getProperty("address", "localhost"))
                .putString("ServerPort", System.getProperty("port", "8080"))
                .commit();

        Activity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.editTextLogin)).setText(System.getProperty("login", ""));
        ((EditText) screen.findViewById(R.id.editTextPassword)).setText(System.getProperty("password", ""));
        screen.findViewById(R.id.buttonLogin).performClick();

        TextView error = screen.findViewById(R.id.textViewLoginError);
        for (int i = 0; i < 500 && error.getText().length() == 0 && shadowOf(screen).peekNextStartedActivity() == null; i++) {
            settle();
        }
        Intent next = shadowOf(screen).getNextStartedActivity();
        if (next != null) {
            screen = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            for (int i = 0; i < 25; i++) {
                settle();
            }
        }

        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String png = System.getProperty("png", "target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + screen.getClass().getSimpleName() + ", saved as " + png);
        printTexts(root);
    }

    private static void settle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(20);
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
