package pl.norvevia.next.mclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.NodeList;

import pl.norvevia.next.mclient.Class.Account;
import pl.norvevia.next.mclient.Class.Camera;
import pl.norvevia.next.mclient.Class.Command;
import pl.norvevia.next.mclient.Class.Document;
import pl.norvevia.next.mclient.Class.Report;
import pl.norvevia.next.mclient.Class.SignalAndEventList;
import pl.norvevia.next.mclient.Common.TimeFunctions;
import pl.norvevia.next.mclient.Common.XmlDomParser;
import pl.norvevia.next.mclient.Communication.CommunicationData;
import pl.norvevia.next.mclient.Communication.KronosCommandBuffer;
import pl.norvevia.next.mclient.Dialog.DocumentDialog;
import pl.norvevia.next.mclient.Dialog.ReportDialog;

/** Rules the account pages rest on: the command buffer, camera addresses, signal order, the 3-day rating, the start of the day. */
public class AccountPagesRulesTest extends StandInBase {

    private static final long DAY = 86400;

    @Test
    public void onlyUnconfirmedCommandsTimeOutAndOnlyAfter120Seconds() {
        KronosCommandBuffer buffer = new KronosCommandBuffer();
        buffer.AddCommand("E-1", "CMD-51", "gate", "A-5");
        buffer.AddCommand("E-2", "CMD-41", "light", "A-4");
        buffer.SetCommandResult("E-2", 2);   // confirmed
        buffer.GetCommand("CMD-41").SendTime -= 121;
        buffer.GetCommand("CMD-51").SendTime -= 100;
        ArrayList<String> actions = new ArrayList<>();
        assertFalse(buffer.CheckTimeouted(actions));

        buffer.GetCommand("CMD-51").SendTime -= 21;
        assertTrue(buffer.CheckTimeouted(actions));
        assertEquals(0, buffer.GetCommand("CMD-51").getResult());
        assertEquals(2, buffer.GetCommand("CMD-41").getResult());
        assertEquals(Arrays.asList("gate"), actions);
        assertFalse(buffer.CheckTimeouted(actions));   // a command times out once
    }

    @Test
    public void addCommandReplacesTheCommandWithTheSameId() {
        KronosCommandBuffer buffer = new KronosCommandBuffer();
        buffer.AddCommand("E-1", "CMD-51", "", "A-5");
        buffer.AddCommand("E-2", "CMD-52", "", "A-5");
        buffer.AddCommand("E-3", "CMD-51", "", "A-5");
        assertEquals(2, buffer.Size());
        assertEquals("E-3", buffer.GetCommand("CMD-51").IdExecutingCommand);
    }

    @Test
    public void analyseExecuteResultTakesOnlyAWellFormedAnswerAboutABufferedExecution() {
        KronosCommandBuffer buffer = new KronosCommandBuffer();
        buffer.AddCommand("E-1", "CMD-51", "", "A-5");
        Command open = new Command();
        open.Id = "CMD-51";
        CommunicationData.selectedAccount = new Account();
        CommunicationData.selectedAccount.CommandList.add(open);

        assertFalse(buffer.AnalyseExecuteResult(""));
        assertFalse(buffer.AnalyseExecuteResult("<Answer><IdExecutingCommand>E-1"));
        assertFalse(buffer.AnalyseExecuteResult("<Answer><IdExecutingCommand>E-1</IdExecutingCommand></Answer>"));
        assertFalse(buffer.AnalyseExecuteResult(status("E-1", "done")));
        assertFalse(buffer.AnalyseExecuteResult(status("E-9", "2")));   // an execution the buffer does not hold
        assertEquals(1, buffer.Size());
        assertEquals(-2, open.Result);

        assertTrue(buffer.AnalyseExecuteResult(status("E-1", "2")));
        assertEquals(2, open.Result);
        assertEquals(0, buffer.Size());
    }

    @Test
    public void cameraAddressGetsTheRtspPrefixAndAPortOtherThan554() throws Exception {
        assertEquals("rtsp://cam.example:8554/live", address(parameter("CAM_ADDRESS", "cam.example/live") + parameter("CAM_PORT", "8554")));
        assertEquals("rtsp://cam.example:8000", address(parameter("CAM_ADDRESS", "cam.example") + parameter("CAM_PORT", "8000")));
        assertEquals("rtsp://cam.example/live", address(parameter("CAM_ADDRESS", "rtsp://cam.example/live") + parameter("CAM_PORT", "554")));
        assertEquals("rtsp://cam.example:9000/live", address(parameter("CAM_ADDRESS", "rtsp://cam.example:9000/live") + parameter("CAM_PORT", "8554")));
        assertEquals("rtsp://cam.example/live", address(parameter("CAM_ADDRESS", "cam.example/live")));   // no port given
    }

