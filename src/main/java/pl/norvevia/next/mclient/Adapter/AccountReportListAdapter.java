package pl.norvevia.next.mclient.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import pl.norvevia.next.mclient.Class.Report;
import pl.norvevia.next.mclient.Common.ChangeColor;
import pl.norvevia.next.mclient.Common.CommonFunction;
import pl.norvevia.next.mclient.Common.TimeFunctions;
import pl.norvevia.next.mclient.R;

public class AccountReportListAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<Report> objects;

    private final OnItemClickListener listener;
    private LayoutInflater mInflater;
    private Context mContext;

    public AccountReportListAdapter(Context context, ArrayList<Report> listReport, OnItemClickListener listener) {
        objects = listReport;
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_report, parent, false);
        return new ObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ObjectHolder itemHolder = (ObjectHolder) holder;
        final Report item = objects.get(position);

        if (item.ReportTime > 0)
            itemHolder.textViewReportDate.setText(TimeFunctions.convertTime(item.ReportTime));
        else
            itemHolder.textViewReportDate.setText("");
        itemHolder.textViewReportType.setText(CommonFunction.ReportTypeToString(item.ReportType));
        itemHolder.textViewReportTitle.setText(item.ReportName);
        itemHolder.textViewReportTitle.setTextColor(ChangeColor.Color1);

        String author = (item.OperatorName != null && !item.OperatorName.isEmpty()) ? item.OperatorName : item.Author;
        if (author != null && !author.isEmpty()) {
            itemHolder.textViewReportAuthor.setText(author);
            itemHolder.textViewReportAuthor.setVisibility(View.VISIBLE);
        } else
            itemHolder.textViewReportAuthor.setVisibility(View.GONE);

        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                listener.onItemClick(item);
            }
        });
    }

    public static class ObjectHolder extends RecyclerView.ViewHolder {
        private TextView textViewReportDate;
        private TextView textViewReportType;
        private TextView textViewReportTitle;
        private TextView textViewReportAuthor;

        public ObjectHolder(View itemView) {
            super(itemView);

            textViewReportDate = itemView.findViewById(R.id.textViewReportDate);
            textViewReportType = itemView.findViewById(R.id.textViewReportType);
            textViewReportTitle = itemView.findViewById(R.id.textViewReportTitle);
            textViewReportAuthor = itemView.findViewById(R.id.textViewReportAuthor);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(Report report);
    }
}
