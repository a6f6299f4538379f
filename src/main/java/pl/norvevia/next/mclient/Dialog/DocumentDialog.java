/*
 * Shows one Document in a dialog. The constructor inflates the layout and wires the close, rate,
 * download and share controls, then calls loadDocument. loadDocument asks
 * CommunicationData.communicationThread for the document and at once renders it through
 * showDocument. showDocument treats an empty Body as not yet available and shows a spinner;
 * otherwise it renders the HTML in a WebView. Download and share both write Body to an .html file
 * named after DocumentName. dialogRate opens a second dialog with five stars and a note, passes
 * the choice to communicationThread, copies it into the Document and redraws. Any dismissal is
 * reported to the owner through ICloseDialog.
 */
package pl.norvevia.next.mclient.Dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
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

import pl.norvevia.next.mclient.Class.Document;
import pl.norvevia.next.mclient.Common.ChangeColor;
import pl.norvevia.next.mclient.Communication.CommunicationData;
import pl.norvevia.next.mclient.R;

public class DocumentDialog extends AlertDialog {
    private final Context mContext;
    private Activity mActivity;
    private Document mDocument;
    private TextView textViewDocumentName;
    private TextView textViewRating;
    private ImageView imageViewRateDocument;
    private ImageView imageViewClose;
    private WebView webViewDocumentBody;
    private ProgressBar progressBar;
    private ConstraintLayout constraintLayoutDocument;
    private CardView cardViewShare;
    private CardView cardViewDownload;
    private Drawable drawableRateFull;
    /**
     * Rating dialog built by dialogRate; kept in a field so its save handler can cancel it.
     */
    private AlertDialog alertDialogRateDocument;
    /**
     * Passed unchanged to each communicationThread call this dialog makes.
     */
    private String Action;
    /**
     * Notified from the dismiss listener set at the end of the constructor.
     */
    private ICloseDialog iCloseDialog;

    public DocumentDialog(Context context, Activity activity, Document document, String action, ICloseDialog icloseDialog) {
        super(context);
        this.mContext = context;
        this.mActivity = activity;
        Action = action;
        iCloseDialog = icloseDialog;

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_document, null);
        // Removes the platform title bar; window features have to be requested before the dialog
        // content is created.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setView(view);

        // One star drawable, tinted with the theme colour Color1, is reused for every full star,
        // both here and in the rating dialog.
        drawableRateFull = AppCompatResources.getDrawable(mContext, R.drawable.star_full);
        drawableRateFull = DrawableCompat.wrap(drawableRateFull);
        DrawableCompat.setTint(drawableRateFull, ChangeColor.Color1);

        mDocument = document;

        progressBar = view.findViewById(R.id.progressBar);
        // Tints the loading spinner with the same theme colour Color1.
        progressBar.getIndeterminateDrawable().setColorFilter(ChangeColor.Color1, PorterDuff.Mode.MULTIPLY);
        textViewDocumentName = view.findViewById(R.id.textViewDocumentName);
        webViewDocumentBody = view.findViewById(R.id.webViewDocumentBody);
        textViewRating = view.findViewById(R.id.textViewRating);
        constraintLayoutDocument = view.findViewById(R.id.constraintLayoutDocument);

        cardViewShare = view.findViewById(R.id.cardViewShare);
        cardViewDownload = view.findViewById(R.id.cardViewDownload);
        imageViewRateDocument = view.findViewById(R.id.imageViewRateDocument);
        imageViewClose = view.findViewById(R.id.imageViewClose);

        ChangeColor.buttonRounded(textViewRating, false);
        textViewRating.setTextColor(ChangeColor.ColorButtonFont);

