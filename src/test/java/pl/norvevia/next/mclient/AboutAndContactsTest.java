package pl.norvevia.next.mclient;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.google.android.material.navigation.NavigationView;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The drawer's About page and the agency's contacts in the company menu. */
public class AboutAndContactsTest extends StandInBase {

    @Test
    public void aboutShowsTheLicenceAndContactsOpenTheAgencysAddresses() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        MainActivity main = logIn("demo", "demo123");

        ((NavigationView) main.findViewById(R.id.navigationViewMain)).getMenu().performIdentifierAction(R.id.nav_about, 0);
        ViewSwitcher menu = main.findViewById(R.id.viewSwitcherMenu);
        assertEquals(1, menu.getDisplayedChild());
        assertEquals(main.getString(R.string.license), ((TextView) main.findViewById(R.id.textViewLicense)).getText().toString());
        click(main.findViewById(R.id.imageViewBack));
        assertEquals(0, menu.getDisplayedChild());
        assertEquals(View.GONE, main.findViewById(R.id.imageViewBack).getVisibility());

        click(main.findViewById(R.id.imageViewCompanyLogo));
        assertOpens(main, R.id.imageViewCompanyPhone, Intent.ACTION_CALL, "tel:+48221234567");
        assertOpens(main, R.id.imageViewCompanyWeb, Intent.ACTION_VIEW, "http://www.norvevia.example");
        assertOpens(main, R.id.imageViewCompanyFB, Intent.ACTION_VIEW, "https://www.facebook.com/norvevia.example");
        assertOpens(main, R.id.imageViewYoutube, Intent.ACTION_VIEW, "https://www.youtube.com/channel/UCexampleChannelId000000");
        assertOpens(main, R.id.imageViewLinkedin, Intent.ACTION_VIEW, "https://pl.linkedin.com/company/example-company");
        assertOpens(main, R.id.imageViewFacebook, Intent.ACTION_VIEW, "https://www.facebook.com/examplecompany/");
        assertOpens(main, R.id.imageViewNext, Intent.ACTION_VIEW, "http://www.vendor.example");
    }

    @Test
    public void iconsOfTheAgencysEmptyContactsAreHidden() throws Exception {
        // the same data with an agency that has no phone and no Facebook page
        restartServerWith(Files.readString(Paths.get("stubs/data.xml"))
                .replace("<OperatorPhone>+48221234567</OperatorPhone>", "")
                .replace("<AgencyFacebook>https://www.facebook.com/norvevia.example</AgencyFacebook>", ""));

        MainActivity main = logIn("demo", "demo123");
        assertEquals(View.GONE, main.findViewById(R.id.frameLayoutCompanyPhone).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.frameLayoutCompanyFB).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.frameLayoutCompanyWeb).getVisibility());
    }

    private static void assertOpens(MainActivity main, int icon, String action, String address) {
        click(main.findViewById(icon));
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(action, started.getAction());
        assertEquals(address, started.getDataString());
    }
}
