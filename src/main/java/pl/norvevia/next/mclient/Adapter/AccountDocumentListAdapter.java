package pl.norvevia.next.mclient.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import pl.norvevia.next.mclient.Class.Document;
import pl.norvevia.next.mclient.Common.ChangeColor;
import pl.norvevia.next.mclient.Common.CommonFunction;
import pl.norvevia.next.mclient.Common.TimeFunctions;
import pl.norvevia.next.mclient.R;

public class AccountDocumentListAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<Document> objects;

    private final OnItemClickListener listener;
    private LayoutInflater mInflater;
    private Context mContext;

    public AccountDocumentListAdapter(Context context, ArrayList<Document> listDocument, OnItemClickListener listener) {
        objects = listDocument;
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_document, parent, false);
        return new ObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ObjectHolder itemHolder = (ObjectHolder) holder;
        final Document item = objects.get(position);

        if (item.OpenTime != null && item.OpenTime > 0)
            itemHolder.textViewDocumentDate.setText(TimeFunctions.convertTime(item.OpenTime));
        else
            itemHolder.textViewDocumentDate.setText("");
        itemHolder.textViewDocumentType.setText(CommonFunction.DocumentTypeToString(item.DocumentType));
        itemHolder.textViewDocumentNumber.setText(item.DocumentName);
        itemHolder.textViewDocumentNumber.setTextColor(ChangeColor.Color1);

        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                listener.onItemClick(item);
            }
        });
    }

    public static class ObjectHolder extends RecyclerView.ViewHolder {
        private TextView textViewDocumentDate;
        private TextView textViewDocumentType;
        private TextView textViewDocumentNumber;

        public ObjectHolder(View itemView) {
            super(itemView);

            textViewDocumentDate = itemView.findViewById(R.id.textViewDocumentDate);
            textViewDocumentType = itemView.findViewById(R.id.textViewDocumentType);
            textViewDocumentNumber = itemView.findViewById(R.id.textViewDocumentNumber);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(Document document);
    }
}
