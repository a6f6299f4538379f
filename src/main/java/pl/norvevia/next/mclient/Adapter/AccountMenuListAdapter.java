package pl.norvevia.next.mclient.Adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import pl.norvevia.next.mclient.Class.MenuItem;
import pl.norvevia.next.mclient.Common.ChangeColor;
import pl.norvevia.next.mclient.R;

public class AccountMenuListAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<MenuItem> objects;

    private final OnItemClickListener listener;
    private LayoutInflater mInflater;
    private Context mContext;

    public AccountMenuListAdapter(Context context, ArrayList<MenuItem> listMenuItem, OnItemClickListener listener) {
        objects = listMenuItem;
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_menu, parent, false);
        return new ObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ObjectHolder itemHolder = (ObjectHolder) holder;
        final MenuItem item = objects.get(position);

        // MenuItem.Id is the page's drawable, drawn like the menu button: white icon on a round Color1 background
        Drawable menuIcon = AppCompatResources.getDrawable(mContext, item.Id);
        menuIcon = DrawableCompat.wrap(menuIcon).mutate();
        DrawableCompat.setTint(menuIcon, ChangeColor.ColorButtonFont);
        itemHolder.imageViewMenuItem.setImageDrawable(menuIcon);
        ChangeColor.buttonRounded(itemHolder.imageViewMenuItem, false);

        itemHolder.textViewMenuItemName.setText(item.Name);
        itemHolder.textViewMenuItemName.setTextColor(ChangeColor.Color1);

        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                listener.onItemClick(position);
            }
        });
    }

    public static class ObjectHolder extends RecyclerView.ViewHolder {
        private ImageView imageViewMenuItem;
        private TextView textViewMenuItemName;

        public ObjectHolder(View itemView) {
            super(itemView);

            imageViewMenuItem = itemView.findViewById(R.id.imageViewMenuItem);
            textViewMenuItemName = itemView.findViewById(R.id.textViewMenuItemName);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
