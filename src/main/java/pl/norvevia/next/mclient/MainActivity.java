/*
 * Runs the signed-in main screen: a toolbar, a navigation drawer, a bottom menu with an alarm
 * button, and a content frame that swaps between the account list, account detail, alarm list and
 * map fragments. Data comes through CommunicationData's shared static state. Requests go out on
 * its communicationThread tagged with action, and the private Receiver handles broadcasts that
 * carry that action, dispatching on their Type extra to refresh fragments, switch between list and
 * detail, or finish. A one-second Handler tick re-requests the account and alarm lists once sixty
 * seconds have passed since the last fetch, and polls the command buffer. openObject and
 * closeObject must alternate because they move the alarm button by relative offsets, and onPause
 * and onResume together end the session after a long pause.
 */
package pl.norvevia.next.mclient;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.method.ScrollingMovementMethod;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import pl.norvevia.next.mclient.Adapter.AccountLiabilitiesListAdapter;
import pl.norvevia.next.mclient.Common.AppPermission;
import pl.norvevia.next.mclient.Common.ChangeColor;
import pl.norvevia.next.mclient.Common.CommonFunction;
import pl.norvevia.next.mclient.Common.TimeFunctions;
import pl.norvevia.next.mclient.Communication.CommunicationData;
import pl.norvevia.next.mclient.Dialog.MessageDialog;
import pl.norvevia.next.mclient.Fragments.AccountDetailFragment;
import pl.norvevia.next.mclient.Fragments.AccountListFragment;
import pl.norvevia.next.mclient.Fragments.AlarmListFragment;
import pl.norvevia.next.mclient.Fragments.MapAccountsFragment;

