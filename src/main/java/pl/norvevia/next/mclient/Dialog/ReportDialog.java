/*
 * Shows one report in a dialog: its name, its HTML body in a WebView and its star rating, with
 * actions to save the body to Downloads, open it in another app, or rate it. The constructor
 * inflates the layout, binds the views and wires the click handlers, then calls loadReport.
 * loadReport asks CommunicationData.communicationThread for the report and redraws through
 * showReport, which copies the shared Report's fields into the views. dialogRate's Save handler
 * updates that same Report and calls showReport again. However the dialog is dismissed, the owner
 * is told through ICloseDialog.
 */
package pl.norvevia.next.mclient.Dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.DrawableCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import pl.norvevia.next.mclient.Class.Report;
import pl.norvevia.next.mclient.Common.ChangeColor;
import pl.norvevia.next.mclient.Communication.CommunicationData;
import pl.norvevia.next.mclient.R;

/**
 * Holds the Report it was given and edits it in place, so the caller sees new Rating and
 * RatingDescription values after a rating is saved.
 */
public class ReportDialog extends AlertDialog {

    private final Context mContext;
    /**
     * Used only to reach a PackageManager when checking whether any app can open a shared file.
     */
    private Activity mActivity;
    private Report mReport;
    /**
     * An opaque action string passed unchanged to both GetReport and ReportRating.
     */
    private String Action;

    private ProgressBar progressBar;
    private TextView textViewReportName;
    private WebView webViewReportBody;
    private TextView textViewRating;
    private ConstraintLayout constraintLayoutReport;
    private CardView cardViewShare;
    private CardView cardViewDownload;
    private ImageView imageViewRateReport;
    private ImageView imageViewClose;

    /**
     * Kept as a field so the Save button's listener, created before this dialog exists, can cancel
     * it once it has been built and shown.
     */
    private AlertDialog alertDialogRateReport;

    /**
     * A tinted full-star icon built once and reused for every filled star, in the header and in
     * the rating dialog.
     */
    private Drawable drawableRateFull;

    private ICloseDialog iCloseDialog;

    /**
     * Every view must be bound before loadReport runs, because loadReport reaches showReport and
     * it writes to those views right away.
     */
    public ReportDialog(Context context, Activity activity, final Report report, String action, ICloseDialog iCloseDialog) {
        super(context);
        mContext = context;
        this.mActivity = activity;
        this.Action = action;
        this.iCloseDialog = iCloseDialog;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_report, null);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setView(view);

        // The drawable is wrapped before tinting so the theme colour ChangeColor.Color1 applies to
        // this wrapped instance.
        drawableRateFull = DrawableCompat.wrap(AppCompatResources.getDrawable(mContext, R.drawable.star_full));
        DrawableCompat.setTint(drawableRateFull, ChangeColor.Color1);

        mReport = report;
        progressBar = view.findViewById(R.id.progressBar);
        // Tints the spinner shown while the report body is still empty.
        progressBar.getIndeterminateDrawable().setColorFilter(ChangeColor.Color1, PorterDuff.Mode.MULTIPLY);

        textViewReportName = view.findViewById(R.id.textViewReportName);
        webViewReportBody = view.findViewById(R.id.webViewReportBody);
        textViewRating = view.findViewById(R.id.textViewRating);
        constraintLayoutReport = view.findViewById(R.id.constraintLayoutReport);
        cardViewShare = view.findViewById(R.id.cardViewShare);
        cardViewDownload = view.findViewById(R.id.cardViewDownload);
        imageViewRateReport = view.findViewById(R.id.imageViewRateReport);
        imageViewClose = view.findViewById(R.id.imageViewClose);

        ChangeColor.buttonRounded(textViewRating, false);
        textViewRating.setTextColor(ChangeColor.ColorButtonFont);

        imageViewRateReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogRate();
            }
        });

        imageViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportDialog.this.dismiss();
            }
        });

        cardViewDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                // Slashes in the report name become underscores so the name cannot create
                // subfolders; for example "Sales 1/2" is saved as "Sales 1_2.html".
                File file = new File(path, report.ReportName.replace("/", "_") + ".html");

                try {
                    // A false return for an existing file is ignored; the FileOutputStream below
                    // truncates it, so a repeated download overwrites the earlier copy.
                    file.createNewFile();
                    // try-with-resources closes the writer and the stream, which flushes the body
                    // to disk before the toast reports the path.
                    try (FileOutputStream fOut = new FileOutputStream(file);
                         OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut)) {
                        myOutWriter.append(mReport.Body);
                    }

                    Toast.makeText(mContext, "Saved report " + file.getAbsolutePath(), Toast.LENGTH_LONG).show();
                } catch (IOException e) {
                    Log.e("Exception", "File write failed: " + e.toString());
                    Toast.makeText(mContext, "Report not saved: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });

        cardViewShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The app cache directory is used so the copy stays private and is exposed to
                // other apps only through a FileProvider URI.
                File path = mContext.getCacheDir();
                File file = new File(path, report.ReportName.replace("/", "_") + ".html");

                if (!path.exists()) {
                    path.mkdirs();
                }

                try {
                    file.createNewFile();
                    try (FileOutputStream fOut = new FileOutputStream(file);
                         OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut)) {
                        myOutWriter.append(mReport.Body);
                    }

                    // The MIME type comes from the file's extension, which is always html here
                    // because the name is built with ".html".
                    if (file.exists()) {
                        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getAbsolutePath());
                        String mimeType = extension != null ? MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension) : null;

                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // Grants the receiving app read access to the content URI; without it the
                        // viewer could not open the private cache file.
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // The authority string must match a FileProvider declared for the app, or
                        // getUriForFile throws.
                        Uri data = FileProvider.getUriForFile(mContext, "pl.norvevia.next.mclient", file);
                        intent.setDataAndType(data, mimeType);

                        // When no installed app can handle the intent, nothing is started and the
                        // user gets no message.
                        if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
                            mContext.startActivity(intent);
                        }
                    }
                } catch (IOException e) {
                    Log.e("Exception", "File write failed: " + e.toString());
                }
            }
        });

        // Registered after loading, so a dismiss triggered by the close icon, the back key or a
        // tap outside always calls closeDialog.
        loadReport();

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                iCloseDialog.closeDialog();
            }
        });
    }

    /**
     * Asks the communication thread for the report, then redraws at once from whatever the Report
     * holds; if Body is still empty, showReport leaves the spinner up.
     */
    public void loadReport() {
        CommunicationData.communicationThread.GetReport(Action, mReport);
        showReport();
    }

    /**
     * Opens a five-star rating dialog unless the report is more than three days old. Nothing is
     * sent until Save is pressed, and closing the dialog in any other way discards the choice.
     */
    private void dialogRate() {
        // Both values are whole days since the epoch; ReportTime is treated as seconds because it
        // is divided like currentTimeMillis/1000. For example, report day 100 and today 103 give a
        // difference of 3, which is still allowed, while today 104 is refused.
        long dayNow = System.currentTimeMillis() / 1000 / 86400;
        long dayReport = mReport.ReportTime / 86400;

        if (dayNow - dayReport > 3) {
            Toast.makeText(mContext, R.string.YouCanRateReportOnlyWithin3Days, Toast.LENGTH_LONG).show();
        } else {
            // A one-element array lets the anonymous star listeners change the chosen rating,
            // since captured locals must be effectively final.
            final int[] rating = {mReport.Rating};

            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            View viewRate = LayoutInflater.from(getContext()).inflate(R.layout.dialog_rate_report, null);
            viewRate.setBackground(null);

            ImageView imageViewRate1 = viewRate.findViewById(R.id.imageViewRate1);
            ImageView imageViewRate2 = viewRate.findViewById(R.id.imageViewRate2);
            ImageView imageViewRate3 = viewRate.findViewById(R.id.imageViewRate3);
            ImageView imageViewRate4 = viewRate.findViewById(R.id.imageViewRate4);
            ImageView imageViewRate5 = viewRate.findViewById(R.id.imageViewRate5);
            final Button buttonSave = viewRate.findViewById(R.id.buttonSave);
            final EditText editTextDescription = viewRate.findViewById(R.id.editTextDescription);
            ChangeColor.button(buttonSave);

            editTextDescription.setText(mReport.RatingDescription);

            // All stars start empty, and then the first rating[0] of them are filled; a stored
            // rating of 0 leaves all five empty.
            imageViewRate1.setImageDrawable(mContext.getResources().getDrawable(R.drawable.star_empty));
            imageViewRate2.setImageDrawable(mContext.getResources().getDrawable(R.drawable.star_empty));
            imageViewRate3.setImageDrawable(mContext.getResources().getDrawable(R.drawable.star_empty));
            imageViewRate4.setImageDrawable(mContext.getResources().getDrawable(R.drawable.star_empty));
            imageViewRate5.setImageDrawable(mContext.getResources().getDrawable(R.drawable.star_empty));

            if (rating[0] >= 1) {
                imageViewRate1.setImageDrawable(drawableRateFull);
            }
            if (rating[0] >= 2) {
                imageViewRate2.setImageDrawable(drawableRateFull);
            }
            if (rating[0] >= 3) {
                imageViewRate3.setImageDrawable(drawableRateFull);
            }
            if (rating[0] >= 4) {
                imageViewRate4.setImageDrawable(drawableRateFull);
            }
            if (rating[0] >= 5) {
                imageViewRate5.setImageDrawable(drawableRateFull);
            }

            // Each star sets rating[0] to its position and fills the stars up to it while emptying
            // the rest, so tapping star 3 after star 5 drops to three filled stars.
            imageViewRate1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rating[0] = 1;
                    imageViewRate1.setImageDrawable(drawableRateFull);
                    imageViewRate2.setImageDrawable(mContext.getResources().getDrawable(R.drawable.star_empty));
                    imageViewRate3.setImageDrawable(mContext.getResources().getDrawable(R.drawable.star_empty));
                    imageViewRate4.setImageDrawable(mContext.getResources().getDrawable(R.drawable.star_empty));
                    imageViewRate5.setImageDrawable(mContext.getResources().getDrawable(R.drawable.star_empty));
                }
            });
            imageViewRate2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rating[0] = 2;
                    imageViewRate1.setImageDrawable(drawableRateFull);
                    imageViewRate2.setImageDrawable(drawableRateFull);
                    imageViewRate3.setImageDrawable(mContext.getResources().getDrawable(R.drawable.star_empty));
                    imageViewRate4.setImageDrawable(mContext.getResources().getDrawable(R.drawable.star_empty));
                    imageViewRate5.setImageDrawable(mContext.getResources().getDrawable(R.drawable.star_empty));
                }
            });
            imageViewRate3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rating[0] = 3;
                    imageViewRate1.setImageDrawable(drawableRateFull);
                    imageViewRate2.setImageDrawable(drawableRateFull);
                    imageViewRate3.setImageDrawable(drawableRateFull);
                    imageViewRate4.setImageDrawable(mContext.getResources().getDrawable(R.drawable.star_empty));
                    imageViewRate5.setImageDrawable(mContext.getResources().getDrawable(R.drawable.star_empty));
                }
            });
            imageViewRate4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rating[0] = 4;
                    imageViewRate1.setImageDrawable(drawableRateFull);
                    imageViewRate2.setImageDrawable(drawableRateFull);
                    imageViewRate3.setImageDrawable(drawableRateFull);
                    imageViewRate4.setImageDrawable(drawableRateFull);
                    imageViewRate5.setImageDrawable(mContext.getResources().getDrawable(R.drawable.star_empty));
                }
            });
            imageViewRate5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rating[0] = 5;
                    imageViewRate1.setImageDrawable(drawableRateFull);
                    imageViewRate2.setImageDrawable(drawableRateFull);
                    imageViewRate3.setImageDrawable(drawableRateFull);
                    imageViewRate4.setImageDrawable(drawableRateFull);
                    imageViewRate5.setImageDrawable(drawableRateFull);
                }
            });

            buttonSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The rating is sent first, then copied into the shared Report, so showReport
                    // and the caller see the same value without a reload.
                    CommunicationData.communicationThread.ReportRating(Action, mReport.Id, mReport.TableName, CommunicationData.user.Name, rating[0], editTextDescription.getText().toString());

                    mReport.Rating = rating[0];
                    mReport.RatingDescription = editTextDescription.getText().toString();
                    // Only the rating dialog closes; the report dialog stays open and redraws its
                    // star and number.
                    alertDialogRateReport.cancel();
                    showReport();
                }
            });

            builder.setView(viewRate);

            alertDialogRateReport = builder.create();

            // The window background is set after show because getWindow is reliable only once the
            // dialog has been created by show.
            alertDialogRateReport.show();
            alertDialogRateReport.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    /**
     * Public so it can be called again after the Report changes. A Rating of 0 or less hides the
     * number and shows an empty star.
     */
    public void showReport() {
        if (mContext != null) {
            if (mReport.Rating > 0) {
                textViewRating.setVisibility(View.VISIBLE);
                textViewRating.setText(String.valueOf(mReport.Rating));
                imageViewRateReport.setImageDrawable(drawableRateFull);
            } else {
                textViewRating.setVisibility(View.GONE);
                imageViewRateReport.setImageDrawable(mContext.getResources().getDrawable(R.drawable.star_empty));
            }

            textViewReportName.setText(mReport.ReportName);

            // An empty body means the report is not loaded yet, so the spinner replaces the
            // content until showReport runs again with a body.
            if (mReport.Body.equals("")) {
                progressBar.setVisibility(View.VISIBLE);
                constraintLayoutReport.setVisibility(View.GONE);
                webViewReportBody.setVisibility(View.GONE);
            } else {
                webViewReportBody.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                constraintLayoutReport.setVisibility(View.VISIBLE);
                // The HTML is passed as base64 so that characters such as # or % in the body are
                // not read as URL syntax by loadData.
                String encodedHtml = Base64.encodeToString(mReport.Body.getBytes(), Base64.NO_PADDING);
                webViewReportBody.loadData(encodedHtml, "text/html; charset=utf-8", "base64");
            }
        }
    }

    /**
     * Implemented by the owner to learn when this dialog has closed for any reason.
     */
    public interface ICloseDialog {
        void closeDialog();
    }
}
