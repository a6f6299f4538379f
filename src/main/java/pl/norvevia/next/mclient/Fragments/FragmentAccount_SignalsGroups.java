package pl.norvevia.next.mclient.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import pl.norvevia.next.mclient.Adapter.AccountSignalGroupListAdapter;
import pl.norvevia.next.mclient.Common.ChangeColor;
import pl.norvevia.next.mclient.Common.CommonFunction;
import pl.norvevia.next.mclient.Communication.CommunicationData;
import pl.norvevia.next.mclient.R;

public class FragmentAccount_SignalsGroups extends Fragment implements SwipeRefreshLayout.OnRefreshListener
{
    private Context mContext;
    private TextView textViewSignalGroupsTopic, textViewNoResult;
    private AccountSignalGroupListAdapter listAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView recyclerViewList;

    private String Action;

    // the system re-creates the fragment with this one after a rotation or a restore; Action comes back from the arguments
    public FragmentAccount_SignalsGroups()
    {
    }

    public FragmentAccount_SignalsGroups(String Action)
    {
        this.Action = Action;
        setArguments(new Bundle());
        getArguments().putString("Action", Action);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Action = getArguments().getString("Action");
        View view = inflater.inflate(R.layout.fragment_account_signal_groups, container, false);
        mContext = view.getContext();
        textViewSignalGroupsTopic = view.findViewById(R.id.textViewSignalGroupsTopic);
        textViewNoResult = view.findViewById(R.id.textViewNoResult);

        recyclerViewList = view.findViewById(R.id.list);
        recyclerViewList.addItemDecoration(new CommonFunction.GridSpacingItemDecoration(1, CommonFunction.dpToPx(5, mContext), true));
        recyclerViewList.setItemAnimator(new DefaultItemAnimator());
        recyclerViewList.setLayoutManager(new LinearLayoutManager(mContext));

        mSwipeRefreshLayout = view.findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(ChangeColor.Color1, ChangeColor.Color2, ChangeColor.Color3, ChangeColor.Color4);

        refreshList();

        return view;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        refreshList();

        if (CommunicationData.selectedAccount.SignalGroupList.size() == 0)
            loadList();
    }

    @Override
    public void onStop()
    {
        listAdapter = null;
        super.onStop();
    }

    public void loadList()
    {
        textViewSignalGroupsTopic.setText(getResources().getString(R.string.signal_groups));
        mSwipeRefreshLayout.setRefreshing(true);
        recyclerViewList.setVisibility(View.GONE);
        textViewNoResult.setVisibility(View.GONE);

        CommunicationData.communicationThread.SignalGroupList(Action, CommunicationData.user.Id, CommunicationData.selectedAccount.Id, true);
    }

    public void refreshList()
    {
        if (textViewSignalGroupsTopic == null)
            return;

        if (CommunicationData.selectedAccount.SignalGroupList.size() == 0)
        {
            recyclerViewList.setVisibility(View.GONE);
            textViewNoResult.setVisibility(View.VISIBLE);
        }
        else
        {
            recyclerViewList.setVisibility(View.VISIBLE);
            textViewNoResult.setVisibility(View.GONE);

            if (listAdapter == null)
            {
                listAdapter = new AccountSignalGroupListAdapter(mContext, CommunicationData.selectedAccount.SignalGroupList, Action);
                recyclerViewList.setAdapter(listAdapter);
            }
            else
                listAdapter.notifyDataSetChanged();
        }

        textViewSignalGroupsTopic.setText(getResources().getString(R.string.signal_groups) + " (" + CommunicationData.selectedAccount.SignalGroupList.size() + ")");
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh()
    {
        loadList();
    }
}
