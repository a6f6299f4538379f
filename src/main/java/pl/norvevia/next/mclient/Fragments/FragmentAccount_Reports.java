/*
 * Shows the selected account's reports, filtered by one of four period buttons, and opens a tapped
 * report in a near-full-screen dialog. Tapping a button highlights it and calls loadList with 1 to
 * 4. loadList hides the list, starts the refresh spinner and sends a ReportList request with
 * Action, the user id, the account id and that number. The public refreshList redraws from the
 * shared CommunicationData.selectedAccount.ReportList and stops the spinner. Swipe-to-refresh
 * repeats the last filter, and displayReport forwards to the open dialog.
 */
package pl.norvevia.next.mclient.Fragments;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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

import pl.norvevia.next.mclient.Adapter.AccountReportListAdapter;
import pl.norvevia.next.mclient.Class.Report;
import pl.norvevia.next.mclient.Common.ChangeColor;
import pl.norvevia.next.mclient.Common.CommonFunction;
import pl.norvevia.next.mclient.Communication.CommunicationData;
import pl.norvevia.next.mclient.Dialog.ReportDialog;
import pl.norvevia.next.mclient.R;

public class FragmentAccount_Reports extends Fragment implements SwipeRefreshLayout.OnRefreshListener{
    private RecyclerView recyclerViewList;
    private AccountReportListAdapter listAdapter;
    private TextView textViewNoResult;
    private Context mContext;
    /**
     * Passed unchanged to every ReportList request and to each ReportDialog.
     */
    private String Action;
    private TextView textViewReportsTopic;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private ImageView imageViewFilter1,imageViewFilter2,imageViewFilter3,imageViewFilter4;

    /**
     * Filter number sent to the server: 1 to 4 match imageViewFilter1 to imageViewFilter4, and 0
     * means none has been chosen yet.
     */
    private int selectFilter;

    /**
     * The most recently opened dialog, kept so displayReport can reach it.
     */
    private ReportDialog reportDialog;

    // the system re-creates the fragment with this one after a rotation or a restore; Action comes back from the arguments
    public FragmentAccount_Reports()
    {
    }

