/*
 * Lists the accounts from CommunicationData.accountList with alarm controls and sends alarm
 * changes to the communication thread. onCreateView restores Action from the arguments, wires the
 * views and builds the adapter through refreshAlarmList. onStart binds the back arrow and calls
 * refreshAlarmList again, which rebuilds the adapter only if onStop dropped it. Tapping an account
 * whose alarm is on asks for a password and sends DeleteAlarm with the current Unix time in
 * seconds. Tapping one whose alarm is off sends AddAlarm. Tapping the account itself selects it
 * and broadcasts code 99. A pull-down requests a new alarm list.
 */
package pl.norvevia.next.mclient.Fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import pl.norvevia.next.mclient.Adapter.AlarmListAdapter;
import pl.norvevia.next.mclient.Class.Account;
import pl.norvevia.next.mclient.Common.ChangeColor;
import pl.norvevia.next.mclient.Common.CommonFunction;
import pl.norvevia.next.mclient.Communication.CommunicationData;
import pl.norvevia.next.mclient.R;

public class AlarmListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener
{
    private Context mContext;
    private AlarmListAdapter alarmListAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayout linearLayoutBackgroundAlarmList;
    private RecyclerView recyclerViewAlarmList;
    private ImageView imageViewBack;

    private String Action;

    // the system re-creates the fragment with this one after a rotation or a restore; Action comes back from the arguments
    public AlarmListFragment()
    {
    }

    public AlarmListFragment(String Action)
    {
        this.Action = Action;
        setArguments(new Bundle());
        getArguments().putString("Action", Action);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Action = getArguments().getString("Action");
        View view = inflater.inflate(R.layout.fragment_accountalarmlist_list, container, false);
        mContext = view.getContext();
        this.linearLayoutBackgroundAlarmList = view.findViewById(R.id.linearLayoutBackgroundAlarmList);
        ChangeColor.setBackground(linearLayoutBackgroundAlarmList);

        this.imageViewBack =view.findViewById(R.id.imageViewBack);

        recyclerViewAlarmList = view.findViewById(R.id.list);

        GridLayoutManager mLayoutManager = new GridLayoutManager(mContext, 1);

        recyclerViewAlarmList.setLayoutManager(mLayoutManager);
        recyclerViewAlarmList.addItemDecoration(new CommonFunction.GridSpacingItemDecoration(1, CommonFunction.dpToPx(5, mContext), true));
        recyclerViewAlarmList.setItemAnimator(new DefaultItemAnimator());

        mSwipeRefreshLayout = view.findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(ChangeColor.Color1, ChangeColor.Color2, ChangeColor.Color3, ChangeColor.Color4);

        refreshAlarmList();

        return view;
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // The back arrow is bound here rather than in onCreateView. A tap broadcasts code 97 on
        // this fragment's Action channel.
        this.imageViewBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                CommonFunction.BroadcastMessage(Action, 97);
            }
        });

        refreshAlarmList();
    }

    @Override
    public void onStop()
    {
        // With the adapter gone, the refreshAlarmList call in the next onStart builds a new one,
        // since onCreateView does not run again while the view is kept.
        alarmListAdapter = null;
        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * The RecyclerView check makes a call before onCreateView do nothing to the list. Unlike the
     * account list, it does not also require the fragment to be visible. The first pass builds the
     * adapter over CommunicationData.accountList and later passes only notify it. The spinner is
     * cleared whenever it exists.
     */
    public void refreshAlarmList()
    {
        if (recyclerViewAlarmList != null)
        {
            if (alarmListAdapter == null)
            {
                alarmListAdapter = new AlarmListAdapter(mContext,
                        CommunicationData.accountList, new AlarmListAdapter.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(Account item)
                    {
                        // An account with IsAlarm set gets the password prompt that cancels its
                        // alarm. Any other account gets an AddAlarm request sent at once, with no
                        // prompt.
                        if (item.IsAlarm)
                        {
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialogCustom);
                            builder.setTitle(R.string.Password);

                            final EditText input = new EditText(mContext);
                            // The password variation masks the typed characters.
                            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            builder.setView(input);

                            final DialogInterface.OnClickListener cancelAlarm = new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    // Only a non-empty entry is sent, and an entry of spaces alone
                                    // counts as non-empty. The timestamp is whole Unix seconds, so
                                    // 12,345 ms becomes 12 after the long division.
                                    if (!input.getText().toString().isEmpty())
                                    {
                                        CommunicationData.communicationThread.DeleteAlarm(Action, CommunicationData.user.Id, item.Id, input.getText().toString(), System.currentTimeMillis() / 1000L);
                                        dialog.cancel();
                                    }
                                    else
                                        input.setError(getString(R.string.Required));
                                }
                            };
                            // A null listener still creates the positive button, which getButton
                            // needs. Its real handler is attached after show, because getButton
                            // returns null until the dialog is shown.
                            builder.setPositiveButton(R.string.Ok, null);

                            builder.setNegativeButton(getString(R.string.Cancel), new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    dialog.cancel();
                                }
                            });

                            // the button's own listener keeps the dialog open while the password is empty (its Required error stays seen)
                            final AlertDialog passwordDialog = builder.show();
                            passwordDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener()
                            {
                                public void onClick(View v)
                                {
                                    // Calls the listener directly with the shown dialog, so
                                    // dialog.cancel inside it closes this same dialog.
                                    cancelAlarm.onClick(passwordDialog, DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                        }
                        else
                            CommunicationData.communicationThread.AddAlarm(Action, CommunicationData.user.Id, CommunicationData.user.Name, item.Id);
                    }
                }, new AlarmListAdapter.OnItemClickListenerAccount()
                {
                    @Override
                    public void onItemClick(Account account)
                    {
                        // As in the account list, the account is stored first and code 99 then
                        // goes out on Action.
                        CommunicationData.selectedAccount = account;
                        CommonFunction.BroadcastMessage(Action, 99);
                    }
                });

                recyclerViewAlarmList.setAdapter(alarmListAdapter);
            }
            else
                alarmListAdapter.notifyDataSetChanged();
        }

        if(mSwipeRefreshLayout != null)
            mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh()
    {
        // Unlike the account list, nothing is cleared before this request. The spinner stays on
        // until refreshAlarmList runs.
        CommunicationData.communicationThread.AlarmList(Action, CommunicationData.user.Id, true);
    }
}
