/*
 * Shows the current user's messages in a list and lets them send a new one. The constructor binds
 * the views, sets up pull-to-refresh and calls loadMessageList. That method asks
 * CommunicationData.communicationThread for the list and switches the dialog to its loading state.
 * displayMessageList then renders CommunicationData.messageList and ends both spinners. A refresh
 * gesture reaches loadMessageList again through onRefresh. Every dismissal hides the keyboard and
 * reports to the owner through ICloseDialog.
 */
package pl.norvevia.next.mclient.Dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import pl.norvevia.next.mclient.Adapter.MessageListAdapter;
import pl.norvevia.next.mclient.Common.ChangeColor;
import pl.norvevia.next.mclient.Communication.CommunicationData;
import pl.norvevia.next.mclient.R;

public class MessageDialog extends AlertDialog implements SwipeRefreshLayout.OnRefreshListener {
    private final Context mContext;
    private FrameLayout frameLayoutProgressBar;
    private ProgressBar progressBar;
    private TextView textViewNoResult;
    private Activity mActivity;
    private View viewDialog;
    private ImageView imageViewClose;
    /**
     * Passed unchanged to each communicationThread call made here.
     */
    private String Action;

    private Button buttonMessageSend;
    private RecyclerView recyclerViewMessageList;
    private MessageListAdapter listAdapter;
    private EditText editTextMessageTitle;
    private EditText editTextMessageBody;
    private ICloseDialog iCloseDialog;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    public MessageDialog(Context context, Activity activity, String action, ICloseDialog icloseDialog) {
        super(context);
        this.mContext = context;
        this.mActivity = activity;
        Action = action;
        iCloseDialog = icloseDialog;

        viewDialog = LayoutInflater.from(getContext()).inflate(R.layout.dialog_messages, null);
        // Removes the platform title bar; this has to happen before the dialog content is created.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setView(viewDialog);

        progressBar = viewDialog.findViewById(R.id.progressBarMessage);
        progressBar.getIndeterminateDrawable().setColorFilter(ChangeColor.Color1, PorterDuff.Mode.MULTIPLY);
        frameLayoutProgressBar = viewDialog.findViewById(R.id.frameLayoutProgressBar);

        imageViewClose = viewDialog.findViewById(R.id.imageViewClose);
        imageViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        textViewNoResult = viewDialog.findViewById(R.id.textViewNoResult);
        recyclerViewMessageList = viewDialog.findViewById(R.id.recyclerViewMessageList);
        editTextMessageTitle = viewDialog.findViewById(R.id.editTextMessageTitle);
        editTextMessageBody = viewDialog.findViewById(R.id.editTextMessageBody);
        buttonMessageSend = viewDialog.findViewById(R.id.buttonMessageSend);

        recyclerViewMessageList.setLayoutManager(new LinearLayoutManager(mContext));

        ChangeColor.button(buttonMessageSend);

        buttonMessageSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sending needs a non-empty title and body; the first empty field gets focus
                // instead, title before body.
                if (editTextMessageTitle.getText().toString().equals(""))
                    editTextMessageTitle.requestFocus();
                else if (editTextMessageBody.getText().toString().equals(""))
                    editTextMessageBody.requestFocus();
                else {
                    // The fields are cleared only after the message has been handed to the
                    // communication thread.
                    CommunicationData.communicationThread.SendUserMessage(Action, CommunicationData.user.Id, CommunicationData.user.Name, editTextMessageTitle.getText().toString(), editTextMessageBody.getText().toString());

                    hideSoftKeyboard(mActivity);

                    editTextMessageTitle.setText("");
                    editTextMessageBody.setText("");
                }
            }
        });

        mSwipeRefreshLayout = viewDialog.findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Four ChangeColor theme colours cycle in the refresh spinner.
        mSwipeRefreshLayout.setColorSchemeColors(ChangeColor.Color1, ChangeColor.Color2, ChangeColor.Color3, ChangeColor.Color4);

        loadMessageList();

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                iCloseDialog.closeDialog();
            }
        });
    }

    /**
     * Uses the dialog view's window token, which is null once the view has been detached.
     */
    public void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(viewDialog.getWindowToken(), 0);
    }

    @Override
    public void dismiss() {
        // Runs before super.dismiss, while the dialog view is still attached, so its window token
        // is still valid.
        hideSoftKeyboard(mActivity);

        super.dismiss();
    }

    /**
     * The request is issued first; the list and the empty-result text are then hidden behind the
     * progress frame until displayMessageList runs.
     */
    public void loadMessageList() {
        CommunicationData.communicationThread.GetUserMessageList(Action, CommunicationData.user.Id);

        frameLayoutProgressBar.setVisibility(View.VISIBLE);
        recyclerViewMessageList.setVisibility(View.GONE);
        textViewNoResult.setVisibility(View.GONE);
    }

    @Override
    public void onRefresh() {
        loadMessageList();
    }

    /**
     * Reads CommunicationData.messageList and stops both the progress frame and the refresh
     * spinner before choosing what to show.
     */
    public void displayMessageList() {
        if(mContext == null)
            return;

        frameLayoutProgressBar.setVisibility(View.GONE);
        mSwipeRefreshLayout.setRefreshing(false);

        // An empty list shows the no-result text; the list itself stays hidden, as loadMessageList
        // left it.
        if(CommunicationData.messageList.size() == 0)
            textViewNoResult.setVisibility(View.VISIBLE);
        else {
            recyclerViewMessageList.setVisibility(View.VISIBLE);
            // The adapter is built once over the shared messageList and afterwards only notified
            // of changes.
            if (listAdapter == null) {
                listAdapter = new MessageListAdapter(mContext, CommunicationData.messageList);
                recyclerViewMessageList.setAdapter(listAdapter);
            } else
                listAdapter.notifyDataSetChanged();

            // Scrolls to the newest entry at the last index; with 3 messages that is position 2.
            recyclerViewMessageList.smoothScrollToPosition(CommunicationData.messageList.size() - 1);
        }
    }

    /**
     * Callback through which the owner learns that the dialog was dismissed.
     */
    public interface ICloseDialog {
        void closeDialog();
    }
}
