/*
 * Sends encrypted XML requests to one configured server and turns each reply into updates of the
 * shared static state held in CommunicationData. Each public request method asks QuestionFactory
 * for a query, encrypts it with getBody under a numeric Type, and starts a new GetData task. The
 * task posts the body over HTTP on a background thread and returns the raw reply. Back on the UI
 * thread, the reply is decrypted with the same Type, loadXML parses it into the matching lists,
 * and the resulting status code is broadcast. The constructor must run before any request, because
 * it stores the ConnectivityManager that isConnection reads.
 */
package pl.norvevia.next.mclient.Communication;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.norvevia.next.mclient.Class.Account;
import pl.norvevia.next.mclient.Class.Camera;
import pl.norvevia.next.mclient.Class.Client;
import pl.norvevia.next.mclient.Class.Command;
import pl.norvevia.next.mclient.Class.Document;
import pl.norvevia.next.mclient.Class.Media;
import pl.norvevia.next.mclient.Class.MediaData;
import pl.norvevia.next.mclient.Class.Message;
import pl.norvevia.next.mclient.Class.Person;
import pl.norvevia.next.mclient.Class.Position;
import pl.norvevia.next.mclient.Class.Report;
import pl.norvevia.next.mclient.Class.SignalGroup;
import pl.norvevia.next.mclient.Common.CommonFunction;
import pl.norvevia.next.mclient.Common.VMPC;
import pl.norvevia.next.mclient.Common.XmlDomParser;
import pl.norvevia.next.mclient.MainActivity;
import pl.norvevia.next.mclient.R;

/**
 * Holds no per-request state of its own. Every request and its reply go through static fields in
 * CommunicationData, so all instances share the same account lists, selected account, user and
 * network handle.
 */
public class CommunicationThread {

    /**
     * Log tag for most messages here; a few calls pass their own literal tags instead.
     */
    private String TAG = "mClient";

    /**
     * CommunicationData.appContext must already be set, or this throws a NullPointerException. The
     * manager is stored in a static field, so constructing any instance prepares isConnection for
     * every instance.
     */
    public CommunicationThread() {
        CommunicationData.connectivityManager = (ConnectivityManager)CommunicationData.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    }


    /**
     * The type argument selects the VMPC vector, and onPostExecute decrypts the reply with a
     * vector built from the reply's Type. A request built with getBody(question, 9) and Type 9 is
     * therefore decrypted and parsed as case 9. Mixing the two numbers would make the decrypted
     * reply unreadable.
     */
    public String getBody(String body,int type) {
/*
 * Encrypt the request body with VMPC and encode it as Base64
 */
        Log.i(TAG, "BODY type: " + type);
        // The output buffer has exactly as many bytes as the plaintext, since CodeDecode fills bb
        // byte for byte. getBytes() uses the platform default charset, both here and for the
        // length.
        byte[] bb = new byte[body.getBytes().length];
        // The first argument is the same fixed constant used in onPostExecute, so only the type
        // number differs between vectors.
        byte[] vB = VMPC.GenerateVectorB((short) 9874, (short) type);
        VMPC.CodeDecode(CommunicationData.EncryptionKey.getBytes(), vB, body.getBytes(), bb);
        // Base64.DEFAULT breaks its output into lines. Removing the newlines keeps the request
        // body on a single line, and that single line is also the string whose byte length is sent
        // as Content-Length.
        return Base64.encodeToString(bb, Base64.DEFAULT).replace("\n","");
    }

    /**
     * Each call site creates a fresh instance, because an AsyncTask can be executed only once.
     * doInBackground does the network work off the UI thread, and onPostExecute applies the result
     * on the UI thread, so loadXML changes shared lists only on that thread.
     */
    private class GetData extends AsyncTask<UrlConnectionRequest, Void, UrlConnectionResponse> {

        /**
         * Only callers[0] is read, so passing several requests to one execute would send just the
         * first. A null return means a failure was already broadcast, or was silently dropped when
         * offline, and onPostExecute then does nothing.
         */
        protected UrlConnectionResponse doInBackground(UrlConnectionRequest... callers) {

            HttpURLConnection connection = null;
            BufferedReader reader = null;

            // Type, Action and the error text are copied before any network work, so every failure
            // path below can broadcast the caller's own error message and action.
            UrlConnectionResponse responseTmp = new UrlConnectionResponse();
            responseTmp.Type = callers[0].Type;
            responseTmp.Action = callers[0].Action;
            responseTmp.Message = callers[0].ErrorMsg;

            // When neither mobile nor Wi-Fi is connected, no request is made at all, and the code
            // skips to the offline branch.
            if(isConnection()) {

                try {
                    URL url;
                    if (callers[0].URL.indexOf("http://") > -1) {
                        url = new URL(callers[0].URL);
                    } else {
                        url = new URL("http://" + callers[0].URL);
                    }
                    // openConnection does not contact the server yet. The request actually goes
                    // out when the output stream or the response code is first used.
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setDoInput(true);
                    connection.setRequestProperty("Content-Type", "application/xml");
                    connection.setRequestProperty("charset", "utf-8");
                    // The header length is taken from the same getBytes() encoding that is written
                    // below, so header and payload agree on the byte count.
                    connection.setRequestProperty("Content-Length", String.valueOf(callers[0].Body.getBytes().length));
                    connection.setConnectTimeout(30000);
                    connection.setReadTimeout(30000);

                    // 1 = POST, 2 = PUT, anything else = GET
                    switch (callers[0].Method) {
                        case 1:
                            connection.setRequestMethod("POST");
                            break;
                        case 2:
                            connection.setRequestMethod("PUT");
                            break;
                        default:
                            connection.setRequestMethod("GET");
                            break;
                    }

                    // The custom request header comes from UrlConnectionRequest.getHeader() and is
                    // sent with every request, whatever the method.
                    connection.setRequestProperty("Header", callers[0].getHeader() );

                    // Output is enabled only when there is a body. An empty body sends no payload,
                    // with a Content-Length of zero. The try-with-resources block closes the
                    // stream before the response is read.
                    if (callers[0].Body.getBytes().length > 0) {
                        connection.setDoOutput(true);
                        try(DataOutputStream os = new DataOutputStream(connection.getOutputStream())) {
                            os.write(callers[0].Body.getBytes());
                            os.flush();
                        }
                    }

                    // Reading the status code completes the request; the code itself is not
                    // checked.
                    connection.getResponseCode();
                    InputStream inputStream;
                    // HttpURLConnection throws an IOException here for error statuses, so a 4xx or
                    // 5xx reply ends up in the catch block and is broadcast as a failure with code
                    // 0.
                    inputStream = connection.getInputStream();
                    StringBuilder buffer = new StringBuilder();
                    // Any early return here still runs the finally block, which disconnects the
                    // connection.
                    if (inputStream == null) {
                        CommonFunction.BroadcastMessage(responseTmp.Action, responseTmp.Type, responseTmp.Message, 0);
                        return null;
                    }
                    reader = new BufferedReader(new InputStreamReader(inputStream));
                    String line;
                    // readLine removes the line breaks, so a multi-line reply is joined into one
                    // string. For Base64 text this only removes the wrapping and does not change
                    // the decoded bytes.
                    while ((line = reader.readLine()) != null) {
                        buffer.append(line);
                    }
                    // An empty reply is handled like a failed one: the caller's error message is
                    // broadcast with code 0 and no decryption is attempted.
                    if (buffer.length() == 0) {
                        CommonFunction.BroadcastMessage(responseTmp.Action, responseTmp.Type, responseTmp.Message, 0);
                        return null;
                    }
                    responseTmp.Body = buffer.toString();
                    return responseTmp;

                } catch (IOException ex) {
                    // MalformedURLException and timeouts are IOExceptions too, so a bad address or
                    // a 30-second stall also lands here. After logging, control falls through to
                    // the final return null.
                    CommonFunction.BroadcastMessage(responseTmp.Action, responseTmp.Type, responseTmp.Message, 0);
                    Log.e("mClient","1Error: " + ex.getLocalizedMessage());
                    Log.e("mClient","2Error: " + Log.getStackTraceString(ex));
                } finally {
                    // Runs on every exit from the try block, including the early returns, so the
                    // connection is released even after an error broadcast.
                    if (connection != null) {
                        connection.disconnect();
                    }
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (final IOException e) {
                            Log.e(TAG, "Error closing stream", e);
                        }
                    }
                }
            } else {
                // The offline case broadcasts only when the caller asked for it, using code -100
                // and the no-connection text instead of the request's own ErrorMsg. Periodic calls
                // can pass false and fail silently.
                if(callers[0].ShowConnectionErrror) {
                    CommonFunction.BroadcastMessage(responseTmp.Action, responseTmp.Type, CommunicationData.appContext.getString(R.string.NoInternetConnection), -100);
                }
            }
            // This is reached after a caught IOException or when offline. Both cases yield null,
            // so onPostExecute skips them.
            return null;
        }

