package pl.norvevia.next.mclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import pl.norvevia.next.mclient.Communication.CommunicationData;

public class AccountDetailTest extends MainScreenBase {

    @Test
    public void detailsHaveOnePagePerGrantedRightAndAPageMenu() throws Exception {
        // the server grants on House (A-1, the first account of the data) only: information (1), cameras (1024), commands (134217728)
        restartServerWith(Files.readString(Paths.get("stubs/data.xml"))
                .replaceFirst("<Rights>17592186044415</Rights>", "<Rights>" + (1 + 1024 + 134217728) + "</Rights>"));

        MainActivity main = logIn("demo", "demo123");
        RecyclerView list = main.findViewById(R.id.recyclerViewAccountList);
        assertEquals("1001, House", text(list.getChildAt(2), R.id.textViewAccountName));
        click(list.getChildAt(2));
        settle();
        assertEquals("1001, House", text(main.findViewById(R.id.frameLayoutMainContent), R.id.textViewAccountName));
        ViewPager pages = main.findViewById(R.id.viewPagerAccountContent);
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals(0, pages.getCurrentItem());

        click(main.findViewById(R.id.cardViewMenu));
        RecyclerView menu = main.findViewById(R.id.recyclerViewMenuList);
        assertEquals(3, menu.getChildCount());
        assertEquals(main.getString(R.string.information), text(menu.getChildAt(0), R.id.textViewMenuItemName));
        assertEquals(main.getString(R.string.cameras), text(menu.getChildAt(1), R.id.textViewMenuItemName));
        assertEquals(main.getString(R.string.commands), text(menu.getChildAt(2), R.id.textViewMenuItemName));
        click(menu.getChildAt(2));
        assertEquals(2, pages.getCurrentItem());

        click(main.findViewById(R.id.frameLayoutMainContent).findViewById(R.id.imageViewBack));
        settle();
        list = main.findViewById(R.id.recyclerViewAccountList);
        assertEquals(7, list.getChildCount());
        assertEquals(1, main.getSupportFragmentManager().getFragments().size());   // the pages went with the details
    }

    @Test
    public void theScreensSurviveARotation() {
        ActivityController<MainActivity> controller = logInController("demo", "demo123");
        click(controller.get().findViewById(R.id.constraintLayoutAlarm).findViewById(R.id.imageViewAlarm));
        rotate(controller);
        click(controller.get().findViewById(R.id.imageViewAccountsListMap));
        rotate(controller);
        click(rotate(controller).getChildAt(2));   // House's details: their information and signals pages
        settle();
        RecyclerView list = rotate(controller);

        // the screen still works: House's details open again with all their pages
        MainActivity main = controller.get();
        click(list.getChildAt(2));
        settle();
        assertEquals("1001, House", text(main.findViewById(R.id.frameLayoutMainContent), R.id.textViewAccountName));
        assertEquals(9, ((ViewPager) main.findViewById(R.id.viewPagerAccountContent)).getAdapter().getCount());

        // restored after the app's process was killed: no session left, back to the login
        CommunicationData.communicationThread = null;
        assertTrue(controller.recreate().get().isFinishing());
    }

    /** Turns the phone: MainActivity is made again from its saved state and shows the account list. */
    private static RecyclerView rotate(ActivityController<MainActivity> controller) {
        controller.recreate();
        waitFor(() -> CommunicationData.accountList.size() == 7);
        settle();
        RecyclerView list = controller.get().findViewById(R.id.recyclerViewAccountList);
        assertEquals(7, list.getChildCount());
        return list;
    }
}
