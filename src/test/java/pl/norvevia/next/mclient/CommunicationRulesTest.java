package pl.norvevia.next.mclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import pl.norvevia.next.mclient.Common.VMPC;
import pl.norvevia.next.mclient.Communication.CommunicationData;
import pl.norvevia.next.mclient.Communication.CommunicationThread;
import pl.norvevia.next.mclient.Communication.QuestionFactory;
import pl.norvevia.next.mclient.Communication.UrlConnectionRequest;

/** Protocol rules every request rests on: encryption, failed answers, no connection. */
public class CommunicationRulesTest extends StandInBase {

    @Test
    public void bodyAndHeaderAreReadBackOnlyWithTheSameKeyAndVector() {
        Robolectric.buildActivity(LoginActivity.class).setup();   // the app's start sets up the thread
        String body = QuestionFactory.ChangePassword("U-1", "demo123", "secret1");
        byte[] sent = Base64.getDecoder().decode(CommunicationData.communicationThread.getBody(body, 26));
        byte[] key = CommunicationData.EncryptionKey.getBytes();
        assertEquals(body, new String(crypt(key, VMPC.GenerateVectorB((short) 9874, (short) 26), sent)));
        assertNotEquals(body, new String(crypt(key, VMPC.GenerateVectorB((short) 9874, (short) 25), sent)));

        UrlConnectionRequest request = new UrlConnectionRequest(MainActivity.action);
        request.Type = 26;
        byte[] header = Base64.getUrlDecoder().decode(request.getHeader());
        byte[] headerKey = "HEADER_KEY_PLACEHOLDER".getBytes();
        byte[] read = crypt(headerKey, VMPC.GenerateVectorB((short) 7284, (short) 1783), header);
        assertEquals(1, read[0]);
        assertEquals(CommunicationData.IdConsole, console(read));
        assertEquals(26, read[17]);
        assertNotEquals(CommunicationData.IdConsole, console(crypt(headerKey, VMPC.GenerateVectorB((short) 7284, (short) 1784), header)));

        // a seed is taken as its unsigned 16 bits: y = 0x8000 is y = 1 rotated right once
        byte[] one = VMPC.GenerateVectorB((short) 0, (short) 1);
        assertArrayEquals(Arrays.copyOfRange(one, 1, 16), Arrays.copyOf(VMPC.GenerateVectorB((short) 0, (short) 0x8000), 15));
    }

    @Test
    public void refusedOrUnreadableAnswersReachTheScreenAsStatus0WithTheRequestsErrorMessage() throws Exception {
        MainActivity main = logIn("demo", "demo123");
        CommunicationThread thread = CommunicationData.communicationThread;
        thread.DeleteAlarm(MainActivity.action, "U-1", "A-4", "wrong password", System.currentTimeMillis() / 1000);
        thread.AddAlarm(MainActivity.action, "U-1", "Jan Kowalski", "A-8");   // not an account of this user
        thread.ChangePassword(MainActivity.action, "U-1", "wrong password", "secret1");
        waitFor(() -> ShadowToast.showedToast(main.getString(R.string.password_not_changed)));
        assertAnswer(11, 0, main.getString(R.string.ErrorWhileDeleteAlarm));
        assertAnswer(15, 0, main.getString(R.string.ErrorWhileAddAlarm));
        assertAnswer(26, 0, main.getString(R.string.ErrorWhileChangePassword));
        assertTrue(ShadowToast.showedToast(main.getString(R.string.wrongPassword)));
        assertTrue(ShadowToast.showedToast(main.getString(R.string.errorWhileGenerateAlarm)));
        assertTrue(ShadowToast.showedToast(main.getString(R.string.password_not_changed)));

        // a server whose answer (type 2, the account list) is not well-formed XML
        HttpServer broken = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        byte[] answer = thread.getBody("<Answer><Account><Id>A-1</Id>", 2).getBytes();
        broken.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        broken.start();
        try {
            CommunicationData.communicationPort = String.valueOf(broken.getAddress().getPort());
            thread.AccountList(MainActivity.action, "U-1", "", true, true);   // as the list's swipe-to-refresh asks
            waitFor(() -> ShadowToast.showedToast(main.getString(R.string.ErrorWhileAccountList)));
        } finally {
            broken.stop(0);
        }
        assertEquals(0, answers(2).get(1).getIntExtra("Status", -1));
    }

    @Test
    public void noConnectionIsReportedOnlyWhenTheRequestAsksForIt() {
        MainActivity main = logIn("demo", "demo123");
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(connectivity).setNetworkInfo(type, ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        // the refresh tick asks for the account and alarm lists without the connection error
        CommunicationData.LastTimeGetAccountList = 0;
        CommunicationData.LastTimeGetAlarmList = 0;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(CommunicationData.LastTimeGetAccountList > 0);
        // then the message list asks with it (requests run one after another: the tick's are done by now)
        CommunicationData.communicationThread.GetUserMessageList(MainActivity.action, "U-1");
        waitFor(() -> ShadowToast.showedToast(main.getString(R.string.NoInternetConnection)));
        assertEquals(-100, answers(13).get(0).getIntExtra("Status", 0));
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(1, answers(2).size());   // the login's account list only
        assertEquals(0, answers(0).size());
    }

    @Test
    public void aDeviceWithoutMobileRadioSendsOverWifi() {
        MainActivity main = logIn("demo", "demo123");
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        CommunicationData.communicationThread.GetUserMessageList(MainActivity.action, "U-1");
        waitFor(() -> !answers(13).isEmpty());
        assertEquals(1, answers(13).get(0).getIntExtra("Status", 0));
    }

    /** The broadcasts that carried the answers of this frame type, in order. */
    private static List<Intent> answers(int type) {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> MainActivity.action.equals(i.getAction()) && i.getIntExtra("Type", -1) == type)
                .collect(Collectors.toList());
    }

    private static void assertAnswer(int type, int status, String message) {
        Intent answer = answers(type).get(0);
        assertEquals(status, answer.getIntExtra("Status", -1));
        assertEquals(message, answer.getStringExtra("Body"));
    }

    private static UUID console(byte[] header) {
        ByteBuffer id = ByteBuffer.wrap(header, 1, 16);
        return new UUID(id.getLong(), id.getLong());
    }

    private static byte[] crypt(byte[] key, byte[] vector, byte[] in) {
        byte[] out = new byte[in.length];
        VMPC.CodeDecode(key, vector, in, out);
        return out;
    }
}