        imageViewRateDocument.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogRate();
            }
        });

        imageViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        cardViewDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File sdcard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                // Slashes in DocumentName become underscores so the name cannot point into a
                // subfolder, e.g. "A/B" is saved as "A_B.html".
                File file = new File(sdcard, document.DocumentName.replace("/", "_") + ".html");
                try {
                    // createNewFile returns false for an existing file, which is not treated as an
                    // error: the stream below truncates and overwrites it, so saving twice keeps
                    // only the latest Body.
                    file.createNewFile();
                    // try-with-resources closes and flushes the writer before the success toast,
                    // so the reported file is complete.
                    try (FileOutputStream fileOutputStream = new FileOutputStream(file);
                         OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream)) {
                        outputStreamWriter.append(mDocument.Body);
                    }

                    Toast.makeText(mContext, "Saved Document " + file.getAbsolutePath(), Toast.LENGTH_LONG).show();
                } catch (IOException e) {
                    Log.e("Exception", "File write failed: " + e.toString());
                    Toast.makeText(mContext, "Document not saved: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });

        cardViewShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing writes to the app cache, which needs no storage permission; other apps
                // reach the file only through the content URI granted below.
                File cacheDir = mContext.getCacheDir();
                File file = new File(cacheDir, document.DocumentName.replace("/", "_") + ".html");

                if (!cacheDir.exists())
                    cacheDir.mkdirs();

                try {
                    file.createNewFile();
                    try (FileOutputStream fileOutputStream = new FileOutputStream(file);
                         OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream)) {
                        outputStreamWriter.append(mDocument.Body);
                    }

                    if (file.exists()) {
                        // For a ".html" name the extension is "html", which MimeTypeMap maps to
                        // "text/html"; a null extension leaves the type unset.
                        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getAbsolutePath());
                        String mimeType;
                        if (extension != null)
                            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                        else
                            mimeType = null;
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // Lets the receiving app read the content URI without its own access to
                        // the cache directory.
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // The authority string has to match a FileProvider the app declares,
                        // otherwise getUriForFile throws IllegalArgumentException.
                        intent.setDataAndType(FileProvider.getUriForFile(mContext, "pl.norvevia.next.mclient", file), mimeType);
                        // The viewer is started only when some app can handle the intent;
                        // otherwise nothing happens and no message is shown.
                        if (intent.resolveActivity(mActivity.getPackageManager()) != null)
                            mContext.startActivity(intent);

                    }
                } catch (IOException e) {
                    // Unlike download, a share failure is only logged, with no toast.
                    Log.e("Exception", "File write failed: " + e.toString());
                }
            }
        });

        // Rendering happens here, so every view above must already be bound.
        loadDocument();

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                iCloseDialog.closeDialog();
            }
        });
    }

    /**
     * Requests the document for Action, then draws whatever mDocument holds right now; while Body
     * is still empty, that means the spinner.
     */
    public void loadDocument() {
        CommunicationData.communicationThread.GetDocument(Action, mDocument);

        showDocument();
    }

    private void dialogRate() {
        // Whole days since the epoch, in UTC. CloseTime is treated as seconds and cut to days the
        // same way. Example: close on day 100 and today day 104 gives 4 > 3, so rating is refused;
        // on day 103 it is still allowed.
        long days = System.currentTimeMillis() / 1000 / 86400;
        if (days - (mDocument.CloseTime / 86400) > 3)
            Toast.makeText(mContext, R.string.YouCanRateTheDocumentOnlyWithin3Days, Toast.LENGTH_LONG).show();
        else {
            // One-element array so the star listeners, which can only capture effectively final
            // locals, can change the chosen rating; it starts from the stored Rating.
            final int[] rating = {mDocument.Rating};
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

            View viewRate = LayoutInflater.from(getContext()).inflate(R.layout.dialog_rate_document, null);
            viewRate.setBackground(null);

            ImageView imageViewRate1 = viewRate.findViewById(R.id.imageViewRate1);
            ImageView imageViewRate2 = viewRate.findViewById(R.id.imageViewRate2);
            ImageView imageViewRate3 = viewRate.findViewById(R.id.imageViewRate3);
            ImageView imageViewRate4 = viewRate.findViewById(R.id.imageViewRate4);
            ImageView imageViewRate5 = viewRate.findViewById(R.id.imageViewRate5);

            Button buttonSave = viewRate.findViewById(R.id.buttonSave);
            EditText editTextDescription = viewRate.findViewById(R.id.editTextDescription);

            ChangeColor.button(buttonSave);

            editTextDescription.setText(mDocument.RatingDescription);

            // All stars are reset to empty, then as many are filled as the current rating: 0
            // leaves all empty, and any value of 5 or more fills all five.
            imageViewRate1.setImageDrawable(mContext.getResources().getDrawable(R.drawable.star_empty));
            imageViewRate2.setImageDrawable(mContext.getResources().getDrawable(R.drawable.star_empty));
            imageViewRate3.setImageDrawable(mContext.getResources().getDrawable(R.drawable.star_empty));
            imageViewRate4.setImageDrawable(mContext.getResources().getDrawable(R.drawable.star_empty));
            imageViewRate5.setImageDrawable(mContext.getResources().getDrawable(R.drawable.star_empty));

            if (rating[0] >= 1)
                imageViewRate1.setImageDrawable(drawableRateFull);
            if (rating[0] >= 2)
                imageViewRate2.setImageDrawable(drawableRateFull);
            if (rating[0] >= 3)
                imageViewRate3.setImageDrawable(drawableRateFull);
            if (rating[0] >= 4)
                imageViewRate4.setImageDrawable(drawableRateFull);
            if (rating[0] >= 5)
                imageViewRate5.setImageDrawable(drawableRateFull);


            // Each star sets the rating to its own position, fills itself and the stars before it,
            // and empties those after it.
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
                    // The rating and note are handed to the communication thread first, then
                    // copied into mDocument so showDocument below shows them without a reload.
                    // Saving without touching a star sends the existing Rating, which may be 0.
                    CommunicationData.communicationThread.DocumentRating(Action, mDocument.Id, mDocument.TableName, CommunicationData.user.Name, rating[0], editTextDescription.getText().toString());

                    mDocument.Rating = rating[0];
                    mDocument.RatingDescription = editTextDescription.getText().toString();

                    // cancel closes only the rating dialog; this document dialog stays open.
                    alertDialogRateDocument.cancel();

                    showDocument();
                }
            });

            builder.setView(viewRate);
            alertDialogRateDocument = builder.create();
            alertDialogRateDocument.show();

            // Makes the rating dialog's window background transparent, so only the inflated layout
            // is drawn.
            alertDialogRateDocument.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    /**
     * Redraws the rating and body from mDocument; it is called again after a rating is saved.
     */
    public void showDocument() {
        if (mContext == null)
            return;

        // A Rating of 0 or less counts as unrated, so the number is hidden and the star stays
        // empty.
        if (mDocument.Rating > 0) {
            textViewRating.setVisibility(View.VISIBLE);
            textViewRating.setText(String.valueOf(mDocument.Rating));
            imageViewRateDocument.setImageDrawable(drawableRateFull);
        } else {
            textViewRating.setVisibility(View.GONE);
            imageViewRateDocument.setImageDrawable(mContext.getResources().getDrawable(R.drawable.star_empty));
        }

        textViewDocumentName.setText(mDocument.DocumentName);

        // An empty Body means the content has not arrived yet, so only the spinner is shown.
        if (mDocument.Body.equals("")) {
            progressBar.setVisibility(View.VISIBLE);
            constraintLayoutDocument.setVisibility(View.GONE);
            webViewDocumentBody.setVisibility(View.GONE);
        } else {
            webViewDocumentBody.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            constraintLayoutDocument.setVisibility(View.VISIBLE);
            // The HTML is passed Base64-encoded because loadData with plain text would read
            // characters such as '#' and '%' as URL syntax and cut or corrupt the page.
            String encodedHtml = Base64.encodeToString(mDocument.Body.getBytes(), Base64.NO_PADDING);
            webViewDocumentBody.loadData(encodedHtml, "text/html; charset=utf-8", "base64");
        }
    }

    /**
     * Callback the owner supplies to learn that the dialog was dismissed.
     */
    public interface ICloseDialog {
        void closeDialog();
    }
}
