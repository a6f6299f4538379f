package pl.norvevia.next.mclient.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import pl.norvevia.next.mclient.Class.SignalAndEventList;
import pl.norvevia.next.mclient.Common.ChangeColor;
import pl.norvevia.next.mclient.Common.TimeFunctions;
import pl.norvevia.next.mclient.R;

public class AccountSignalAndEventListAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // not static: AccountListAdapter keeps one adapter per account card besides the fragment's one,
    // and reads which account's list a card's adapter shows
    ArrayList<SignalAndEventList.SignalAndEvent> objects;

    private LayoutInflater mInflater;
    private Context mContext;

    public AccountSignalAndEventListAdapter(Context context, ArrayList<SignalAndEventList.SignalAndEvent> listSignalAndEvent) {
        objects = listSignalAndEvent;
        mInflater = LayoutInflater.from(context);
        mContext = context;
    }

    @Override
    public int getItemCount() {
        return objects.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_signal_and_event, parent, false);
        return new ObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ObjectHolder itemHolder = (ObjectHolder) holder;
        final SignalAndEventList.SignalAndEvent item = objects.get(position);

        // an event's timeSource is its EventTime; a signal has both
        long time = item.timeSource > 0 ? item.timeSource : item.timeIn;
        if (time > 0)
            itemHolder.textViewSignalAndEventTime.setText(TimeFunctions.convertTime(time));
        else
            itemHolder.textViewSignalAndEventTime.setText("");
        itemHolder.textViewSignalAndEventTime.setTextColor(ChangeColor.Color1);

        itemHolder.textViewSignalAndEventDescription.setText(item.description != null ? item.description : "");

        // a signal comes from a device (and may name its alarm), an event from its author
        String source;
        if (item.isSignal) {
            source = item.deviceName != null ? item.deviceName : "";
            if (item.alarm && item.alarmName != null && !item.alarmName.isEmpty())
                source = source.isEmpty() ? item.alarmName : source + " - " + item.alarmName;
        } else
            source = item.author != null ? item.author : "";

        if (!source.isEmpty()) {
            itemHolder.textViewSignalAndEventSource.setText(source);
            itemHolder.textViewSignalAndEventSource.setVisibility(View.VISIBLE);
        } else
            itemHolder.textViewSignalAndEventSource.setVisibility(View.GONE);

        // the alarm indicator the account card uses for an account's alarm state
        if (item.alarm)
            itemHolder.imageViewSignalAndEventAlarm.setImageDrawable(mContext.getResources().getDrawable(R.drawable.alarm_indicator_alarm));
        else
            itemHolder.imageViewSignalAndEventAlarm.setImageDrawable(mContext.getResources().getDrawable(R.drawable.alarm_indicator_noalarm));
    }

    public static class ObjectHolder extends RecyclerView.ViewHolder {
        private ImageView imageViewSignalAndEventAlarm;
        private TextView textViewSignalAndEventTime;
        private TextView textViewSignalAndEventDescription;
        private TextView textViewSignalAndEventSource;

        public ObjectHolder(View itemView) {
            super(itemView);

            imageViewSignalAndEventAlarm = itemView.findViewById(R.id.imageViewSignalAndEventAlarm);
            textViewSignalAndEventTime = itemView.findViewById(R.id.textViewSignalAndEventTime);
            textViewSignalAndEventDescription = itemView.findViewById(R.id.textViewSignalAndEventDescription);
            textViewSignalAndEventSource = itemView.findViewById(R.id.textViewSignalAndEventSource);
        }
    }
}