/**
 * Implements the navigation listener so that taps on drawer items arrive at
 * onNavigationItemSelected.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Broadcast action the Receiver filters on. The same string is passed to every
     * communicationThread request, every fragment constructor and MessageDialog. It is static, so
     * every instance shares one value.
     */
    public static String action = "pl.norvevia.next.mclient.MainActivity";

    Button  buttonLogout;
    TextView textViewToolBarName;
    Toolbar mainToolbar;
    private ImageView  imageViewBack;
    FrameLayout frameLayoutMainContent;
    ViewSwitcher viewSwitcherMenu;
    TextView textViewLicense;


    /**
     * The liabilities panel is shown only while CommunicationData.clientList has entries (see
     * showLiabilities).
     */
    RecyclerView recyclerViewLiabilities;
    LinearLayout linearLayoutLiabilities;


    /**
     * Each fragment is created once in onCreate, except accountDetailFragment, which each Type 99
     * broadcast replaces with a new instance. Calls made through that field afterwards reach the
     * new instance.
     */
    AccountListFragment   accountListFragment;
    AlarmListFragment     alarmListFragment;
    AccountDetailFragment accountDetailFragment;
    MapAccountsFragment   mapAccountsFragment;

    FrameLayout frameLayoutCompanyPhone, frameLayoutCompanyWeb, frameLayoutCompanyFB;
    ConstraintLayout constraintLayoutMain;
    ConstraintLayout constraintLayoutMenu;
    /**
     * Y position of the bottom menu, recorded after the first layout pass. Zero means not yet
     * recorded. closeObject uses it as the translationY target, and openObject adds the menu's
     * measured height to it.
     */
    public float     constraintLayoutMenuY;
    ConstraintLayout                 constraintLayoutAlarm;
    LinearLayout                     linearLayoutCompanyMenu;
    /**
     * Position of the alarm button, recorded after the first layout pass. Both values at zero
     * means not yet recorded. openObject shifts the button by buttonAlarmX minus 16, and
     * closeObject shifts it back by the same amount.
     */
    public float                     buttonAlarmX, buttonAlarmY;
    private     TextView             textViewAlarmNumber;
    public      ImageView            imageViewAlarm;
    /**
     * Natural height of the company menu, measured once and then replaced by a height of 0, so
     * expand and collapse animate between 0 and this value.
     */
    public      int                  companyMenuHeight;
    ImageView imageViewAccountsList,
              imageViewCompanyLogoMenu,
              imageViewAccountsListMap,
              imageViewCompanyPhone,
              imageViewCompanyMail,
              imageViewCompanyWeb,
              imageViewCompanyFB,
              imageViewCompanyLogo;
    private ImageView imageViewYoutube,
              imageViewLinkedin,
              imageViewFacebook,
              imageViewNext;
    TextView textViewCompanyNameMenu;
    /**
     * The fragment last passed to openFragment. openFragment compares against it to decide whether
     * to stop or restart the refresh tick.
     */
    Fragment actualFragment;
    private Receiver receiver;
    private Context  mContext;
    private Activity mActivity;

    /**
     * Time stamp taken from TimeFunctions.getTime in onPause. A value of 0 means there has been no
     * pause since the last resume, and onResume then skips the session check.
     */
    private long pauseTime = 0;
    /**
     * Duration in milliseconds shared by the height animations and the menu and alarm-button
     * slides.
     */
    int   ANIM_DURATION  = 500;
    /**
     * Whether the company menu is open. It starts false, which matches the height of 0 forced once
     * the menu is first laid out.
     */
    boolean expand           = false;
    /**
     * True between openObject and closeObject. While it is set, the tick skips its first download
     * check, the alarm button closes the detail before opening alarms, and back navigates instead
     * of asking to log out.
     */
    private boolean activeAccountDetail;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (CommunicationData.communicationThread == null) {   // restored after its process was killed: no session left, back to the login
            finish();
            return;
        }
        setContentView(R.layout.activity_main);

        // Reset so that the first onResume after creation does not run the session-expiry check.
        pauseTime = 0;
        mContext = this;
        mActivity = this;

        linearLayoutLiabilities = findViewById(R.id.linearLayoutLiabilities);
        recyclerViewLiabilities = findViewById(R.id.recyclerViewLiabilities);

        // Each of these four icons starts an ACTION_VIEW intent for a fixed web page, leaving the
        // choice of handling app to the system.
        imageViewYoutube = findViewById(R.id.imageViewYoutube);
        imageViewYoutube.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/channel/UCexampleChannelId000000"));
                startActivity(intent);
            }
        });
        imageViewLinkedin = findViewById(R.id.imageViewLinkedin);
        imageViewLinkedin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://pl.linkedin.com/company/example-company"));
                startActivity(intent);
            }
        });
        imageViewFacebook = findViewById(R.id.imageViewFacebook);
        imageViewFacebook.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplecompany/"));
                startActivity(intent);
            }
        });
        imageViewNext = findViewById(R.id.imageViewNext);
        imageViewNext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example"));
                startActivity(intent);
            }
        });

        // The LinearLayoutManager set last replaces the one-column grid manager and is the one in
        // effect. The spacing decoration and the item animator stay attached to the RecyclerView.
        GridLayoutManager layoutManagerEvent = new GridLayoutManager(mContext, 1);
        recyclerViewLiabilities.setLayoutManager(layoutManagerEvent);
        recyclerViewLiabilities.addItemDecoration(new CommonFunction.GridSpacingItemDecoration(1, CommonFunction.dpToPx(5, mContext), true));
        recyclerViewLiabilities.setItemAnimator(new DefaultItemAnimator());
        recyclerViewLiabilities.setLayoutManager(new LinearLayoutManager(mContext));


        //Register broadcast receiver
        receiver = new Receiver();
        // Registered as not exported, so only broadcasts from inside this app are delivered.
        // Registration happens before the account-list request below is sent.
        IntentFilter filter = new IntentFilter(action);
        ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        mainToolbar = findViewById(R.id.toolbarTopMenu);
        setSupportActionBar(mainToolbar);
        // Hides the default action-bar title, because the user's name is shown in
        // textViewToolBarName instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        viewSwitcherMenu = findViewById(R.id.viewSwitcherMenu);
        textViewLicense = findViewById(R.id.textViewLicense);
        // ScrollingMovementMethod lets the license text scroll inside its own bounds rather than
        // grow the layout.
        textViewLicense.setMovementMethod(new ScrollingMovementMethod());//Scroll


        // If any one of the five permissions is missing, all five are requested together with
        // request code 1. The outcome reaches onRequestPermissionsResult, which refreshes the
        // AppPermission flags.
        checkPermissions(Manifest.permission.CALL_PHONE,
                         Manifest.permission.READ_EXTERNAL_STORAGE,
                         Manifest.permission.WRITE_EXTERNAL_STORAGE,
                         Manifest.permission.ACCESS_FINE_LOCATION,
                         Manifest.permission.ACCESS_COARSE_LOCATION);


        // Both shared lists start empty here, so nothing from an earlier session is shown, and
        // showLiabilities keeps the panel hidden until clientList is filled again.
        CommunicationData.clientList.clear();
        CommunicationData.accountList.clear();


        // First account-list request for the signed-in user. Later ones come from the one-second
        // tick once LastTimeGetAccountList is sixty seconds old.
        CommunicationData.communicationThread.AccountList(action, CommunicationData.user.Id,"",true, true);
        activeAccountDetail = false;
        imageViewAccountsList = findViewById(R.id.imageViewAccountsList);
        imageViewAccountsList.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Listeners only fire after onCreate has returned, and by then the four fragments
                // have been created further down.
                openFragment(accountListFragment);
            }
        });
        imageViewAccountsListMap = findViewById(R.id.imageViewAccountsListMap);
        imageViewAccountsListMap.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The map fragment is placed first, and refreshPosition(true) is called on it
                // right after the transaction is committed.
                openFragment(mapAccountsFragment);
                mapAccountsFragment.refreshPosition(true);
            }
        });

        frameLayoutCompanyPhone = findViewById(R.id.frameLayoutCompanyPhone);
        frameLayoutCompanyWeb = findViewById(R.id.frameLayoutCompanyWeb);
        frameLayoutCompanyFB = findViewById(R.id.frameLayoutCompanyFB);

        imageViewCompanyPhone = findViewById(R.id.imageViewCompanyPhone);
        imageViewCompanyMail = findViewById(R.id.imageViewCompanyMail);
        imageViewCompanyWeb = findViewById(R.id.imageViewCompanyWeb);
        imageViewCompanyFB = findViewById(R.id.imageViewCompanyFB);

        // Each agency contact icon and its frame are hidden when the matching agency field is the
        // empty string. Each field must be non-null, or equals throws here. The mail icon is
        // always shown.
        imageViewCompanyPhone.setVisibility(CommunicationData.agency.Phone.equals("")      ? View.GONE : View.VISIBLE);
        imageViewCompanyWeb.setVisibility(CommunicationData.agency.Web.equals("")          ? View.GONE : View.VISIBLE);
        imageViewCompanyFB.setVisibility(CommunicationData.agency.Facebook.equals("")      ? View.GONE : View.VISIBLE);

        frameLayoutCompanyPhone.setVisibility(CommunicationData.agency.Phone.equals("")    ? View.GONE : View.VISIBLE);
        frameLayoutCompanyWeb.setVisibility(CommunicationData.agency.Web.equals("")        ? View.GONE : View.VISIBLE);
        frameLayoutCompanyFB.setVisibility(CommunicationData.agency.Facebook.equals("")    ? View.GONE : View.VISIBLE);

        // Agency telephone call
        imageViewCompanyPhone.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Two checks guard the call: the cached pCALL flag from setPermission, and a live
                // permission check on API 23 and later. If the permission was revoked since the
                // flags were set, the tap does nothing. ACTION_CALL places the call directly and
                // needs CALL_PHONE.
                if (AppPermission.pCALL && !CommunicationData.agency.Phone.equals("")) {
                    final Intent dialCall = new Intent(Intent.ACTION_CALL);
                    dialCall.setData(Uri.parse("tel:" + CommunicationData.agency.Phone));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    startActivity(dialCall);
                }
            }
        });

        // Agency messages dialog
        imageViewCompanyMail.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A new dialog is built on every tap. The field keeps the latest one so that
                // Receiver types 12 and 13 can update its message list.
                if (messageDialog != null) {
                    messageDialog = null;
                }
                messageDialog = new MessageDialog(mContext, mActivity, action, new MessageDialog.ICloseDialog() {
                    @Override
                    public void closeDialog() {

                    }
                });
                messageDialog.show();

                // The size is applied after show. The existing window attributes are copied so
                // that their other settings survive, and only width and height are overridden. On
                // a 1080×1920 display, 1080×0.98 = 1058.4 becomes 1058 and 1920×0.9 gives 1728.
                DisplayMetrics display = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(display);

                int width = display.widthPixels;
                int height = display.heightPixels;

                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                layoutParams.copyFrom(messageDialog.getWindow().getAttributes());
                layoutParams.width = (int)(width * 0.98f);
                layoutParams.height = (int)(height * 0.9f);
                messageDialog.getWindow().setAttributes(layoutParams);
            }
        });

        // Agency web
        imageViewCompanyWeb.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!CommunicationData.agency.Web.equals("")) {
                    if (!CommunicationData.agency.Web.startsWith("http://") && !CommunicationData.agency.Web.startsWith("https://"))
                        CommunicationData.agency.Web = "http://" + CommunicationData.agency.Web;

                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(CommunicationData.agency.Web));
                    startActivity(browserIntent);
                }
            }
        });

        // Agency facebook
        imageViewCompanyFB.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!CommunicationData.agency.Facebook.equals("")) {
                    // Same prefixing rule as for the web address, written back into
                    // CommunicationData.agency.Facebook.
                    if (!CommunicationData.agency.Facebook.startsWith("http://") && !CommunicationData.agency.Facebook.startsWith("https://"))
                        CommunicationData.agency.Facebook = "http://" + CommunicationData.agency.Facebook;

                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(CommunicationData.agency.Facebook));
                    startActivity(browserIntent);
                }
            }
        });


        buttonLogout = findViewById(R.id.buttonLogout);
        textViewToolBarName = findViewById(R.id.textViewToolBarName);
        textViewToolBarName.setText(CommunicationData.user.Name);



        frameLayoutMainContent = findViewById(R.id.frameLayoutMainContent);
        imageViewCompanyLogo = findViewById(R.id.imageViewCompanyLogo);
        linearLayoutCompanyMenu = findViewById(R.id.linearLayoutCompanyMenu);
        imageViewCompanyLogoMenu = findViewById(R.id.imageViewCompanyLogoMenu);
        textViewCompanyNameMenu = findViewById(R.id.textViewCompanyNameMenu);

        imageViewBack = findViewById(R.id.imageViewBack);
        // Tapping the company header or the back arrow both return the drawer to its first page.
        linearLayoutCompanyMenu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                backToMainMenu();
            }
        });
        imageViewBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                backToMainMenu();
            }
        });

        constraintLayoutMain = findViewById(R.id.constraintLayoutMain);
        constraintLayoutMenu = findViewById(R.id.constraintLayoutMenu);
        // post runs after the first layout pass, so getY returns the laid-out position rather than
        // 0.
        constraintLayoutMenu.post(new Runnable() {
            public void run() {
                if (constraintLayoutMenuY == 0) {
                    constraintLayoutMenuY = constraintLayoutMenu.getY();
                }
            }
        });

        // After layout, getMeasuredHeight gives the menu's natural height. The height is then
        // forced to 0 and a relayout requested, so the menu starts hidden. For example, a measured
        // 240 px makes each later expand animate from 0 to 240.
        linearLayoutCompanyMenu.post(new Runnable() {
            public void run() {
                if (companyMenuHeight == 0) {
                    companyMenuHeight = linearLayoutCompanyMenu.getMeasuredHeight();
                    linearLayoutCompanyMenu.getLayoutParams().height = 0;
                    linearLayoutCompanyMenu.requestLayout();
                }
            }
        });

        // The flag is flipped after the animation starts. A second tap during an animation starts
        // the opposite animator from its own start value (maxHeight for collapse, 0 for expand).
        imageViewCompanyLogo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (expand) {
                    collapse(linearLayoutCompanyMenu, companyMenuHeight);
                }
                else {
                    expand(linearLayoutCompanyMenu, companyMenuHeight);
                }
                expand = !expand;
            }
        });

        constraintLayoutAlarm = findViewById(R.id.constraintLayoutAlarm);
        textViewAlarmNumber = findViewById(R.id.textViewAlarmNumber);
        imageViewAlarm = findViewById(R.id.imageViewAlarm);
        // Records the alarm button's laid-out position after the first layout pass. openObject and
        // closeObject use the X value as their horizontal offset.
        constraintLayoutAlarm.post(new Runnable() {
            public void run() {
                if (buttonAlarmX == 0 && buttonAlarmY == 0) {
                    buttonAlarmX = constraintLayoutAlarm.getX();
                    buttonAlarmY = constraintLayoutAlarm.getY();
                }
            }
        });

        // The alarm button starts in its unhighlighted style, and the receiver switches it to
        // highlighted when alarms are counted. DrawableCompat.wrap lets setTint work on the icon
        // on older API levels.
        ChangeColor.buttonRounded(imageViewAlarm, false);
        Drawable icon = DrawableCompat.wrap(AppCompatResources.getDrawable(mContext, R.drawable.alarm));
        DrawableCompat.setTint(icon, ChangeColor.ColorButtonFont);
        imageViewAlarm.setImageDrawable(icon);

        imageViewAlarm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Leaving the detail first slides the menu and alarm button back and restarts the
                // tick, before the alarm list replaces the content.
                if (activeAccountDetail) {
                    closeObject();
                }
                openFragment(alarmListFragment);
            }
        });

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        final ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, mainToolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            // Each time the drawer closes, it is reset to its first page, so the next open always
            // shows the main menu.
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);

                if (viewSwitcherMenu.getDisplayedChild() > 0)
                    viewSwitcherMenu.setDisplayedChild(0);
            }
        };

        // syncState draws the toggle icon to match the drawer's current open or closed state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.navigationViewMain);
        navigationView.setNavigationItemSelectedListener(this);

        // Each fragment gets the broadcast action. Opening the list here also posts the first
        // refresh tick, because actualFragment is still null and differs from the detail fragment.
        accountListFragment = new AccountListFragment(action);
        accountDetailFragment = new AccountDetailFragment(action);
        alarmListFragment = new AlarmListFragment(action);
        mapAccountsFragment = new MapAccountsFragment(action);
        openFragment(accountListFragment);

        // Shows the agency logo in both the toolbar and the drawer header, or the default image
        // when the agency has none.
        DisplayLogoAgency();

        // The menu icon, the user's name and the menu label are all tinted with the toolbar font
        // colour so they stay readable on ColorToolbar.
        Drawable menuIcon = DrawableCompat.wrap(AppCompatResources.getDrawable(mContext, R.drawable.menu));
        DrawableCompat.setTint(menuIcon, ChangeColor.ColorToolbarFont);
        textViewToolBarName.setTextColor(ChangeColor.ColorToolbarFont);
        TextView textViewMenu = findViewById(R.id.textViewMenu);
        textViewMenu.setTextColor(ChangeColor.ColorToolbarFont);


        mainToolbar.setNavigationIcon(menuIcon);
        mainToolbar.setBackgroundColor(ChangeColor.ColorToolbar);
        ChangeColor.button(buttonLogout);
        buttonLogout.setTextColor(ChangeColor.ColorButtonFont);


        textViewCompanyNameMenu.setText(CommunicationData.agency.Name);
        // Stores the current theme colours and agency data through their own
        // saveToSharedPreferences methods.
        ChangeColor.saveToSharedPreferences(mContext);
        CommunicationData.agency.saveToSharedPreferences(mContext);
        buttonLogout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Logout();
            }
        });

    }

    private MessageDialog messageDialog;

    @Override
    protected void onStart() {
        super.onStart();
        refreshDesignHandler.removeCallbacks(StartThreadRefreshDesign);   // onCreate's first screen has posted it already: one chain of ticks
        // The first tick after a start runs one second later.
        refreshDesignHandler.postDelayed(StartThreadRefreshDesign, 1000);
    }

    @Override
    protected void onStop() {
        // Removes the pending tick while the activity is stopped. onStart posts it again.
        refreshDesignHandler.removeCallbacks(StartThreadRefreshDesign);
        Log.e("mClient", "onStop");
        super.onStop();
    }

    /**
     * Steps the drawer's ViewSwitcher back one page, if it is past the first page, and hides the
     * back arrow in either case.
     */
    public void backToMainMenu() {
        if (viewSwitcherMenu.getDisplayedChild() > 0)
            viewSwitcherMenu.showPrevious();
        imageViewBack.setVisibility(View.GONE);
    }


    /**
     * Asks the user to confirm. On yes, a logout request is sent, the dialog is closed and the
     * activity finishes. If Logout throws, the exception is swallowed and the activity stays open.
     */
    private void Logout() {
        new AlertDialog.Builder(mContext, R.style.AlertDialogCustom)
                .setMessage(mContext.getResources().getString(R.string.LogoutQuestion))
                .setPositiveButton(mContext.getResources().getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            CommunicationData.communicationThread.Logout(action);
                            dialog.cancel();
                            finish();
                        }
                        catch (Exception e) {
                        }
                    }})
                .setNegativeButton(mContext.getResources().getString(android.R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }})
                .show();
    }

    /**
     * Shown when onResume finds the pause exceeded the session timeout. setCancelable(false) means
     * back and outside taps cannot dismiss it, so OK, which logs out and finishes, is the only way
     * on.
     */
    private void SessionHasExpired() {
        new AlertDialog.Builder(mContext, R.style.AlertDialogCustom)
                .setMessage(mContext.getResources().getString(R.string.SessionHasExpired))
                .setPositiveButton(mContext.getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            CommunicationData.communicationThread.Logout(action);
                            dialog.cancel();
                            finish();
                        }
                        catch (Exception e) {
                        }
                    }})
                .setCancelable(false)
                .show();
    }

    /**
     * The agency Logo field holds Base64 image data. An empty value selects the bundled default
     * image for both logo views.
     */
    private void DisplayLogoAgency() {
        try {
            if (!CommunicationData.agency.Logo.equals("")) {
                // Base64.decode throws IllegalArgumentException on malformed input, which the
                // catch below handles by setting the action-bar logo. If the bytes decode but are
                // not an image, decodeByteArray returns null and both views are cleared.
                byte[] decodedBytes = Base64.decode(CommunicationData.agency.Logo, Base64.DEFAULT);
                if (decodedBytes != null) {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
                    imageViewCompanyLogo.setImageBitmap(bitmap);
                    imageViewCompanyLogoMenu.setImageBitmap(bitmap);
                }
            }
            else {
                imageViewCompanyLogo.setImageDrawable(getResources().getDrawable(R.drawable.next));
                imageViewCompanyLogoMenu.setImageDrawable(getResources().getDrawable(R.drawable.next));
            }

        }
        catch (Exception ex) {
            if (getSupportActionBar() != null)
                getSupportActionBar().setLogo(R.drawable.next);
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // receiver is null when onCreate returned early before registering it. Unregistering a
        // receiver that was never registered would throw IllegalArgumentException.
        if (receiver != null)
            unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // While the drawer is open, back first leaves the about page, and only then closes the
        // drawer.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            if (viewSwitcherMenu.getDisplayedChild() > 0)
                viewSwitcherMenu.showPrevious();
            else drawer.closeDrawer(GravityCompat.START);
        } else {

            if (activeAccountDetail) {
                // In detail mode, back first collapses the detail fragment's expanded menu. A
                // further back returns to the account list and slides the menu and alarm button
                // back.
                if (AccountDetailFragment.isExpanded) {
                    accountDetailFragment.collapseMenu();
                }
                else {
                    openFragment(accountListFragment);
                    closeObject();
                }
            }
            else
                Logout();
        }
    }

    /**
     * Replaces the content frame with the given fragment and manages the refresh tick. When the
     * fragment changes and the current one is the detail fragment, the tick is only removed.
     * Otherwise it is restarted one second out. For example, list to map restarts the tick, and
     * detail to list removes it (the back path then calls closeObject, which posts it again).
     * Reopening the same fragment still replaces it but leaves the tick alone.
     */
    private void openFragment(Fragment fragment) {

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Log.e("mClient", "Open fragment: " + fragment.toString());
        if (fragment != actualFragment) {
            if (actualFragment == accountDetailFragment)
                refreshDesignHandler.removeCallbacks(StartThreadRefreshDesign);
            else {
                refreshDesignHandler.removeCallbacks(StartThreadRefreshDesign);   // the posted tick is replaced, not doubled
                refreshDesignHandler.postDelayed(StartThreadRefreshDesign, 1000);
            }
        }

        actualFragment = fragment;
        // The commit is asynchronous, so the fragment's views may not exist yet when the caller's
        // next line runs.
        transaction.replace(R.id.frameLayoutMainContent, fragment);
        transaction.commit();
    }

    /**
     * Reverses openObject: clears detail mode, slides the menu back to its recorded Y, moves the
     * alarm button back, and posts the tick.
     */
    private void closeObject() {
        activeAccountDetail = false;

        constraintLayoutMenu.animate().setDuration(ANIM_DURATION).translationY(constraintLayoutMenuY).start();
        // The offset mirrors openObject's. With buttonAlarmX at 40, open shifts the button +24 px
        // and close shifts it −24 px, so the calls must alternate or the button drifts.
        constraintLayoutAlarm.animate().setDuration(ANIM_DURATION).translationXBy(-this.buttonAlarmX + 16f).start();
        // getDimension returns pixels, truncated to an int before 16 is taken off. With a 100 px
        // margin, open moves the button down 84 and close moves it up 84.
        constraintLayoutAlarm.animate().setDuration(ANIM_DURATION).translationYBy(-(int)getResources().getDimension(R.dimen.menu_button_alarm_margin)+16).start();

        refreshDesignHandler.postDelayed(StartThreadRefreshDesign, 1000);
    }

    private void openObject() {
        activeAccountDetail = true;

        // Slides the menu down by its own measured height from the recorded Y, moving it out of
        // the way of the detail view.
        constraintLayoutMenu.animate().setDuration(ANIM_DURATION).translationY(constraintLayoutMenuY + constraintLayoutMenu.getMeasuredHeight()).start();
        constraintLayoutAlarm.animate().setDuration(ANIM_DURATION).translationXBy(this.buttonAlarmX -16f).start();
        constraintLayoutAlarm.animate().setDuration(ANIM_DURATION).translationYBy((int)getResources().getDimension(R.dimen.menu_button_alarm_margin)-16).start();

        // Removes the pending tick on entering detail mode.
        refreshDesignHandler.removeCallbacks(StartThreadRefreshDesign);
    }

    private void showLiabilities() {

        // A new adapter is built over the shared clientList on every call. INVISIBLE, unlike GONE,
        // keeps the panel's space in the layout when the list is empty.
        if (CommunicationData.clientList.size() > 0) {
            linearLayoutLiabilities.setVisibility(View.VISIBLE);
            AccountLiabilitiesListAdapter accountLiabilitiesListAdapter = new AccountLiabilitiesListAdapter(mContext, CommunicationData.clientList);
            recyclerViewLiabilities.setAdapter(accountLiabilitiesListAdapter);
        } else {
            linearLayoutLiabilities.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.

        switch (item.getItemId()) {
            case R.id.nav_about:
                // Page 1 of the switcher is the about page. The drawer stays open for it, and the
                // back arrow lets the user return to page 0.
                viewSwitcherMenu.setDisplayedChild(1);
                imageViewBack.setVisibility(View.VISIBLE);

                break;
            case R.id.nav_data_settings:
                // Password change dialog
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialogCustom);
                builder.setTitle(R.string.ChangePassword);

                // Converts 16 dp to pixels and rounds. At density 2.0, 16×2.0+0.5 = 32.5 becomes
                // 32 px.
                final int padding = (int) (16 * getResources().getDisplayMetrics().density + 0.5f);
                LinearLayout globalLayout = new LinearLayout(mContext);
                globalLayout.setOrientation(LinearLayout.VERTICAL);
                globalLayout.setPadding(padding, padding, padding, padding);

                TextView textView = new TextView(mContext);
                textView.setText(R.string.SetNewPassword);
                globalLayout.addView(textView);

                final EditText input = new EditText(mContext);
                input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                globalLayout.addView(input);

                TextView textViewCurrentPassword = new TextView(mContext);
                textViewCurrentPassword.setText(R.string.setOldPassword);
                globalLayout.addView(textViewCurrentPassword);

                final EditText inputOldPassword = new EditText(mContext);
                inputOldPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                globalLayout.addView(inputOldPassword);
                builder.setView(globalLayout);

                final DialogInterface.OnClickListener setPassword = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The new password is checked before the old one. Whichever field is empty
                        // gets the Required error and no request is sent.
                        if (!input.getText().toString().isEmpty()) {
                            if (!inputOldPassword.getText().toString().isEmpty()) {
                                // Argument order is user id, old password, then new password. The
                                // outcome is expected as a Type 26 broadcast, handled in the
                                // receiver.
                                CommunicationData.communicationThread.ChangePassword(action, CommunicationData.user.Id, inputOldPassword.getText().toString(), input.getText().toString());
                                dialog.cancel();
                            }
                            else {
                                inputOldPassword.setError(getString(R.string.Required));
                            }
                        }
                        else
                            input.setError(getString(R.string.Required));
                    }
                };
                // getButton returns null until the dialog is shown, so the real listener for Set
                // can only be attached after builder.show().
                builder.setNeutralButton(R.string.Set, null);

                builder.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                // the button's own listener keeps the dialog open while a field is empty (its Required error stays seen)
                final AlertDialog passwordDialog = builder.show();
                passwordDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        setPassword.onClick(passwordDialog, DialogInterface.BUTTON_NEUTRAL);
                    }
                });
                break;
        }

        // Every other item closes the drawer. Both about and password change leave it open.
        if(item.getItemId() != R.id.nav_about && item.getItemId() != R.id.nav_data_settings) {
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
        }
        // Returning true marks the item as handled and shows it as selected.
        return true;
    }


    //Animation methods
    public void expand(final View v, final int maxHeight) {
        // Animates the view's layout height from 0 to maxHeight over ANIM_DURATION. Each frame
        // writes the new height through setLayoutParams, which triggers a relayout. A maxHeight of
        // 0 leaves the view at height 0.
        ValueAnimator slideAnimator = ValueAnimator.ofInt(0, maxHeight);

        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();

                ViewGroup.LayoutParams layoutParams = v
                        .getLayoutParams();
                layoutParams.height = value;
                v.setLayoutParams(layoutParams);
            }
        });

        slideAnimator.setDuration(ANIM_DURATION);
        slideAnimator.start();
    }

    public void collapse(final View v, final int maxHeight) {
        // Runs from maxHeight down to 0. The view ends at height 0 but keeps its visibility, so it
        // takes no space without becoming GONE.
        ValueAnimator slideAnimator = ValueAnimator.ofInt(maxHeight, 0);

        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                //Update Height
                int value = (Integer) animation.getAnimatedValue();

                ViewGroup.LayoutParams layoutParams = v
                        .getLayoutParams();
                layoutParams.height = value;
                v.setLayoutParams(layoutParams);
            }
        });

        slideAnimator.setDuration(ANIM_DURATION);
        slideAnimator.start();
    }

    /**
     * Created during activity construction on the main thread, so the no-argument Handler binds to
     * the main looper and the tick runs on the UI thread.
     */
    private Handler  refreshDesignHandler = new Handler();
    /**
     * Tick that re-posts itself every second, from whichever of onStart, openFragment, closeObject
     * or the receiver posted it last.
     */
    private Runnable StartThreadRefreshDesign = new Runnable() {
        @Override
        public void run() {

            // Check if it is time to download account list
            long currentTime = System.currentTimeMillis() / 1000;
            if (!activeAccountDetail) {
                // Times are in whole seconds. With LastTimeGetAccountList at 1000, the list is
                // requested when currentTime reaches 1060, since 1060 <= 1060. Outside detail mode
                // this branch requests at most one of the two lists.
                if (CommunicationData.LastTimeGetAccountList + 60 <= currentTime) {
                    CommunicationData.communicationThread.AccountList(action, CommunicationData.user.Id, "", false, false);
                }
                else if (CommunicationData.LastTimeGetAlarmList + 60 <= currentTime) {
                    CommunicationData.communicationThread.AlarmList(action, CommunicationData.user.Id, false);
                }
            }

            // Check if it is time to download alarm list
            if (CommunicationData.LastTimeGetAlarmList + 60 <= currentTime) {
                CommunicationData.communicationThread.AlarmList(action, CommunicationData.user.Id, false);
            }

            // Ask for the status of sent commands, time out the unconfirmed ones
            CommunicationData.CommandBuffer.CheckStatus();
            // CheckTimeouted gets a fresh empty list. When it returns true and an account is
            // selected, the command list for that account is requested again.
            if (CommunicationData.CommandBuffer.CheckTimeouted(new ArrayList<String>()) && CommunicationData.selectedAccount != null) {
                CommunicationData.communicationThread.CommandList(action, CommunicationData.user.Id, CommunicationData.selectedAccount.Id);
            }
            // Posting itself again is what keeps the chain alive. removeCallbacks only ends the
            // chain if it runs between ticks.
            refreshDesignHandler.postDelayed(this, 1000);
        }
    };

    private class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Status defaults to 0 when the extra is missing, so a broadcast without it takes
                // the status-0 branches below, such as the toasts in types 2 and 0.
                int status = intent.getIntExtra("Status", 0);
                String message = intent.getStringExtra("Body");
                if (intent.getAction().equals(action)) {
                    // A status of −100 shows Body as a toast for any Type, and then the switch
                    // runs as usual.
                    if (status == -100) {
                        Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
                    }

                    // A missing Type reads as −1 and falls through to the empty default.
                    int iType = intent.getIntExtra("Type", -1);
                    switch (iType) {
                        // After an account-list reply, the list and map fragments are refreshed,
                        // the alarm badge is updated from numberOfAccountAlarm, and the
                        // liabilities panel is rebuilt.
                        case 2:
                            accountListFragment.refreshAccountList();
                            mapAccountsFragment.refreshPosition(false);

                            if (status == 0) {
                                Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
                            }
                            // A count of 0 hides the badge and un-highlights the button. Any other
                            // count, for example 3, shows "3" and highlights the button.
                            if (CommunicationData.numberOfAccountAlarm == 0) {
                                textViewAlarmNumber.setVisibility(View.GONE);
                                ChangeColor.buttonRounded(imageViewAlarm, false);

                            }
                            else {
                                textViewAlarmNumber.setVisibility(View.VISIBLE);
                                textViewAlarmNumber.setText(String.valueOf(CommunicationData.numberOfAccountAlarm));
                                ChangeColor.buttonRounded(imageViewAlarm, true);
                            }
                            showLiabilities();
                            break;
                        case 5:
                            accountDetailFragment.refreshLocation();
                            break;
                        // Type 97 only shows the account list. Type 98 also restarts the tick and
                        // leaves detail mode through closeObject.
                        case 97:
                            openFragment(accountListFragment);
                            break;
                        case 98:
                            refreshDesignHandler.postDelayed(StartThreadRefreshDesign, 1000);
                            openFragment(accountListFragment);
                            closeObject();
                            break;

                        // Type 99 enters detail mode. A new detail fragment is created each time,
                        // so no state from a previously viewed account carries over.
                        case 99:
                            openObject();
                            accountDetailFragment = new AccountDetailFragment(action);
                            openFragment(accountDetailFragment);
                            accountDetailFragment.refresh();
                            break;
                        case 7:
                            accountDetailFragment.refreshSignalGroupList();
                            break;
                        case 4:
                            accountDetailFragment.refreshSignalList();
                            break;
                        case 8:
                            accountDetailFragment.refreshCommandList();
                            break;
                        case 9:
                            accountDetailFragment.refreshReportList();
                            break;
                        case 10:
                            accountDetailFragment.refreshDocumentList();
                            break;
                        case 17:
                            accountDetailFragment.displayDocument();
                            break;
                        case 16:
                            accountDetailFragment.displayReport();
                            break;
                        case 3:
                            accountDetailFragment.refreshPersonList();
                            break;
                        case 6:
                            accountDetailFragment.refreshCameraList();
                            break;
                        case 20:
                            // Type 20 finishes the activity.
                            finish();
                            break;
                        case 21:
                            accountDetailFragment.refreshMultimedia();
                            break;
                        case 22:
                            accountDetailFragment.displayMultimedia();
                            break;

                        case 0:
                            if (alarmListFragment != null)
                                alarmListFragment.refreshAlarmList();

                            // Same toast and badge rules as type 2, applied to an alarm-list
                            // reply.
                            if (status == 0) {
                                Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
                            }
                            if (CommunicationData.numberOfAccountAlarm == 0) {
                                textViewAlarmNumber.setVisibility(View.GONE);
                                ChangeColor.buttonRounded(imageViewAlarm, false);
                            }
                            else {
                                textViewAlarmNumber.setVisibility(View.VISIBLE);
                                textViewAlarmNumber.setText(String.valueOf(CommunicationData.numberOfAccountAlarm));
                                ChangeColor.buttonRounded(imageViewAlarm, true);
                            }
                            break;
                        case 13:
                            // messageDialog stays null until the mail icon has been tapped, so
                            // both message updates are skipped before then.
                            if (messageDialog != null) {
                                messageDialog.displayMessageList();
                            }
                            break;
                        case 12:
                            if (messageDialog != null) {
                                messageDialog.loadMessageList();
                            }
                            break;
                        case 26:
                            // After a password change succeeds (status 1), the user is asked to
                            // confirm, and that single button logs out and finishes. A status of 0
                            // shows the not-changed toast. Any other status does nothing.
                            if (status == 1) {
                                new AlertDialog.Builder(mContext, R.style.AlertDialogCustom)
                                        .setMessage(mContext.getResources().getString(R.string.password_changed))
                                        .setPositiveButton(mContext.getResources().getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                try {
                                                    CommunicationData.communicationThread.Logout(action);
                                                    dialog.cancel();
                                                    finish();
                                                }
                                                catch (Exception e) {
                                                }
                                            }
                                        })
                                        .show();
                            }
                            else {
                                if (status == 0){
                                    Toast.makeText(mContext, getString(R.string.password_not_changed), Toast.LENGTH_LONG).show();
                                }
                            }
                            break;
                        case 25:
                            // Type 25 refreshes the account list and the detail fragment's command
                            // and signal-group lists together.
                            accountListFragment.refreshAccountList();
                            accountDetailFragment.refreshCommandList();
                            accountDetailFragment.refreshSignalGroupList();
                            break;
                        case 15:
                            // Status 1 reloads the alarm list with its flag set to true, and
                            // status 0 shows the failure toast. Type 11 below follows the same
                            // rule with a different message.
                            if (status == 1) {
                                CommunicationData.communicationThread.AlarmList(action, CommunicationData.user.Id, true);
                            }
                            else {
                                if (status == 0)
                                    Toast.makeText(mContext, getString(R.string.errorWhileGenerateAlarm), Toast.LENGTH_LONG).show();
                            }
                            break;
                        case 11:
                            if (status == 1) {
                                CommunicationData.communicationThread.AlarmList(action, CommunicationData.user.Id, true);
                            }
                            else {
                                if (status == 0)
                                    Toast.makeText(mContext, getString(R.string.wrongPassword), Toast.LENGTH_LONG).show();
                            }
                            break;
                        default:
                    }
                }
            }
            catch (Exception e) {
                // Any exception thrown while dispatching, for example by a fragment refresh, is
                // logged here, and the rest of that broadcast's handling is skipped.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Whatever the user chose, the cached permission flags are re-read from the system.
        setPermission();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (pauseTime > 0) {
            // The session counts as expired when pause time plus SessionTimeoutSecs is strictly
            // below the current time, with both in TimeFunctions.getTime's units. With pauseTime
            // 1000 and a timeout of 300, a resume at 1301 expires the session and a resume at 1300
            // does not.
            if (pauseTime + CommunicationData.SessionTimeoutSecs < TimeFunctions.getTime()) {
                SessionHasExpired();
            }
        }

        // Cleared so that a later resume without a pause skips the check. The permission flags are
        // refreshed, since the user may have changed them while away.
        pauseTime = 0;
        setPermission();
    }

    /**
     * Stores the results in AppPermission's static flags for other code to read. Storage needs
     * both read and write, and location needs both fine and coarse. The camera flag is read too,
     * although this activity never requests that permission.
     */
    private void setPermission() {
        AppPermission.pSTORAGE = (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
        AppPermission.pCALL = ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED;
        AppPermission.pLOCATION = ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        AppPermission.pCAMERA = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns false at the first permission not granted. A null context, a null array or an empty
     * array all give true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Request code 1 is reported back through onRequestPermissionsResult.
     */
    private void checkPermissions(String... permissions) {
        if (!hasPermissions(this, permissions))
            ActivityCompat.requestPermissions(this, permissions, 1);
    }

    @Override
    protected void onPause() {
        // Records when the activity left the foreground, for onResume's session-timeout check.
        pauseTime = TimeFunctions.getTime();
        Log.e("mClient", "onPause");
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 here is an image-pick result for an account photo. It is handled
        // separately from the permission request that also uses code 1.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Uri selectedImage = data.getData();
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);

                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // The full bitmap is passed with 800 and false to CommonFunction.scaleDown, and
                // the result is compressed to JPEG at quality 100.
                Bitmap scaledBitmap = CommonFunction.scaleDown(bitmap, 800, false);
                scaledBitmap.compress(Bitmap.CompressFormat.JPEG,100, stream);
                byte[] imageBytes = stream.toByteArray();
                // Base64.DEFAULT breaks its output into lines, and those newlines are stripped
                // before storage so the stored value is one continuous string.
                String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);

                // Deleting before inserting replaces any photo already stored under the id in
                // accountListFragment.idAccountPhoto. The list is then refreshed so the new photo
                // appears. Only IOException is caught here.
                CommunicationData.database.Delete(accountListFragment.idAccountPhoto);
                CommunicationData.database.Insert(accountListFragment.idAccountPhoto, encodedImage.replace("\n", ""));
                accountListFragment.refreshAccountList();
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, "Failed!", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
