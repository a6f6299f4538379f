package pl.norvevia.next.mclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

import pl.norvevia.next.mclient.Communication.CommunicationData;

public class LoginTest extends StandInBase {

    @Test
    public void goodLoginOpensMainActivityWithUserAndAgency() {
        MainActivity main = logIn("demo", "demo123");
        assertEquals("Jan Kowalski", ((TextView) main.findViewById(R.id.textViewToolBarName)).getText().toString());
        assertEquals(CommunicationData.agency.Name, ((TextView) main.findViewById(R.id.textViewCompanyNameMenu)).getText().toString());
    }

    @Test
    public void wrongPasswordKeepsTheLoginScreenWithAnError() {
        LoginActivity login = typeLogin("demo", "bad").get();
        TextView error = login.findViewById(R.id.textViewLoginError);
        waitFor(() -> error.getText().length() > 0);
        assertEquals(login.getString(R.string.wrongPassword), error.getText().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyFieldIsRefused() {
        LoginActivity login = typeLogin("demo", "").get();
        assertEquals(login.getString(R.string.Required), ((EditText) login.findViewById(R.id.editTextPassword)).getError().toString());
        assertEquals(0, CommunicationData.user.Id.length());
    }
}
