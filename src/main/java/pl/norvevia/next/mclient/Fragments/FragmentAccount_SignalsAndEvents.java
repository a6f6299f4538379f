/*
 * Shows the selected account's signals and events, with a horizontal strip of filters taken from
 * the account's FilterList. loadList picks a filter, falling back to the one at selectFilterInt
 * when given null, and records it and its index. It then starts the spinner and sends a
 * SignalAndEventList request with the filter's Id, or an empty string when there is no filter. The
 * public refreshList redraws from SignalAndEventList and shows an alarm label when the account's
 * IsAlarm is set. A filter passed to setFilter before the fragment starts is loaded once in
 * onStart.
 */
package pl.norvevia.next.mclient.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import pl.norvevia.next.mclient.Adapter.AccountSignalAndEventListAdapter;
import pl.norvevia.next.mclient.Adapter.SignalAndEventFilterListAdapter;
import pl.norvevia.next.mclient.Class.Filter;
import pl.norvevia.next.mclient.Common.ChangeColor;
import pl.norvevia.next.mclient.Common.CommonFunction;
import pl.norvevia.next.mclient.Communication.CommunicationData;
import pl.norvevia.next.mclient.R;

public class FragmentAccount_SignalsAndEvents extends Fragment  implements SwipeRefreshLayout.OnRefreshListener{


    private RecyclerView recyclerViewList,filterList;
    private SignalAndEventFilterListAdapter filterListAdapter;
    private AccountSignalAndEventListAdapter listAdapter;

    private TextView textViewNoResult,textViewAlarmInAccount,textViewSignalAndEventTopic;
    private Context mContext;
    private String Action;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * A one-shot filter that onStart loads and then clears.
     */
    private Filter firstOpenfilter;
    /**
     * The filter last requested; selectFilterInt is its index in FilterList, and it goes to the
     * filter adapter as the initial selection.
     */
    private Filter selectFilter;
    private int selectFilterInt;

    // the system re-creates the fragment with this one after a rotation or a restore; Action comes back from the arguments
    public FragmentAccount_SignalsAndEvents()
    {
    }

    public FragmentAccount_SignalsAndEvents(String Action)
    {
        this.Action=Action;
        setArguments(new Bundle());
        getArguments().putString("Action", Action);
    }

    /**
     * Only stores the filter; it takes effect at the next onStart, and only once.
     */
    public void setFilter(Filter filter){
        firstOpenfilter=filter;
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Action = getArguments().getString("Action");
        View rootView=inflater.inflate(R.layout.fragment_account_signalsandevents,container,false);
        mContext=rootView.getContext();
        textViewNoResult=rootView.findViewById(R.id.textViewNoResult);
        textViewSignalAndEventTopic=rootView.findViewById(R.id.textViewSignalAndEventTopic);
        textViewAlarmInAccount=rootView.findViewById(R.id.textViewAlarmInAccount);


        recyclerViewList=rootView.findViewById(R.id.list);
        filterList=rootView.findViewById(R.id.filterList);
        GridLayoutManager llm=new GridLayoutManager(mContext,1);
        recyclerViewList.setLayoutManager(llm);
        recyclerViewList.addItemDecoration(new CommonFunction.GridSpacingItemDecoration(1, CommonFunction.dpToPx(5,mContext), true));
        recyclerViewList.setItemAnimator(new DefaultItemAnimator());

        // Resolve the index of the selected filter, or default to the first one
        selectFilterInt=0;
        // Matching uses equals, so with FilterList [A, B, C] and selectFilter B the index becomes
        // 1. A filter that is not found leaves the index at 0.
        if(selectFilter!=null){
            for(int i=0;i<CommunicationData.selectedAccount.FilterList.size();i++){
                if(CommunicationData.selectedAccount.FilterList.get(i).equals(selectFilter)) {
                    selectFilterInt = i;
                    break;
                }
            }
        }else{
            if(CommunicationData.selectedAccount.FilterList.size()>selectFilterInt){
                selectFilter=CommunicationData.selectedAccount.FilterList.get(selectFilterInt);
            }
        }

        // The filter strip scrolls horizontally.
        LinearLayoutManager llmA =
                new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false);
        filterList.setLayoutManager(llmA);


        mSwipeRefreshLayout = rootView.findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mSwipeRefreshLayout.setColorSchemeColors(ChangeColor.Color1,
                ChangeColor.Color2,
                ChangeColor.Color3,
                ChangeColor.Color4);

