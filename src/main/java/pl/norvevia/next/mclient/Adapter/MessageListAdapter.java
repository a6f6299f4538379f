/*
 * Shows chat-style messages in a RecyclerView, one message_item row per Message, with the author
 * and converted creation time, the title and the body. The direction field picks each row's
 * alignment and colors, and both branches set every property they touch because holders are reused
 * for other messages. The list sits in a static field, so the latest constructor call decides what
 * every instance shows.
 */
package pl.norvevia.next.mclient.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import pl.norvevia.next.mclient.Class.Message;
import pl.norvevia.next.mclient.Common.ChangeColor;
import pl.norvevia.next.mclient.Common.TimeFunctions;
import pl.norvevia.next.mclient.R;

public class MessageListAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Read by position on each bind, and getItemCount returns its size, so the list's current
     * contents are what get drawn.
     */
    private static ArrayList<Message> items;
    private LayoutInflater mInflater;
    private Context mContext;

    public MessageListAdapter(Context context, ArrayList<Message> listItems) {
        items = listItems;
        mInflater = LayoutInflater.from(context);
        mContext = context;
    }

    public Message getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so it stays with the position and does not follow a Message
        // if the list changes.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_item, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ItemHolder itemHolder = (ItemHolder) holder;
        final Message item = items.get(position);

        // Joins author and time as "author (time)"; for example, author Ops with converted time T
        // shows "Ops (T)".
        itemHolder.textViewMessageAuthorAndTime.setText(item.MessageAuthor + " (" + TimeFunctions.convertTime(item.CreateTime) + ")");
        itemHolder.textViewMessageTitle.setText(item.MessageTitle);
        itemHolder.textViewMessageDescription.setText(item.MessageBody);

        // direction 0: left-aligned grey bubble, otherwise right-aligned in the theme color
        if (item.MessageDirection == 0) {
            itemHolder.linearLayoutMessage.setGravity(Gravity.LEFT);
            ChangeColor.setBackgroundMessage(itemHolder.linearLayoutMessageBody, mContext.getResources().getColor(R.color.lightGrey));
            itemHolder.textViewMessageDescription.setTextColor(Color.BLACK);
            itemHolder.textViewMessageTitle.setTextColor(Color.BLACK);
        }
        else {
            // Any direction other than 0 takes this branch, so the message is aligned right on a
            // Color1 background with text in ColorButtonFont.
            itemHolder.linearLayoutMessage.setGravity(Gravity.RIGHT);
            ChangeColor.setBackgroundMessage(itemHolder.linearLayoutMessageBody, ChangeColor.Color1);
            itemHolder.textViewMessageDescription.setTextColor(ChangeColor.ColorButtonFont);
            itemHolder.textViewMessageTitle.setTextColor(ChangeColor.ColorButtonFont);
        }
    }

    /**
     * Looks up the row's child views once per inflated row so that each bind can reach them
     * directly.
     */
    public static class ItemHolder extends RecyclerView.ViewHolder {
        private TextView textViewMessageAuthorAndTime;
        private TextView textViewMessageTitle;
        private TextView textViewMessageDescription;
        private LinearLayout linearLayoutMessage;
        private LinearLayout linearLayoutMessageBody;

        public ItemHolder(View itemView) {
            super(itemView);

            textViewMessageAuthorAndTime = itemView.findViewById(R.id.textViewMessageAuthorAndTime);
            textViewMessageTitle = itemView.findViewById(R.id.textViewMessageTitle);
            textViewMessageDescription = itemView.findViewById(R.id.textViewMessageDescription);
            linearLayoutMessage = itemView.findViewById(R.id.linearLayoutMessage);
            linearLayoutMessageBody = itemView.findViewById(R.id.linearLayoutMessageBody);
        }
    }
}
