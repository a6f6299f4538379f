/*
 * Shows the cameras of CommunicationData.selectedAccount, reading that account without a null
 * check, so it expects an account to be selected. onStart redraws from the account's CameraList
 * and, if that list is empty, calls loadList to show the spinner and request cameras. refreshList
 * then shows either the list or a no-result message, with the count in the topic. Tapping a camera
 * opens CameraActivity with a copy that holds only its address and name.
 */
package pl.norvevia.next.mclient.Fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import pl.norvevia.next.mclient.Adapter.AccountCameraListAdapter;
import pl.norvevia.next.mclient.CameraActivity;
import pl.norvevia.next.mclient.Class.Camera;
import pl.norvevia.next.mclient.Common.ChangeColor;
import pl.norvevia.next.mclient.Common.CommonFunction;
import pl.norvevia.next.mclient.Communication.CommunicationData;
import pl.norvevia.next.mclient.R;

public class FragmentAccount_Cameras extends Fragment implements SwipeRefreshLayout.OnRefreshListener
{
    private Context mContext;
    private TextView textViewCameraTopic, textViewNoResult;
    private AccountCameraListAdapter listAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView recyclerViewList;

    private String Action;

    // the system re-creates the fragment with this one after a rotation or a restore; Action comes back from the arguments
    public FragmentAccount_Cameras()
    {
    }

    public FragmentAccount_Cameras(String action)
    {
        this.Action = action;
        setArguments(new Bundle());
        getArguments().putString("Action", action);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Action = getArguments().getString("Action");
        View view = inflater.inflate(R.layout.fragment_account_cameras, container, false);
        mContext = view.getContext();
        textViewNoResult = view.findViewById(R.id.textViewNoResult);
        this.textViewCameraTopic =view.findViewById(R.id.textViewCameraTopic);

        recyclerViewList = view.findViewById(R.id.list);
        GridLayoutManager mLayoutManager = new GridLayoutManager(mContext, 1);
        recyclerViewList.setLayoutManager(mLayoutManager);
        recyclerViewList.addItemDecoration(new CommonFunction.GridSpacingItemDecoration(1, CommonFunction.dpToPx(5, mContext), true));
        recyclerViewList.setItemAnimator(new DefaultItemAnimator());
        recyclerViewList.setLayoutManager(new LinearLayoutManager(mContext));

        mSwipeRefreshLayout = view.findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(ChangeColor.Color1, ChangeColor.Color2, ChangeColor.Color3, ChangeColor.Color4);

        // This first pass shows the no-result text or the list for whatever CameraList already
        // holds.
        refreshList();

        return view;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        refreshList();

        // An empty CameraList is taken as not loaded yet, so an account that has no cameras sends
        // a new request on each start.
        if (CommunicationData.selectedAccount.CameraList.size() == 0)
            loadList();
    }

    @Override
    public void onStop()
    {
        // Dropping the adapter makes the next refreshList build a new one.
        listAdapter = null;
        super.onStop();
    }

    /**
     * The topic loses its count, and both the list and the no-result text are hidden while the
     * request runs, so only the spinner shows. Only refreshList makes them visible again.
     */
    public void loadList()
    {
        textViewCameraTopic.setText(getResources().getString(R.string.cameras));
        mSwipeRefreshLayout.setRefreshing(true);
        recyclerViewList.setVisibility(View.GONE);
        textViewNoResult.setVisibility(View.GONE);

        CommunicationData.communicationThread.CameraList(Action, CommunicationData.user.Id, CommunicationData.selectedAccount.Id);
    }

    /**
     * Has no visibility or null checks, so it needs the views from onCreateView and a selected
     * account. An empty list shows only the no-result text. Otherwise the list shows, and the
     * adapter is built on the first pass and notified after. With three cameras the topic reads
     * the cameras string followed by (3).
     */
    public void refreshList()
    {
        if (CommunicationData.selectedAccount.CameraList.size() == 0)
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
                listAdapter = new AccountCameraListAdapter(mContext,
                        CommunicationData.selectedAccount.CameraList, new AccountCameraListAdapter.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(Camera camera)
                    {
                        Intent launchActivity = new Intent(mContext, CameraActivity.class);
                        Bundle bundle = new Bundle();

                        // A fresh Camera is filled with only Address and Name, so just these two
                        // fields are serialized into the extras under this key.
                        Camera cameraBundle = new Camera();
                        cameraBundle.Address = camera.Address;
                        cameraBundle.Name = camera.Name;
                        bundle.putSerializable("pl.norvevia.next.mClient.Camera", cameraBundle);
                        launchActivity.putExtras(bundle);
                        startActivity(launchActivity);
                    }
                });

                recyclerViewList.setAdapter(listAdapter);
            }
            else
                listAdapter.notifyDataSetChanged();
        }

        textViewCameraTopic.setText(getResources().getString(R.string.cameras) + " ("+ CommunicationData.selectedAccount.CameraList.size() + ")");
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh()
    {
        loadList();
    }
}