        // Draws the cached entries right away, before any request started in onStart.
        refreshList();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // An explicit filter takes precedence. Otherwise a request is sent only when no entries
        // are cached, using the first filter, or null (an empty id) when the account has no
        // filters.
        if(firstOpenfilter!=null){
            loadList(firstOpenfilter);
            firstOpenfilter=null;
        }else if(CommunicationData.selectedAccount.SignalAndEventList.getList().size()==0) {
            if(CommunicationData.selectedAccount.FilterList.size()>0){
                loadList(CommunicationData.selectedAccount.FilterList.get(0));
            }else{
                loadList(null);
            }

        }
        // Builds or updates the strip after any load, so it reflects the index loadList just set.
        refreshFilterList();
    }

    @Override
    public void onStop() {
        // Clearing both adapters makes new ones get built for the views of the next onCreateView.
        listAdapter=null;
        filterListAdapter=null;
        super.onStop();
    }

    public void loadList(Filter filter){
        // A null filter falls back to FilterList[selectFilterInt] when that index is in range;
        // with an empty FilterList it stays null.
        if(filter==null){
            if(CommunicationData.selectedAccount.FilterList.size()>selectFilterInt){
                filter=CommunicationData.selectedAccount.FilterList.get(selectFilterInt);
            }
        }
        textViewSignalAndEventTopic.setText(getResources().getString(R.string.signalsAndEvents));
        selectFilter=filter;

        // The index changes only when the filter is found, so a null or unknown filter keeps the
        // previous index.
        for(int i=0;i<CommunicationData.selectedAccount.FilterList.size();i++){
            if(CommunicationData.selectedAccount.FilterList.get(i).equals(selectFilter)) {
                selectFilterInt = i;
                break;
            }
        }

        mSwipeRefreshLayout.setRefreshing(true);
        recyclerViewList.setVisibility(View.GONE);
        textViewNoResult.setVisibility(View.GONE);
        if(filter!=null)
            CommunicationData.communicationThread.SignalAndEventList(Action, CommunicationData.user.Id, CommunicationData.selectedAccount.Id,filter.Id);
        else
            CommunicationData.communicationThread.SignalAndEventList(Action, CommunicationData.user.Id, CommunicationData.selectedAccount.Id,"");

        // An existing filter adapter keeps the index it was built with; this call only notifies it
        // of changed data.
        refreshFilterList();


    }
    /**
     * Hides the strip when the account has no filters.
     */
    private void refreshFilterList(){
        if(filterListAdapter==null){
            filterListAdapter=new SignalAndEventFilterListAdapter(mContext, CommunicationData.selectedAccount.FilterList, new SignalAndEventFilterListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(Filter filter) {
                    loadList(filter);
                }
            },selectFilterInt);
            filterList.setAdapter(filterListAdapter);
        }else{
            filterListAdapter.notifyDataSetChanged();
        }

        if(CommunicationData.selectedAccount.FilterList.size()==0){
            filterList.setVisibility(View.GONE);
        }else{
            filterList.setVisibility(View.VISIBLE);
        }
    }



    /**
     * Shows the list or the "no result" text from the shared list's size, then sets the alarm
     * label and a title ending with the count, such as " (5)", and stops the spinner.
     */
    public void refreshList(){
        Log.e("mClientFilter",String.valueOf(CommunicationData.selectedAccount.SignalAndEventList.getList().size()));
        if(CommunicationData.selectedAccount.SignalAndEventList.getList().size()==0) {
            recyclerViewList.setVisibility(View.GONE);
            textViewNoResult.setVisibility(View.VISIBLE);
        }
        else{
            recyclerViewList.setVisibility(View.VISIBLE);
            textViewNoResult.setVisibility(View.GONE);
            if(listAdapter==null){
                listAdapter=new AccountSignalAndEventListAdapter(mContext, CommunicationData.selectedAccount.SignalAndEventList.getList());
                recyclerViewList.setAdapter(listAdapter);
            }else{
                listAdapter.notifyDataSetChanged();
            }

        }
        // The label follows the account's IsAlarm flag each time the list is redrawn.
        if(CommunicationData.selectedAccount.IsAlarm){
            textViewAlarmInAccount.setVisibility(View.VISIBLE);
        }
        else{
            textViewAlarmInAccount.setVisibility(View.GONE);
        }

        textViewSignalAndEventTopic.setText(getResources().getString(R.string.signalsAndEvents)+" ("+CommunicationData.selectedAccount.SignalAndEventList.getList().size()+")");

        mSwipeRefreshLayout.setRefreshing(false);

    }

    @Override
    public void onRefresh() {
        // A null selectFilter falls back inside loadList to the filter at selectFilterInt.
        loadList(selectFilter);
    }
}
