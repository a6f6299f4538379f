package pl.norvevia.next.mclient.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.UUID;

import pl.norvevia.next.mclient.CameraActivity;
import pl.norvevia.next.mclient.Class.Account;
import pl.norvevia.next.mclient.Class.Camera;
import pl.norvevia.next.mclient.Class.Command;
import pl.norvevia.next.mclient.Class.SignalGroup;
import pl.norvevia.next.mclient.Common.ChangeColor;
import pl.norvevia.next.mclient.Common.CommonFunction;
import pl.norvevia.next.mclient.Common.OnLoadMoreListener;
import pl.norvevia.next.mclient.Common.TimeFunctions;
import pl.norvevia.next.mclient.Communication.CommunicationData;
import pl.norvevia.next.mclient.Database.AccountImage;
import pl.norvevia.next.mclient.MainActivity;
import pl.norvevia.next.mclient.R;

public class AccountListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private ArrayList<Account> objects;
    private final OnItemClickListener listener;
    private final OnItemClickPhotoListener listenerPhoto;
    private LayoutInflater mInflater;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean isLoading;
    private String Action;

    private final int VIEW_TYPE_LOADING = -1;
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;

    public AccountListAdapter(Context context, ArrayList<Account> accounts, RecyclerView recyclerView, OnItemClickListener listener, OnItemClickPhotoListener listenerPhoto, String action) {
        objects = accounts;
        mInflater = LayoutInflater.from(context);
        mContext = context;
        Action = action;
        this.listener = listener;
        this.listenerPhoto = listenerPhoto;

        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                if (!isLoading && (totalItemCount <= (lastVisibleItem + visibleThreshold))) {
                    if (onLoadMoreListener != null)
                        onLoadMoreListener.onLoadMore();

                    isLoading = true;
                }
            }
        });
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    @Override
    public int getItemViewType(int position) {
        return objects.get(position) == null ? VIEW_TYPE_LOADING : objects.get(position).getMobileWindow();
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_LOADING) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(view);
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.account_item, parent, false);

        // view type is the account's mobile window kind
        switch (viewType) {
            case 0:
                return new ObjectHolder(view);
            case 1:
                return new ObjectMapHolder(view);
            case 2:
                return new ObjectCameraHolder(view);
            case 4:
                return new ObjectCommandHolder(view);
            case 3:
                return new ObjectSignalGroupHolder(view);
            case 5:
                return new ObjectSignalsAndEventsHolder(view);
            case -100:
                return new ObjectNoDataHolder(view);
        }

        return null;
    }

    public Account getItem(int pos) {
        return objects.get(pos);
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressBar1);
        }
    }

    @SuppressWarnings("SameReturnValue")
    public static class ObjectHolder extends RecyclerView.ViewHolder {
        private TextView textViewAccountName;
        private TextView textViewInfo1;
        private ImageView imageViewAlarm;
        private ImageView imageViewAccountPhoto;
        private ImageView imageViewAccountTakePhoto;
        private RelativeLayout relativeLayoutAccountHeader;
        private CardView cardViewAccountItem;
        private ConstraintLayout constraintLayoutClick;
        private FrameLayout frameLayoutClick;
        protected Account account;

        public ObjectHolder(View view) {
            super(view);

            textViewAccountName = view.findViewById(R.id.textViewAccountName);
            textViewInfo1 = view.findViewById(R.id.textViewInfo1);
            imageViewAlarm = view.findViewById(R.id.imageViewAlarm);
            imageViewAccountPhoto = view.findViewById(R.id.imageViewAccountPhoto);
            imageViewAccountTakePhoto = view.findViewById(R.id.imageViewAccountTakePhoto);
            relativeLayoutAccountHeader = view.findViewById(R.id.relativeLayoutAccountHeader);
            cardViewAccountItem = view.findViewById(R.id.cardViewAccountItem);
            constraintLayoutClick = view.findViewById(R.id.constraintLayoutClick);
            frameLayoutClick = view.findViewById(R.id.frameLayoutClick);
        }

        public void setAccount(Account account) {
            this.account = account;
        }
    }

    public static class ObjectSignalsAndEventsHolder extends ObjectHolder {
        private RecyclerView recyclerViewSignalsAndEvents;
        private FrameLayout frameLayoutSignalsAndEvents;
        private AccountSignalAndEventListAdapter listAdapter;

        public ObjectSignalsAndEventsHolder(View view) {
            super(view);

            frameLayoutSignalsAndEvents = view.findViewById(R.id.frameLayoutSignalsAndEvents);
            recyclerViewSignalsAndEvents = view.findViewById(R.id.recyclerViewSignalsAndEvents);

            GridLayoutManager mLayoutManager = new GridLayoutManager(view.getContext(), 1);
            recyclerViewSignalsAndEvents.setLayoutManager(mLayoutManager);
            recyclerViewSignalsAndEvents.addItemDecoration(new CommonFunction.GridSpacingItemDecoration(1, CommonFunction.dpToPx(5, view.getContext()), true));
            recyclerViewSignalsAndEvents.setItemAnimator(new DefaultItemAnimator());
        }
    }

    @SuppressWarnings("SameReturnValue")
    public static class ObjectCommandHolder extends ObjectHolder {
        private TextView textViewTitle;
        private TextView textViewTime;
        private TextView textViewStatus;
        private Button buttonRun;
        private FrameLayout frameLayoutCommand;

        public ObjectCommandHolder(View view) {
            super(view);

            textViewTitle = view.findViewById(R.id.textViewTitle);
            textViewTime = view.findViewById(R.id.textViewTime);
            textViewStatus = view.findViewById(R.id.textViewStatus);
            buttonRun = view.findViewById(R.id.buttonRun);
            frameLayoutCommand = view.findViewById(R.id.frameLayoutCommand);
        }
    }

    @SuppressWarnings("SameReturnValue")
    public static class ObjectSignalGroupHolder extends ObjectHolder {
        private TextView textViewValue;
        private TextView textViewLastSignal;
        private TextView textViewName;
        private ImageView imageViewStatus;
        private ImageView imageViewCommandStatus;
        private Button buttonRun;
        private SwitchCompat switchCompatOnOff;
        private FrameLayout frameLayoutSignalGroup;

        public ObjectSignalGroupHolder(View view) {
            super(view);

            textViewValue = view.findViewById(R.id.textViewValue);
            textViewLastSignal = view.findViewById(R.id.textViewLastSignal);
            textViewName = view.findViewById(R.id.textViewName);
            imageViewStatus = view.findViewById(R.id.imageViewStatus);
            imageViewCommandStatus = view.findViewById(R.id.imageViewCommandStatus);
            buttonRun = view.findViewById(R.id.buttonSignalGroupRun);
            switchCompatOnOff = view.findViewById(R.id.switchCompatOnOff);
            frameLayoutSignalGroup = view.findViewById(R.id.frameLayoutSignalGroup);
        }
    }

    @SuppressWarnings("SameReturnValue")
    public static class ObjectCameraHolder extends ObjectHolder {
        private ImageView imageViewCamera;
        private TextView textViewCamera;
        private FrameLayout frameLayoutCamera;

        public ObjectCameraHolder(View view) {
            super(view);

            imageViewCamera = view.findViewById(R.id.imageViewCamera);
            textViewCamera = view.findViewById(R.id.textViewCamera);
            frameLayoutCamera = view.findViewById(R.id.frameLayoutCamera);
        }
    }

    @SuppressWarnings("SameReturnValue")
    public static class ObjectMapHolder extends ObjectHolder implements OnMapReadyCallback {
        private GoogleMap mMap;
        private Marker mMarker;
        private MapView mapView;

        public ObjectMapHolder(View view) {
            super(view);

            mapView = view.findViewById(R.id.mapView);
            if (mapView != null) {
                mapView.onCreate(null);
                mapView.onResume();
                mapView.getMapAsync(this);
                mapView.setClickable(false);
            }
        }

        @Override
        public void onMapReady(GoogleMap googleMap) {
            MapsInitializer.initialize(itemView.getContext());
            mMap = googleMap;
            mMap.getUiSettings().setAllGesturesEnabled(false);
            if (mMap != null && account != null) {
                mMap.clear();
                mMarker = mMap.addMarker(account.MarkerOptions);
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(account.Position, 12));
            }
        }
    }

    @SuppressWarnings("SameReturnValue")
    public static class ObjectNoDataHolder extends ObjectHolder {
        private FrameLayout frameLayoutNoData;

        public ObjectNoDataHolder(View view) {
            super(view);

            frameLayoutNoData = view.findViewById(R.id.frameLayoutNoData);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LoadingViewHolder) {
            LoadingViewHolder loadingViewHolder = (LoadingViewHolder) holder;
            loadingViewHolder.progressBar.setIndeterminate(true);
            loadingViewHolder.progressBar.getIndeterminateDrawable().setColorFilter(ChangeColor.Color1, PorterDuff.Mode.MULTIPLY);
            return;
        }

        final Account account = objects.get(position);
        final ObjectHolder objectHolder = (ObjectHolder) holder;

        objectHolder.setAccount(account);

        objectHolder.cardViewAccountItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(account);
            }
        });

        objectHolder.constraintLayoutClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(account);
            }
        });

        objectHolder.frameLayoutClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(account);
            }
        });

        objectHolder.frameLayoutClick.setVisibility(View.GONE);

        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) objectHolder.cardViewAccountItem.getLayoutParams();
        int margin = CommonFunction.dpToPx(8, mContext);
        if (position == objects.size() - 1) {
            int margin2 = (int) mContext.getResources().getDimension(R.dimen.menu_button_alarm_margin);
            marginLayoutParams.setMargins(margin, margin, margin, margin2);
        } else
            marginLayoutParams.setMargins(margin, margin, margin, margin);
        objectHolder.cardViewAccountItem.requestLayout();

        objectHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(account);
            }
        });

        objectHolder.textViewAccountName.setText(account.Synonym + ", " + account.Name);

        if (account.IsAlarm)
            objectHolder.imageViewAlarm.setImageDrawable(mContext.getResources().getDrawable(R.drawable.alarm_indicator_alarm));
        else
            objectHolder.imageViewAlarm.setImageDrawable(mContext.getResources().getDrawable(R.drawable.alarm_indicator_noalarm));

        objectHolder.imageViewAccountTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listenerPhoto.onItemClick(account);
            }
        });

        AccountImage accountImage = CommunicationData.database.Get(account.Id);
        if (accountImage != null && !accountImage.Image.equals("")) {
            objectHolder.imageViewAccountPhoto.setVisibility(View.VISIBLE);

            byte[] encodeByte = Base64.decode(accountImage.Image, Base64.DEFAULT);
            if (encodeByte != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
                objectHolder.imageViewAccountPhoto.setImageBitmap(bitmap);
            }
        } else
            objectHolder.imageViewAccountPhoto.setVisibility(View.GONE);

        objectHolder.textViewAccountName.setTextColor(Color.WHITE);
        objectHolder.relativeLayoutAccountHeader.setBackgroundColor(ChangeColor.ColorAccountHeader);

        Drawable cameraDrawable = AppCompatResources.getDrawable(mContext, R.drawable.ic_photo_camera);
        cameraDrawable = DrawableCompat.wrap(cameraDrawable);
        DrawableCompat.setTint(cameraDrawable, Color.WHITE);
        objectHolder.imageViewAccountTakePhoto.setImageDrawable(cameraDrawable);

        if (holder instanceof ObjectNoDataHolder)
            ((ObjectNoDataHolder) holder).frameLayoutNoData.setVisibility(View.VISIBLE);
        else if (holder instanceof ObjectMapHolder) {
            ((ObjectMapHolder) holder).mapView.setVisibility(View.VISIBLE);
            objectHolder.frameLayoutClick.setVisibility(View.VISIBLE);

            if (((ObjectMapHolder) holder).mMap != null) {
                if (((ObjectMapHolder) holder).mMarker != null)
                    ((ObjectMapHolder) holder).mMarker.setPosition(account.MarkerOptions.getPosition());
                else {
                    ((ObjectMapHolder) holder).mMap.clear();
                    ((ObjectMapHolder) holder).mMarker = ((ObjectMapHolder) holder).mMap.addMarker(account.MarkerOptions);
                }
                ((ObjectMapHolder) holder).mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(account.Position, 12));
            }
        } else if (holder instanceof ObjectCameraHolder) {
            ((ObjectCameraHolder) holder).frameLayoutCamera.setVisibility(View.VISIBLE);

            final Camera item = account.MobileWindowCamera;
            ((ObjectCameraHolder) holder).textViewCamera.setText(item.Name);

            byte[] encodeByte = Base64.decode(item.Photo, Base64.DEFAULT);
            if (encodeByte != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
                ((ObjectCameraHolder) holder).imageViewCamera.setBackgroundColor(Color.BLACK);
                ((ObjectCameraHolder) holder).imageViewCamera.setImageBitmap(bitmap);
            }

            ((ObjectCameraHolder) holder).imageViewCamera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent cameraActivity = new Intent(mContext, CameraActivity.class);
                    Bundle bundle = new Bundle();
                    Camera camera = new Camera();
                    camera.Address = item.Address;
                    camera.Name = item.Name;
                    bundle.putSerializable("pl.norvevia.next.mClient.Camera", camera);
                    cameraActivity.putExtras(bundle);

                    mContext.startActivity(cameraActivity);
                }
            });
        } else if (holder instanceof ObjectCommandHolder) {
            ((ObjectCommandHolder) holder).frameLayoutCommand.setVisibility(View.VISIBLE);

            final Command item = account.MobileWindowCommand;

            ((ObjectCommandHolder) holder).textViewTitle.setText(item.Name);

            if (item.SendTime > 0) {
                ((ObjectCommandHolder) holder).textViewTime.setText(TimeFunctions.convertDate(item.SendTime));
                ((ObjectCommandHolder) holder).textViewTime.setVisibility(View.VISIBLE);
            } else
                ((ObjectCommandHolder) holder).textViewTime.setVisibility(View.INVISIBLE);

            if (!CommunicationData.CommandBuffer.IsSentCommand(item.Id)) {
                ((ObjectCommandHolder) holder).buttonRun.setText(mContext.getResources().getString(R.string.go));
                ((ObjectCommandHolder) holder).buttonRun.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CommunicationData.communicationThread.ExecuteCommand(Action, CommunicationData.user.Id, CommunicationData.user.Name, item.Id, UUID.randomUUID().toString());
                    }
                });
            } else {
                ((ObjectCommandHolder) holder).buttonRun.setText("");
                ((ObjectCommandHolder) holder).buttonRun.setOnClickListener(null);
            }

            ChangeColor.buttonRounded(((ObjectCommandHolder) holder).buttonRun, CommunicationData.CommandBuffer.IsSentCommand(item.Id));

            ((ObjectCommandHolder) holder).textViewStatus.setText(CommonFunction.commandStatusToStr(item.Result));

        } else if (holder instanceof ObjectSignalGroupHolder) {
            ((ObjectSignalGroupHolder) holder).frameLayoutSignalGroup.setVisibility(View.VISIBLE);

            try {
                Log.i("Adapter", "onBindViewHolder: " + position);
                final SignalGroup item = account.MobileWindowSignalGroup;

                if (item.LastSignalReceiveTime > 0)
                    ((ObjectSignalGroupHolder) holder).textViewLastSignal.setText(mContext.getString(R.string.LastSignalColon) + " " + TimeFunctions.convertTime(item.LastSignalReceiveTime));
                else
                    ((ObjectSignalGroupHolder) holder).textViewLastSignal.setText(mContext.getString(R.string.LastSignalColon) + " " + mContext.getResources().getString(R.string.none));

                ((ObjectSignalGroupHolder) holder).textViewName.setText(item.Name);

                ((ObjectSignalGroupHolder) holder).switchCompatOnOff.setVisibility(View.INVISIBLE);

                ((ObjectSignalGroupHolder) holder).buttonRun.setVisibility(View.GONE);
                ((ObjectSignalGroupHolder) holder).imageViewStatus.setVisibility(View.VISIBLE);
                ((ObjectSignalGroupHolder) holder).imageViewStatus.setBackground(null);

                float centerX = CommonFunction.dpToPx(60, mContext) / 2;
                float centerY = CommonFunction.dpToPx(60, mContext) / 2;

                Bitmap bitmap = Bitmap.createBitmap(CommonFunction.dpToPx(60, mContext), CommonFunction.dpToPx(60, mContext), Bitmap.Config.ARGB_8888);
                bitmap = bitmap.copy(bitmap.getConfig(), true);
                Canvas canvas = new Canvas(bitmap);

                Paint paint = new Paint();
                paint.setColor(Color.BLACK);
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                paint.setAntiAlias(true);
                paint.setTextSize(CommonFunction.dpToPx(8, mContext));

                switch (item.GroupType) {
                    case sgUnknown:
                        ((ObjectSignalGroupHolder) holder).textViewValue.setText(mContext.getString(R.string.StateColon) + " " + item.getStateStr());

                        ((ObjectSignalGroupHolder) holder).imageViewStatus.setImageDrawable(mContext.getResources().getDrawable(R.drawable.indicator_unknown));

                        break;
                    case sgInfo:
                        ((ObjectSignalGroupHolder) holder).textViewValue.setText(mContext.getString(R.string.StateColon) + " " + item.getStateStr());

                        switch (item.State) {
                            case sUnknown:
                                ((ObjectSignalGroupHolder) holder).imageViewStatus.setImageDrawable(mContext.getResources().getDrawable(R.drawable.indicator_unknown));

                                break;
                            case sLow:
                                ((ObjectSignalGroupHolder) holder).imageViewStatus.setImageDrawable(mContext.getResources().getDrawable(R.drawable.indicator_light_low));

                                break;
                            case sHigh:
                                ((ObjectSignalGroupHolder) holder).imageViewStatus.setImageDrawable(mContext.getResources().getDrawable(R.drawable.indicator_light_high));

                                break;
                            default:
                                ((ObjectSignalGroupHolder) holder).imageViewStatus.setImageDrawable(mContext.getResources().getDrawable(R.drawable.indicator_unknown));

                                break;
                        }

                        break;
                    case sgGaugeAndDigitalDisplay:
                    case sgDigitalDisplay:
                    case sgGauge:
                        if (item.GroupType == SignalGroup.TypeEnum.sgDigitalDisplay) {
                            ((ObjectSignalGroupHolder) holder).textViewValue.setText(item.HighStateName + ": " + item.Counter);
                            ((ObjectSignalGroupHolder) holder).imageViewStatus.setVisibility(View.GONE);
                        } else if (item.GroupType == SignalGroup.TypeEnum.sgGauge) {
                            ((ObjectSignalGroupHolder) holder).textViewValue.setText(item.HighStateName + ": " + item.Counter);
                            ((ObjectSignalGroupHolder) holder).imageViewStatus.setVisibility(View.VISIBLE);
                        } else {
                            ((ObjectSignalGroupHolder) holder).switchCompatOnOff.setVisibility(View.GONE);
                            ((ObjectSignalGroupHolder) holder).buttonRun.setVisibility(View.GONE);

                            ((ObjectSignalGroupHolder) holder).textViewValue.setText(item.HighStateName + ": " + item.Counter + "\n" + item.LowStateName + ": " + item.CounterAdditional);

                            ((ObjectSignalGroupHolder) holder).imageViewStatus.setVisibility(View.VISIBLE);
                        }

                        float counterValue = (float) item.Counter;
                        float counterMax = (float) item.MaxCounterValue;
                        float counterMin = (float) item.MinCounterValue;

                        counterValue = counterValue > counterMax ? counterMax : counterValue;
                        counterValue = counterValue < counterMin ? counterMin : counterValue;

                        float gaugeCenterX = (float) (centerX * 0.997);
                        float needleLength = gaugeCenterX - (float) (0.480 * centerX);
                        float baseTextValueX = (float) (centerX * 0);
                        float baseTextValueY = (float) (centerY * 1.35);
                        float baseStaticX = centerX;
                        float baseStaticY = centerY;

                        float delta = counterMax - counterMin;
                        canvas.drawText(String.format("%.1f", counterMin), baseTextValueX, baseTextValueY, paint);
                        canvas.drawText(String.format("%.1f", counterMin + (delta * 3) / 6), (float) (baseStaticX * 0.92), (float) (baseStaticY * 0.53), paint);
                        canvas.drawText(String.format("%.1f", counterMin + (delta * 6) / 6), (float) (baseStaticX * 1.75), baseTextValueY, paint);
                        ((ObjectSignalGroupHolder) holder).imageViewStatus.setImageBitmap(bitmap);
                        ((ObjectSignalGroupHolder) holder).imageViewStatus.setBackgroundResource(R.drawable.indicator_gauge);
                        paint.setStrokeWidth(4.0f);
                        paint.setStrokeCap(Paint.Cap.ROUND);
                        canvas.save();
                        int needleAngle = (int) ((180 * (counterValue - counterMin)) / delta);
                        needleAngle -= 180;
                        canvas.rotate(needleAngle, gaugeCenterX, (float) (baseStaticY * 1.3976));
                        canvas.drawLine(gaugeCenterX, (float) (baseStaticY * 1.3976), gaugeCenterX + needleLength, (float) (baseStaticY * 1.3976), paint);
                        canvas.restore();
                        ((ObjectSignalGroupHolder) holder).imageViewStatus.invalidate();
                        break;
                    case sgLiquidLevelDisplay:
                        ((ObjectSignalGroupHolder) holder).textViewValue.setText(item.HighStateName + ": " + item.Counter);
                        counterValue = (float) item.Counter;
                        counterMax = (float) item.MaxCounterValue;
                        counterMin = (float) item.MinCounterValue;

                        counterValue = counterValue > counterMax ? counterMax : counterValue;
                        counterValue = counterValue < counterMin ? counterMin : counterValue;

                        baseTextValueX = (float) (centerX * 1.39);
                        baseStaticX = (float) (centerX * 1.765);
                        baseTextValueY = centerY;
                        baseStaticY = (float) (centerY * 0.245);
                        delta = counterMax - counterMin;
                        canvas.drawText(String.valueOf(counterMin), baseTextValueX, baseStaticX, paint);
                        canvas.drawText(String.valueOf(counterMin + delta / 2), baseTextValueX, baseTextValueY, paint);
                        canvas.drawText(String.valueOf(counterMax), baseTextValueX, baseStaticY, paint);

                        float fillBottom = (float) (centerX * 1.765);
                        ((ObjectSignalGroupHolder) holder).imageViewStatus.setImageBitmap(bitmap);
                        ((ObjectSignalGroupHolder) holder).imageViewStatus.setBackgroundResource(R.drawable.indicator_liquid);
                        RectF rectangle = new RectF();
                        rectangle.set((float) (centerX * 0.927), baseStaticX, (float) (centerX * 1.01), fillBottom - (fillBottom - (float) (centerY * 0.225)) * ((counterValue - counterMin) / (counterMax - counterMin)));

                        canvas.drawRect(rectangle, paint);

                        ((ObjectSignalGroupHolder) holder).imageViewStatus.invalidate();
                        break;
                    case sgTemperature:
                        ((ObjectSignalGroupHolder) holder).textViewValue.setText(item.HighStateName + ": " + item.Counter);
                        counterValue = (float) item.Counter;
                        counterMax = (float) item.MaxCounterValue;
                        counterMin = (float) item.MinCounterValue;

                        counterValue = counterValue > counterMax ? counterMax : counterValue;
                        counterValue = counterValue < counterMin ? counterMin : counterValue;

                        baseTextValueX = (float) (centerX * 1.39);
                        baseStaticX = (float) (centerX * 1.36);
                        baseTextValueY = (float) (centerY * 0.81);
                        baseStaticY = (float) (centerY * 0.25);
                        delta = counterMax - counterMin;
                        canvas.drawText(String.valueOf(counterMin), baseTextValueX, baseStaticX, paint);
                        canvas.drawText(String.valueOf(counterMin + delta / 2), baseTextValueX, baseTextValueY, paint);
                        canvas.drawText(String.valueOf(counterMax), baseTextValueX, baseStaticY, paint);

                        fillBottom = (float) (centerX * 1.33);
                        ((ObjectSignalGroupHolder) holder).imageViewStatus.setImageBitmap(bitmap);
                        ((ObjectSignalGroupHolder) holder).imageViewStatus.setBackgroundResource(R.drawable.temperature);
                        rectangle = new RectF();
                        rectangle.set((float) (centerX * 0.927), (float) (centerX * 1.444), (float) (centerX * 1.01), fillBottom - (fillBottom - (float) (centerY * 0.222)) * ((counterValue - counterMin) / (counterMax - counterMin)));

                        canvas.drawRect(rectangle, paint);

                        ((ObjectSignalGroupHolder) holder).imageViewStatus.invalidate();
                        break;
                    case sgTest:
                        ((ObjectSignalGroupHolder) holder).textViewValue.setText(item.HighStateName + ": " + item.Counter);
                        long minutes = (System.currentTimeMillis() / 1000) - item.LastSignalReceiveTime;
                        minutes /= 60;
                        long clampedMinutes = minutes > item.MaxCounterValue ? (long) item.MaxCounterValue : minutes;
                        clampedMinutes = minutes <= item.MaxCounterValue && minutes < item.MinCounterValue ? (long) item.MinCounterValue : clampedMinutes;
                        double minutesPerEighth = (item.MaxCounterValue / 8.0);
                        int eighths = 0;
                        for (int i = 8; i >= 1; i--) {
                            if (clampedMinutes >= (minutesPerEighth) * i) {
                                eighths = i;
                                break;
                            }
                        }

                        ((ObjectSignalGroupHolder) holder).imageViewStatus.setImageBitmap(bitmap);
                        ((ObjectSignalGroupHolder) holder).imageViewStatus.setBackgroundResource(R.drawable.indicator_test0);

                        float radius = centerY - CommonFunction.dpToPx(15, mContext);
                        RectF oval = new RectF();
                        oval.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
                        canvas.drawArc(oval, 270, 45 * eighths, true, paint);

                        ((ObjectSignalGroupHolder) holder).imageViewStatus.invalidate();
                        break;
                    case sgSwitch:
                        ((ObjectSignalGroupHolder) holder).textViewValue.setText(mContext.getString(R.string.StateColon) + " " + item.getStateStr());

                        ((ObjectSignalGroupHolder) holder).switchCompatOnOff.setVisibility(View.VISIBLE);
                        ((ObjectSignalGroupHolder) holder).switchCompatOnOff.setChecked(false);
                        ((ObjectSignalGroupHolder) holder).switchCompatOnOff.setEnabled(!item.IdLowStateCommand.equals(""));
                        ((ObjectSignalGroupHolder) holder).switchCompatOnOff.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                BroadcastMessage(item.IdLowStateCommand);
                            }
                        });

                        switch (item.State) {
                            case sUnknown:
                                ((ObjectSignalGroupHolder) holder).imageViewStatus.setImageDrawable(mContext.getResources().getDrawable(R.drawable.indicator_switch_off));
                                break;
                            case sLow:
                                ((ObjectSignalGroupHolder) holder).imageViewStatus.setImageDrawable(mContext.getResources().getDrawable(R.drawable.indicator_switch_off));
                                break;
                            case sHigh:
                                ((ObjectSignalGroupHolder) holder).imageViewStatus.setImageDrawable(mContext.getResources().getDrawable(R.drawable.indicator_switch_on));
                                ((ObjectSignalGroupHolder) holder).switchCompatOnOff.setChecked(true);
                                ((ObjectSignalGroupHolder) holder).switchCompatOnOff.setEnabled(!item.IdHighStateCommand.equals(""));
                                ((ObjectSignalGroupHolder) holder).switchCompatOnOff.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        BroadcastMessage(item.IdHighStateCommand);
                                    }
                                });
                                break;
                            default:
                                ((ObjectSignalGroupHolder) holder).imageViewStatus.setImageDrawable(mContext.getResources().getDrawable(R.drawable.indicator_switch_off));
                                break;
                        }

                        break;
                    case sgButton:
                        ((ObjectSignalGroupHolder) holder).textViewValue.setText(mContext.getString(R.string.StateColon) + " " + item.getStateStr());

                        ((ObjectSignalGroupHolder) holder).imageViewStatus.setImageDrawable(mContext.getResources().getDrawable(R.drawable.indicator_button));

                        ((ObjectSignalGroupHolder) holder).buttonRun.setVisibility(View.VISIBLE);
                        ((ObjectSignalGroupHolder) holder).buttonRun.setEnabled(!item.IdHighStateCommand.equals(""));
                        ((ObjectSignalGroupHolder) holder).buttonRun.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                BroadcastMessage(item.IdHighStateCommand);
                            }
                        });

                        break;
                    case sgAlarm:
                        ((ObjectSignalGroupHolder) holder).textViewValue.setText(mContext.getString(R.string.StateColon) + " " + item.getStateStr());

                        switch (item.State) {
                            case sUnknown:
                                ((ObjectSignalGroupHolder) holder).imageViewStatus.setImageDrawable(mContext.getResources().getDrawable(R.drawable.indicator_unknown));

                                break;
                            case sLow:
                                ((ObjectSignalGroupHolder) holder).imageViewStatus.setImageDrawable(mContext.getResources().getDrawable(R.drawable.indicator_alarm_low));

                                break;
                            case sHigh:
                                ((ObjectSignalGroupHolder) holder).imageViewStatus.setImageDrawable(mContext.getResources().getDrawable(R.drawable.indicator_alarm_high));

                                break;
                            default:
                                ((ObjectSignalGroupHolder) holder).imageViewStatus.setImageDrawable(mContext.getResources().getDrawable(R.drawable.indicator_unknown));

                                break;
                        }

                        break;
                    case sgObjectState:
                        ((ObjectSignalGroupHolder) holder).textViewValue.setText(mContext.getString(R.string.StateColon) + " " + item.getStateStr());

                        ((ObjectSignalGroupHolder) holder).switchCompatOnOff.setVisibility(View.VISIBLE);
                        ((ObjectSignalGroupHolder) holder).switchCompatOnOff.setChecked(false);
                        ((ObjectSignalGroupHolder) holder).switchCompatOnOff.setEnabled(!item.IdLowStateCommand.equals(""));
                        ((ObjectSignalGroupHolder) holder).switchCompatOnOff.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                BroadcastMessage(item.IdLowStateCommand);
                            }
                        });

                        switch (item.State) {
                            case sUnknown:
                                ((ObjectSignalGroupHolder) holder).imageViewStatus.setImageDrawable(mContext.getResources().getDrawable(R.drawable.indicator_unknown));

                                break;
                            case sLow:
                                ((ObjectSignalGroupHolder) holder).imageViewStatus.setImageDrawable(mContext.getResources().getDrawable(R.drawable.indicator_lock_open));

                                break;
                            case sHigh:
                                ((ObjectSignalGroupHolder) holder).imageViewStatus.setImageDrawable(mContext.getResources().getDrawable(R.drawable.indicator_lock_close));
                                ((ObjectSignalGroupHolder) holder).switchCompatOnOff.setChecked(true);
                                ((ObjectSignalGroupHolder) holder).switchCompatOnOff.setEnabled(!item.IdHighStateCommand.equals(""));
                                ((ObjectSignalGroupHolder) holder).switchCompatOnOff.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        BroadcastMessage(item.IdHighStateCommand);
                                    }
                                });

                                break;
                            default:
                                ((ObjectSignalGroupHolder) holder).imageViewStatus.setImageDrawable(mContext.getResources().getDrawable(R.drawable.indicator_unknown));

                                break;
                        }

                        break;
                }

                ((ObjectSignalGroupHolder) holder).imageViewCommandStatus.setVisibility(View.VISIBLE);
                switch (item.CommandResult) {
                    case -1:
                        ((ObjectSignalGroupHolder) holder).imageViewCommandStatus.setImageDrawable(mContext.getResources().getDrawable(R.drawable.c3));
                        break;
                    case 0:
                        ((ObjectSignalGroupHolder) holder).imageViewCommandStatus.setImageDrawable(mContext.getResources().getDrawable(R.drawable.c0));
                        break;
                    case 1:
                        ((ObjectSignalGroupHolder) holder).imageViewCommandStatus.setImageDrawable(mContext.getResources().getDrawable(R.drawable.c1));
                        break;
                    case 2:
                        ((ObjectSignalGroupHolder) holder).imageViewCommandStatus.setImageDrawable(mContext.getResources().getDrawable(R.drawable.c2));
                        break;
                    case -2:
                        ((ObjectSignalGroupHolder) holder).imageViewCommandStatus.setVisibility(View.GONE);
                        break;
                    default:
                        ((ObjectSignalGroupHolder) holder).imageViewCommandStatus.setVisibility(View.GONE);
                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (holder instanceof ObjectSignalsAndEventsHolder) {
            ((ObjectSignalsAndEventsHolder) holder).frameLayoutSignalsAndEvents.setVisibility(View.VISIBLE);
            objectHolder.frameLayoutClick.setVisibility(View.VISIBLE);

            if (((ObjectSignalsAndEventsHolder) holder).listAdapter == null || ((ObjectSignalsAndEventsHolder) holder).listAdapter.objects != account.MobileWindowSignalAndEventList.getList()) {
                ((ObjectSignalsAndEventsHolder) holder).listAdapter = new AccountSignalAndEventListAdapter(mContext, account.MobileWindowSignalAndEventList.getList());
                ((ObjectSignalsAndEventsHolder) holder).recyclerViewSignalsAndEvents.setAdapter(((ObjectSignalsAndEventsHolder) holder).listAdapter);
            } else
                ((ObjectSignalsAndEventsHolder) holder).listAdapter.notifyDataSetChanged();

            ((ObjectSignalsAndEventsHolder) holder).frameLayoutSignalsAndEvents.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(account);
                }
            });

            ((ObjectSignalsAndEventsHolder) holder).recyclerViewSignalsAndEvents.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(account);
                }
            });
        } else {
            objectHolder.textViewInfo1.setText(account.Info1);
            objectHolder.textViewInfo1.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return objects.size();
    }

    public void setLoaded() {
        isLoading = false;
    }

    private void BroadcastMessage(String id) {
        String guid = UUID.randomUUID().toString();
        CommunicationData.communicationThread.ExecuteCommand(Action, CommunicationData.user.Id, CommunicationData.user.Name, id, guid);

        for (Account account : CommunicationData.accountList)
            if (account.MobileWindowCommand != null && account.MobileWindowCommand.Id.equalsIgnoreCase(id))
                account.MobileWindowCommand.SendTime = TimeFunctions.GetUnixNowTime();

        Intent intent = new Intent(MainActivity.action);
        intent.putExtra("Type", 2);
        intent.putExtra("Status", 1);
        mContext.sendBroadcast(intent);
    }

    public interface OnItemClickListener {
        void onItemClick(Account item);
    }

    public interface OnItemClickPhotoListener {
        void onItemClick(Account item);
    }
}