    @Test
    public void cameraAddressGetsBothCredentialsUnlessItHasSome() throws Exception {
        String credentials = parameter("CAM_PORT", "554") + parameter("CAM_USER", "viewer") + parameter("CAM_PASSWORD", "secret");
        assertEquals("rtsp://viewer:secret@cam.example/live", address(parameter("CAM_ADDRESS", "cam.example/live") + credentials));
        assertEquals("rtsp://u:p@cam.example/live", address(parameter("CAM_ADDRESS", "rtsp://u:p@cam.example/live") + credentials));
        assertEquals("rtsp://cam.example/live", address(parameter("CAM_ADDRESS", "cam.example/live") + parameter("CAM_PORT", "554") + parameter("CAM_USER", "viewer")));
    }

    @Test
    public void signalsAndEventsAreSortedNewestFirstByTheirSourceTime() throws Exception {
        SignalAndEventList list = new SignalAndEventList();
        list.fromNodeSignal(xml("<Signal><Description>old</Description><TimeIn>500</TimeIn><TimeSource>100</TimeSource></Signal>"));
        list.fromNodeEvent(xml("<ObjectEvent><Description>event</Description><EventTime>300</EventTime></ObjectEvent>"));
        list.fromNodeSignal(xml("<Signal><Description>new</Description><TimeIn>250</TimeIn><TimeSource>200</TimeSource></Signal>"));
        list.sort();
        List<String> order = new ArrayList<>();
        for (SignalAndEventList.SignalAndEvent item : list.getList()) {
            order.add(item.description);
        }
        assertEquals(Arrays.asList("event", "new", "old"), order);
    }

    @Test
    public void reportsAndDocumentsCanBeRatedOnlyWithin3Days() {
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();   // sets the app's shared state up
        long now = System.currentTimeMillis() / 1000;
        Report report = new Report();
        report.ReportTime = now - 3 * DAY;
        assertNull(tapStar(new ReportDialog(activity, activity, report, "", () -> { }), R.id.imageViewRateReport));
        report.ReportTime = now - 4 * DAY;
        assertEquals(activity.getString(R.string.YouCanRateReportOnlyWithin3Days),
                tapStar(new ReportDialog(activity, activity, report, "", () -> { }), R.id.imageViewRateReport));

        Document document = new Document();
        document.CloseTime = now - 3 * DAY;
        assertNull(tapStar(new DocumentDialog(activity, activity, document, "", () -> { }), R.id.imageViewRateDocument));
        document.CloseTime = now - 4 * DAY;
        assertEquals(activity.getString(R.string.YouCanRateTheDocumentOnlyWithin3Days),
                tapStar(new DocumentDialog(activity, activity, document, "", () -> { }), R.id.imageViewRateDocument));
    }

    @Test
    public void startOfTheDayIsTodaysMidnightUtcInMillisecondsAndItsHoursAreMilliseconds() {
        long midnight = LocalDate.now().atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
        assertEquals(midnight, TimeFunctions.GetStartOfTheDayUTC());
        assertEquals(midnight + 2 * 3600000L, TimeFunctions.GetStartOfTheDayUTC(2));
    }

    /** Shows the dialog and taps its star: null when the rating dialog opens, else the refusal shown. */
    private static String tapStar(Dialog dialog, int starId) {
        ShadowToast.reset();
        dialog.show();
        click(dialog.findViewById(starId));
        if (ShadowToast.getTextOfLatestToast() != null) {
            return ShadowToast.getTextOfLatestToast();
        }
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.buttonSave));
        return null;
    }

    private static String status(String idExecutingCommand, String status) {
        return "<Answer><IdExecutingCommand>" + idExecutingCommand + "</IdExecutingCommand><Status>" + status + "</Status></Answer>";
    }

    private static String parameter(String id, String value) {
        return "<Parameter Id=\"" + id + "\">" + value + "</Parameter>";
    }

    private static String address(String parameters) throws Exception {
        Camera camera = new Camera();
        assertTrue(camera.fromNode(xml("<Camera><Name>Cam</Name><Parameters>" + parameters + "</Parameters></Camera>")));
        return camera.Address;
    }

    private static NodeList xml(String element) throws Exception {
        return new XmlDomParser(element).getXmlDoc().getDocumentElement().getChildNodes();
    }
}