    /**
     * Putting Action into the arguments bundle lets it survive re-creation through the no-argument
     * constructor.
     */
    public FragmentAccount_Reports(String Action)
    {
        this.Action=Action;
        setArguments(new Bundle());
        getArguments().putString("Action", Action);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needs the arguments set by the one-argument constructor, because getArguments() is null
        // without them.
        Action = getArguments().getString("Action");
        View rootView=inflater.inflate(R.layout.fragment_account_reports,container,false);
        mContext=rootView.getContext();

        textViewReportsTopic=rootView.findViewById(R.id.textViewReportsTopic);
        imageViewFilter1=rootView.findViewById(R.id.imageViewFilter1);
        imageViewFilter2=rootView.findViewById(R.id.imageViewFilter2);
        imageViewFilter3=rootView.findViewById(R.id.imageViewFilter3);
        imageViewFilter4=rootView.findViewById(R.id.imageViewFilter4);



        // Wrapping lets DrawableCompat.setTint apply across API levels, and each of the four icons
        // gets the same button-font color.
        Drawable draRep1 = AppCompatResources.getDrawable(mContext,R.drawable.filters_day);
        Drawable draRepWrap1 = DrawableCompat.wrap(draRep1);
        DrawableCompat.setTint(draRepWrap1,ChangeColor.ColorButtonFont);
        imageViewFilter1.setImageDrawable(draRepWrap1);

        Drawable draRep2 = AppCompatResources.getDrawable(mContext,R.drawable.filters_week);
        Drawable draRepWrap2 = DrawableCompat.wrap(draRep2);
        DrawableCompat.setTint(draRepWrap2,ChangeColor.ColorButtonFont);
        imageViewFilter2.setImageDrawable(draRepWrap2);

        Drawable draRep3 = AppCompatResources.getDrawable(mContext,R.drawable.filters_month);
        Drawable draRepWrap3 = DrawableCompat.wrap(draRep3);
        DrawableCompat.setTint(draRepWrap3,ChangeColor.ColorButtonFont);
        imageViewFilter3.setImageDrawable(draRepWrap3);

        Drawable draRep4 = AppCompatResources.getDrawable(mContext,R.drawable.filters_3months);
        Drawable draRepWrap4 = DrawableCompat.wrap(draRep4);
        DrawableCompat.setTint(draRepWrap4,ChangeColor.ColorButtonFont);
        imageViewFilter4.setImageDrawable(draRepWrap4);

        imageViewFilter1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });

        // On a first view selectFilter is still 0 here, so no button is highlighted until one is
        // clicked.
        ChangeColor.buttonRounded(imageViewFilter1,selectFilter==1);
        ChangeColor.buttonRounded(imageViewFilter2,selectFilter==2);
        ChangeColor.buttonRounded(imageViewFilter3,selectFilter==3);
        ChangeColor.buttonRounded(imageViewFilter4,selectFilter==4);


        // One listener serves all four buttons. It highlights only the tapped one, then maps its
        // id to a filter number; for example, tapping imageViewFilter3 calls loadList(3).
        View.OnClickListener onClickListener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangeColor.buttonRounded(imageViewFilter1,v.getId()==R.id.imageViewFilter1);
                ChangeColor.buttonRounded(imageViewFilter2,v.getId()==R.id.imageViewFilter2);
                ChangeColor.buttonRounded(imageViewFilter3,v.getId()==R.id.imageViewFilter3);
                ChangeColor.buttonRounded(imageViewFilter4,v.getId()==R.id.imageViewFilter4);
                switch (v.getId()){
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
        // Long press shows a centered toast naming the button's period. Returning true consumes
        // the press, so no click follows.
        View.OnLongClickListener onLongClickListener=new View.OnLongClickListener(){
            @Override
            public boolean onLongClick(View v) {
                Toast toast=null;
                switch (v.getId()){
                    case R.id.imageViewFilter1:
                        toast=Toast.makeText(mContext,getString(R.string.Today),Toast.LENGTH_SHORT);
                        break;
                    case R.id.imageViewFilter2:
                        toast=Toast.makeText(mContext,getString(R.string.Last7Days),Toast.LENGTH_SHORT);
                        break;
                    case R.id.imageViewFilter3:
                        toast=Toast.makeText(mContext,getString(R.string.LastMonth),Toast.LENGTH_SHORT);
                        break;
                    case R.id.imageViewFilter4:
                        toast=Toast.makeText(mContext,getString(R.string.Last3Months),Toast.LENGTH_SHORT);
                        break;
                }
                if(toast!=null){
                    toast.setGravity(Gravity.CENTER,0,0);
                    toast.show();
                }

                return true;
            }
        };

        imageViewFilter1.setOnClickListener(onClickListener);
        imageViewFilter2.setOnClickListener(onClickListener);
        imageViewFilter3.setOnClickListener(onClickListener);
        imageViewFilter4.setOnClickListener(onClickListener);

        // These replace the listener set earlier on imageViewFilter1.
        imageViewFilter1.setOnLongClickListener(onLongClickListener);
        imageViewFilter2.setOnLongClickListener(onLongClickListener);
        imageViewFilter3.setOnLongClickListener(onLongClickListener);
        imageViewFilter4.setOnLongClickListener(onLongClickListener);


        textViewNoResult=rootView.findViewById(R.id.textViewNoResult);
        recyclerViewList=rootView.findViewById(R.id.list);
        // A single-column grid with 5 dp spacing between items.
        GridLayoutManager llm=new GridLayoutManager(mContext,1);

        recyclerViewList.setLayoutManager(llm);
        recyclerViewList.addItemDecoration(new CommonFunction.GridSpacingItemDecoration(1, CommonFunction.dpToPx(5,mContext), true));

        recyclerViewList.setItemAnimator(new DefaultItemAnimator());

        // This replaces the grid manager set above, so the list lays out as a plain vertical list
        // while the spacing decoration stays.
        recyclerViewList.setLayoutManager(new LinearLayoutManager(mContext));

        if(selectFilter==0) selectFilter=2;   // a re-created view keeps the filter it shows highlighted

        mSwipeRefreshLayout = rootView.findViewById(R.id.swipe_container);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mSwipeRefreshLayout.setColorSchemeColors(ChangeColor.Color1,
                ChangeColor.Color2,
                ChangeColor.Color3,
                ChangeColor.Color4);

        // Draws whatever ReportList already holds, so a re-created view shows the cached reports
        // without a new request.
        refreshList();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A request is sent only when no reports are cached. callOnClick both highlights the week
        // button and calls loadList(2).
        if(CommunicationData.selectedAccount.ReportList.size()==0) {
            imageViewFilter2.callOnClick();

        }

    }

    @Override
    public void onStop() {
        // Clearing the adapter makes the next refreshList build a new one for the RecyclerView of
        // the next view.
        listAdapter=null;
        super.onStop();
    }

    /**
     * Sends the request without waiting for a result. The spinner stays on and the list stays
     * hidden until refreshList runs.
     */
    public void loadList(int selectFilter){
        // The title has no count while loading; refreshList adds it back.
        textViewReportsTopic.setText(getResources().getString(R.string.reports));
        this.selectFilter=selectFilter;
        mSwipeRefreshLayout.setRefreshing(true);
        recyclerViewList.setVisibility(View.GONE);
        textViewNoResult.setVisibility(View.GONE);

        CommunicationData.communicationThread.ReportList(Action, CommunicationData.user.Id, CommunicationData.selectedAccount.Id,selectFilter);
    }

    /**
     * Chooses the list or the "no result" text from the shared list's size. The title ends with
     * the count, so 3 reports gives the reports string followed by " (3)".
     */
    public void refreshList(){
        if(CommunicationData.selectedAccount.ReportList.size()==0) {
            recyclerViewList.setVisibility(View.GONE);
            textViewNoResult.setVisibility(View.VISIBLE);
        }
        else{
            recyclerViewList.setVisibility(View.VISIBLE);
            textViewNoResult.setVisibility(View.GONE);
            if(listAdapter==null){
                // The adapter is built once per view; later calls only notify it of changed data.
                listAdapter=new AccountReportListAdapter(mContext, CommunicationData.selectedAccount.ReportList, new AccountReportListAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(Report report) {
                        showReport(report);
                    }
                });
                recyclerViewList.setAdapter(listAdapter);
            }else{
                listAdapter.notifyDataSetChanged();
            }

        }
        textViewReportsTopic.setText(getResources().getString(R.string.reports)+" ("+CommunicationData.selectedAccount.ReportList.size()+")");
        mSwipeRefreshLayout.setRefreshing(false);

    }


    /**
     * Closing the dialog calls refreshList, so the list and count are redrawn from the shared
     * data.
     */
    private void showReport(Report report){
        if(reportDialog!=null)
            reportDialog=null;

        reportDialog=new ReportDialog(mContext,getActivity(),report,Action, new ReportDialog.ICloseDialog() {
            @Override
            public void closeDialog() {
                refreshList();
            }
        });
        // The size is set after show(), copying the window's current attributes and overriding
        // only width and height. On a 1080 by 2340 pixel screen that gives 1058 by 2106 pixels.
        reportDialog.show();

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        // Size the dialog to nearly fill the screen
        layoutParams.copyFrom(reportDialog.getWindow().getAttributes());
        layoutParams.width = (int)(width*0.98f);
        layoutParams.height = (int)(height*0.90f);
        reportDialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * Does nothing when no dialog has been opened since this fragment was created.
     */
    public void displayReport(){
        if(reportDialog!=null)
            reportDialog.showReport();
    }

    @Override
    public void onRefresh() {
        // onCreateView replaces 0 with 2, so once a view exists this resends a filter from 1 to 4.
        loadList(selectFilter);
    }
}
