package pl.norvevia.next.mclient.Communication;

import android.content.Context;
import android.net.ConnectivityManager;

import com.google.maps.android.ui.IconGenerator;

import java.util.ArrayList;
import java.util.UUID;

import pl.norvevia.next.mclient.Class.Account;
import pl.norvevia.next.mclient.Class.Agency;
import pl.norvevia.next.mclient.Class.Client;
import pl.norvevia.next.mclient.Class.Message;
import pl.norvevia.next.mclient.Class.User;
import pl.norvevia.next.mclient.Database.DBHelper;

/**
 * Wspolny stan aplikacji
 */
public class CommunicationData {

    public static Context appContext;
    public static ConnectivityManager connectivityManager;
    public static CommunicationThread communicationThread;

    public static String communicationAddress = "";
    public static String communicationPort = "";
    public static String EncryptionKey = "ENCRYPTION_KEY_PLACEHOLDER";
    public static UUID IdConsole = UUID.randomUUID();
    public static long SessionTimeoutSecs = 300;
    public static String requestLogin = "";

    public static User user = new User();
    public static Agency agency = new Agency();
    public static ArrayList<Account> accountList = new ArrayList<>();
    public static ArrayList<Client> clientList = new ArrayList<>();
    public static ArrayList<Message> messageList = new ArrayList<>();
    public static Account selectedAccount;
    public static int numberOfAccountAlarm = 0;

    public static long LastTimeGetAccountList = 0;
    public static long LastTimeGetAlarmList = 0;

    public static DBHelper database;
    public static KronosCommandBuffer CommandBuffer;
    public static IconGenerator iconFactory;
}
