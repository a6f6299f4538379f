package pl.norvevia.next.mclient;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import pl.norvevia.next.mclient.Communication.CommunicationData;
import pl.norvevia.next.mclient.stubs.MapHostStandIn;
import pl.norvevia.next.mclient.stubs.MonitoringServer;

/** Starts the monitoring-server stand-in on 127.0.0.1 and the app's launcher against it. */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInBase {

    protected MonitoringServer server;

    @Before
    public void startServer() throws Exception {
        server = new MonitoringServer(0, "stubs/data.xml").start();
        MapHostStandIn.install();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("ServerAddress", "127.0.0.1")
                .putString("ServerPort", String.valueOf(server.getPort()))
                .commit();
        // the app's shared state lives in statics: start each test as a fresh app
        CommunicationData.communicationThread = null;
        CommunicationData.user.Clear();
        CommunicationData.agency.Clear();
        CommunicationData.accountList.clear();
        CommunicationData.clientList.clear();
        CommunicationData.messageList.clear();
        CommunicationData.selectedAccount = null;
        CommunicationData.numberOfAccountAlarm = 0;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Restarts the stand-in on other data and points the app at it. */
    protected void restartServerWith(String data) throws Exception {
        File file = File.createTempFile("data", ".xml");
        file.deleteOnExit();
        Files.writeString(file.toPath(), data);
        server.stop();
        server = new MonitoringServer(0, file.getPath()).start();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("ServerPort", String.valueOf(server.getPort())).commit();
    }

    /** Runs the main looper until the condition holds (answers come from a background thread). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected static ActivityController<LoginActivity> typeLogin(String login, String password) {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.editTextLogin)).setText(login);
        ((EditText) activity.findViewById(R.id.editTextPassword)).setText(password);
        activity.findViewById(R.id.buttonLogin).performClick();
        return controller;
    }

    /** Logs in through the login screen and starts the MainActivity it opens, with its account list loaded. */
    protected static MainActivity logIn(String login, String password) {
        return logInController(login, password).get();
    }

    protected static ActivityController<MainActivity> logInController(String login, String password) {
        LoginActivity loginActivity = typeLogin(login, password).get();
        waitFor(() -> shadowOf(loginActivity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(loginActivity).getNextStartedActivity();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        waitFor(() -> !CommunicationData.accountList.isEmpty());
        return main;
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static void click(View view) {
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
