package pl.norvevia.next.mclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.google.maps.android.ui.IconGenerator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.NodeList;

import pl.norvevia.next.mclient.Class.Account;
import pl.norvevia.next.mclient.Class.Client;
import pl.norvevia.next.mclient.Class.Rights;
import pl.norvevia.next.mclient.Common.XmlDomParser;
import pl.norvevia.next.mclient.Communication.CommunicationData;
import pl.norvevia.next.mclient.Communication.KronosCommandBuffer;
import pl.norvevia.next.mclient.stubs.MapHostStandIn;

/** Rules of the account list: an account read from the server, its order, its card kind, its rights, the clients' liabilities. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    private static final long ALL_RIGHTS = 17592186044415L;

    @Before
    public void setUp() {
        MapHostStandIn.install();
        CommunicationData.iconFactory = new IconGenerator(RuntimeEnvironment.getApplication());
        CommunicationData.CommandBuffer = new KronosCommandBuffer();
    }

    private static NodeList nodes(String xml) {
        return new XmlDomParser(xml).getXmlDoc().getDocumentElement().getChildNodes();
    }

    private static Account account(String fields) {
        Account account = new Account();
        assertTrue(account.fromNode(nodes("<Account>" + fields + "</Account>")));
        return account;
    }

    private static String base64(String text) {
        return Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
    }

    @Test
    public void fromNodeReadsTheCardItemOfTheAccountsMobileWindowKind() {
        Account camera = account("<Id>A-3</Id><Synonym>1003</Synonym><Name>Shop</Name><Description>" + base64("Shop on the ground floor.") + "</Description>"
                + "<IsAlarm>1</IsAlarm><MobileWindow>2</MobileWindow><MWINode><Name>Entrance</Name>"
                + "</MWINode>");
        assertEquals("1003, Shop", camera.GetAccountName());
        assertEquals("Shop on the ground floor.", camera.Description);
        assertTrue(camera.IsAlarm);
        assertEquals("Entrance", camera.MobileWindowCamera.Name);
        assertNull(camera.MobileWindowCommand);

        Account group = account("<MobileWindow>3</MobileWindow><MWINode><Id>SG-1</Id><Name>Gate light</Name></MWINode>");
        assertEquals("Gate light", group.MobileWindowSignalGroup.Name);
        assertNull(group.MobileWindowCamera);

        Account command = account("<MobileWindow>4</MobileWindow><MWINode><IdCommand>CMD-51</IdCommand><Name>Open gate</Name></MWINode>");
        assertEquals("CMD-51", command.MobileWindowCommand.Id);
        assertEquals("Open gate", command.MobileWindowCommand.Name);

        // signals and events: the newest three
        Account events = account("<MobileWindow>5</MobileWindow><MWINode>"
                + "<EventsList><ObjectEvent><Description>e100</Description><EventTime>100</EventTime></ObjectEvent>"
                + "<ObjectEvent><Description>e400</Description><EventTime>400</EventTime></ObjectEvent></EventsList>"
                + "<SignalsList><Signal><Description>s300</Description><TimeSource>300</TimeSource></Signal>"
                + "<Signal><Description>s200</Description><TimeSource>200</TimeSource></Signal></SignalsList></MWINode>");
        List<String> shown = new ArrayList<>();
        for (pl.norvevia.next.mclient.Class.SignalAndEventList.SignalAndEvent item : events.MobileWindowSignalAndEventList.getList()) {
            shown.add(item.description);
        }
        assertEquals(Arrays.asList("e400", "s300", "s200"), shown);

        // an empty node: no card item
        Account empty = account("<MobileWindow>4</MobileWindow><MWINode/>");
        assertNull(empty.MobileWindowCommand);
    }

    @Test
    public void aValidPositionGivesAMarkerAtItAndAnInvalidOneNone() {
        Account house = account("<Synonym>1001</Synonym><Name>House</Name><Latitude>5222970000</Latitude><Longitude>2101220000</Longitude><PositionValid>1</PositionValid>");
        assertEquals(52.2297, house.MarkerOptions.getPosition().latitude, 1e-9);
        assertEquals(21.0122, house.MarkerOptions.getPosition().longitude, 1e-9);
        assertEquals("1001, House", house.MarkerOptions.getTitle());
        assertEquals(1, house.PositionList.size());

        assertNull(account("<Latitude>5222970000</Latitude><Longitude>2101220000</Longitude><PositionValid>0</PositionValid>").MarkerOptions);
        assertNull(account("<Latitude>0</Latitude><Longitude>0</Longitude><PositionValid>1</PositionValid>").MarkerOptions);
        assertNull(account("<Latitude>5222970000</Latitude><Longitude>2101220000</Longitude>").MarkerOptions);
    }

    @Test
    public void accountsInAlarmComeFirstThenBySynonym() {
        List<Account> accounts = new ArrayList<>(Arrays.asList(
                account("<Synonym>1003</Synonym>"), account("<Synonym>1006</Synonym><IsAlarm>1</IsAlarm>"),
                account("<Synonym>1001</Synonym>"), account("<Synonym>1004</Synonym><IsAlarm>1</IsAlarm>")));
        Collections.sort(accounts);
        List<String> order = new ArrayList<>();
        for (Account account : accounts) {
            order.add(account.Synonym);
        }
        assertEquals(Arrays.asList("1004", "1006", "1001", "1003"), order);
    }

    @Test
    public void cardKindNeedsItsRightAndItsItem() {
        String all = "<Rights>" + ALL_RIGHTS + "</Rights>";
        String position = "<Latitude>5222970000</Latitude><Longitude>2101220000</Longitude><PositionValid>1</PositionValid>";
        assertEquals(0, account("<MobileWindow>0</MobileWindow>").getMobileWindow());
        assertEquals(1, account(all + "<MobileWindow>1</MobileWindow>" + position).getMobileWindow());
        assertEquals(-100, account(all + "<MobileWindow>1</MobileWindow>").getMobileWindow());
        assertEquals(-100, account("<Rights>1</Rights><MobileWindow>1</MobileWindow>" + position).getMobileWindow());
        assertEquals(2, account(all + "<MobileWindow>2</MobileWindow><MWINode><Name>Entrance</Name></MWINode>").getMobileWindow());
        assertEquals(-100, account(all + "<MobileWindow>2</MobileWindow>").getMobileWindow());
        assertEquals(-100, account("<Rights>1</Rights><MobileWindow>2</MobileWindow><MWINode><Name>Entrance</Name></MWINode>").getMobileWindow());
        assertEquals(3, account(all + "<MobileWindow>3</MobileWindow><MWINode><Name>Gate light</Name></MWINode>").getMobileWindow());
        assertEquals(-100, account("<Rights>1</Rights><MobileWindow>3</MobileWindow><MWINode><Name>Gate light</Name></MWINode>").getMobileWindow());
        assertEquals(4, account(all + "<MobileWindow>4</MobileWindow><MWINode><IdCommand>CMD-51</IdCommand></MWINode>").getMobileWindow());
        assertEquals(-100, account(all + "<MobileWindow>4</MobileWindow>").getMobileWindow());
        assertEquals(5, account("<Rights>8</Rights><MobileWindow>5</MobileWindow>").getMobileWindow());
        assertEquals(5, account("<Rights>16</Rights><MobileWindow>5</MobileWindow>").getMobileWindow());
        assertEquals(-100, account("<Rights>1</Rights><MobileWindow>5</MobileWindow>").getMobileWindow());
    }

    @Test
    public void rightsAreReadFromTheirBits() {
        Rights rights = new Rights();
        rights.load(ALL_RIGHTS);
        assertTrue(rights.InformationView && rights.SignalsView && rights.EventsView && rights.CameraView && rights.MediaView
                && rights.CommandsView && rights.PositionsView && rights.GroupSignalsView && rights.ReportsView && rights.DocumentsView
                && rights.ExpectedGuestsView);

        rights.load(1 + 1024 + 134217728L);
        assertTrue(rights.InformationView && rights.CameraView && rights.CommandsView);
        assertFalse(rights.PersonsView || rights.SignalsView || rights.EventsView || rights.MediaView || rights.PositionsView
                || rights.GroupSignalsView || rights.ReportsView || rights.DocumentsView);

        rights.load(274877906944L + 536870912L + 8796093022208L);
        assertTrue(rights.GroupSignalsView && rights.PositionsView && rights.ExpectedGuestsView);
        assertFalse(rights.InformationView || rights.CameraView || rights.CommandsView || rights.OrdersEdit);

        rights.load(17592186044416L);
        assertTrue(rights.ExpectedGuestsAddEditDelete);
        assertFalse(rights.ExpectedGuestsView);
    }

    @Test
    public void clientLiabilitiesAreSummedPerCurrency() {
        String liabilities = "<LiabilitiesList>"
                + "<Liabilities><Value>120.50</Value><Currency>PLN</Currency></Liabilities>"
                + "<Liabilities><Value>15</Value><Currency>EUR</Currency></Liabilities>"
                + "<Liabilities><Value>79.50</Value><Currency>PLN</Currency></Liabilities>"
                + "<Liabilities><Value>0.25</Value><Currency>EUR</Currency></Liabilities></LiabilitiesList>";
        Client client = new Client();
        assertTrue(client.fromNode(nodes("<Client><Name>Jan Kowalski</Name><Liabilities>" + base64(liabilities) + "</Liabilities></Client>")));
        assertEquals("Jan Kowalski", client.Name);
        assertEquals("200.00 PLN\n15.25 EUR", client.Liabilities);

        assertTrue(client.fromNode(nodes("<Client><Name>New</Name><Liabilities>" + base64("<LiabilitiesList/>") + "</Liabilities></Client>")));
        assertEquals("", client.Liabilities);
    }
}
