package pl.norvevia.next.mclient.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import pl.norvevia.next.mclient.Class.Camera;
import pl.norvevia.next.mclient.Common.ChangeColor;
import pl.norvevia.next.mclient.R;

public class AccountCameraListAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<Camera> objects;

    private final OnItemClickListener listener;
    private LayoutInflater mInflater;
    private Context mContext;

    public AccountCameraListAdapter(Context context, ArrayList<Camera> listCamera, OnItemClickListener listener) {
        objects = listCamera;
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_camera, parent, false);
        return new ObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ObjectHolder itemHolder = (ObjectHolder) holder;
        final Camera item = objects.get(position);

        itemHolder.textViewCameraName.setText(item.Name);
        itemHolder.textViewCameraName.setTextColor(ChangeColor.Color1);

        // the camera's snapshot (Base64, as the account card shows it), or a camera icon without one
        Bitmap bitmap = null;
        if (item.Photo != null && !item.Photo.isEmpty()) {
            try {
                byte[] encodeByte = Base64.decode(item.Photo, Base64.DEFAULT);
                if (encodeByte != null)
                    bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        if (bitmap != null) {
            itemHolder.imageViewCameraPhoto.setBackgroundColor(Color.BLACK);
            itemHolder.imageViewCameraPhoto.setImageBitmap(bitmap);
        } else {
            Drawable cameraIcon = AppCompatResources.getDrawable(mContext, R.drawable.ic_photo_camera);
            cameraIcon = DrawableCompat.wrap(cameraIcon).mutate();
            DrawableCompat.setTint(cameraIcon, ChangeColor.ColorButtonFont);
            itemHolder.imageViewCameraPhoto.setBackgroundColor(ChangeColor.Color1);
            itemHolder.imageViewCameraPhoto.setImageDrawable(cameraIcon);
        }

        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                listener.onItemClick(item);
            }
        });
    }

    public static class ObjectHolder extends RecyclerView.ViewHolder {
        private ImageView imageViewCameraPhoto;
        private TextView textViewCameraName;

        public ObjectHolder(View itemView) {
            super(itemView);

            imageViewCameraPhoto = itemView.findViewById(R.id.imageViewCameraPhoto);
            textViewCameraName = itemView.findViewById(R.id.textViewCameraName);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(Camera camera);
    }
}
