/*
 * Lists the documents of the selected account, which are held in the shared
 * CommunicationData.selectedAccount.DocumentList, and lets the user pick one of four time filters
 * to request them again. loadList sends the request through the shared communication thread with
 * the Action, user id, account id and filter number, and it starts the refresh spinner.
 * refreshList is public and redraws the list from the shared data, puts the count in the heading
 * and stops the spinner. Tapping a row opens a DocumentDialog, and closing that dialog redraws the
 * list; displayDocument passes on to the open dialog, and swipe-to-refresh repeats the last
 * filter.
 */
package pl.norvevia.next.mclient.Fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import pl.norvevia.next.mclient.Adapter.AccountDocumentListAdapter;
import pl.norvevia.next.mclient.Class.Document;
import pl.norvevia.next.mclient.Common.ChangeColor;
import pl.norvevia.next.mclient.Common.CommonFunction;
import pl.norvevia.next.mclient.Communication.CommunicationData;
import pl.norvevia.next.mclient.Dialog.DocumentDialog;
import pl.norvevia.next.mclient.R;

@SuppressLint("ValidFragment")
public class FragmentAccount_Documents extends Fragment implements SwipeRefreshLayout.OnRefreshListener{

    /**
     * Taken from the inflated view and used for the adapter, the dialog, the toasts and the icon
     * drawables.
     */
    private Context mContext;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TextView textViewDocumentsTopic,textViewNoResult;
    private Button buttonAddService;
    private ImageView imageViewFilter1, imageViewFilter2, imageViewFilter3, imageViewFilter4;

    /**
     * Filter number 1 to 4 that was last requested, or 0 before any request; it decides which
     * button is highlighted when the view is built and which filter swipe-to-refresh reloads.
     */
    private int selectFilter;
    private RecyclerView recyclerViewList;
    /**
     * Passed unchanged with every list request and to the dialog.
     */
    private String Action;
    /**
     * Null until refreshList first finds documents, and reset in onStop so that the next
     * refreshList attaches a new adapter to the RecyclerView.
     */
    private AccountDocumentListAdapter listAdapter;

    private DocumentDialog documentDialog;


    // the system re-creates the fragment with this one after a rotation or a restore; Action comes back from the arguments
    public FragmentAccount_Documents() {
    }

