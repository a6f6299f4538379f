package pl.norvevia.next.mclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pl.norvevia.next.mclient.Communication.CommunicationData;

/** Change password from the drawer's data settings. */
public class ChangePasswordTest extends StandInBase {

    @Test
    public void bothFieldsRequiredWrongOldPasswordRefusedGoodChangeLogsOut() {
        MainActivity main = logIn("demo", "demo123");
        String required = main.getString(R.string.Required);

        AlertDialog dialog = openDialog(main);
        click(dialog.getButton(DialogInterface.BUTTON_NEUTRAL));
        assertTrue(dialog.isShowing());
        assertEquals(required, field(dialog, 1).getError().toString());
        field(dialog, 1).setText("secret1");
        click(dialog.getButton(DialogInterface.BUTTON_NEUTRAL));
        assertTrue(dialog.isShowing());
        assertEquals(required, field(dialog, 3).getError().toString());

        field(dialog, 3).setText("wrong");
        click(dialog.getButton(DialogInterface.BUTTON_NEUTRAL));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(main.getString(R.string.password_not_changed), ShadowToast.getTextOfLatestToast());

        dialog = openDialog(main);
        field(dialog, 1).setText("secret1");
        field(dialog, 3).setText("demo123");
        click(dialog.getButton(DialogInterface.BUTTON_NEUTRAL));
        AlertDialog asked = dialog;
        waitFor(() -> ShadowDialog.getLatestDialog() != asked);
        AlertDialog changed = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.password_changed), ((TextView) changed.findViewById(android.R.id.message)).getText().toString());
        click(changed.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(main.isFinishing());
        waitFor(() -> CommunicationData.user.Id.isEmpty());   // type 20 answered: the user is logged out
    }

    private static AlertDialog openDialog(MainActivity main) {
        ((NavigationView) main.findViewById(R.id.navigationViewMain)).getMenu().performIdentifierAction(R.id.nav_data_settings, 0);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The dialog's own layout: 1 = new password, 3 = current password. */
    private static EditText field(AlertDialog dialog, int index) {
        ViewGroup layout = (ViewGroup) ((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0);
        return (EditText) layout.getChildAt(index);
    }
}