        /**
         * Runs on the UI thread with the value doInBackground returned. The decrypted body
         * replaces the Base64 text in the same response object before parsing.
         */
        protected void onPostExecute(UrlConnectionResponse result) {
            super.onPostExecute(result);
            // A null result means the failure was already reported from the background thread, so
            // nothing more is broadcast here.
            if(result != null) {
                // The reverse of getBody: Base64 decode first, then the same CodeDecode call with
                // the same key, which turns the ciphertext back into plaintext.
                byte[] b = Base64.decode(result.Body.getBytes(), Base64.DEFAULT);
                byte[] bb = new byte[b.length];
                // Built from the response's Type, which was copied from the request, so it matches
                // the vector getBody used for that request.
                byte[] vB = VMPC.GenerateVectorB((short) 9874, (short) result.Type);
                VMPC.CodeDecode(CommunicationData.EncryptionKey.getBytes(), vB, b, bb);
                // The plaintext is decoded with the platform default charset, the same one getBody
                // used to encode its input.
                String decryptBody = new String(bb);
                Log.i(TAG, decryptBody);
                result.Body = decryptBody;
                // loadXML runs first, so every shared list is already updated when the result and
                // its status code are broadcast.
                CommonFunction.BroadcastMessage(result, loadXML(result));
            }

        }

