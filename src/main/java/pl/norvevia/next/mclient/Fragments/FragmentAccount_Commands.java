/*
 * Lists the commands of CommunicationData.selectedAccount and runs one when it is tapped. As with
 * the camera list, onStart redraws and calls loadList to request commands when CommandList is
 * empty. refreshList then shows the list or a no-result message, with the count in the topic. A
 * tap sends ExecuteCommand with a new random ticket id. It also marks the matching entry in
 * CommandList with the send time and a result of -2 before redrawing.
 */
package pl.norvevia.next.mclient.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.UUID;

import pl.norvevia.next.mclient.Adapter.AccountCommandListAdapter;
import pl.norvevia.next.mclient.Class.Command;
import pl.norvevia.next.mclient.Common.ChangeColor;
import pl.norvevia.next.mclient.Common.CommonFunction;
import pl.norvevia.next.mclient.Common.TimeFunctions;
import pl.norvevia.next.mclient.Communication.CommunicationData;
import pl.norvevia.next.mclient.R;

public class FragmentAccount_Commands extends Fragment implements SwipeRefreshLayout.OnRefreshListener
{
    private Context mContext;
    private TextView textViewCommandsTopic, textViewNoResult;
    private AccountCommandListAdapter listAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView recyclerViewList;

    private String Action;

    // the system re-creates the fragment with this one after a rotation or a restore; Action comes back from the arguments
    public FragmentAccount_Commands()
    {
    }

    public FragmentAccount_Commands(String Action)
    {
        this.Action = Action;
        setArguments(new Bundle());
        getArguments().putString("Action", Action);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Action = getArguments().getString("Action");
        View view = inflater.inflate(R.layout.fragment_account_commands, container, false);
        mContext = view.getContext();
        this.textViewCommandsTopic =view.findViewById(R.id.textViewCommandsTopic);
        this.textViewNoResult =view.findViewById(R.id.textViewNoResult);

        recyclerViewList = view.findViewById(R.id.list);
        GridLayoutManager mLayoutManager = new GridLayoutManager(mContext, 1);
        recyclerViewList.setLayoutManager(mLayoutManager);
        recyclerViewList.addItemDecoration(new CommonFunction.GridSpacingItemDecoration(1, CommonFunction.dpToPx(5, mContext), true));
        recyclerViewList.setItemAnimator(new DefaultItemAnimator());
        // Divider lines are drawn between rows in addition to the 5 dp spacing added above.
        recyclerViewList.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        recyclerViewList.setLayoutManager(new LinearLayoutManager(mContext));

        mSwipeRefreshLayout = view.findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(ChangeColor.Color1, ChangeColor.Color2, ChangeColor.Color3, ChangeColor.Color4);

        // During onCreateView the fragment's view is not yet set, so isVisible is false and
        // refreshList's guard skips this pass.
        refreshList();

        return view;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        refreshList();

        // An empty CommandList is taken as not loaded, so an account that has no commands requests
        // them again on each start.
        if (CommunicationData.selectedAccount.CommandList.size() == 0)
            loadList();
    }

    @Override
    public void onStop()
    {
        // With the adapter dropped, the next visible refreshList builds a new one.
        listAdapter = null;
        super.onStop();
    }

    /**
     * Hides both the list and the no-result text, leaving only the spinner until refreshList runs.
     * Unlike refreshList, it has no visibility guard.
     */
    public void loadList()
    {
        textViewCommandsTopic.setText(getResources().getString(R.string.commands));
        mSwipeRefreshLayout.setRefreshing(true);
        recyclerViewList.setVisibility(View.GONE);
        textViewNoResult.setVisibility(View.GONE);

        CommunicationData.communicationThread.CommandList(Action, CommunicationData.user.Id, CommunicationData.selectedAccount.Id);
    }

    public void refreshList()
    {
        // Runs only when the fragment is visible and its views exist, so calls that arrive earlier
        // change nothing, not even the spinner.
        if(isVisible() && this.textViewCommandsTopic != null)
        {
            if (CommunicationData.selectedAccount.CommandList.size() == 0)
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
                    listAdapter = new AccountCommandListAdapter(mContext,
                            CommunicationData.selectedAccount.CommandList, new AccountCommandListAdapter.OnItemClickListener()
                    {
                        @Override
                        public void onItemClick(Command command)
                        {
                            // Each tap gets a new random UUID as its ticket, so two taps on the
                            // same command send two distinct tickets.
                            String idTicket = UUID.randomUUID().toString();
                            CommunicationData.communicationThread.ExecuteCommand(Action, CommunicationData.user.Id, CommunicationData.user.Name, command.Id, idTicket);

                            for (Command com : CommunicationData.selectedAccount.CommandList)
                            {
                                // Ids are matched ignoring case, and the loop stops at the first
                                // match, so only one entry is updated even if ids repeat.
                                if (com.Id.equalsIgnoreCase(command.Id))
                                {
                                    com.SendTime = TimeFunctions.GetUnixNowTime();
                                    // The send time and a Result of -2 are set locally before any
                                    // reply, so the row shows the new state as soon as the adapter
                                    // is notified.
                                    com.Result = -2;
                                    break;
                                }
                            }

                            listAdapter.notifyDataSetChanged();
                        }
                    });
                    recyclerViewList.setAdapter(listAdapter);
                }
                else
                    listAdapter.notifyDataSetChanged();
            }

            // With five commands the topic shows the commands string followed by (5).
            textViewCommandsTopic.setText(getResources().getString(R.string.commands) + " (" + CommunicationData.selectedAccount.CommandList.size() + ")");
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onRefresh()
    {
        loadList();
    }
}
