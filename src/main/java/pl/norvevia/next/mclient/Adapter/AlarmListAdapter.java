/*
 * Shows each account as a card in a RecyclerView list, with its name, a removal notice and an
 * alarm button whose background and label follow the account's IsAlarm flag. The list is kept in a
 * static field, so every adapter instance reads the list given to the most recent constructor
 * call, and each bind reads it by position. Taps leave through two callbacks: a tap on the alarm
 * label goes to the alarm listener and a tap elsewhere on the card goes to the account listener,
 * each receiving the Account bound to that row.
 */
package pl.norvevia.next.mclient.Adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.cardview.widget.CardView;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import pl.norvevia.next.mclient.Class.Account;
import pl.norvevia.next.mclient.Common.ChangeColor;
import pl.norvevia.next.mclient.Common.CommonFunction;
import pl.norvevia.next.mclient.R;

public class AlarmListAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Static, so it is shared by all instances and replaced on each construction; its size drives
     * getItemCount and the last-row margin check.
     */
    private static ArrayList<Account> objects;

    /**
     * Receives the bound Account when its alarm label is tapped.
     */
    private final OnItemClickListener listener;
    /**
     * Receives the bound Account when the card is tapped outside the alarm label, which has its
     * own listener.
     */
    private final OnItemClickListenerAccount listenerAccount;
    private LayoutInflater mInflater;
    /**
     * Used for the dp conversion and the dimension, string and drawable lookups during binding.
     */
    private Context mContext;

    public AlarmListAdapter(Context context, ArrayList<Account> listAccount, OnItemClickListener listener, OnItemClickListenerAccount listenerAccount) {
        objects = listAccount;
        mInflater = LayoutInflater.from(context);
        mContext = context;
        this.listener = listener;
        this.listenerAccount = listenerAccount;
    }

    public Account getItem(int position) {
        return objects.get(position);
    }

    @Override
    public int getItemCount() {
        return objects.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so it stays with the position and does not follow an Account
        // if the list order changes.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.account_alarm_item, parent, false);
        return new ObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ObjectHolder itemHolder = (ObjectHolder) holder;
        final Account item = objects.get(position);

        // The cast requires the card's parent to give it margin-capable layout params, or binding
        // throws ClassCastException.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) itemHolder.cardViewAlarmItem.getLayoutParams();

        int iMargin = CommonFunction.dpToPx(8, mContext);

        // Holders are recycled, so both branches set all four margins: the last row takes the
        // menu_button_alarm_margin dimension as its bottom margin, every other row 8 dp on each
        // side; with three accounts only position 2 gets the dimension.
        if (position == objects.size() - 1)
            lp.setMargins(
                    iMargin,
                    iMargin,
                    iMargin,
                    (int) mContext.getResources().getDimension(R.dimen.menu_button_alarm_margin));
        else
            lp.setMargins(iMargin, iMargin, iMargin, iMargin);

        // Makes the card measure again so the new margins apply to a view that may already have
        // been laid out.
        itemHolder.cardViewAlarmItem.requestLayout();

        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // item is captured at bind time, so a recycled holder calls back with the Account
                // it now shows.
                listenerAccount.onItemClick(item);
            }
        });

        itemHolder.textViewAccountAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                listener.onItemClick(item);
            }
        });

        itemHolder.textViewAccountName.setText(item.GetAccountName());

        // The else branch clears the text so a recycled card does not keep a previous account's
        // removal notice.
        if (item.ReportedToRemoval)
            itemHolder.textViewAccountInfoText.setText(mContext.getResources().getString(R.string.ReportedToRemoval));
        else
            itemHolder.textViewAccountInfoText.setText("");

        itemHolder.textViewAccountName.setTextColor(ChangeColor.Color1);

        // The background follows IsAlarm, and the label set below switches between the cancel and
        // generate texts on the same flag.
        ChangeColor.buttonRounded(itemHolder.imageViewAlarm, item.IsAlarm);

        // The icon is loaded and tinted again on every bind with the current ColorButtonFont.
        Drawable alarmIcon = AppCompatResources.getDrawable(mContext, R.drawable.alarm);
        alarmIcon = DrawableCompat.wrap(alarmIcon);
        DrawableCompat.setTint(alarmIcon, ChangeColor.ColorButtonFont);
        itemHolder.imageViewAlarmIcon.setImageDrawable(alarmIcon);

        if (item.IsAlarm)
            itemHolder.textViewAccountAlarm.setText(mContext.getResources().getString(R.string.CancelAlarm));
        else
            itemHolder.textViewAccountAlarm.setText(mContext.getResources().getString(R.string.GenerateAlarm));
    }

    /**
     * Looks up the card's child views once per inflated row so that each bind can reach them
     * directly.
     */
    public static class ObjectHolder extends RecyclerView.ViewHolder {
        private TextView textViewAlarmNumber;
        private TextView textViewAccountInfoText;
        private TextView textViewAccountName;
        private TextView textViewAccountAlarm;
        private ImageView imageViewAlarm;
        private ImageView imageViewAlarmIcon;
        private CardView cardViewAlarmItem;

        public ObjectHolder(View itemView) {
            super(itemView);

            textViewAccountName = itemView.findViewById(R.id.textViewAccountName);
            textViewAccountInfoText = itemView.findViewById(R.id.textViewAccountInfoText);
            textViewAccountAlarm = itemView.findViewById(R.id.textViewAccountAlarm);
            textViewAlarmNumber = itemView.findViewById(R.id.textViewAlarmNumber);
            imageViewAlarm = itemView.findViewById(R.id.imageViewAccountAlarm);
            imageViewAlarmIcon = itemView.findViewById(R.id.imageViewAlarmIcon);
            cardViewAlarmItem = itemView.findViewById(R.id.cardViewAlarmItem);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(Account item);
    }

    public interface OnItemClickListenerAccount {
        void onItemClick(Account item);
    }
}