        /**
         * Returns 1 on success and 0 on any failure, whether the body is empty, unparsable or has
         * no case here, or a handler throws. The login case alone returns -1 when the user data
         * cannot be read. Types 14, 18, 19 and 24, sent by ExecuteCommand, ReportRating,
         * DocumentRating and MediaRemove, have no case and reach default, giving 0.
         */
        private int loadXML(UrlConnectionResponse urlConnectionResponse) {

            // An empty or missing body skips parsing and falls through to the final return 0.
            if (urlConnectionResponse.Body != null && !urlConnectionResponse.Body.equals("")) {
                // ReadFromString is the call that actually parses. A false result returns 0 from
                // the else branch.
                XmlDomParser xmlDomParser = new XmlDomParser("");
                try {
                    // Any exception thrown inside the switch is caught below, including a
                    // NullPointerException when selectedAccount is null in the per-account cases.
                    // The method then returns 0 instead of crashing the UI thread.
                    if (xmlDomParser.ReadFromString(urlConnectionResponse.Body)) {
                        // Only the direct children of the root element are scanned. Whitespace
                        // text nodes appear among them too, and the name checks below skip them.
                        NodeList items = xmlDomParser.getXmlDoc().getDocumentElement().getChildNodes();
                        if (items != null) {
                            int result;
                            // Each case reads the children in its own way. Most loops stop at the
                            // first element that fails fromNode and return 0, and the items parsed
                            // before it stay in the list.
                            switch (urlConnectionResponse.Type) {
                                case 0: // alarm list
                                    // Alarm state is reset on every known account first, so an
                                    // account missing from this reply ends up with no alarm and no
                                    // removal flag.
                                    for (Account acc : CommunicationData.accountList)
                                    {
                                        acc.IsAlarm = false;
                                        acc.ReportedToRemoval = false;
                                    }
                                    CommunicationData.numberOfAccountAlarm = 0;
                                    result = 1;
                                    // The alarm counter counts every Account element parsed
                                    // without error, even one whose Id matches no entry in
                                    // accountList. Such an account is only counted and is never
                                    // added.
                                    for (int i = 0; i < items.getLength(); i++) {
                                        Node n = items.item(i);
                                        if (n.getNodeName().equals("Account")) {
                                            Account acc = new Account();
                                            // The parsed Account is temporary. It is used only to
                                            // find the matching entry by Id and copy its removal
                                            // flag. A parse failure breaks out of the loop with
                                            // result 0, after the sort below has still run.
                                            result = acc.fromNode(n.getChildNodes()) ? 1 : 0;
                                            if (result == 0) {
                                                break;
                                            } else {
                                                CommunicationData.numberOfAccountAlarm++;
                                                // Matches by Id and stops at the first hit. For
                                                // example, if the reply lists Id "7" and accountList
                                                // holds Id "7", that entry gets IsAlarm true and
                                                // takes the reply's ReportedToRemoval.
                                                for (Account olderAcc: CommunicationData.accountList)
                                                {
                                                    if (olderAcc.Id.equals(acc.Id)) {
                                                        olderAcc.IsAlarm = true;
                                                        olderAcc.ReportedToRemoval = acc.ReportedToRemoval;
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // The sort still runs after a break, using Account's own
                                    // ordering, so any flags set before a failure are shown in
                                    // sorted order.
                                    Collections.sort(CommunicationData.accountList);
                                    break;
                                case 1: // login
                                    // Login parses straight into the shared user object. It
                                    // returns -1 rather than 0 on failure, so a rejected login can
                                    // be told apart from a transport or parse failure.
                                    result = CommunicationData.user.fromNode(items) ? 1 : -1;
                                    break;
                                case 2: // account list
                                    Log.e("MClient","AccountList");
                                    // The alarm count is rebuilt from the IsAlarm flags that
                                    // fromNode sets on each account in this reply.
                                    CommunicationData.numberOfAccountAlarm = 0;
                                    result = 1;
                                    for (int i = 0; i < items.getLength(); i++) {
                                        Node n = items.item(i);
                                        if (n.getNodeName().equals("Account")) {
                                            Account acc = null;
                                            // The Id is read first so that an existing entry can
                                            // be updated in place. An Account element without an
                                            // Id child is skipped entirely and leaves result
                                            // unchanged.
                                            String id = idFromNode(n.getChildNodes());
                                            boolean add = true;
                                            // Entries in accountList that are missing from this
                                            // reply are neither removed nor reset, so the list
                                            // only grows or is refreshed.
                                            if(id != null) {
                                                for (int ii = 0; ii < CommunicationData.accountList.size(); ii ++) {
                                                    if(CommunicationData.accountList.get(ii).Id.equals(id)) {
                                                        acc = CommunicationData.accountList.get(ii);
                                                        add = false;
                                                        break;
                                                    }
                                                }
                                                // This is reached only when no entry has the Id; add
                                                // stays true in that case, so the new object is
                                                // appended after a successful parse.
                                                if(acc == null) {
                                                    acc = new Account();
                                                }
                                                result = acc.fromNode(n.getChildNodes()) ? 1 : 0;
                                                if (result == 0) {
                                                    break;
                                                } else {
                                                    // An existing entry is updated through fromNode on
                                                    // the same object, so its position in the list stays
                                                    // the same until the sort below.
                                                    if (add) {
                                                        CommunicationData.accountList.add(acc);
                                                    }
                                                    if (acc.IsAlarm) {
                                                        CommunicationData.numberOfAccountAlarm++;
                                                    }
                                                }
                                            }
                                        } else if (n.getNodeName().equals("Client")) {
                                            // Client elements are parsed as they appear among the
                                            // Account elements and appended to the shared client
                                            // list. A failed client parse breaks the loop, just
                                            // like a failed account parse.
                                            Client client = new Client();
                                            result = client.fromNode(n.getChildNodes()) ? 1 : 0;
                                            if (result == 0) {
                                                break;
                                            } else {
                                                CommunicationData.clientList.add(client);
                                            }
                                        }
                                    }
                                    Log.e("MClient","AccountList END " + (result != 0));
                                    Collections.sort(CommunicationData.accountList);
                                    break;
                                case 3: // person list
                                    // Cases 3 to 22 read and write
                                    // CommunicationData.selectedAccount, which must be set before
                                    // such a request. If it is null, the first access throws, and
                                    // the catch makes the method return 0.
                                    CommunicationData.selectedAccount.PersonList.clear();
                                    result = 1;
                                    for (int i = 0; i < items.getLength(); i++) {
                                        Node n = items.item(i);
                                        if (n.getNodeName().equals("Person")) {
                                            Person person = new Person();
                                            result = person.fromNode(n.getChildNodes()) ? 1 : 0;
                                            if (result == 0) {
                                                break;
                                            } else {
                                                CommunicationData.selectedAccount.PersonList.add(person);
                                            }
                                        }
                                    }
                                    break;
                                case 4: // signals and events
                                    // The events and signals share one list and arrive in two
                                    // separate wrapper elements. Each one is added through its own
                                    // parser on the list object.
                                    CommunicationData.selectedAccount.SignalAndEventList.clear();
                                    result = 1;
                                    for (int i = 0; i < items.getLength(); i++) {
                                        Node n = items.item(i);
                                        if (n.getNodeName().equals("EventsList")) {
                                            NodeList nl = n.getChildNodes();
                                            for (int j = 0; j < nl.getLength(); j++) {
                                                Node n1 = nl.item(j);
                                                if (n1.getNodeName().equals("ObjectEvent")) {
                                                    // Failures do not stop these loops. result is
                                                    // overwritten by every event and signal, so it
                                                    // reflects only the last one parsed. A failed event
                                                    // followed by a good signal still returns 1.
                                                    result = CommunicationData.selectedAccount.SignalAndEventList.fromNodeEvent(n1.getChildNodes()) ? 1 : 0;
                                                }
                                            }
                                        } else if (n.getNodeName().equals("SignalsList")) {
                                            NodeList nl = n.getChildNodes();
                                            for (int j = 0; j < nl.getLength(); j++) {
                                                Node n1 = nl.item(j);
                                                if (n1.getNodeName().equals("Signal")) {
                                                    result = CommunicationData.selectedAccount.SignalAndEventList.fromNodeSignal(n1.getChildNodes()) ? 1 : 0;
                                                }
                                            }
                                        }
                                    }
                                    // The list orders itself with its own sort() once both
                                    // wrappers have been read.
                                    CommunicationData.selectedAccount.SignalAndEventList.sort();
                                    break;

                                case 5: // GPS positions
                                    // Positions arrive as direct Position elements of the root.
                                    CommunicationData.selectedAccount.PositionList.clear();
                                    result = 1;
                                    for (int i = 0; i < items.getLength(); i++) {
                                        Node n = items.item(i);
                                        if (n.getNodeName().equals("Position")) {
                                            Position position = new Position();
                                            // A position that fails to parse is skipped and the
                                            // loop goes on. result keeps the outcome of the last
                                            // Position element, so a failed last entry returns 0
                                            // even when earlier ones were added.
                                            result = position.fromNode(n.getChildNodes()) ? 1 : 0;
                                            if (result != 0) {
                                                CommunicationData.selectedAccount.PositionList.add(position);
                                            }
                                        }
                                    }
                                    // newest position red, oldest green, the rest yellow
                                    for (int i=CommunicationData.selectedAccount.PositionList.size()-1; i>=0; i--) {
                                        // Entries without a Marker get no colour. If the last
                                        // entry has none, selectedAccount.Position keeps its
                                        // previous value.
                                        if (CommunicationData.selectedAccount.PositionList.get(i).Marker == null) continue;   // no fix
                                        // The last-index test comes before the index-0 test. With
                                        // one position, i is both 0 and size-1, so it becomes red.
                                        // With three, index 2 is red, index 1 yellow and index 0
                                        // green.
                                        if (i == CommunicationData.selectedAccount.PositionList.size()-1) {
                                            CommunicationData.selectedAccount.PositionList.get(i).Marker.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
                                            CommunicationData.selectedAccount.Position = new LatLng(CommunicationData.selectedAccount.PositionList.get(i).Position.latitude, CommunicationData.selectedAccount.PositionList.get(i).Position.longitude);
                                        } else if (i == 0) {
                                            // This branch is reached only when the list has two or
                                            // more entries.
                                            CommunicationData.selectedAccount.PositionList.get(i).Marker.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
                                        } else {
                                            CommunicationData.selectedAccount.PositionList.get(i).Marker.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_YELLOW));
                                        }

                                    }
                                    break;

                                case 6: // camera list
                                    // Cases 6 to 9, 13 and 21 share one pattern: clear the target
                                    // list, parse the matching elements in order, and stop with
                                    // result 0 at the first element that fails.
                                    CommunicationData.selectedAccount.CameraList.clear();
                                    result = 1;
                                    for (int i = 0; i < items.getLength(); i++) {
                                        Node n = items.item(i);
                                        if (n.getNodeName().equals("Camera")) {
                                            Camera camera = new Camera();
                                            // A failed Camera parse ends the loop with the cameras
                                            // parsed so far already in the list.
                                            result = camera.fromNode(n.getChildNodes()) ? 1 : 0;
                                            if (result == 0) {
                                                break;
                                            } else {
                                                CommunicationData.selectedAccount.CameraList.add(camera);
                                            }
                                        }
                                    }
                                    break;

                                case 7: // signal group list
                                    // Signal groups are replaced as a whole on every reply, so the
                                    // old groups vanish even if this reply fails partway.
                                    CommunicationData.selectedAccount.SignalGroupList.clear();
                                    result = 1;
                                    for (int i = 0; i < items.getLength(); i++) {
                                        Node n = items.item(i);
                                        if (n.getNodeName().equals("SignalGroup")) {
                                            SignalGroup signalGroup = new SignalGroup();
                                            result = signalGroup.fromNode(n.getChildNodes()) ? 1 : 0;
                                            if (result == 0) {
                                                break;
                                            } else {
                                                CommunicationData.selectedAccount.SignalGroupList.add(signalGroup);
                                            }
                                        }
                                    }
                                    break;

                                case 8: // command list
                                    // Commands are replaced as a whole; the parsed Command objects
                                    // are the ones added to the selected account.
                                    CommunicationData.selectedAccount.CommandList.clear();
                                    result = 1;
                                    for (int i = 0; i < items.getLength(); i++) {
                                        Node n = items.item(i);
                                        if (n.getNodeName().equals("Command")) {
                                            Command command = new Command();
                                            result = command.fromNode(n.getChildNodes()) ? 1 : 0;
                                            if (result == 0) {
                                                break;
                                            } else {
                                                CommunicationData.selectedAccount.CommandList.add(command);
                                            }
                                        }
                                    }
                                    break;

                                case 9: // report list
                                    // Report headers only; the body of each report is filled in
                                    // later by case 16, which looks the entry up by Id.
                                    CommunicationData.selectedAccount.ReportList.clear();
                                    result = 1;
                                    for (int i = 0; i < items.getLength(); i++) {
                                        Node n = items.item(i);
                                        if (n.getNodeName().equals("ObjectReport")) {
                                            Report report = new Report();
                                            result = report.fromNode(n.getChildNodes()) ? 1 : 0;
                                            if (result == 0) {
                                                break;
                                            } else {
                                                CommunicationData.selectedAccount.ReportList.add(report);
                                            }
                                        }
                                    }
                                    // Sorted by Report's own ordering after parsing, so case 16's
                                    // index lookup works on the sorted list.
                                    Collections.sort(CommunicationData.selectedAccount.ReportList);
                                    break;

                                case 10: // document list
                                    // Documents are accepted both as direct Document children and
                                    // nested inside a DocumentsList element, and all of them go
                                    // into one list.
                                    CommunicationData.selectedAccount.DocumentList.clear();
                                    result = 1;
                                    for (int i = 0; i < items.getLength(); i++) {
                                        Node n = items.item(i);
                                        if (n.getNodeName().equals("Document")) {
                                            Document document = new Document();
                                            result = document.fromNode(n.getChildNodes()) ? 1 : 0;
                                            if (result == 0) {
                                                break;
                                            } else {
                                                CommunicationData.selectedAccount.DocumentList.add(document);
                                            }
                                        } else if (n.getNodeName().equals("DocumentsList")) {
                                            // A failure here breaks only this inner loop. The
                                            // outer loop goes on, and a later Document can set
                                            // result back to 1.
                                            for (int j = 0; j < n.getChildNodes().getLength(); j++) {
                                                Node n1 = n.getChildNodes().item(j);
                                                if (n1.getNodeName().equals("Document")) {
                                                    Document document = new Document();
                                                    result = document.fromNode(n1.getChildNodes()) ? 1 : 0;
                                                    if (result == 0) {
                                                        break;
                                                    } else {
                                                        CommunicationData.selectedAccount.DocumentList.add(document);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // Sorted by Document's ordering, which case 17 later searches
                                    // by Id.
                                    Collections.sort(CommunicationData.selectedAccount.DocumentList);
                                    break;

                                case 11: // delete alarm
                                    // Without a Result element, result stays 1.
                                    result = 1;
                                    String idToRemoval = "";
                                    for (int i = 0; i < items.getLength(); i++) {
                                        Node n = items.item(i);
                                        if (n.getNodeName().equals("Result")) {
                                            // StrToBool decides success from the element's text.
                                            // IdObject may come before or after Result, because
                                            // both are collected before the account is updated.
                                            result = CommonFunction.StrToBool(n.getTextContent()) ? 1 : 0;
                                        } else if (n.getNodeName().equals("IdObject")) {
                                            idToRemoval = n.getTextContent();
                                        }
                                    }
                                    // Only a successful result marks the matching account for
                                    // removal; the account stays in the list.
                                    if(result != 0) {
                                        for(Account acc: CommunicationData.accountList)
                                        {
                                            if(acc.Id.equals(idToRemoval)) {
                                                acc.ReportedToRemoval = true;
                                                break;
                                            }
                                        }
                                    }
                                    break;

                                case 12: // send user message
                                    // A successful parse of the reply is enough; its contents are
                                    // not inspected.
                                    result = 1;
                                    break;

                                case 13: // user message list

                                    // Messages are held in one global list, not per account, and
                                    // are replaced on each reply.
                                    CommunicationData.messageList.clear();
                                    result = 1;
                                    for (int i = 0; i < items.getLength(); i++) {
                                        Node n = items.item(i);
                                        if (n.getNodeName().equals("Message")) {
                                            Message message = new Message();
                                            result = message.fromNode(n.getChildNodes()) ? 1 : 0;
                                            if (result == 0) {
                                                break;
                                            } else {
                                                CommunicationData.messageList.add(message);
                                            }
                                        }
                                    }
                                    break;

                                case 25: // command status
                                    // The full decrypted XML text is passed on, not the parsed
                                    // children, and CommandBuffer decides the outcome.
                                    result = CommunicationData.CommandBuffer.AnalyseExecuteResult(urlConnectionResponse.Body)? 1 : 0;
                                    break;

                                case 15: // add alarm
                                    // As in case 11, a missing Result element leaves result at 1.
                                    result = 1;
                                    for (int i = 0; i < items.getLength(); i++) {
                                        Node n = items.item(i);
                                        if (n.getNodeName().equals("Result")) {
                                            result = CommonFunction.StrToBool(n.getTextContent()) ? 1 : 0;
                                        }
                                    }
                                    break;

                                case 16: // report body

                                    // Body is declared in the switch block scope, so case 17
                                    // reuses the same variable and has to assign it before
                                    // reading.
                                    String Body = "";
                                    result = -1;
                                    for (int i = 0; i < items.getLength(); i++) {
                                        Node n = items.item(i);
                                        if (n.getNodeName().equals("Id")) {
                                            // result holds the matching index in the sorted
                                            // ReportList while the loop runs. The loop does not
                                            // break, so with duplicate Ids the last match wins.
                                            // The Body element may come before or after Id.
                                            for(int ii=0; ii < CommunicationData.selectedAccount.ReportList.size(); ii ++) {
                                                if(CommunicationData.selectedAccount.ReportList.get(ii).Id.equals(n.getTextContent())) {
                                                    result = ii;
                                                }
                                            }
                                        } else if (n.getNodeName().equals("Body")) {
                                            Body = n.getTextContent();
                                        }
                                    }
                                    // For example, if the Id matches index 3, report 3 gets the
                                    // body and the result becomes 1. An Id with no match, or a
                                    // missing Id, leaves -1 and returns 0.
                                    if(result > -1) {
                                        CommunicationData.selectedAccount.ReportList.get(result).setBody(Body);
                                        result = 1;
                                    } else {
                                        result = 0;
                                    }
                                    break;

                                case 17: // document body

                                    // The same index-then-status trick as case 16, applied to
                                    // DocumentList.
                                    Body = "";
                                    result = -1;
                                    for (int i = 0; i < items.getLength(); i++) {
                                        Node n = items.item(i);
                                        if (n.getNodeName().equals("Id")) {
                                            for(int ii=0; ii < CommunicationData.selectedAccount.DocumentList.size(); ii ++) {
                                                if(CommunicationData.selectedAccount.DocumentList.get(ii).Id.equals(n.getTextContent())) {
                                                    result = ii;
                                                }
                                            }
                                        } else if (n.getNodeName().equals("Body")) {
                                            Body = n.getTextContent();
                                        }
                                    }
                                    // A match sets the document body and returns 1; anything else
                                    // returns 0.
                                    if(result > -1) {
                                        CommunicationData.selectedAccount.DocumentList.get(result).setBody(Body);
                                        result = 1;
                                    } else {
                                        result = 0;
                                    }
                                    break;

                                case 20: // logout
                                    // Logout wipes the user, the accounts, the messages and the
                                    // selection. Any later per-account reply then fails through
                                    // the null selectedAccount until a new account is selected.
                                    CommunicationData.user.Clear();
                                    CommunicationData.accountList.clear();
                                    CommunicationData.messageList.clear();
                                    CommunicationData.selectedAccount = null;
                                    result = 1;
                                    break;

                                case 21: // multimedia list
                                    // Media entries are replaced as a whole and then sorted with
                                    // Media's ordering.
                                    CommunicationData.selectedAccount.Multimedia.clear();
                                    result = 1;
                                    for (int i = 0; i < items.getLength(); i++) {
                                        Node n = items.item(i);
                                        if (n.getNodeName().equals("ObjectMedia")) {
                                            Media media = new Media();
                                            result = media.fromNode(n.getChildNodes()) ? 1 : 0;
                                            if (result == 0) {
                                                break;
                                            } else {
                                                CommunicationData.selectedAccount.Multimedia.add(media);
                                            }
                                        }
                                    }
                                    Collections.sort(CommunicationData.selectedAccount.Multimedia);
                                    break;

                                case 22: // media data
                                    // result comes only from the Result element, defaulting to 1.
                                    result = 1;
                                    for (int i = 0; i < items.getLength(); i++) {
                                        Node n = items.item(i);
                                        if (n.getNodeName().equals("Result")) {
                                            result = CommonFunction.StrToBool(n.getTextContent()) ? 1 : 0;
                                        }
                                    }
                                    // MediaData is rebuilt from the same children whatever Result
                                    // held, and its fromNode outcome does not affect the returned
                                    // status.
                                    CommunicationData.selectedAccount.mediaData = new MediaData();
                                    CommunicationData.selectedAccount.mediaData.fromNode(items);
                                    break;

                                case 26: // change password
                                    result = 1;
                                    for (int i = 0; i < items.getLength(); i++) {
                                        Node n = items.item(i);
                                        if (n.getNodeName().equals("Result")) {
                                            result = CommonFunction.StrToBool(n.getTextContent()) ? 1 : 0;
                                        }
                                    }
                                    break;

                                default:
                                    // Any Type without a case returns 0, even when the XML parsed
                                    // without error.
                                    result = 0;
                            }
                            // This is reached only when the root element has a non-null child
                            // list.
                            return result;
                        }
                    } else {
                        // Reached when ReadFromString reports a parse failure.
                        return 0;
                    }
                } catch (Exception e) {
                    // Any exception from a parser or from a null shared field ends here, and the
                    // method then returns 0.
                    e.printStackTrace();
                }
            }
            // This covers an empty body, a null child list and a caught exception.
            return 0;
        }

    }

    /**
     * The login string is encrypted and sent as given, without QuestionFactory, and its reply is
     * parsed as case 1 exactly like Login's.
     */
    public void AutomaticLogin(String action, String login) {
        UrlConnectionRequest request = new UrlConnectionRequest(action);
        request.Method = 1;
        request.URL = CommunicationData.communicationAddress+":"+ CommunicationData.communicationPort;
        request.Body = getBody(login, 1);
        request.Type = 1;
        request.ErrorMsg = CommunicationData.appContext.getResources().getString(R.string.ErrorWhileLogin);
        new GetData().execute(request);
    }


    /**
     * Every request method follows this shape: POST to communicationAddress:communicationPort, one
     * Type number for both encryption and parsing, and a resource string as the failure message.
     */
    public void Login(String action, String login, String password) {
        // The built login query is also kept in CommunicationData.requestLogin before it is
        // encrypted.
        String question = CommunicationData.requestLogin = QuestionFactory.Login(login, password);
        UrlConnectionRequest request = new UrlConnectionRequest(action);
        request.Method = 1;
        request.URL = CommunicationData.communicationAddress+":"+ CommunicationData.communicationPort;
        request.Body = getBody(question, 1);
        request.Type = 1;
        request.ErrorMsg = CommunicationData.appContext.getResources().getString(R.string.ErrorWhileLogin);
        new GetData().execute(request);
    }


    /**
     * The only requests that can stay silent when offline are AlarmList, AccountList and
     * SignalGroupList, because only these set ShowConnectionErrror.
     */
    public void AlarmList(String action, String clientId, boolean ShowConnectionErrror) {
        Log.e("mClient","GET AlarmList");
        // The timestamp is stored in seconds when the request is sent, not when the reply
        // succeeds, so it advances even if the request fails.
        CommunicationData.LastTimeGetAlarmList = System.currentTimeMillis()/1000;
        String question = QuestionFactory.AlarmList(clientId);
        UrlConnectionRequest request = new UrlConnectionRequest(action);
        request.Method = 1;
        request.URL = CommunicationData.communicationAddress+":"+ CommunicationData.communicationPort;
        request.Body = getBody(question, 0);
        request.Type = 0;
        request.ErrorMsg = CommunicationData.appContext.getResources().getString(R.string.ErrorWhileAlarmList);
        request.ShowConnectionErrror = ShowConnectionErrror;
        new GetData().execute(request);
    }


    /**
     * withClients is passed on to the query. Any Client elements in the reply are appended to
     * CommunicationData.clientList by case 2.
     */
    public void AccountList(String action, String clientId, String filter, Boolean withClients, Boolean ShowConnectionErrror) {
        Log.e("mClient","GET AccountList");
        CommunicationData.LastTimeGetAccountList = System.currentTimeMillis()/1000;
        // The alarm timestamp is refreshed as well, because the account list reply also rebuilds
        // numberOfAccountAlarm from each account's IsAlarm flag.
        CommunicationData.LastTimeGetAlarmList = System.currentTimeMillis()/1000;
        UrlConnectionRequest request = new UrlConnectionRequest(action);
        String question = QuestionFactory.AccountList(clientId,filter,withClients);
        request.Method = 1;
        request.URL = CommunicationData.communicationAddress+":"+ CommunicationData.communicationPort;
        request.Body = getBody(question, 2);
        request.Type = 2;
        request.ErrorMsg = CommunicationData.appContext.getResources().getString(R.string.ErrorWhileAccountList);
        request.ShowConnectionErrror = ShowConnectionErrror;
        new GetData().execute(request);

    }


    /**
     * The reply replaces the persons of selectedAccount, not of the account with accountId, so the
     * selection has to match accountId.
     */
    public void PersonList(String action, String clientId, String accountId) {
        UrlConnectionRequest request = new UrlConnectionRequest(action);
        String question = QuestionFactory.PersonList(clientId,accountId);
        request.Method = 1;
        request.URL = CommunicationData.communicationAddress+":"+ CommunicationData.communicationPort;
        request.Body = getBody(question, 3);
        request.Type = 3;
        request.ErrorMsg = CommunicationData.appContext.getResources().getString(R.string.ErrorWhilePersonList);
        new GetData().execute(request);
    }


    /**
     * filter is passed on to the query; the reply fills the combined signal-and-event list of
     * selectedAccount.
     */
    public void SignalAndEventList(String action, String clientId, String accountId, String filter) {
        UrlConnectionRequest request = new UrlConnectionRequest(action);
        String question = QuestionFactory.SignalAndEventList(clientId,accountId,filter);
        request.Method = 1;
        request.URL = CommunicationData.communicationAddress+":"+ CommunicationData.communicationPort;
        request.Body = getBody(question, 4);
        request.Type = 4;
        request.ErrorMsg = CommunicationData.appContext.getResources().getString(R.string.ErroWhileSignalAndEventList);
        new GetData().execute(request);

    }

    /**
     * The reply replaces selectedAccount's camera list, parsed by case 6.
     */
    public void CameraList(String action, String clientId, String accountId) {
        UrlConnectionRequest request = new UrlConnectionRequest(action);
        String question = QuestionFactory.CameraList(clientId,accountId);
        request.Method = 1;
        request.URL = CommunicationData.communicationAddress+":"+ CommunicationData.communicationPort;
        request.Body = getBody(question, 6);
        request.Type = 6;
        request.ErrorMsg = CommunicationData.appContext.getResources().getString(R.string.ErrorWhileCameraList);
        new GetData().execute(request);
    }

    /**
     * The connection-error flag lets callers query the signal groups quietly while offline.
     */
    public void SignalGroupList(String action, String clientId, String accountId, boolean ShowConnectionErrror) {
        UrlConnectionRequest request = new UrlConnectionRequest(action);
        String question = QuestionFactory.SignalGroupList(clientId,accountId);
        request.Method = 1;
        request.URL = CommunicationData.communicationAddress+":"+ CommunicationData.communicationPort;
        request.Body = getBody(question, 7);
        request.Type = 7;
        request.ErrorMsg = CommunicationData.appContext.getResources().getString(R.string.ErrorWhileSignalGroupList);
        request.ShowConnectionErrror = ShowConnectionErrror;
        new GetData().execute(request);

    }

    /**
     * The reply replaces selectedAccount's command list, which is parsed by case 8.
     */
    public void CommandList(String action, String clientId, String accountId) {
        UrlConnectionRequest request = new UrlConnectionRequest(action);
        String question = QuestionFactory.CommandList(clientId,accountId);
        request.Method = 1;
        request.URL = CommunicationData.communicationAddress+":"+ CommunicationData.communicationPort;
        request.Body = getBody(question, 8);
        request.Type = 8;
        request.ErrorMsg = CommunicationData.appContext.getResources().getString(R.string.ErrorWhileCommandList);
        new GetData().execute(request);
    }

    /**
     * period is passed to the query unchanged. The reply replaces selectedAccount's report
     * headers, whose bodies are loaded one at a time through GetReport.
     */
    public void ReportList(String action, String clientId, String accountId, int period) {
        UrlConnectionRequest request = new UrlConnectionRequest(action);
        String question = QuestionFactory.ReportList(clientId,accountId,period);
        request.Method = 1;
        request.URL = CommunicationData.communicationAddress+":"+ CommunicationData.communicationPort;
        request.Body = getBody(question, 9);
        request.Type = 9;
        request.ErrorMsg = CommunicationData.appContext.getResources().getString(R.string.ErrorWhileReportList);
        new GetData().execute(request);
    }

    /**
     * Parsed by case 10, which accepts both flat and DocumentsList-wrapped Document elements.
     */
    public void DocumentList(String action, String clientId, String accountId, int period) {
        UrlConnectionRequest request = new UrlConnectionRequest(action);
        String question = QuestionFactory.DocumentList(clientId,accountId,period);
        request.Method = 1;
        request.URL = CommunicationData.communicationAddress+":"+ CommunicationData.communicationPort;
        request.Body = getBody(question, 10);
        request.Type = 10;
        request.ErrorMsg = CommunicationData.appContext.getResources().getString(R.string.ErrorWhileDocumentList);
        new GetData().execute(request);
    }

    /**
     * On a successful reply, case 11 marks the account named in IdObject with ReportedToRemoval.
     * The account is not removed from accountList.
     */
    public void DeleteAlarm(String action, String clientId, String accountId, String password, long dateTime) {
        UrlConnectionRequest request = new UrlConnectionRequest(action);
        String question = QuestionFactory.DeleteAlarm(clientId,accountId,password,dateTime);
        request.Method = 1;
        request.URL = CommunicationData.communicationAddress+":"+ CommunicationData.communicationPort;
        request.Body = getBody(question, 11);
        request.Type = 11;
        request.ErrorMsg = CommunicationData.appContext.getResources().getString(R.string.ErrorWhileDeleteAlarm);
        new GetData().execute(request);
    }

    /**
     * The reply's Result element alone decides the status code of case 26.
     */
    public void ChangePassword(String action, String clientId, String oldPassword, String newPassword) {
        UrlConnectionRequest request = new UrlConnectionRequest(action);
        String question = QuestionFactory.ChangePassword(clientId,oldPassword,newPassword);
        request.Method = 1;
        request.URL = CommunicationData.communicationAddress+":"+ CommunicationData.communicationPort;
        request.Body = getBody(question, 26);
        request.Type = 26;
        request.ErrorMsg = CommunicationData.appContext.getResources().getString(R.string.ErrorWhileChangePassword);
        new GetData().execute(request);
    }

    /**
     * This overload builds its query from clientId and author, while the other one builds it from
     * idMessage. Both use Type 12, whose reply always counts as success once it parses.
     */
    public void SendUserMessage(String action, String clientId, String author, String title, String body) {
        UrlConnectionRequest request = new UrlConnectionRequest(action);
        String question = QuestionFactory.SendUserMessage(clientId, author, title,  body);
        request.Method = 1;
        request.URL = CommunicationData.communicationAddress+":"+ CommunicationData.communicationPort;
        request.Body = getBody(question, 12);
        request.Type = 12;
        request.ErrorMsg = CommunicationData.appContext.getResources().getString(R.string.ErrorWhileSendUserMessage);
        new GetData().execute(request);
    }

    /**
     * Shares Type 12 and its result handling with the other overload; only the query built by
     * QuestionFactory differs.
     */
    public void SendUserMessage(String action, String idMessage, String title, String body) {
        UrlConnectionRequest request = new UrlConnectionRequest(action);
        String question = QuestionFactory.SendUserMessage(idMessage, title, body);
        request.Method = 1;
        request.URL = CommunicationData.communicationAddress+":"+ CommunicationData.communicationPort;
        request.Body = getBody(question, 12);
        request.Type = 12;
        request.ErrorMsg = CommunicationData.appContext.getResources().getString(R.string.ErrorWhileSendUserMessage);
        new GetData().execute(request);
    }

    /**
     * Parsed by case 13 into the global messageList.
     */
    public void GetUserMessageList(String action, String clientId) {
        UrlConnectionRequest request = new UrlConnectionRequest(action);
        String question = QuestionFactory.GetUserMessageList(clientId);
        request.Method = 1;
        request.URL = CommunicationData.communicationAddress+":"+ CommunicationData.communicationPort;
        request.Body = getBody(question, 13);
        request.Type = 13;
        request.ErrorMsg = CommunicationData.appContext.getResources().getString(R.string.ErrorWhileGetUserMessageList);
        new GetData().execute(request);
    }

    /**
     * A toast is shown at once on the UI thread, before any network work. The call therefore has
     * to run on a thread with a Looper.
     */
    public void ExecuteCommand(String action, String clientId, String userName, String commandId, String ticket) {
        Toast.makeText(CommunicationData.appContext, R.string.sendingCommand, Toast.LENGTH_LONG).show();
        // The command is registered in CommandBuffer under its ticket before the request is sent,
        // so it is recorded even if sending fails. Its status is later resolved through case 25.
        CommunicationData.CommandBuffer.AddCommand(ticket, commandId, action, userName);
        UrlConnectionRequest request = new UrlConnectionRequest(action);
        String question = QuestionFactory.ExecuteCommand(clientId,userName,commandId,ticket);
        request.Method = 1;
        request.URL = CommunicationData.communicationAddress+":"+ CommunicationData.communicationPort;
        request.Body = getBody(question, 14);
        request.Type = 14;
        request.ErrorMsg = CommunicationData.appContext.getResources().getString(R.string.ErrorWhileExecuteCommand);
        new GetData().execute(request);
    }

    /**
     * Uses the static MainActivity.action instead of a caller-supplied action, so the status reply
     * is broadcast under that action.
     */
    public void GetCommandStatus(String idExecutingCommand) {
        UrlConnectionRequest request = new UrlConnectionRequest(MainActivity.action);
        String question = QuestionFactory.GetCommandStatus(idExecutingCommand);
        request.Method = 1;
        request.URL = CommunicationData.communicationAddress+":"+ CommunicationData.communicationPort;
        request.Body = getBody(question, 25);
        request.Type = 25;
        request.ErrorMsg = CommunicationData.appContext.getResources().getString(R.string.ErrorWhileGetCommandStatus);
        new GetData().execute(request);
    }

    /**
     * Parsed by case 15, where the status comes only from the Result element.
     */
    public void AddAlarm(String action, String clientId, String userName, String accountId) {
        UrlConnectionRequest request = new UrlConnectionRequest(action);
        String question = QuestionFactory.AddAlarm(clientId,userName,accountId);
        request.Method = 1;
        request.URL = CommunicationData.communicationAddress+":"+ CommunicationData.communicationPort;
        request.Body = getBody(question, 15);
        request.Type = 15;
        request.ErrorMsg = CommunicationData.appContext.getResources().getString(R.string.ErrorWhileAddAlarm);
        new GetData().execute(request);
    }

    /**
     * Case 16 attaches the reply's Body to the ReportList entry whose Id matches, so the report
     * must still be in selectedAccount's list when the reply arrives.
     */
    public void GetReport(String action, Report report) {
        UrlConnectionRequest request = new UrlConnectionRequest(action);
        String question = QuestionFactory.GetReport(report);
        request.Method = 1;
        request.URL = CommunicationData.communicationAddress+":"+ CommunicationData.communicationPort;
        request.Body = getBody(question, 16);
        request.Type = 16;
        request.ErrorMsg = CommunicationData.appContext.getResources().getString(R.string.ErrorWhileGetReport);
        new GetData().execute(request);
    }

    /**
     * Case 17 attaches the body to the DocumentList entry with the matching Id; with no match it
     * returns 0.
     */
    public void GetDocument(String action, Document document) {
        UrlConnectionRequest request = new UrlConnectionRequest(action);
        String question = QuestionFactory.GetDocument(document);
        request.Method = 1;
        request.URL = CommunicationData.communicationAddress+":"+ CommunicationData.communicationPort;
        request.Body = getBody(question, 17);
        request.Type = 17;
        request.ErrorMsg = CommunicationData.appContext.getResources().getString(R.string.ErrorWhileGetDocument);
        new GetData().execute(request);
    }

    /**
     * Type 18 has no parser case, so a successful reply is still broadcast with status 0.
     */
    public void ReportRating(String action, String reportId, String tableName, String author, int rate, String note) {
        UrlConnectionRequest request = new UrlConnectionRequest(action);
        String question = QuestionFactory.ReportRating(reportId,tableName,author, rate, note);
        request.Method = 1;
        request.URL = CommunicationData.communicationAddress+":"+ CommunicationData.communicationPort;
        request.Body = getBody(question, 18);
        request.Type = 18;
        request.ErrorMsg = CommunicationData.appContext.getResources().getString(R.string.ErrorWhileReportRating);
        new GetData().execute(request);
    }

    /**
     * Type 19 has no parser case either, so the broadcast status is always 0.
     */
    public void DocumentRating(String action, String documentId, String tableName, String author, int rate, String note) {
        UrlConnectionRequest request = new UrlConnectionRequest(action);
        String question = QuestionFactory.DocumentRating(documentId,tableName,author, rate, note);
        request.Method = 1;
        request.URL = CommunicationData.communicationAddress+":"+ CommunicationData.communicationPort;
        request.Body = getBody(question, 19);
        request.Type = 19;
        request.ErrorMsg = CommunicationData.appContext.getResources().getString(R.string.ErrorWhileDocumentRating);
        new GetData().execute(request);
    }

    /**
     * Local session state is cleared only when the reply parses: a failed logout request leaves
     * the user and the lists in place.
     */
    public void Logout(String action) {
        UrlConnectionRequest request = new UrlConnectionRequest(action);
        String question = QuestionFactory.Logout();
        request.Method = 1;
        request.URL = CommunicationData.communicationAddress+":"+ CommunicationData.communicationPort;
        request.Body = getBody(question, 20);
        request.Type = 20;
        request.ErrorMsg = CommunicationData.appContext.getResources().getString(R.string.ErrorWhileLogout);
        new GetData().execute(request);
    }

    /**
     * period is passed to the query. The reply replaces and sorts selectedAccount.Multimedia in
     * case 21.
     */
    public void Multimedia(String action, String clientId, String accountId, int period) {
        UrlConnectionRequest request = new UrlConnectionRequest(action);
        String question = QuestionFactory.Multimedia(clientId,accountId,period);
        request.Method = 1;
        request.URL = CommunicationData.communicationAddress+":"+ CommunicationData.communicationPort;
        request.Body = getBody(question, 21);
        request.Type = 21;
        request.ErrorMsg = CommunicationData.appContext.getResources().getString(R.string.ErrorWhileMultimedia);
        new GetData().execute(request);
    }

    /**
     * Case 22 stores the reply in selectedAccount.mediaData, replacing the previous media data.
     */
    public void GetMedia(String action, Media media) {

        UrlConnectionRequest request = new UrlConnectionRequest(action);
        String question = QuestionFactory.GetMedia(media);
        request.Method = 1;
        request.URL = CommunicationData.communicationAddress+":"+ CommunicationData.communicationPort;
        request.Body = getBody(question, 22);
        request.Type = 22;
        request.ErrorMsg = CommunicationData.appContext.getResources().getString(R.string.ErrorWhileGetMedia);
        new GetData().execute(request);
    }

    /**
     * Type 24 falls to the parser's default, so any parsed reply is broadcast with status 0. The
     * failure text is ErrorWhileGetMedia.
     */
    public void MediaRemove(String action,String id ) {

        UrlConnectionRequest request = new UrlConnectionRequest(action);
        String question = QuestionFactory.RemoveMedia(id);
        request.Method = 1;
        request.URL = CommunicationData.communicationAddress+":"+ CommunicationData.communicationPort;
        request.Body = getBody(question, 24);
        request.Type = 24;
        request.ErrorMsg = CommunicationData.appContext.getResources().getString(R.string.ErrorWhileGetMedia);
        new GetData().execute(request);
    }


    /**
     * The reply is parsed as GPS positions by case 5, which colours the markers and updates
     * selectedAccount.Position.
     */
    public void GetLocation(String action, String clientId, String accountId, int period) {
        UrlConnectionRequest request = new UrlConnectionRequest(action);
        // The query is built by QuestionFactory.ReportList; the Type 5 used below is the only
        // thing that makes the reply decrypt and parse as positions.
        String question = QuestionFactory.ReportList(clientId,accountId,period);
        request.Method = 1;
        request.URL = CommunicationData.communicationAddress+":"+ CommunicationData.communicationPort;
        request.Body = getBody(question, 5);
        request.Type = 5;
        request.ErrorMsg = CommunicationData.appContext.getResources().getString(R.string.ErrorWhileGetLocation);
        new GetData().execute(request);
    }

    /**
     * Returns the text of the first Id child, or null when there is none or reading the nodes
     * throws. Case 2 skips an Account element whenever this returns null.
     */
    public String idFromNode(NodeList items) {
        String Id = null;
        try {
            for (int i = 0; i < items.getLength(); i++) {
                Node n = items.item(i);
                if (n.getNodeName().equals("Id")) {
                    Id = n.getTextContent();
                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return Id;
    }

    /**
     * Only the mobile and Wi-Fi transports are checked; any other connected network counts as
     * offline. A null NetworkInfo, which occurs when the device lacks that transport, counts as
     * not connected.
     */
    public boolean isConnection() {
        // Uses the ConnectivityManager stored by the constructor. Calling this before any instance
        // has been built throws a NullPointerException.
        NetworkInfo mobile = CommunicationData.connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = CommunicationData.connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return (mobile != null && mobile.getState() == NetworkInfo.State.CONNECTED) ||
                (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED);
    }
}
