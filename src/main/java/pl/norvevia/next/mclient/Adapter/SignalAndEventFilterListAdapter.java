/*
 * Shows a list of filters, each an icon button with a name, and tracks the selected one by
 * position in mSelectFilter. On bind, the selected position gets the highlighted rounded
 * background, and the filter's ImageIndex picks one of twenty-two icons, tinted with
 * ColorButtonFont. A tap records the tapped position as selected and hands the Filter to the
 * listener, while a long press shows the filter's description in a centered toast. The selection
 * is a public field, so the caller can read or set it directly.
 */
package pl.norvevia.next.mclient.Adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import pl.norvevia.next.mclient.Class.Filter;
import pl.norvevia.next.mclient.Common.ChangeColor;
import pl.norvevia.next.mclient.R;

public class SignalAndEventFilterListAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<Filter> items;
    private LayoutInflater mInflater;
    private Context mContext;
    private OnItemClickListener listener;
    /**
     * Position of the selected filter; a value outside 0 to size-1, such as -1, highlights no row,
     * because no bound position matches it.
     */
    public int mSelectFilter;

    public SignalAndEventFilterListAdapter(Context context, ArrayList<Filter> listItems, OnItemClickListener listener, int selectFilter) {
        mSelectFilter = selectFilter;
        items = listItems;
        mInflater = LayoutInflater.from(context);
        mContext = context;
        this.listener = listener;
    }

    public Filter getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_item, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ItemHolder itemHolder = (ItemHolder) holder;
        final Filter item = items.get(position);

        // Compared on every bind, so a row's highlight changes only when that row is bound again
        // after mSelectFilter changes.
        ChangeColor.buttonRounded(itemHolder.imageViewFilter, position == mSelectFilter);

        itemHolder.textViewFilter.setText(item.Name);

        // This default covers any ImageIndex outside 1 to 21, including 0 and negatives; for
        // example, 7 maps to ic_7 while 30 keeps ic_0.
        int iconResId = R.drawable.ic_0;

        switch (item.ImageIndex) {
            case 1: {
                iconResId = R.drawable.ic_1;
                break;
            }
            case 2: {
                iconResId = R.drawable.ic_2;
                break;
            }
            case 3: {
                iconResId = R.drawable.ic_3;
                break;
            }
            case 4: {
                iconResId = R.drawable.ic_4;
                break;
            }
            case 5: {
                iconResId = R.drawable.ic_5;
                break;
            }
            case 6: {
                iconResId = R.drawable.ic_6;
                break;
            }
            case 7: {
                iconResId = R.drawable.ic_7;
                break;
            }
            case 8: {
                iconResId = R.drawable.ic_8;
                break;
            }
            case 9: {
                iconResId = R.drawable.ic_9;
                break;
            }
            case 10: {
                iconResId = R.drawable.ic_10;
                break;
            }
            case 11: {
                iconResId = R.drawable.ic_11;
                break;
            }
            case 12: {
                iconResId = R.drawable.ic_12;
                break;
            }
            case 13: {
                iconResId = R.drawable.ic_13;
                break;
            }
            case 14: {
                iconResId = R.drawable.ic_14;
                break;
            }
            case 15: {
                iconResId = R.drawable.ic_15;
                break;
            }
            case 16: {
                iconResId = R.drawable.ic_16;
                break;
            }
            case 17: {
                iconResId = R.drawable.ic_17;
                break;
            }
            case 18: {
                iconResId = R.drawable.ic_18;
                break;
            }
            case 19: {
                iconResId = R.drawable.ic_19;
                break;
            }
            case 20: {
                iconResId = R.drawable.ic_20;
                break;
            }
            case 21: {
                iconResId = R.drawable.ic_21;
                break;
            }
        }

        // Wrapped with DrawableCompat before tinting so the ColorButtonFont tint also works on
        // older platform versions.
        Drawable filterIcon = AppCompatResources.getDrawable(mContext, iconResId);

        filterIcon = DrawableCompat.wrap(filterIcon);
        DrawableCompat.setTint(filterIcon, ChangeColor.ColorButtonFont);
        itemHolder.imageViewFilter.setImageDrawable(filterIcon);
        itemHolder.imageViewFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // position is the value captured when this row was bound; only the field changes
                // here, and highlights redraw when rows are next bound.
                mSelectFilter = position;
                listener.onItemClick(item);
            }
        });

        itemHolder.imageViewFilter.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Description must be non-null; an empty one shows no toast, but the press is
                // still consumed.
                if (!item.Description.isEmpty()) {
                    Toast toast = Toast.makeText(mContext, item.Description, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                // Returning true consumes the long press, so the tap listener does not also fire.
                return true;
            }
        });
    }

    /**
     * Looks up the filter's name and icon views once per inflated row.
     */
    public static class ItemHolder extends RecyclerView.ViewHolder {
        private TextView textViewFilter;
        private ImageView imageViewFilter;

        public ItemHolder(View itemView) {
            super(itemView);
            textViewFilter = itemView.findViewById(R.id.textViewFilter);
            imageViewFilter = itemView.findViewById(R.id.imageViewFilter);
        }
    }

    /**
     * Receives the tapped Filter after mSelectFilter has been set to its position.
     */
    public interface OnItemClickListener {
        void onItemClick(Filter item);
    }
}
