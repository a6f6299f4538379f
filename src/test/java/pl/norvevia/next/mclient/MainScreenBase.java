package pl.norvevia.next.mclient;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Helpers of the main-screen tests; the screen is tall enough for every account card and alarm row to be laid out. */
@Config(qualifiers = "w411dp-h2400dp")
public abstract class MainScreenBase extends StandInBase {

    protected static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    protected static void clickDialogButton(int which) {
        click(latestDialog().getButton(which));
    }

    /** The first view of the given type under root (dialogs' EditTexts have no id). */
    protected static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lets a RecyclerView lay out what its adapter was told. */
    protected static void settle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
