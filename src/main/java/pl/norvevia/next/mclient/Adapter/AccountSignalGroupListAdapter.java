/*
 * Fills a RecyclerView list of SignalGroup rows: each row shows a name, the time of the last
 * signal, a value text and a status image chosen by the group's GroupType. For the test, liquid,
 * temperature and gauge types the image is a new bitmap drawn on a Canvas over a background
 * drawable (an arc, a bar or a pointer); for the other types it is a fixed drawable picked by
 * State. Button, switch and object-state rows get click handlers that send a command id through
 * BroadcastMessage, which reads the shared static CommunicationData user and thread. A second icon
 * reflects CommandResult, and the account's CommandsView right can hide every control at the end
 * of each bind.
 */
package pl.norvevia.next.mclient.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.UUID;

import pl.norvevia.next.mclient.Class.SignalGroup;
import pl.norvevia.next.mclient.Common.CommonFunction;
import pl.norvevia.next.mclient.Common.TimeFunctions;
import pl.norvevia.next.mclient.Communication.CommunicationData;
import pl.norvevia.next.mclient.R;

public class AccountSignalGroupListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater mInflater;
    private Context mContext;
    private String Action;

    /**
     * The caller's list itself, not a copy, so changes made to it appear only after the caller
     * notifies the adapter; getItem and getItemCount read it directly.
     */
    private ArrayList<SignalGroup> items;

    public AccountSignalGroupListAdapter(Context context, ArrayList<SignalGroup> results, String action) {
        items = results;
        mInflater = LayoutInflater.from(context);
        mContext = context;
        Action = action;
    }

    /**
     * Plain ArrayList access, so an index outside 0..size-1 throws IndexOutOfBoundsException.
     */
    public SignalGroup getItem(int i) {
        return items.get(i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout whatever its GroupType; the per-type differences are made
        // in onBindViewHolder by showing, hiding and drawing into these views.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.signal_group_item, parent, false);
        return new AccountSignalGroupListAdapter.ItemHolder(itemView);
    }

    /**
     * Sends one command by its id, tagged with a new random UUID request id for each click, so two
     * clicks on the same control give two different request ids. It depends on
     * CommunicationData.communicationThread and CommunicationData.user having been set before any
     * row is clicked.
     */
    private void BroadcastMessage(String commandId) {
        String RequestId = UUID.randomUUID().toString();
        CommunicationData.communicationThread.ExecuteCommand("", CommunicationData.user.Id, CommunicationData.user.Name, commandId, RequestId);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns ItemHolder.
        ItemHolder itemHolder = (ItemHolder) holder;
        try {
            Log.i("Adapter", "onBindViewHolder: " + String.valueOf(position));
            final SignalGroup signalGroup = items.get(position);
            // LastSignalReceiveTime is used as seconds, since the sgTest case subtracts it from
            // currentTimeMillis()/1000; zero or less shows the "none" text instead of a time.
            if (signalGroup.LastSignalReceiveTime > 0) {
                itemHolder.textViewLastSignal.setText(mContext.getString(R.string.LastSignalColon) + " " + TimeFunctions.convertTime(signalGroup.LastSignalReceiveTime));
            } else {
                itemHolder.textViewLastSignal.setText(mContext.getString(R.string.LastSignalColon) + " " + mContext.getResources().getString(R.string.none));
            }
            itemHolder.textViewName.setText(signalGroup.Name);
            // Holders are recycled, so every control is first reset to a neutral state; otherwise
            // a switch, button or background left by an earlier row of another type would show on
            // this one. The switch becomes INVISIBLE and keeps its space, while the button becomes
            // GONE.
            itemHolder.switchCompatOnOff.setVisibility(View.INVISIBLE);
            itemHolder.buttonRun.setVisibility(View.GONE);
            itemHolder.imageViewStatus.setVisibility(View.VISIBLE);
            itemHolder.imageViewStatus.setBackground(null);
            // Centre of the square bitmap, so for a 180 px side both PicCenterX and PicCenterY are
            // 90; every position in the cases below is a fraction of these, which lets the drawing
            // scale with the bitmap.
            float PicCenterX = CommonFunction.dpToPx(60, mContext) / 2;
            float PicCenterY = CommonFunction.dpToPx(60, mContext) / 2;
            // A new transparent bitmap is made on every bind and the canvas draws on its copy;
            // cases that never call setImageBitmap just leave it unused.
            Bitmap emptyBitmap = Bitmap.createBitmap(CommonFunction.dpToPx(60, mContext), CommonFunction.dpToPx(60, mContext), Bitmap.Config.ARGB_8888);
            Bitmap mutableBitmap = emptyBitmap.copy(emptyBitmap.getConfig(), true);
            Canvas canvas = new Canvas(mutableBitmap);
            Paint pictPaint = new Paint();
            pictPaint.setColor(Color.BLACK);
            pictPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            pictPaint.setAntiAlias(true);
            // One paint, black and filled, serves for text, arcs, bars and the gauge pointer; it
            // is new on each bind, so the stroke settings added in the gauge case never carry over
            // to another row.
            pictPaint.setTextSize(CommonFunction.dpToPx(8, mContext));
            switch (signalGroup.GroupType) {
                case sgTest:
                    itemHolder.textViewValue.setText(signalGroup.HighStateName + ": " + String.valueOf(signalGroup.Counter));
                    // minutes since the last signal, limited to the counter range
                    long minutes = (System.currentTimeMillis()/1000 - signalGroup.LastSignalReceiveTime)/60;
                    if (minutes > signalGroup.MaxCounterValue)
                        minutes = (long)signalGroup.MaxCounterValue;
                    else if (minutes < signalGroup.MinCounterValue)
                        minutes = (long)signalGroup.MinCounterValue;

                    int angle = 0;
                    // The counter range is split into eight steps of 45 degrees each; the loop
                    // picks the highest step the elapsed minutes have reached. Example:
                    // MaxCounterValue 80 gives steps of 10, and 35 minutes first passes at i = 3,
                    // so angle is 3 and the sweep is 135 degrees.
                    double angleIncrement = signalGroup.MaxCounterValue / 8;
                    for (int i = 8; i >= 1; i--) {
                        if (minutes >= i * angleIncrement) {
                            angle = i;
                            break;
                        }
                    }
                    itemHolder.imageViewStatus.setImageBitmap(mutableBitmap);
                    itemHolder.imageViewStatus.setBackgroundResource(R.drawable.indicator_test0);
                    float radius = PicCenterY-CommonFunction.dpToPx(15, mContext);
                    RectF oval = new RectF();
                    oval.set(PicCenterX - radius,
                            PicCenterY - radius,
                            PicCenterX + radius,
                            PicCenterY + radius);
                    // Start angle 270 is the top of the circle and a positive sweep runs
                    // clockwise, so the filled wedge grows from 12 o'clock; with angle 0 the sweep
                    // is 0 and no wedge is drawn.
                    canvas.drawArc(oval, 270, angle*45, true, pictPaint);
                    itemHolder.imageViewStatus.invalidate();
                    break;
                case sgLiquidLevelDisplay:
                    itemHolder.textViewValue.setText(signalGroup.HighStateName + ": " + String.valueOf(signalGroup.Counter));
                    float maxCounter = (float) signalGroup.MaxCounterValue;
                    float minCounter = (float) signalGroup.MinCounterValue;
                    float counter = (float) signalGroup.Counter;
                    float markerPos;
                    // The marker value is clamped into MinCounterValue..MaxCounterValue so the bar
                    // cannot pass the ends of the scale.
                    if (counter > maxCounter) {
                        markerPos = maxCounter;
                    } else if (counter < minCounter) {
                        markerPos = minCounter;
                    } else {
                        markerPos = counter;
                    }
                    // The three scale labels (min at the bottom, midpoint in the middle, max at
                    // the top) share one x position to the right of centre; with PicCenter 90 they
                    // sit at x 125.1 and y 158.85, 90 and 22.05.
                    float markerPosText = (float) (PicCenterX * 1.39);
                    float markerPosMax = (float) (PicCenterY * 1.765);
                    float markerPosMaxValue = 1f * PicCenterY;
                    float markerPosMin = (float) (PicCenterY * 0.245);
                    float markerMaxMinDiff = maxCounter - minCounter;
                    float markerPosAvg = markerMaxMinDiff / 2 + minCounter;
                    canvas.drawText(String.valueOf(minCounter), markerPosText, markerPosMax, pictPaint);
                    canvas.drawText(String.valueOf(markerPosAvg), markerPosText, markerPosMaxValue, pictPaint);
                    canvas.drawText(String.valueOf(maxCounter), markerPosText, markerPosMin, pictPaint);
                    float markerPosFill = (float) (PicCenterX * 1.765);
                    itemHolder.imageViewStatus.setImageBitmap(mutableBitmap);
                    itemHolder.imageViewStatus.setBackgroundResource(R.drawable.indicator_liquid);
                    RectF rectangle = new RectF();
                    // Bar height is the usable span times the clamped fraction of the range. With
                    // PicCenter 90, min 0, max 100 and counter 50: span = 158.85 - 20.25 = 138.6,
                    // so top = 69.3, and the bar runs from y 158.85 up to y 89.55.
                    float top = (markerPosFill - (float) (PicCenterY * 0.225)) * ((markerPos - minCounter) / markerMaxMinDiff);
                    // The bar is a narrow column near the horizontal centre (x from 0.927 to 1.01
                    // of PicCenterX); its base is markerPosMax, which uses the same 1.765 factor
                    // as markerPosFill.
                    rectangle.set((float) (PicCenterX * 0.927), markerPosMax, (float) (PicCenterX * 1.01), markerPosFill - top);
                    canvas.drawRect(rectangle, pictPaint);
                    itemHolder.imageViewStatus.invalidate();
                    break;
                case sgTemperature:
                    itemHolder.textViewValue.setText(signalGroup.HighStateName + ": " + String.valueOf(signalGroup.Counter));
                    maxCounter = (float) signalGroup.MaxCounterValue;
                    minCounter = (float) signalGroup.MinCounterValue;
                    counter = (float) signalGroup.Counter;
                    if (counter > maxCounter) {
                        markerPos = maxCounter;
                    } else if (counter < minCounter) {
                        markerPos = minCounter;
                    } else {
                        markerPos = counter;
                    }
                    markerPosText = (float) (PicCenterX * 1.39);
                    // Same layout as the liquid case with other factors to match the thermometer
                    // drawable: labels at 1.36, 0.81 and 0.25 of PicCenterY.
                    markerPosMax = (float) (PicCenterY * 1.36);
                    markerPosMaxValue = (float) (PicCenterY * 0.81);
                    markerPosMin = (float) (PicCenterY * 0.25);
                    markerMaxMinDiff = maxCounter - minCounter;
                    markerPosAvg = markerMaxMinDiff / 2 + minCounter;
                    canvas.drawText(String.valueOf(minCounter), markerPosText, markerPosMax, pictPaint);
                    canvas.drawText(String.valueOf(markerPosAvg), markerPosText, markerPosMaxValue, pictPaint);
                    canvas.drawText(String.valueOf(maxCounter), markerPosText, markerPosMin, pictPaint);
                    markerPosFill = (float) (PicCenterX * 1.33);
                    itemHolder.imageViewStatus.setImageBitmap(mutableBitmap);
                    itemHolder.imageViewStatus.setBackgroundResource(R.drawable.temperature);
                    rectangle = new RectF();
                    // Example with PicCenter 90, min 0, max 100 and counter 100: span = 119.7 -
                    // 19.98 = 99.72, so the bar top reaches y 19.98. With counter at min, top is 0
                    // and only the part between y 129.96 and 119.7 is filled.
                    top = (markerPosFill - (float) (PicCenterY * 0.222)) * ((markerPos - minCounter) / markerMaxMinDiff);
                    rectangle.set((float) (PicCenterX * 0.927), (float) (PicCenterY * 1.444), (float) (PicCenterX * 1.01), markerPosFill - top);
                    canvas.drawRect(rectangle, pictPaint);
                    itemHolder.imageViewStatus.invalidate();
                    break;
                case sgGaugeAndDigitalDisplay:
                case sgGauge:
                case sgDigitalDisplay:
                    // The three gauge-like types share the drawing below and differ only in the
                    // value text and in whether the image is shown; for sgDigitalDisplay the
                    // pointer is still drawn, but into a view set to GONE.
                    switch (signalGroup.GroupType) {
                        case sgDigitalDisplay:
                            itemHolder.textViewValue.setText(signalGroup.HighStateName + ": " + String.valueOf(signalGroup.Counter));
                            itemHolder.imageViewStatus.setVisibility(View.GONE);
                            break;
                        case sgGauge:
                            itemHolder.textViewValue.setText(signalGroup.HighStateName + ": " + String.valueOf(signalGroup.Counter));
                            itemHolder.imageViewStatus.setVisibility(View.VISIBLE);
                            break;
                        default:
                            itemHolder.switchCompatOnOff.setVisibility(View.GONE);
                            itemHolder.buttonRun.setVisibility(View.GONE);
                            // The combined type shows two lines, the high-state name with Counter
                            // and the low-state name with CounterAdditional, while the pointer
                            // below follows Counter alone.
                            itemHolder.textViewValue.setText(signalGroup.HighStateName + ": " + String.valueOf(signalGroup.Counter) + "\n" + signalGroup.LowStateName + ": " + String.valueOf(signalGroup.CounterAdditional));
                            itemHolder.imageViewStatus.setVisibility(View.VISIBLE);
                            break;
                    }
                    maxCounter = (float) signalGroup.MaxCounterValue;
                    minCounter = (float) signalGroup.MinCounterValue;
                    counter = (float) signalGroup.Counter;
                    // Clamps Counter into the range so the pointer stays within the half circle.
                    counter = counter > maxCounter ? maxCounter : counter;
                    counter = counter < minCounter ? minCounter : counter;
                    float GaugeCenterX = (float) (PicCenterX * 0.997);
                    float GaugeCenterY = (float) (PicCenterY * 1.3976);
                    markerPosMax = (float) (PicCenterY * 1.35);
                    markerMaxMinDiff = maxCounter - minCounter;
                    // scale labels: minimum on the left, middle on top, maximum on the right
                    canvas.drawText(String.format("%.1f", minCounter), 0, markerPosMax, pictPaint);
                    // 3/6 of the range plus min is the midpoint and 6/6 of it plus min is the max.
                    // "%.1f" formats with the default locale, so the decimal separator can be a
                    // comma.
                    canvas.drawText(String.format("%.1f", 3 * markerMaxMinDiff / 6 + minCounter), (float) (PicCenterX * 0.92), (float) (PicCenterY * 0.53), pictPaint);
                    canvas.drawText(String.format("%.1f", markerMaxMinDiff * 6 / 6 + minCounter), (float) (PicCenterX * 1.75), markerPosMax, pictPaint);
                    itemHolder.imageViewStatus.setImageBitmap(mutableBitmap);
                    itemHolder.imageViewStatus.setBackgroundResource(R.drawable.indicator_gauge);
                    // pointer
                    pictPaint.setStrokeWidth(4);
                    pictPaint.setStrokeCap(Paint.Cap.ROUND);
                    // save and restore limit the rotation to the pointer line, so anything drawn
                    // on this canvas after it is not rotated.
                    canvas.save();
                    // The line is drawn pointing right, so -180 degrees at the minimum points it
                    // left, -90 at the midpoint points up and 0 at the maximum points right.
                    // Example: min 0, max 100, counter 25 gives 45 - 180 = -135, up and to the
                    // left; the cast to int truncates any fraction.
                    canvas.rotate((int) ((counter - minCounter) * 180 / markerMaxMinDiff) - 180, GaugeCenterX, GaugeCenterY);
                    // The pointer's length is 0.517 of PicCenterX, the gap between GaugeCenterX
                    // and 0.48 of PicCenterX.
                    canvas.drawLine(GaugeCenterX,
                            GaugeCenterY,
                            GaugeCenterX + (GaugeCenterX - (float) (PicCenterX * 0.48)),
                            GaugeCenterY,
                            pictPaint);
                    canvas.restore();
                    itemHolder.imageViewStatus.invalidate();
                    break;
                case sgButton:
                    itemHolder.textViewValue.setText(mContext.getString(R.string.StateColon) + " " + signalGroup.getStateStr());
                    itemHolder.buttonRun.setVisibility(View.VISIBLE);
                    itemHolder.imageViewStatus.setImageDrawable(mContext.getResources().getDrawable(R.drawable.indicator_button));
                    // The run button is enabled only when a high-state command id exists; a null
                    // id would throw here and end the bind through the catch below.
                    itemHolder.buttonRun.setEnabled(signalGroup.IdHighStateCommand.equals("") == false);
                    itemHolder.buttonRun.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BroadcastMessage(signalGroup.IdHighStateCommand);
                        }
                    });
                    break;
                case sgSwitch:
                    itemHolder.textViewValue.setText(mContext.getString(R.string.StateColon) + " " + signalGroup.getStateStr());
                    itemHolder.switchCompatOnOff.setVisibility(View.VISIBLE);
                    // The switch starts unchecked with the low-state command attached, and the
                    // sHigh branch below overwrites both checked state and listener, so a click
                    // always sends the command for the state opposite to the one shown.
                    itemHolder.switchCompatOnOff.setChecked(false);
                    itemHolder.switchCompatOnOff.setEnabled(signalGroup.IdLowStateCommand.equals("") == false);
                    itemHolder.switchCompatOnOff.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BroadcastMessage(signalGroup.IdLowStateCommand);
                        }
                    });
                    // Only sHigh changes the switch; sLow, sUnknown and any other state keep the
                    // unchecked switch with the low-state command.
                    switch (signalGroup.State) {
                        case sHigh:
                            itemHolder.imageViewStatus.setImageDrawable(mContext.getResources().getDrawable(R.drawable.indicator_switch_on));
                            itemHolder.switchCompatOnOff.setChecked(true);
                            itemHolder.switchCompatOnOff.setEnabled(signalGroup.IdHighStateCommand.equals("") == false);
                            itemHolder.switchCompatOnOff.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    BroadcastMessage(signalGroup.IdHighStateCommand);
                                }
                            });
                            break;
                        case sLow:
                            itemHolder.imageViewStatus.setImageDrawable(mContext.getResources().getDrawable(R.drawable.indicator_switch_off));
                            break;
                        case sUnknown:
                            itemHolder.imageViewStatus.setImageDrawable(mContext.getResources().getDrawable(R.drawable.indicator_switch_off));
                            break;
                        default:
                            itemHolder.imageViewStatus.setImageDrawable(mContext.getResources().getDrawable(R.drawable.indicator_switch_off));
                            break;
                    }
                    break;
                case sgObjectState:
                    itemHolder.textViewValue.setText(mContext.getString(R.string.StateColon) + " " + signalGroup.getStateStr());
                    itemHolder.switchCompatOnOff.setVisibility(View.VISIBLE);
                    itemHolder.switchCompatOnOff.setChecked(false);
                    // Same pattern as sgSwitch with lock drawables, but sLow sets the low-state
                    // command again and sUnknown keeps the default from above.
                    itemHolder.switchCompatOnOff.setEnabled(signalGroup.IdLowStateCommand.equals("") == false);
                    itemHolder.switchCompatOnOff.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            BroadcastMessage(signalGroup.IdLowStateCommand);
                        }
                    });
                    switch (signalGroup.State) {
                        case sHigh:
                            itemHolder.imageViewStatus.setImageDrawable(mContext.getResources().getDrawable(R.drawable.indicator_lock_close));
                            itemHolder.switchCompatOnOff.setChecked(true);
                            itemHolder.switchCompatOnOff.setEnabled(signalGroup.IdHighStateCommand.equals("") == false);
                            itemHolder.switchCompatOnOff.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    BroadcastMessage(signalGroup.IdHighStateCommand);
                                }
                            });
                            break;
                        case sLow:
                            itemHolder.imageViewStatus.setImageDrawable(mContext.getResources().getDrawable(R.drawable.indicator_lock_open));
                            itemHolder.switchCompatOnOff.setChecked(false);
                            itemHolder.switchCompatOnOff.setEnabled(signalGroup.IdLowStateCommand.equals("") == false);
                            itemHolder.switchCompatOnOff.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    BroadcastMessage(signalGroup.IdLowStateCommand);
                                }
                            });
                            break;
                        case sUnknown:
                            itemHolder.imageViewStatus.setImageDrawable(mContext.getResources().getDrawable(R.drawable.indicator_unknown));
                            break;
                        default:
                            itemHolder.imageViewStatus.setImageDrawable(mContext.getResources().getDrawable(R.drawable.indicator_unknown));
                            break;
                    }
                    break;
                case sgAlarm:
                    itemHolder.textViewValue.setText(mContext.getString(R.string.StateColon) + " " + signalGroup.getStateStr());
                    switch (signalGroup.State) {
                        case sHigh:
                            itemHolder.imageViewStatus.setImageDrawable(mContext.getResources().getDrawable(R.drawable.indicator_alarm_high));
                            break;
                        case sLow:
                            itemHolder.imageViewStatus.setImageDrawable(mContext.getResources().getDrawable(R.drawable.indicator_alarm_low));
                            break;
                        case sUnknown:
                            itemHolder.imageViewStatus.setImageDrawable(mContext.getResources().getDrawable(R.drawable.indicator_unknown));
                            break;
                        default:
                            itemHolder.imageViewStatus.setImageDrawable(mContext.getResources().getDrawable(R.drawable.indicator_unknown));
                            break;
                    }
                    break;
                case sgInfo:
                    itemHolder.textViewValue.setText(mContext.getString(R.string.StateColon) + " " + signalGroup.getStateStr());
                    switch (signalGroup.State) {
                        case sHigh:
                            itemHolder.imageViewStatus.setImageDrawable(mContext.getResources().getDrawable(R.drawable.indicator_light_high));
                            break;
                        case sLow:
                            itemHolder.imageViewStatus.setImageDrawable(mContext.getResources().getDrawable(R.drawable.indicator_light_low));
                            break;
                        case sUnknown:
                            itemHolder.imageViewStatus.setImageDrawable(mContext.getResources().getDrawable(R.drawable.indicator_unknown));
                            break;
                        default:
                            itemHolder.imageViewStatus.setImageDrawable(mContext.getResources().getDrawable(R.drawable.indicator_unknown));
                            break;
                    }
                    break;
                case sgUnknown:
                    itemHolder.textViewValue.setText(mContext.getString(R.string.StateColon) + " " + signalGroup.getStateStr());
                    itemHolder.imageViewStatus.setImageDrawable(mContext.getResources().getDrawable(R.drawable.indicator_unknown));
                    break;
            }
            // COMMAND STATUS
            if (signalGroup.CommandResult == -2)
                itemHolder.imageViewCommandStatus.setVisibility(View.GONE);
            else {
                itemHolder.imageViewCommandStatus.setVisibility(View.VISIBLE);
                switch (signalGroup.CommandResult) {
                    case 0:
                        itemHolder.imageViewCommandStatus.setImageDrawable(mContext.getResources().getDrawable(R.drawable.c0));
                        break;
                    case 1:
                        itemHolder.imageViewCommandStatus.setImageDrawable(mContext.getResources().getDrawable(R.drawable.c1));
                        break;
                    case 2:
                        itemHolder.imageViewCommandStatus.setImageDrawable(mContext.getResources().getDrawable(R.drawable.c2));
                        break;
                    case -1:
                        itemHolder.imageViewCommandStatus.setImageDrawable(mContext.getResources().getDrawable(R.drawable.c3));
                        break;
                    default:
                        itemHolder.imageViewCommandStatus.setVisibility(View.GONE);
                        break;
                }
            }
            // Runs after the type switch so it overrides any visibility set there: without the
            // CommandsView right no row shows a button or switch.
            if (CommunicationData.selectedAccount.RemotePersonRights.CommandsView == false) {
                itemHolder.buttonRun.setVisibility(View.GONE);
                itemHolder.switchCompatOnOff.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so an item's id changes when the list is reordered.
        return position;
    }

    /**
     * Looks up the row's views once when the row is created, so binding does not search the view
     * tree again; the outer adapter reads the private fields directly because the class is nested.
     */
    public static class ItemHolder extends RecyclerView.ViewHolder {
        private TextView textViewValue;
        private TextView textViewLastSignal;
        private TextView textViewName;
        private ImageView imageViewStatus;
        private ImageView imageViewCommandStatus;
        private Button buttonRun;
        private SwitchCompat switchCompatOnOff;

        public ItemHolder(View itemView) {
            super(itemView);
            textViewValue = itemView.findViewById(R.id.textViewValue);
            textViewLastSignal = itemView.findViewById(R.id.textViewLastSignal);
            textViewName = itemView.findViewById(R.id.textViewName);
            imageViewStatus = itemView.findViewById(R.id.imageViewStatus);
            imageViewCommandStatus = itemView.findViewById(R.id.imageViewCommandStatus);
            buttonRun = itemView.findViewById(R.id.buttonRun);
            switchCompatOnOff = itemView.findViewById(R.id.switchCompatOnOff);
        }
    }

}
