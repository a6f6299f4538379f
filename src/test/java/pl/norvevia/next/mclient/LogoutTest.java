package pl.norvevia.next.mclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import pl.norvevia.next.mclient.Common.TimeFunctions;
import pl.norvevia.next.mclient.Communication.CommunicationData;

public class LogoutTest extends MainScreenBase {

    @After
    public void restoreSessionTimeout() {
        CommunicationData.SessionTimeoutSecs = 300;
    }

    private static String dialogMessage() {
        return ((TextView) latestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static void assertLoggedOut(MainActivity main) {
        waitFor(() -> CommunicationData.user.Id.isEmpty());
        assertTrue(main.isFinishing());
        assertTrue(CommunicationData.accountList.isEmpty());
        assertTrue(CommunicationData.messageList.isEmpty());
        assertNull(CommunicationData.selectedAccount);
    }

    @Test
    public void backAndTheLogoutButtonAskBeforeLoggingOut() {
        MainActivity main = logIn("demo", "demo123");
        main.onBackPressed();
        assertEquals(main.getString(R.string.LogoutQuestion), dialogMessage());
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(main.isFinishing());

        click(main.findViewById(R.id.buttonLogout));
        assertEquals(main.getString(R.string.LogoutQuestion), dialogMessage());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertLoggedOut(main);
    }

    @Test
    public void resumingAfterTheSessionTimeoutLogsOut() throws Exception {
        LoginActivity login = typeLogin("demo", "demo123").get();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        MainActivity main = controller.get();
        waitFor(() -> !CommunicationData.accountList.isEmpty());

        CommunicationData.SessionTimeoutSecs = 0;
        controller.pause();
        long paused = TimeFunctions.getTime();
        while (TimeFunctions.getTime() <= paused) {
            Thread.sleep(50);
        }
        controller.resume();
        settle();
        assertEquals(main.getString(R.string.SessionHasExpired), dialogMessage());
        assertFalse(shadowOf(latestDialog()).isCancelable());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertLoggedOut(main);
    }
}
