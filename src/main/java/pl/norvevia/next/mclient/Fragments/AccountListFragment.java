/*
 * Shows the shared account list from CommunicationData in a swipe-to-refresh RecyclerView and
 * turns taps into app-wide actions. onCreateView reads the Action key from the arguments and wires
 * the views. onStart then builds the adapter through refreshAccountList, and onStop drops it so
 * the next start builds a fresh one. Tapping a row stores the account as
 * CommunicationData.selectedAccount and broadcasts code 99 on the Action channel. Tapping its
 * photo either starts an image picker or offers to change or remove the stored photo. A pull-down
 * empties the shared client and account lists and asks the communication thread for a new account
 * list.
 */
package pl.norvevia.next.mclient.Fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import pl.norvevia.next.mclient.Adapter.AccountListAdapter;
import pl.norvevia.next.mclient.Class.Account;
import pl.norvevia.next.mclient.Common.ChangeColor;
import pl.norvevia.next.mclient.Common.CommonFunction;
import pl.norvevia.next.mclient.Communication.CommunicationData;
import pl.norvevia.next.mclient.R;

public class AccountListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener
{
    private AccountListAdapter accountListAdapter;
    private Context mContext;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private EditText editTextFilter;
    private LinearLayout linearLayoutSearch, linearLayoutBackgroundAccountList;
    private RecyclerView recyclerViewAccountList;

    /**
     * Id of the account whose photo was tapped. It is a public field rather than a local because
     * the picker is started on the activity, and the picker's result arrives there after this
     * listener has returned.
     */
    public String idAccountPhoto;
    private String Action;

    // the system re-creates the fragment with this one after a rotation or a restore; Action comes back from the arguments
    public AccountListFragment()
    {
    }

    public AccountListFragment(String Action)
    {
        this.Action = Action;
        setArguments(new Bundle());
        getArguments().putString("Action", Action);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Action is read back from the arguments here rather than taken from the field, so a
        // fragment re-created through the no-argument constructor still gets it.
        Action = getArguments().getString("Action");
        View view = inflater.inflate(R.layout.fragment_account_list, container, false);
        mContext = view.getContext();
        this.linearLayoutBackgroundAccountList =view.findViewById(R.id.linearLayoutBackgroundAccountList);
        ChangeColor.setBackground(linearLayoutBackgroundAccountList);

        recyclerViewAccountList = view.findViewById(R.id.recyclerViewAccountList);

        GridLayoutManager mLayoutManager = new GridLayoutManager(mContext, 1);

        recyclerViewAccountList.setLayoutManager(mLayoutManager);
        recyclerViewAccountList.addItemDecoration(new CommonFunction.GridSpacingItemDecoration(1, CommonFunction.dpToPx(5, mContext), true));
        recyclerViewAccountList.setItemAnimator(new DefaultItemAnimator());
        // setLayoutManager replaces the grid manager set above, so rows are laid out by this
        // vertical LinearLayoutManager; the spacing decoration and animator stay attached.
        recyclerViewAccountList.setLayoutManager(new LinearLayoutManager(mContext));

        mSwipeRefreshLayout = view.findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(ChangeColor.Color1, ChangeColor.Color2, ChangeColor.Color3, ChangeColor.Color4);
        linearLayoutSearch = view.findViewById(R.id.linearLayoutSearch);
        editTextFilter = view.findViewById(R.id.editTextFilter);

        return view;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        refreshAccountList();
    }

    @Override
    public void onStop()
    {
        // Dropping the adapter makes the refreshAccountList call in the next onStart build and
        // attach a new adapter instead of only notifying the old one.
        accountListAdapter = null;
        super.onStop();
    }

    /**
     * Leaves the list alone until the view exists and the fragment is visible. The first call
     * builds the adapter over CommunicationData.accountList, and later calls only notify it of
     * changes. The refresh spinner is switched off after either branch, so a pull-down ends when
     * this runs.
     */
    public void refreshAccountList()
    {
        if(isVisible() && recyclerViewAccountList != null)
        {
            if (accountListAdapter == null)
            {
                accountListAdapter = new AccountListAdapter(mContext,
                        CommunicationData.accountList, recyclerViewAccountList, new AccountListAdapter.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(Account account)
                    {
                        // The account is stored before the broadcast, so whatever handles code 99
                        // can already read the chosen account from CommunicationData.
                        CommunicationData.selectedAccount = account;

                        CommonFunction.BroadcastMessage(Action, 99);
                    }
                }, new AccountListAdapter.OnItemClickPhotoListener()
                {
                    @Override
                    public void onItemClick(Account account)
                    {
                        idAccountPhoto = account.Id;

                        // If the database holds no photo for this account id, the gallery picker
                        // opens at once. If it holds one, a dialog first offers to change or
                        // remove it.
                        if (CommunicationData.database.Get(idAccountPhoto) == null)
                        {
                            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                            // The picker is started on the activity, so its result is delivered
                            // there under request code 1, not to this fragment.
                            getActivity().startActivityForResult(photoPickerIntent, 1);
                        }
                        else
                        {
                            Drawable drawPhotoCamera = AppCompatResources.getDrawable(mContext, R.drawable.ic_photo_camera);
                            // The drawable is wrapped before tinting so that
                            // DrawableCompat.setTint works across API levels, making the dialog's
                            // camera icon black.
                            drawPhotoCamera = DrawableCompat.wrap(drawPhotoCamera);
                            DrawableCompat.setTint(drawPhotoCamera, Color.BLACK);

                            new AlertDialog.Builder(mContext, R.style.AlertDialogCustom)
                                    .setTitle(account.GetAccountName())
                                    .setMessage(mContext.getResources().getString(R.string.account_image_question))
                                    .setPositiveButton(mContext.getResources().getString(R.string.change), new DialogInterface.OnClickListener()
                                    {
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                                            getActivity().startActivityForResult(photoPickerIntent, 1);
                                        }
                                    })
                                    .setNegativeButton(mContext.getResources().getString(R.string.remove), new DialogInterface.OnClickListener()
                                    {
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                            // After the photo is deleted, refreshAccountList finds
                                            // the adapter already set and only notifies it, so the
                                            // row redraws.
                                            CommunicationData.database.Delete(account.Id);
                                            refreshAccountList();
                                        }
                                    })
                                    .setIcon(drawPhotoCamera)
                                    .show();
                        }
                    }
                }, Action);

                recyclerViewAccountList.setAdapter(accountListAdapter);
            }
            else
                accountListAdapter.notifyDataSetChanged();
        }

        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh()
    {
        // Both shared lists are emptied before the request is sent. The spinner started by the
        // pull keeps turning until refreshAccountList next runs.
        CommunicationData.clientList.clear();
        CommunicationData.accountList.clear();

        CommunicationData.communicationThread.AccountList(Action, CommunicationData.user.Id, "", true, true);
    }
}
