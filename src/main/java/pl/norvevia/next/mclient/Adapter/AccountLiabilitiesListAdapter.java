package pl.norvevia.next.mclient.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import pl.norvevia.next.mclient.Class.Client;
import pl.norvevia.next.mclient.Common.ChangeColor;
import pl.norvevia.next.mclient.R;

public class AccountLiabilitiesListAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<Client> objects;

    private LayoutInflater mInflater;
    private Context mContext;

    public AccountLiabilitiesListAdapter(Context context, ArrayList<Client> listClient) {
        objects = listClient;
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_liability, parent, false);
        return new ObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ObjectHolder itemHolder = (ObjectHolder) holder;
        final Client item = objects.get(position);

        itemHolder.textViewLiabilityClientName.setText(item.Name);
        itemHolder.textViewLiabilityClientName.setTextColor(ChangeColor.Color1);

        // Client.fromNode already summed the liabilities per currency, one "value currency" a line
        itemHolder.textViewLiabilityValue.setText(item.Liabilities);
    }

    public static class ObjectHolder extends RecyclerView.ViewHolder {
        private TextView textViewLiabilityClientName;
        private TextView textViewLiabilityValue;

        public ObjectHolder(View itemView) {
            super(itemView);

            textViewLiabilityClientName = itemView.findViewById(R.id.textViewLiabilityClientName);
            textViewLiabilityValue = itemView.findViewById(R.id.textViewLiabilityValue);
        }
    }
}
