package pl.norvevia.next.mclient.Fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import pl.norvevia.next.mclient.Class.Media;
import pl.norvevia.next.mclient.Class.MediaData;
import pl.norvevia.next.mclient.Common.ChangeColor;
import pl.norvevia.next.mclient.Common.CommonFunction;
import pl.norvevia.next.mclient.Common.TimeFunctions;
import pl.norvevia.next.mclient.Communication.CommunicationData;
import pl.norvevia.next.mclient.R;

public class FragmentAccount_Multimedia extends Fragment implements SwipeRefreshLayout.OnRefreshListener
{
    private Context mContext;
    private TextView textViewMultimediaTopic, textViewNoResult, textViewMediaInfo;
    private LinearLayout linearLayoutMediaList;
    private FrameLayout frameLayoutMedia;
    private ImageView imageViewMedia, imageViewClose;
    private Button buttonRemove;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ImageView imageViewFilter1, imageViewFilter2, imageViewFilter3, imageViewFilter4;

    private int selectFilter = 2;
    private Media selectedMedia;
    private String Action;

    // the system re-creates the fragment with this one after a rotation or a restore; Action comes back from the arguments
    public FragmentAccount_Multimedia()
    {
    }

    public FragmentAccount_Multimedia(String Action)
    {
        this.Action = Action;
        setArguments(new Bundle());
        getArguments().putString("Action", Action);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Action = getArguments().getString("Action");
        View view = inflater.inflate(R.layout.fragment_account_multimedia, container, false);
        mContext = view.getContext();
        textViewMultimediaTopic = view.findViewById(R.id.textViewMultimediaTopic);
        textViewNoResult = view.findViewById(R.id.textViewNoResult);
        linearLayoutMediaList = view.findViewById(R.id.linearLayoutMediaList);
        frameLayoutMedia = view.findViewById(R.id.frameLayoutMedia);
        imageViewMedia = view.findViewById(R.id.imageViewMedia);
        textViewMediaInfo = view.findViewById(R.id.textViewMediaInfo);
        imageViewClose = view.findViewById(R.id.imageViewClose);
        buttonRemove = view.findViewById(R.id.buttonRemove);

        imageViewFilter1 = view.findViewById(R.id.imageViewFilter1);
        imageViewFilter2 = view.findViewById(R.id.imageViewFilter2);
        imageViewFilter3 = view.findViewById(R.id.imageViewFilter3);
        imageViewFilter4 = view.findViewById(R.id.imageViewFilter4);
        setFilterIcon(imageViewFilter1, R.drawable.filters_day);
        setFilterIcon(imageViewFilter2, R.drawable.filters_week);
        setFilterIcon(imageViewFilter3, R.drawable.filters_month);
        setFilterIcon(imageViewFilter4, R.drawable.filters_3months);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.imageViewFilter1: loadList(1); break;
                    case R.id.imageViewFilter2: loadList(2); break;
                    case R.id.imageViewFilter3: loadList(3); break;
                    case R.id.imageViewFilter4: loadList(4); break;
                }
            }
        };
        imageViewFilter1.setOnClickListener(onClickListener);
        imageViewFilter2.setOnClickListener(onClickListener);
        imageViewFilter3.setOnClickListener(onClickListener);
        imageViewFilter4.setOnClickListener(onClickListener);

        imageViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frameLayoutMedia.setVisibility(View.GONE);
            }
        });
        buttonRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frameLayoutMedia.setVisibility(View.GONE);
                CommunicationData.communicationThread.MediaRemove(Action, selectedMedia.Id);
                loadList(selectFilter);
            }
        });
        ChangeColor.button(buttonRemove);
        buttonRemove.setTextColor(ChangeColor.ColorButtonFont);

        mSwipeRefreshLayout = view.findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(ChangeColor.Color1, ChangeColor.Color2, ChangeColor.Color3, ChangeColor.Color4);

        refreshList();
        return view;
    }

    private void setFilterIcon(ImageView imageView, int drawableId)
    {
        Drawable drawable = DrawableCompat.wrap(AppCompatResources.getDrawable(mContext, drawableId));
        DrawableCompat.setTint(drawable, ChangeColor.ColorButtonFont);
        imageView.setImageDrawable(drawable);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        if (CommunicationData.selectedAccount.Multimedia.size() == 0)
            loadList(selectFilter);
    }

    public void loadList(int selectFilter)
    {
        this.selectFilter = selectFilter;
        ChangeColor.buttonRounded(imageViewFilter1, selectFilter == 1);
        ChangeColor.buttonRounded(imageViewFilter2, selectFilter == 2);
        ChangeColor.buttonRounded(imageViewFilter3, selectFilter == 3);
        ChangeColor.buttonRounded(imageViewFilter4, selectFilter == 4);
        textViewMultimediaTopic.setText(getResources().getString(R.string.multimedia));
        mSwipeRefreshLayout.setRefreshing(true);
        textViewNoResult.setVisibility(View.GONE);

        CommunicationData.communicationThread.Multimedia(Action, CommunicationData.user.Id, CommunicationData.selectedAccount.Id, selectFilter);
    }

    public void refreshList()
    {
        if (linearLayoutMediaList == null)
            return;

        linearLayoutMediaList.removeAllViews();
        for (final Media media : CommunicationData.selectedAccount.Multimedia)
        {
            TextView textView = new TextView(mContext);
            int padding = CommonFunction.dpToPx(8, mContext);
            textView.setPadding(padding, padding, padding, padding);
            textView.setTextColor(mContext.getResources().getColor(R.color.white));
            textView.setText(TimeFunctions.convertTime(media.TimeIn) + "  " + CommonFunction.MediaTypeToString(media.MediaType) + "\n" + media.Description);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedMedia = media;
                    CommunicationData.communicationThread.GetMedia(Action, media);
                }
            });
            linearLayoutMediaList.addView(textView);
        }

        textViewNoResult.setVisibility(CommunicationData.selectedAccount.Multimedia.size() == 0 ? View.VISIBLE : View.GONE);
        textViewMultimediaTopic.setText(getResources().getString(R.string.multimedia) + " (" + CommunicationData.selectedAccount.Multimedia.size() + ")");
        mSwipeRefreshLayout.setRefreshing(false);
    }

    public void displayMultimedia()
    {
        MediaData mediaData = CommunicationData.selectedAccount.mediaData;
        if (frameLayoutMedia == null || mediaData == null || selectedMedia == null)
            return;

        imageViewMedia.setImageDrawable(null);
        textViewMediaInfo.setText(CommonFunction.MediaTypeToString(mediaData.MediaType) + "\n" + mediaData.Error);
        if (mediaData.Error.equals("") && !mediaData.MediaFile.equals(""))
        {
            byte[] decodedBytes = Base64.decode(mediaData.MediaFile, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
            imageViewMedia.setImageBitmap(bitmap);
        }
        frameLayoutMedia.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRefresh()
    {
        loadList(selectFilter);
    }
}
