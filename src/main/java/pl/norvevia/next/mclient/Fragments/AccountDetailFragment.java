/*
 * Shows one account's details as a swipeable set of pages, one per section the account's
 * remote-person rights allow. onCreateView builds all nine section fragments, fills ActiveItems
 * from those rights, and the pager adapter, the tab dots, the header icon and the pop-up menu all
 * index into that one list. The list's position therefore means the same page everywhere. The menu
 * card is measured once after layout, collapsed to zero height, and then animated open and shut by
 * expand and collapse. refresh picks the starting page from the account's MobileWindow, and the
 * public refresh and display methods pass outside updates on to the matching section fragment.
 */
package pl.norvevia.next.mclient.Fragments;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.cardview.widget.CardView;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;

import pl.norvevia.next.mclient.Adapter.AccountMenuListAdapter;
import pl.norvevia.next.mclient.Class.MenuItem;
import pl.norvevia.next.mclient.Common.ChangeColor;
import pl.norvevia.next.mclient.Common.CommonFunction;
import pl.norvevia.next.mclient.Common.FixedSpeedScroller;
import pl.norvevia.next.mclient.Communication.CommunicationData;
import pl.norvevia.next.mclient.Communication.Const;
import pl.norvevia.next.mclient.R;

public class AccountDetailFragment extends Fragment {
    /**
     * Static, so every instance of this fragment shares the one flag. It records whether the menu
     * list is open, and each click, menu pick or collapseMenu call toggles or clears it.
     */
    public static boolean isExpanded = false;
    /**
     * Length in milliseconds that ValueAnimator uses for both the expand and the collapse
     * animation.
     */
    int ANIM_DURATION = 500;

    private Context mContext;
    /**
     * Passed to every section fragment and sent with the back-button broadcast. It is restored
     * from the arguments Bundle in onCreateView.
     */
    private String Action;

    private FrameLayout frameLayoutBackground;
    private ViewPager viewPagerAccountContent;
    private ScreenSlidePagerAdapter mPagerAdapter;
    private TextView textViewAccountName;
    private ImageView imageViewBack;
    private TabLayout tabDots;

    private RecyclerView recyclerViewMenuList;
    private CardView cardViewMenuList;
    private CardView cardViewMenu;
    private ImageView imageViewMenu;
    private ArrayList<MenuItem> menuItems;
    private AccountMenuListAdapter accountMenuListAdapter;
    /**
     * Full open height of the menu card in pixels. It is measured once after the first layout, and
     * 0 means not yet measured.
     */
    private int menuListHeight;

    private FragmentAccount_Information fragmentAccount_information;
    private FragmentAccount_SignalsAndEvents fragmentAccount_signalsAndEvents;
    private FragmentAccount_Cameras fragmentAccount_cameras;
    private FragmentAccount_SignalsGroups fragmentAccount_signalsGroups;
    private FragmentAccount_Commands fragmentAccount_commands;
    private FragmentAccount_Reports fragmentAccount_reports;
    private FragmentAccount_Location fragmentAccount_location;
    private FragmentAccount_Multimedia fragmentAccount_multimedia;
    private FragmentAccount_Documents fragmentAccount_documents;

    /**
     * One constant per section page. Constants are added to ActiveItems in this same order, so
     * pages always appear in enum order.
     */
    public enum AccountDetailItem {
        adiInformation, adiSignalAndEvent, adiLocation, adiCamera, adiMultimedia, adiSignalGroup, adiCommand, adiReport, adiDocument
    }
    /**
     * Ordered list of the sections this user may see. Index i is pager page i, tab dot i and menu
     * row i. For example, with only InformationView and CameraView granted, it holds
     * [adiInformation, adiCamera], and the camera page is position 1.
     */
    private ArrayList<AccountDetailItem> ActiveItems = new ArrayList<>();

    // the system re-creates the fragment with this one after a rotation or a restore; Action comes back from the arguments
    public AccountDetailFragment() {
    }

