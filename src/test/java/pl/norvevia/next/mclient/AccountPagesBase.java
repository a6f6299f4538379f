package pl.norvevia.next.mclient;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.time.Duration;

import org.robolectric.annotation.Config;

import pl.norvevia.next.mclient.Communication.CommunicationData;

/** Helpers for the account's pages and the account cards, on a phone-sized screen as DeviceStart's. */
@Config(qualifiers = "w411dp-h820dp")
public abstract class AccountPagesBase extends StandInBase {

    /** Logs demo in; the permission request MainActivity starts is dropped from the started activities. */
    protected static MainActivity logInDemo() {
        MainActivity main = logIn("demo", "demo123");
        shadowOf(main).clearNextStartedActivities();
        return main;
    }

    /** The account's card on the account list, scrolled into view. */
    protected static View card(MainActivity main, String accountId) {
        int position = 0;
        while (!CommunicationData.accountList.get(position).Id.equals(accountId)) {
            position++;
        }
        return row(main.findViewById(R.id.recyclerViewAccountList), position);
    }

    /** A list's row, scrolled into view. */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));   // a layout pass
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the account's card and turns AccountDetailFragment to its page of this kind. */
    protected static <T extends Fragment> T openPage(MainActivity main, String accountId, Class<T> kind) {
        click(card(main, accountId));
        ViewPager pager = main.findViewById(R.id.viewPagerAccountContent);
        FragmentStatePagerAdapter pages = (FragmentStatePagerAdapter) pager.getAdapter();
        int position = 0;
        while (!kind.isInstance(pages.getItem(position))) {
            position++;
        }
        pager.setCurrentItem(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        return kind.cast(pages.getItem(position));
    }

    /** One second of the main looper's clock: one refresh tick of MainActivity. */
    protected static void tick() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    protected static int count(RecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }
}
