/*
 * Shows the details of one account (its type, Info1 text and description) above a two-column grid
 * of its persons, and a tap on a person calls the phone number the adapter reports. loadList
 * requests the account's PersonList through the shared communication thread, and refreshPersonList
 * redraws the grid from that list and stops the spinner. onStart sets up the grid and sends the
 * request when the list is empty. onStop removes the decoration and drops the adapter, so the next
 * start begins fresh.
 */
package pl.norvevia.next.mclient.Fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import pl.norvevia.next.mclient.Adapter.AccountPersonListAdapter;
import pl.norvevia.next.mclient.Class.Account;
import pl.norvevia.next.mclient.Common.AppPermission;
import pl.norvevia.next.mclient.Common.ChangeColor;
import pl.norvevia.next.mclient.Common.CommonFunction;
import pl.norvevia.next.mclient.Communication.CommunicationData;
import pl.norvevia.next.mclient.R;

@SuppressLint("ValidFragment")
public class FragmentAccount_Information extends Fragment  implements SwipeRefreshLayout.OnRefreshListener{

    private Context mContext;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView recyclerViewList;
    private RecyclerView.ItemDecoration itemDecoration;

    private TextView textViewAccount_Type,textViewAccount_Info1,textViewAccount_Description,textViewNoResult;

    private String Action;
    private AccountPersonListAdapter listAdapter;
    /**
     * The account on show; the empty constructor uses the shared selected account instead.
     */
    private Account account;

    // the system re-creates the fragment with this one after a rotation or a restore; Action comes back from the arguments,
    // the account is the one whose details were open
    public  FragmentAccount_Information(){
        this.account=CommunicationData.selectedAccount;
    }

    /**
     * Keeps Action in the arguments so onCreateView can restore it, while the account is held only
     * in the field.
     */
    public  FragmentAccount_Information(String action,Account account){
        this.Action=action;
        this.account=account;
        setArguments(new Bundle());
        getArguments().putString("Action", action);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        Action = getArguments().getString("Action");
        View view = inflater.inflate(R.layout.fragment_account_information, container, false);
        mContext = view.getContext();
        textViewNoResult = view.findViewById(R.id.textViewNoResult);
        recyclerViewList = view.findViewById(R.id.recyclerViewPersonList);
        textViewAccount_Type = view.findViewById(R.id.textViewAccount_Type);
        textViewAccount_Info1 = view.findViewById(R.id.textViewAccount_Info1);
        textViewAccount_Description = view.findViewById(R.id.textViewAccount_Description);


        mSwipeRefreshLayout = view.findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(ChangeColor.Color1, ChangeColor.Color2, ChangeColor.Color3, ChangeColor.Color4);

        // Fills the grid from any persons already held, without sending a request.
        refreshPersonList();

        return view;
    }

    @Override
    public void onStart(){
        super.onStart();
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerViewList.setLayoutManager(mLayoutManager);
        // Kept in a field so onStop can remove this same decoration; without that, each restart
        // would add another one and the spacing would grow.
        itemDecoration=new CommonFunction.GridSpacingItemDecoration(2, CommonFunction.dpToPx(5, getContext()), true);
        recyclerViewList.addItemDecoration(itemDecoration);

        recyclerViewList.setItemAnimator(new DefaultItemAnimator());

        // A start with no persons sends a request; a start that finds persons reuses them.
        if(account.PersonList.size()==0)loadList();

        // The labels are refilled from the account object on every start.
        textViewAccount_Type.setText(account.ObjectType.toString());
        textViewAccount_Info1.setText(account.Info1);
        textViewAccount_Description.setText(account.Description);

    }

    @Override
    public void onStop() {
        recyclerViewList.removeItemDecoration(itemDecoration);
        listAdapter=null;
        super.onStop();
    }

    public  void loadList(){
        // Shows the spinner and hides both the grid and the no-result text until refreshPersonList
        // decides what to show.
        mSwipeRefreshLayout.setRefreshing(true);
        recyclerViewList.setVisibility(View.GONE);
        textViewNoResult.setVisibility(View.GONE);
        CommunicationData.communicationThread.PersonList(Action,CommunicationData.user.Id, account.Id);
    }

    public void refreshPersonList(){
        if(account.PersonList.size()==0){
            recyclerViewList.setVisibility(View.GONE);
            textViewNoResult.setVisibility(View.VISIBLE);
        }
        else {
            recyclerViewList.setVisibility(View.VISIBLE);
            textViewNoResult.setVisibility(View.GONE);
            if (listAdapter == null) {
                listAdapter = new AccountPersonListAdapter(mContext, account.PersonList,new AccountPersonListAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(String phone) {
                        // Calls only when the app's call-permission flag is set, and otherwise the
                        // tap does nothing. ACTION_CALL dials at once; a phone of 123456 becomes
                        // the URI tel:123456.
                        if(AppPermission.pCALL){
                            Intent callIntent = new Intent(Intent.ACTION_CALL);
                            callIntent.setData(Uri.parse("tel:" + phone));
                            startActivity(callIntent);
                        }

                    }
                });
                recyclerViewList.setAdapter(listAdapter);
            } else {
                listAdapter.notifyDataSetChanged();

            }
        }

        // The spinner stops in both branches, including when the list is empty.
        mSwipeRefreshLayout.setRefreshing(false);
    }


    @Override
    public void onRefresh() {
        loadList();
    }
}