    /**
     * Writes the action into the arguments as well as the field, because onCreateView reads it
     * back from the Bundle, and the arguments survive re-creation while the field does not.
     */
    public AccountDetailFragment(String action) {
        Action = action;
        setArguments(new Bundle());
        getArguments().putString("Action", action);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Overwrites the field from the arguments so a fragment rebuilt through the no-argument
        // constructor gets the same action.
        Action = getArguments().getString("Action");
        View view = inflater.inflate(R.layout.layout_account_detail, container, false);
        mContext = view.getContext();

        frameLayoutBackground = view.findViewById(R.id.frameLayoutBackground);
        tabDots = view.findViewById(R.id.tabDots);
        viewPagerAccountContent = view.findViewById(R.id.viewPagerAccountContent);
        textViewAccountName = view.findViewById(R.id.textViewAccountName);
        imageViewBack = view.findViewById(R.id.imageViewBack);
        recyclerViewMenuList = view.findViewById(R.id.recyclerViewMenuList);
        cardViewMenuList = view.findViewById(R.id.cardViewMenuList);
        cardViewMenu = view.findViewById(R.id.cardViewMenu);
        imageViewMenu = view.findViewById(R.id.imageViewMenu);

        cardViewMenu.setCardBackgroundColor(ChangeColor.Color1);
        ChangeColor.setBackground(frameLayoutBackground);
        isExpanded = false;   // a new view's page menu starts collapsed

        // All nine section fragments are rebuilt on each onCreateView, whether or not their
        // section is visible. This keeps the refresh methods below working against the fragments
        // of the current view. Only the information page gets the selected account passed in
        // directly.
        fragmentAccount_information = new FragmentAccount_Information(Action, CommunicationData.selectedAccount);
        fragmentAccount_signalsAndEvents = new FragmentAccount_SignalsAndEvents(Action);
        fragmentAccount_cameras = new FragmentAccount_Cameras(Action);
        fragmentAccount_signalsGroups = new FragmentAccount_SignalsGroups(Action);
        fragmentAccount_commands = new FragmentAccount_Commands(Action);
        fragmentAccount_reports = new FragmentAccount_Reports(Action);
        fragmentAccount_documents  = new FragmentAccount_Documents(Action);
        fragmentAccount_multimedia  = new FragmentAccount_Multimedia(Action);
        fragmentAccount_location = new FragmentAccount_Location(Action);


        // Cleared first because onCreateView can run again on the same instance, and adding to the
        // old list would duplicate pages. Each block below adds a section only when at least one
        // of its view rights is set.
        ActiveItems.clear();
        if (CommunicationData.selectedAccount.RemotePersonRights.InformationView || CommunicationData.selectedAccount.RemotePersonRights.PersonsView) {
            ActiveItems.add(AccountDetailItem.adiInformation);
        }
        if (CommunicationData.selectedAccount.RemotePersonRights.EventsView || CommunicationData.selectedAccount.RemotePersonRights.SignalsView) {
            ActiveItems.add(AccountDetailItem.adiSignalAndEvent);
        }
        if (CommunicationData.selectedAccount.RemotePersonRights.PositionsView) {
            ActiveItems.add(AccountDetailItem.adiLocation);
        }
        if (CommunicationData.selectedAccount.RemotePersonRights.CameraView) {
            ActiveItems.add(AccountDetailItem.adiCamera);
        }
        if (CommunicationData.selectedAccount.RemotePersonRights.MediaView) {
            ActiveItems.add(AccountDetailItem.adiMultimedia);
        }
        if (CommunicationData.selectedAccount.RemotePersonRights.GroupSignalsView) {
            ActiveItems.add(AccountDetailItem.adiSignalGroup);
        }
        if (CommunicationData.selectedAccount.RemotePersonRights.CommandsView) {
            ActiveItems.add(AccountDetailItem.adiCommand);
        }
        if (CommunicationData.selectedAccount.RemotePersonRights.ReportsView) {
            ActiveItems.add(AccountDetailItem.adiReport);
        }
        if (CommunicationData.selectedAccount.RemotePersonRights.DocumentsView) {
            ActiveItems.add(AccountDetailItem.adiDocument);
        }

        // Uses the child fragment manager because the pages are nested inside this fragment.
        mPagerAdapter = new ScreenSlidePagerAdapter(getChildFragmentManager());
        viewPagerAccountContent.setAdapter(mPagerAdapter);

        // With the second argument true, TabLayout rebuilds its tabs when the adapter data
        // changes, so there is one dot per entry in ActiveItems.
        tabDots.setupWithViewPager(viewPagerAccountContent, true);

        // Swaps the pager's private scroller field, by reflection, for a FixedSpeedScroller with
        // an accelerating interpolator. This changes how page changes from setCurrentItem animate.
        // If the field cannot be found or set, the error is printed and the pager keeps its own
        // scroller.
        try {
            Field mScroller;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);

            Interpolator sInterpolator = new AccelerateInterpolator();
            FixedSpeedScroller scroller = new FixedSpeedScroller(
                    viewPagerAccountContent.getContext(), sInterpolator);
            mScroller.set(viewPagerAccountContent, scroller);
        } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
            e.printStackTrace();
        }

        viewPagerAccountContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the header icon in step with swipes as well as with menu picks.
                setMenuItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        RecyclerView.LayoutManager linearLayoutManager;
        // The grid manager is replaced by the linear manager set two lines below, so the list lays
        // out with the linear one. The 5 dp spacing decoration added here stays attached.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 1);
        recyclerViewMenuList.setLayoutManager(gridLayoutManager);
        recyclerViewMenuList.addItemDecoration(new CommonFunction.GridSpacingItemDecoration(1, CommonFunction.dpToPx(5, mContext), true));
        recyclerViewMenuList.setItemAnimator(new DefaultItemAnimator());
        linearLayoutManager = new LinearLayoutManager(mContext);
        recyclerViewMenuList.setLayoutManager(linearLayoutManager);

        // Posted so that it runs after the first layout pass, when the card has a measured height.
        // The full height is saved as the expand target, and then both the card and the list are
        // forced to 0 so the menu starts hidden.
        cardViewMenuList.post(new Runnable() {
            @Override
            public void run() {
                // The guard means the measurement happens only while this instance has not stored
                // a height. A later view on the same instance reuses the first value.
                if (menuListHeight == 0) {
                    menuListHeight = cardViewMenuList.getMeasuredHeight();
                    cardViewMenuList.getLayoutParams().height = 0;
                    cardViewMenuList.requestLayout();
                    recyclerViewMenuList.getLayoutParams().height = 0;
                    recyclerViewMenuList.requestLayout();
                }
            }
        });

        menuItems = new ArrayList<>();
        cardViewMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If clicked before the post above has run, menuListHeight is still 0. Both
                // animations then go from 0 to 0, yet the flag still flips.
                if(isExpanded){
                    collapse(cardViewMenuList, recyclerViewMenuList, menuListHeight);
                }
                else{
                    expand(cardViewMenuList, recyclerViewMenuList, menuListHeight);
                }

                isExpanded = !isExpanded;
            }
        });

        // Selects the starting page. It runs after the adapter is set, so setCurrentItem has pages
        // to choose from.
        refresh();

        return view;
    }

    /**
     * Looks up the section at this pager position and shows its icon, tinted with the theme's
     * button font colour, on the menu button. If ActiveItems is empty, get(0) throws
     * IndexOutOfBoundsException, which is caught and printed, and the icon stays unchanged.
     */
    public void setMenuItem(int position) {

        try {
            Drawable drawable;

            switch (ActiveItems.get(position)) {
                case adiInformation:
                    // DrawableCompat.wrap returns a drawable that setTint can colour on all API
                    // levels.
                    drawable = DrawableCompat.wrap(AppCompatResources.getDrawable(mContext, R.drawable.menu_account_info));
                    break;
                case adiSignalAndEvent:
                    drawable = DrawableCompat.wrap(AppCompatResources.getDrawable(mContext, R.drawable.menu_account_signals_and_events));
                    break;
                case adiLocation:
                    drawable = DrawableCompat.wrap(AppCompatResources.getDrawable(mContext, R.drawable.menu_account_location));
                    break;
                case adiCamera:
                    drawable = DrawableCompat.wrap(AppCompatResources.getDrawable(mContext, R.drawable.menu_account_cameras));
                    break;
                case adiMultimedia:
                    drawable = DrawableCompat.wrap(AppCompatResources.getDrawable(mContext, R.drawable.menu_account_multimedia));
                    break;
                case adiSignalGroup:
                    drawable = DrawableCompat.wrap(AppCompatResources.getDrawable(mContext, R.drawable.menu_account_signals_groups));
                    break;
                case adiCommand:
                    drawable = DrawableCompat.wrap(AppCompatResources.getDrawable(mContext, R.drawable.menu_account_commands));
                    break;
                case adiReport:
                    drawable = DrawableCompat.wrap(AppCompatResources.getDrawable(mContext, R.drawable.menu_account_reports));
                    break;
                case adiDocument:
                    drawable = DrawableCompat.wrap(AppCompatResources.getDrawable(mContext, R.drawable.menu_account_documents));
                    break;
                // Every constant has its own case, so this branch is not reached today. It would
                // show the information icon for a constant added later without a case.
                default:
                    drawable = DrawableCompat.wrap(AppCompatResources.getDrawable(mContext, R.drawable.menu_account_info));
                    break;
            }

            DrawableCompat.setTint(drawable, ChangeColor.ColorButtonFont);
            imageViewMenu.setImageDrawable(drawable);

        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    /**
     * The refresh and display methods below forward an update to one section fragment. The null
     * checks only matter before the first onCreateView. After it, the fields always hold the
     * fragments built there, even for sections the user cannot see.
     */
    public void refreshPersonList() {
        if (fragmentAccount_information != null) {
            fragmentAccount_information.refreshPersonList();
        }
    }

    public void refreshSignalList() {
        if (fragmentAccount_signalsAndEvents != null) {
            fragmentAccount_signalsAndEvents.refreshList();
        }
    }

    public void refreshCameraList() {
        if (fragmentAccount_cameras != null) {
            fragmentAccount_cameras.refreshList();
        }
    }

    public void refreshSignalGroupList() {
        if (fragmentAccount_signalsGroups != null) {
            fragmentAccount_signalsGroups.refreshList();
        }
    }

    public void refreshCommandList() {
        if (fragmentAccount_commands != null) {
            fragmentAccount_commands.refreshList();
        }
    }

    public void refreshReportList() {
        if(fragmentAccount_reports != null) {
            fragmentAccount_reports.refreshList();
        }
    }
    public void refreshLocation() {
        if(fragmentAccount_location != null) {
            fragmentAccount_location.refreshPosition();
        }
    }

    public void refreshDocumentList() {
        if(fragmentAccount_documents != null) {
            fragmentAccount_documents.refreshList();
        }
    }

    public void displayReport() {
        if(fragmentAccount_reports != null) {
            fragmentAccount_reports.displayReport();
        }
    }

    public void displayDocument() {
        if(fragmentAccount_documents != null) {
            fragmentAccount_documents.displayDocument();
        }
    }

    public void refreshMultimedia() {
        if(fragmentAccount_multimedia != null) {
            fragmentAccount_multimedia.refreshList();
        }
    }

    public void displayMultimedia() {
        if(fragmentAccount_multimedia != null) {
            fragmentAccount_multimedia.displayMultimedia();
        }
    }



    /**
     * Sets up work that needs the view and menuItems from onCreateView, which the lifecycle runs
     * first. The menu rows are rebuilt from ActiveItems each time the fragment starts.
     */
    @Override
    public void onStart() {
        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends this fragment's action with the code 98, and the receiver decides what
                // happens next.
                CommonFunction.BroadcastMessage(Action, 98);
            }
        });

        // Cleared and refilled in place rather than replaced, so the list object handed to the
        // adapter on the first start is the one being updated.
        menuItems.clear();

        // Iterates ActiveItems in order, so menu row i names pager page i. The click listener
        // below relies on this when it passes the row position straight to setCurrentItem.
        for (AccountDetailItem item : ActiveItems) {
            switch (item) {
                case adiInformation:
                    menuItems.add(new MenuItem(R.drawable.menu_account_info, mContext.getResources().getString(R.string.information)));
                    break;
                case adiSignalAndEvent:
                    menuItems.add(new MenuItem(R.drawable.menu_account_signals_and_events, mContext.getResources().getString(R.string.signalsAndEvents)));
                    break;
                case adiLocation:
                    menuItems.add(new MenuItem(R.drawable.menu_account_location, mContext.getResources().getString(R.string.location)));
                    break;
                case adiCamera:
                    menuItems.add(new MenuItem(R.drawable.menu_account_cameras, mContext.getResources().getString(R.string.cameras)));
                    break;
                case adiMultimedia:
                    menuItems.add(new MenuItem(R.drawable.menu_account_multimedia, mContext.getResources().getString(R.string.multimedia)));
                    break;
                case adiSignalGroup:
                    menuItems.add(new MenuItem(R.drawable.menu_account_signals_groups, mContext.getResources().getString(R.string.signal_groups)));
                    break;
                case adiCommand:
                    menuItems.add(new MenuItem(R.drawable.menu_account_commands, mContext.getResources().getString(R.string.commands)));
                    break;
                case adiReport:
                    menuItems.add(new MenuItem(R.drawable.menu_account_reports, mContext.getResources().getString(R.string.reports)));
                    break;
                case adiDocument:
                    menuItems.add(new MenuItem(R.drawable.menu_account_documents, mContext.getResources().getString(R.string.documents)));
                    break;
            }
        }

        // The adapter is created on the first start only. Later starts just report that its data
        // changed.
        if (accountMenuListAdapter == null) {
            accountMenuListAdapter = new AccountMenuListAdapter(mContext, menuItems, new AccountMenuListAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    viewPagerAccountContent.setCurrentItem(position);
                    // Always collapses after a pick, and the flag is cleared here because this
                    // path does not go through the card's toggle.
                    collapse(cardViewMenuList, recyclerViewMenuList, menuListHeight);
                    isExpanded = false;
                }
            });
            recyclerViewMenuList.setAdapter(accountMenuListAdapter);
        } else {
            accountMenuListAdapter.notifyDataSetChanged();
        }
        super.onStart();
    }

    /**
     * Lets outside code close the menu. It does not check isExpanded, so the animation always runs
     * from menuListHeight down to 0.
     */
    public void collapseMenu() {
        collapse(cardViewMenuList, recyclerViewMenuList, menuListHeight);
        isExpanded = false;
    }

    @Override
    public void onStop() {
        // Clears only this field. The pager keeps the adapter it was given in onCreateView.
        mPagerAdapter = null;
        super.onStop();
    }

    /**
     * Can be called before the view exists, so the name view and the pager are null-checked. It
     * sets the account name, moves the pager to the page for the account's MobileWindow, and for
     * the signals window applies the saved filter.
     */
    public void refresh() {
        if (textViewAccountName != null) {
            textViewAccountName.setText(CommunicationData.selectedAccount.GetAccountName());
        }

        AccountDetailItem selectedItemFromAccount = null;

        // Only six windows map to a section. Any other value leaves selectedItemFromAccount null,
        // and the pager falls back to page 0.
        switch (CommunicationData.selectedAccount.MobileWindow) {
            case Info:
                selectedItemFromAccount = AccountDetailItem.adiInformation;
                break;
            case SignalsAndEvents:
                selectedItemFromAccount = AccountDetailItem.adiSignalAndEvent;
                break;
            case Location:
                selectedItemFromAccount = AccountDetailItem.adiLocation;
                break;
            case Camera:
                selectedItemFromAccount = AccountDetailItem.adiCamera;
                break;
            case SignalGroup:
                selectedItemFromAccount = AccountDetailItem.adiSignalGroup;
                break;
            case Command:
                selectedItemFromAccount = AccountDetailItem.adiCommand;
                break;
        }

        if (viewPagerAccountContent != null) {
            if (selectedItemFromAccount != null) {
                // indexOf gives -1 when the user lacks the rights for that section. For example,
                // with MobileWindow Camera and ActiveItems [adiInformation, adiCamera], the
                // position is 1. With ActiveItems [adiInformation] alone, it is -1, so page 0 is
                // used.
                int position = ActiveItems.indexOf(selectedItemFromAccount);
                if (position > -1) {
                    viewPagerAccountContent.setCurrentItem(position);
                } else {
                    viewPagerAccountContent.setCurrentItem(0);
                }
            } else {
                viewPagerAccountContent.setCurrentItem(0);
            }
            setMenuItem(viewPagerAccountContent.getCurrentItem());   // onPageSelected is not called for the page it opens on
        }

        // Finds the first filter whose Id equals MobileWindowItem and hands it to the signals
        // page. If nothing matches, no filter is set.
        if (CommunicationData.selectedAccount.MobileWindow == Const.MobileWindowEnum.SignalsAndEvents) {
            for (int i = 0; i < CommunicationData.selectedAccount.FilterList.size(); i++) {
                if (CommunicationData.selectedAccount.FilterList.get(i).Id.equals(CommunicationData.selectedAccount.MobileWindowItem)) {
                    fragmentAccount_signalsAndEvents.setFilter(CommunicationData.selectedAccount.FilterList.get(i));
                    break;
                }
            }
        }
    }


    /**
     * Pages come from the prebuilt fragment fields rather than new instances. The page count is
     * the size of ActiveItems, so only permitted sections are paged.
     */
    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {
        ScreenSlidePagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (ActiveItems.get(position)) {
                case adiInformation:
                    return fragmentAccount_information;
                case adiSignalAndEvent:
                    return fragmentAccount_signalsAndEvents;
                case adiLocation:
                    return fragmentAccount_location;
                case adiCamera:
                    return fragmentAccount_cameras;
                case adiMultimedia:
                    return fragmentAccount_multimedia;
                case adiSignalGroup:
                    return fragmentAccount_signalsGroups;
                case adiCommand:
                    return fragmentAccount_commands;
                case adiReport:
                    return fragmentAccount_reports;
                case adiDocument:
                    return fragmentAccount_documents;
                // Not reached while every enum constant has a case above.
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return ActiveItems.size();
        }
    }

    /**
     * Animates the menu card and its list from 0 to menuListHeight over ANIM_DURATION. For
     * example, with a height of 600 px, the default accelerate-decelerate curve gives 300 px at
     * the 250 ms midpoint.
     */
    public void expand(View vwMenuList, View rwMenuList, int menuListHeight) {
        ValueAnimator anim = ValueAnimator.ofInt(0, menuListHeight);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer) valueAnimator.getAnimatedValue();
                // setLayoutParams makes the card request a new layout on every frame.
                ViewGroup.LayoutParams layoutParams = vwMenuList.getLayoutParams();
                layoutParams.height = value;
                vwMenuList.setLayoutParams(layoutParams);

                // For the list, only the height field is changed, with no setLayoutParams or
                // requestLayout on that view. The new height is picked up by the layout pass the
                // card requested just above.
                ViewGroup.LayoutParams layoutParams2 = rwMenuList.getLayoutParams();
                layoutParams2.height = value;
            }
        });
        anim.setDuration(ANIM_DURATION);
        anim.start();
    }

    /**
     * Mirror of expand: it runs from menuListHeight down to 0 over ANIM_DURATION. It always starts
     * from the full height, whatever the current height is.
     */
    public void collapse(View vwMenuList, View rwMenuList, int menuListHeight) {
        ValueAnimator anim = ValueAnimator.ofInt(menuListHeight, 0);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = vwMenuList.getLayoutParams();
                layoutParams.height = value;
                vwMenuList.setLayoutParams(layoutParams);

                // As in expand, only the list's height field changes, and it is applied in the
                // card's next layout pass.
                ViewGroup.LayoutParams layoutParams2 = rwMenuList.getLayoutParams();
                layoutParams2.height = value;
            }
        });
        anim.setDuration(ANIM_DURATION);
        anim.start();
    }
}