    /**
     * Stores the action in the arguments bundle as well as in the field, so it is still there when
     * the system re-creates the fragment through the empty constructor.
     */
    public FragmentAccount_Documents(String action) {
        this.Action = action;
        setArguments(new Bundle());
        getArguments().putString("Action", action);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,final Bundle savedInstanceState) {
        // Read back from the arguments each time the view is built, which covers a fragment
        // re-created with the empty constructor.
        Action = getArguments().getString("Action");
        View view = inflater.inflate(R.layout.fragment_account_documents, container, false);
        mContext = view.getContext();
        textViewDocumentsTopic = view.findViewById(R.id.textViewDocumentsTopic);
        buttonAddService = view.findViewById(R.id.buttonAddService);
        ChangeColor.button(buttonAddService);
        imageViewFilter1 = view.findViewById(R.id.imageViewFilter1);
        imageViewFilter2 = view.findViewById(R.id.imageViewFilter2);
        imageViewFilter3 = view.findViewById(R.id.imageViewFilter3);
        imageViewFilter4 = view.findViewById(R.id.imageViewFilter4);
        // Highlights only the button that matches selectFilter; on the first view selectFilter is
        // 0, so no button is highlighted until onStart clicks filter 2.
        ChangeColor.buttonRounded(imageViewFilter1,selectFilter==1);
        ChangeColor.buttonRounded(imageViewFilter2,selectFilter==2);
        ChangeColor.buttonRounded(imageViewFilter3,selectFilter==3);
        ChangeColor.buttonRounded(imageViewFilter4,selectFilter==4);

        // Each filter icon is wrapped and then tinted with the button font colour, so
        // DrawableCompat can apply the tint on every API level.
        Drawable drawable = AppCompatResources.getDrawable(mContext, R.drawable.filters_day);
        drawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(drawable, ChangeColor.ColorButtonFont);
        imageViewFilter1.setImageDrawable(drawable);

        drawable = AppCompatResources.getDrawable(mContext, R.drawable.filters_week);
        drawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(drawable, ChangeColor.ColorButtonFont);
        imageViewFilter2.setImageDrawable(drawable);

        drawable = AppCompatResources.getDrawable(mContext, R.drawable.filters_month);
        drawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(drawable, ChangeColor.ColorButtonFont);
        imageViewFilter3.setImageDrawable(drawable);


        drawable = AppCompatResources.getDrawable(mContext,R.drawable.filters_3months);
        drawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(drawable, ChangeColor.ColorButtonFont);
        imageViewFilter4.setImageDrawable(drawable);


        // One listener serves all four buttons: it highlights only the tapped button and then
        // requests the list with that button's number, e.g. the second button loads filter 2.
        View.OnClickListener onClickListener=new View.OnClickListener(){
            @Override
            public void onClick(View v){
                ChangeColor.buttonRounded(imageViewFilter1,v.getId()==R.id.imageViewFilter1);
                ChangeColor.buttonRounded(imageViewFilter2,v.getId()==R.id.imageViewFilter2);
                ChangeColor.buttonRounded(imageViewFilter3,v.getId()==R.id.imageViewFilter3);
                ChangeColor.buttonRounded(imageViewFilter4,v.getId()==R.id.imageViewFilter4);
                switch (v.getId())
                {
                    case R.id.imageViewFilter1:
                        loadList(1);
                        break;
                    case R.id.imageViewFilter2:
                        loadList(2);
                        break;
                    case R.id.imageViewFilter3:
                        loadList(3);
                        break;
                    case R.id.imageViewFilter4:
                        loadList(4);
                        break;
                }
            }
        };


        // A long press explains a filter with a centred toast: 1 today, 2 last 7 days, 3 last
        // month, 4 last 3 months. Returning true consumes the press, so the click listener does
        // not also reload the list.
        View.OnLongClickListener onLongClickListener=new View.OnLongClickListener(){
            @Override
            public boolean onLongClick(View v){
                Toast toast=null;
                switch (v.getId())
                {
                    case R.id.imageViewFilter1:
                        toast= Toast.makeText(mContext, getString(R.string.Today), Toast.LENGTH_SHORT);
                        break;
                    case R.id.imageViewFilter2:
                        toast= Toast.makeText(mContext, getString(R.string.Last7Days), Toast.LENGTH_SHORT);
                        break;
                    case R.id.imageViewFilter3:
                        toast= Toast.makeText(mContext, getString(R.string.LastMonth), Toast.LENGTH_SHORT);
                        break;
                    case R.id.imageViewFilter4:
                        toast= Toast.makeText(mContext, getString(R.string.Last3Months), Toast.LENGTH_SHORT);
                        break;
                }
                if(toast!=null){
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                return true;
            }
        };

        imageViewFilter1.setOnClickListener(onClickListener);
        imageViewFilter2.setOnClickListener(onClickListener);
        imageViewFilter3.setOnClickListener(onClickListener);
        imageViewFilter4.setOnClickListener(onClickListener);

        imageViewFilter1.setOnLongClickListener(onLongClickListener);
        imageViewFilter2.setOnLongClickListener(onLongClickListener);
        imageViewFilter3.setOnLongClickListener(onLongClickListener);
        imageViewFilter4.setOnLongClickListener(onLongClickListener);

        textViewNoResult = view.findViewById(R.id.textViewNoResult);


        recyclerViewList = view.findViewById(R.id.list);
        GridLayoutManager mLayoutManager = new GridLayoutManager(mContext, 1);
        recyclerViewList.setLayoutManager(mLayoutManager);
        // One column with 5 dp of spacing, converted to pixels for this screen.
        recyclerViewList.addItemDecoration(new CommonFunction.GridSpacingItemDecoration(1, CommonFunction.dpToPx(5, mContext), true));
        recyclerViewList.setItemAnimator(new DefaultItemAnimator());
        recyclerViewList.setLayoutManager(new LinearLayoutManager(mContext));


        if(selectFilter==0) selectFilter=2;   // a re-created view keeps the filter it shows highlighted
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(ChangeColor.Color1, ChangeColor.Color2, ChangeColor.Color3, ChangeColor.Color4);

        // Shows whatever documents the shared list already holds, without sending a new request.
        refreshList();
        return view;
    }

    @Override
    public void onStart(){
        super.onStart();
        // An empty list triggers the first load: clicking filter 2 both highlights that button and
        // requests the list with filter 2.
        if(CommunicationData.selectedAccount.DocumentList.size()==0) imageViewFilter2.callOnClick();
    }

    @Override
    public void onStop() {
        // Drops the adapter so the next refreshList builds a new one for the current RecyclerView,
        // rather than notifying an adapter tied to an old view.
        listAdapter=null;
        super.onStop();
    }

    public void loadList(int filter){
        // The heading loses its count while the request runs; refreshList puts the new count back.
        textViewDocumentsTopic.setText(getResources().getString(R.string.documents));
        selectFilter=filter;
        mSwipeRefreshLayout.setRefreshing(true);
        // The list and the no-result text are both hidden until refreshList decides which one to
        // show.
        recyclerViewList.setVisibility(View.GONE);
        textViewNoResult.setVisibility(View.GONE);
        // Only sends the request; nothing here changes the list, which stays hidden until
        // refreshList runs.
        CommunicationData.communicationThread.DocumentList(Action, CommunicationData.user.Id, CommunicationData.selectedAccount.Id,filter);
    }

    private void showDocument(Document document){
        if(documentDialog!=null)documentDialog=null;
        // Closing the dialog calls refreshList, so any change to the shared document list made
        // while the dialog was open gets shown.
        documentDialog = new DocumentDialog(mContext, getActivity(), document,Action, new DocumentDialog.ICloseDialog() {
            @Override
            public void closeDialog() {
                refreshList();
            }
        });

        documentDialog.show();

        //Get our screen width
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // Copies the dialog window's current attributes so that only width and height change. For
        // a 1080 × 1920 screen the dialog becomes 1058 × 1728 pixels, because the casts truncate.
        layoutParams.copyFrom(documentDialog.getWindow().getAttributes());
        layoutParams.width = (int) (width *.98f);
        layoutParams.height= (int) (height*.9f);
        documentDialog.getWindow().setAttributes(layoutParams);
    }

    public void displayDocument(){
        // Does nothing when no dialog has been opened yet.
        if(documentDialog!=null)documentDialog.showDocument();
    }

    public void refreshList(){
        // When the list is empty, the no-result text replaces the list, but the heading and
        // spinner below are still updated.
        if(CommunicationData.selectedAccount.DocumentList.size()==0){
            recyclerViewList.setVisibility(View.GONE);
            textViewNoResult.setVisibility(View.VISIBLE);
        }
        else {
            recyclerViewList.setVisibility(View.VISIBLE);
            textViewNoResult.setVisibility(View.GONE);
            // The adapter is built once per start over the shared document list; later calls only
            // notify it.
            if (listAdapter == null) {
                listAdapter = new AccountDocumentListAdapter(mContext, CommunicationData.selectedAccount.DocumentList,new AccountDocumentListAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(Document document) {
                        showDocument(document);
                    }
                });
                recyclerViewList.setAdapter(listAdapter);
            } else {
                listAdapter.notifyDataSetChanged();
            }
        }

        // With three documents, the heading shows the documents string followed by " (3)".
        textViewDocumentsTopic.setText(getResources().getString(R.string.documents)+" ("+ CommunicationData.selectedAccount.DocumentList.size()+")");
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        // selectFilter is never 0 here, because onCreateView sets it to 2 when it is unset.
        loadList(selectFilter);
    }
}
