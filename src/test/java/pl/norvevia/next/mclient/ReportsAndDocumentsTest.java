package pl.norvevia.next.mclient;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import pl.norvevia.next.mclient.Fragments.FragmentAccount_Documents;
import pl.norvevia.next.mclient.Fragments.FragmentAccount_Reports;

/** Reports and documents of the last 7 days: open one (its body from the server), rate it, save and share a report. */
public class ReportsAndDocumentsTest extends AccountPagesBase {

    private static final String DAILY = "<h3>Daily report</h3><p>2 signals, 1 alarm (false alarm, verified by phone).</p>";

    @Test
    public void reportIsOpenedRatedSavedToDownloadsAndShared() throws Exception {
        MainActivity main = logInDemo();
        FragmentAccount_Reports page = openPage(main, "A-1", FragmentAccount_Reports.class);
        RecyclerView list = page.getView().findViewById(R.id.list);
        waitFor(() -> count(list) == 2);

        Dialog report = open(row(list, 0), R.id.webViewReportBody);
        assertEquals(DAILY, body(report, R.id.webViewReportBody));
        rate(report, R.id.imageViewRateReport, R.id.imageViewRate4, "Clear");
        assertEquals("4", text(report, R.id.textViewRating));

        click(report.findViewById(R.id.cardViewDownload));
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Daily report.html");
        assertEquals(DAILY, new String(Files.readAllBytes(saved.toPath())));

        // a viewer of shared files is installed: the report goes to it through the app's FileProvider
        ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.View");
        IntentFilter files = new IntentFilter(Intent.ACTION_VIEW);
        files.addCategory(Intent.CATEGORY_DEFAULT);
        files.addDataScheme("content");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(viewer, files);
        click(report.findViewById(R.id.cardViewShare));
        Intent shared = shadowOf(main).getNextStartedActivity();
        assertEquals("content://pl.norvevia.next.mclient/cache/Daily%20report.html", shared.getDataString());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, shared.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // the rating reached the server: the reloaded list's report shows it
        click(report.findViewById(R.id.imageViewClose));
        page.onRefresh();
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        assertEquals("4", text(open(row(list, 0), R.id.webViewReportBody), R.id.textViewRating));
    }

    @Test
    public void documentIsOpenedAndRated() {
        MainActivity main = logInDemo();
        FragmentAccount_Documents page = openPage(main, "A-1", FragmentAccount_Documents.class);
        RecyclerView list = page.getView().findViewById(R.id.list);
        waitFor(() -> count(list) == 2);
        assertEquals("Service visit", text(row(list, 0), R.id.textViewDocumentNumber));

        Dialog document = open(row(list, 0), R.id.webViewDocumentBody);
        assertEquals("<h3>Service visit</h3><p>Smoke detector in the kitchen replaced.</p>", body(document, R.id.webViewDocumentBody));
        rate(document, R.id.imageViewRateDocument, R.id.imageViewRate5, "Quick");
        assertEquals("5", text(document, R.id.textViewRating));

        click(document.findViewById(R.id.imageViewClose));
        page.onRefresh();
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        assertEquals("5", text(open(row(list, 0), R.id.webViewDocumentBody), R.id.textViewRating));
    }

    /** Taps a list's row and returns the dialog it opens, once the body has come. */
    private static Dialog open(View row, int bodyId) {
        click(row);
        Dialog dialog = ShadowDialog.getLatestDialog();
        waitFor(() -> dialog.findViewById(bodyId).getVisibility() == View.VISIBLE);
        return dialog;
    }

    private static String body(Dialog dialog, int bodyId) {
        String data = shadowOf((WebView) dialog.findViewById(bodyId)).getLastLoadData().data;
        return new String(Base64.decode(data, Base64.DEFAULT));
    }

    /** The star, then the rating dialog's stars, note and save. */
    private static void rate(Dialog dialog, int starId, int ratingId, String note) {
        click(dialog.findViewById(starId));
        Dialog rating = ShadowDialog.getLatestDialog();
        click(rating.findViewById(ratingId));
        ((EditText) rating.findViewById(R.id.editTextDescription)).setText(note);
        click(rating.findViewById(R.id.buttonSave));
    }

    private static String text(Dialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
    }
}
