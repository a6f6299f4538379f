package pl.norvevia.next.mclient.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import pl.norvevia.next.mclient.Class.Command;
import pl.norvevia.next.mclient.Common.ChangeColor;
import pl.norvevia.next.mclient.Common.CommonFunction;
import pl.norvevia.next.mclient.Common.TimeFunctions;
import pl.norvevia.next.mclient.R;

public class AccountCommandListAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<Command> objects;

    private final OnItemClickListener listener;
    private LayoutInflater mInflater;
    private Context mContext;

    public AccountCommandListAdapter(Context context, ArrayList<Command> listCommand, OnItemClickListener listener) {
        objects = listCommand;
        mInflater = LayoutInflater.from(context);
        mContext = context;
        this.listener = listener;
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_command, parent, false);
        return new ObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ObjectHolder itemHolder = (ObjectHolder) holder;
        final Command item = objects.get(position);

        itemHolder.textViewCommandName.setText(item.Name);
        itemHolder.textViewCommandName.setTextColor(ChangeColor.Color1);

        if (item.DeviceName != null && !item.DeviceName.isEmpty()) {
            itemHolder.textViewCommandDevice.setText(item.DeviceName);
            itemHolder.textViewCommandDevice.setVisibility(View.VISIBLE);
        } else
            itemHolder.textViewCommandDevice.setVisibility(View.GONE);

        if (item.SendTime > 0) {
            itemHolder.textViewCommandTime.setText(TimeFunctions.convertTime(item.SendTime));
            itemHolder.textViewCommandTime.setVisibility(View.VISIBLE);
        } else
            itemHolder.textViewCommandTime.setVisibility(View.GONE);

        // status: -2 nothing sent, -1 sent and not confirmed yet, 0 timeout, 1 not executed, 2 executed
        String status = CommonFunction.commandStatusToStr(item.Result);
        if (item.Result == -1)
            status = mContext.getResources().getString(R.string.sendingCommand);
        itemHolder.textViewCommandStatus.setText(status);
        itemHolder.textViewCommandStatus.setVisibility(status.isEmpty() ? View.GONE : View.VISIBLE);

        // the same status icons as the signal group's command status
        itemHolder.imageViewCommandResult.setVisibility(View.VISIBLE);
        switch (item.Result) {
            case -1:
                itemHolder.imageViewCommandResult.setImageDrawable(mContext.getResources().getDrawable(R.drawable.c3));
                break;
            case 0:
                itemHolder.imageViewCommandResult.setImageDrawable(mContext.getResources().getDrawable(R.drawable.c0));
                break;
            case 1:
                itemHolder.imageViewCommandResult.setImageDrawable(mContext.getResources().getDrawable(R.drawable.c1));
                break;
            case 2:
                itemHolder.imageViewCommandResult.setImageDrawable(mContext.getResources().getDrawable(R.drawable.c2));
                break;
            default:
                itemHolder.imageViewCommandResult.setVisibility(View.GONE);
                break;
        }

        ChangeColor.buttonRounded(itemHolder.buttonCommandRun, false);
        itemHolder.buttonCommandRun.setTextColor(ChangeColor.ColorButtonFont);
        itemHolder.buttonCommandRun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                listener.onItemClick(item);
            }
        });
    }

    public static class ObjectHolder extends RecyclerView.ViewHolder {
        private TextView textViewCommandName;
        private TextView textViewCommandDevice;
        private TextView textViewCommandTime;
        private TextView textViewCommandStatus;
        private ImageView imageViewCommandResult;
        private Button buttonCommandRun;

        public ObjectHolder(View itemView) {
            super(itemView);

            textViewCommandName = itemView.findViewById(R.id.textViewCommandName);
            textViewCommandDevice = itemView.findViewById(R.id.textViewCommandDevice);
            textViewCommandTime = itemView.findViewById(R.id.textViewCommandTime);
            textViewCommandStatus = itemView.findViewById(R.id.textViewCommandStatus);
            imageViewCommandResult = itemView.findViewById(R.id.imageViewCommandResult);
            buttonCommandRun = itemView.findViewById(R.id.buttonCommandRun);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(Command command);
    }
}
