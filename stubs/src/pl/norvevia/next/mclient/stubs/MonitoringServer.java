// Stand-in for the agency's monitoring server (not the real one): answers the mClient app's requests from a data file (stubs/data.xml).
package pl.norvevia.next.mclient.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.norvevia.next.mclient.Common.VMPC;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * HTTP on 127.0.0.1. Each request: header "Header" = URL-safe Base64 of the VMPC-encrypted 18-byte frame
 * header (byte 17 = frame type, bytes 1..16 = console id), body = Base64 of the VMPC-encrypted request XML.
 * The answer is the answer XML, encrypted and encoded like the body. Changes are kept in memory only.
 */
public class MonitoringServer {

    private static final byte[] HEADER_KEY = "HEADER_KEY_PLACEHOLDER".getBytes(UTF_8);
    private static final byte[] BODY_KEY = "ENCRYPTION_KEY_PLACEHOLDER".getBytes(UTF_8);  // CommunicationData.EncryptionKey
    // an account's lists: each has its own request, none goes into the account list
    private static final Set<String> LISTS = Set.of("Person", "Signal", "ObjectEvent", "Camera", "SignalGroup",
            "Command", "ObjectReport", "Document", "ObjectMedia", "Position");

    private final Document data;
    private final HttpServer http;
    private final long started = now();
    private final Map<String, String> sessions = new HashMap<>();      // console id -> user Id
    private final Map<String, String[]> executions = new HashMap<>();  // execution id -> {user Id, command Id}
    private int lastId = 0;

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String file = args.length > 1 ? args[1] : "stubs/data.xml";
        MonitoringServer server = new MonitoringServer(port, file).start();
        System.out.println("Monitoring server stand-in on 127.0.0.1:" + server.getPort() + ", data " + file);
    }

    /** port 0 = any free port (see getPort) */
    public MonitoringServer(int port, String dataFile) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setIgnoringComments(true);
        factory.setCoalescing(true);
        data = factory.newDocumentBuilder().parse(new File(dataFile));
        clean(data.getDocumentElement());
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
    }

    public MonitoringServer start() {
        http.start();
        return this;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        byte[] out;
        try {
            String encoded = exchange.getRequestHeaders().getFirst("Header");
            if (encoded == null) throw new IllegalArgumentException("no Header");
            byte[] header = crypt(HEADER_KEY, VMPC.GenerateVectorB((short) 7284, (short) 1783), Base64.getUrlDecoder().decode(encoded.trim()));
            int type = header[17];
            ByteBuffer id = ByteBuffer.wrap(header, 1, 16);
            String console = new UUID(id.getLong(), id.getLong()).toString();
            byte[] vector = VMPC.GenerateVectorB((short) 9874, (short) type);
            String request = new String(crypt(BODY_KEY, vector, Base64.getMimeDecoder().decode(exchange.getRequestBody().readAllBytes())), UTF_8);
            String answer;
            synchronized (this) {
                answer = answer(type, console, parse(request).getDocumentElement());
            }
            System.out.println("stand-in: type " + type + ", answer of " + answer.length() + " chars");
            out = Base64.getEncoder().encode(crypt(BODY_KEY, vector, answer.getBytes(UTF_8)));
        } catch (Exception e) {
            System.out.println("stand-in: bad request: " + e);
            code = 400;
            out = e.toString().getBytes(UTF_8);
        }
        exchange.sendResponseHeaders(code, out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    /** The answer to a request of the given frame type, computed from the data (which it may change). */
    private String answer(int type, String console, Element req) throws Exception {
        Element root = parse("<Answer/>").getDocumentElement();
        Element user = user(text(req, "IdClient"));
        Element acc = account(user, text(req, "IdObject"));
        switch (type) {
            case 0: // alarm list: the user's accounts in alarm
                for (Element a : kids(user, "Account")) {
                    if (!isTrue(text(a, "IsAlarm"))) continue;
                    Element e = add(root, "Account", null);
                    for (String name : new String[]{"Id", "Synonym", "Name"}) add(e, name, text(a, name));
                    add(e, "IsAlarm", "true");
                    add(e, "CancelAlarmByClient", String.valueOf(isTrue(text(a, "CancelAlarmByClient"))));
                }
                break;
            case 1: // login
                Element found = null;
                for (Element u : kids(data.getDocumentElement(), "User"))
                    if (text(u, "Login").equals(text(req, "Login")) && text(u, "Password").equals(text(req, "Password"))) found = u;
                add(root, "Result", String.valueOf(found != null));
                if (found != null) {
                    sessions.put(console, text(found, "Id"));
                    for (String name : new String[]{"Id", "Name", "Login"}) add(root, name, text(found, name));
                    for (Element e : kids(first(data.getDocumentElement(), "Agency"), null)) copy(root, e);
                }
                break;
            case 2: // account list (Filter: part of a synonym, name, city or street), with the clients on request
                String filter = text(req, "Filter").toLowerCase();
                for (Element a : kids(user, "Account"))
                    if ((text(a, "Synonym") + " " + text(a, "Name") + " " + text(a, "City") + " " + text(a, "Street")).toLowerCase().contains(filter))
                        accountCard(root, a);
                if (isTrue(text(req, "WithClients"))) {
                    for (Element c : kids(user, "Client")) {
                        Element e = add(root, "Client", null);
                        add(e, "Name", text(c, "Name"));
                        Element list = parse("<LiabilitiesList/>").getDocumentElement();
                        for (Element l : kids(c, "Liabilities")) copy(list, l);
                        add(e, "Liabilities", base64(xml(list)));
                    }
                }
                break;
            case 3: // persons
                for (Element e : kids(acc, "Person")) copy(root, e);
                break;
            case 4: // signals and events as the chosen filter shows them ("" = all)
                String shows = "all";
                for (Element f : kids(acc, "Filter"))
                    if (text(f, "Id").equals(text(req, "IdFilter"))) shows = text(f, "Shows");
                signalsAndEvents(root, acc, shows);
                break;
            case 5: // positions: Period 1 = last hour, 2 = last day, else the newest one
                List<Element> positions = kids(acc, "Position");
                positions.sort(Comparator.comparingLong(p -> number(text(p, "TimeSource"))));
                long period = number(text(req, "Period"));
                long from = period == 1 ? now() - 3600 : period == 2 ? now() - 86400 : Long.MAX_VALUE;
                for (int i = 0; i < positions.size(); i++)
                    if (number(text(positions.get(i), "TimeSource")) >= from || (i == positions.size() - 1 && from == Long.MAX_VALUE))
                        copy(root, positions.get(i));
                break;
            case 6: // cameras
                for (Element e : kids(acc, "Camera")) copy(root, e);
                break;
            case 7: // signal groups
                for (Element e : kids(acc, "SignalGroup")) copy(root, e);
                break;
            case 8: // commands
                for (Element e : kids(acc, "Command")) copy(root, e);
                break;
            case 9: // reports of the period, without bodies
                byPeriod(root, acc, "ObjectReport", "ReportTime", "Body", text(req, "Period"));
                break;
            case 10: // documents of the period, without bodies
                byPeriod(root, acc, "Document", "OpenTime", "Body", text(req, "Period"));
                break;
            case 21: // media of the period, without files
                byPeriod(root, acc, "ObjectMedia", "TimeIn", "MediaFile", text(req, "Period"));
                break;
            case 11: // cancel the alarm, confirmed by the user's password
                boolean cancelled = acc != null && text(req, "Password").equals(text(user, "Password"));
                if (cancelled) set(acc, "CancelAlarmByClient", "1");
                add(root, "Result", String.valueOf(cancelled));
                add(root, "IdObject", text(req, "IdObject"));
                break;
            case 15: // a failure reported by the client: the account goes into alarm
                if (acc != null) {
                    set(acc, "IsAlarm", "1");
                    set(acc, "CancelAlarmByClient", "0");
                    Element event = add(acc, "ObjectEvent", null);
                    add(event, "Author", text(req, "Author"));
                    add(event, "Description", "Failure reported by the client");
                    add(event, "EventTime", String.valueOf(now()));
                    add(event, "EventType", "1");
                    add(event, "Alarm", "1");
                }
                add(root, "Result", String.valueOf(acc != null));
                add(root, "IdObject", text(req, "IdObject"));
                break;
            case 12: // a message to the agency; a reply to a pushed message belongs to that message's user
                String author = text(req, "MessageAuthor");
                if (user == null) {
                    Element replied = item("Message", text(req, "IdMessage"), "");
                    user = replied != null ? (Element) replied.getParentNode() : user(sessions.get(console));
                }
                if (user != null) {
                    Element m = add(user, "Message", null);
                    add(m, "Id", "M-new-" + (++lastId));
                    add(m, "IdPerson", text(user, "Id"));
                    add(m, "CreateTime", String.valueOf(now()));
                    add(m, "MessageDirection", "1");
                    add(m, "MessageTitle", text(req, "MessageTitle"));
                    add(m, "MessageBody", text(req, "MessageBody"));
                    add(m, "MessageAuthor", author.isEmpty() ? text(user, "Name") : author);
                    add(root, "Id", "M-new-" + lastId);
                }
                add(root, "Result", String.valueOf(user != null));
                break;
            case 13: // messages
                for (Element e : kids(user, "Message")) copy(root, e);
                break;
            case 14: // run a command: remembered under its execution id; a signal group it drives changes state
                String command = text(req, "IdCommand");
                executions.put(text(req, "IdExecutingCommand"), new String[]{text(req, "IdClient"), command});
                for (Element a : kids(user, "Account")) {
                    for (Element c : kids(a, "Command"))
                        if (text(c, "IdCommand").equals(command)) set(c, "SendTime", String.valueOf(now()));
                    for (Element g : kids(a, "SignalGroup")) {
                        String state = text(g, "IdLowStateCommand").equals(command) ? "1" : text(g, "IdHighStateCommand").equals(command) ? "0" : null;   // each state's command leaves it
                        if (state == null) continue;
                        set(g, "State", state);
                        set(g, "LastSignalReceiveTime", String.valueOf(now()));
                    }
                }
                add(root, "Result", "true");
                add(root, "IdExecutingCommand", text(req, "IdExecutingCommand"));
                break;
            case 25: // status of an execution: 2 executed (a command of the user's accounts), 1 not executed
                String[] execution = executions.get(text(req, "IdExecutingCommand"));
                boolean executed = false;
                if (execution != null) {
                    for (Element a : kids(user(execution[0]), "Account")) {
                        for (Element c : kids(a, "Command"))
                            if (text(c, "IdCommand").equals(execution[1])) {
                                executed = true;
                                set(c, "ConfirmTime", String.valueOf(now()));
                            }
                        for (Element g : kids(a, "SignalGroup"))
                            if (text(g, "IdHighStateCommand").equals(execution[1]) || text(g, "IdLowStateCommand").equals(execution[1])) executed = true;
                    }
                }
                add(root, "IdExecutingCommand", text(req, "IdExecutingCommand"));
                add(root, "Status", executed ? "2" : "1");
                break;
            case 16: // report body
            case 17: // document body
                Element doc = item(type == 16 ? "ObjectReport" : "Document", text(req, "Id"), text(req, "TableName"));
                if (doc != null) {
                    add(root, "Id", text(doc, "Id"));
                    add(root, "Body", base64(text(doc, "Body")));
                } else {
                    add(root, "Result", "false");
                }
                break;
            case 18: // rate a report
            case 19: // rate a document
                Element rated = item(type == 18 ? "ObjectReport" : "Document", text(req, "Id"), text(req, "TableName"));
                if (rated != null)
                    for (String name : new String[]{"Rating", "RatingAuthor", "RatingDescription"}) set(rated, name, text(req, name));
                add(root, "Result", String.valueOf(rated != null));
                add(root, "Id", text(req, "Id"));
                break;
            case 20: // logout
                sessions.remove(console);
                add(root, "Result", "true");
                break;
            case 22: // media data
                Element media = item("ObjectMedia", text(req, "Id"), text(req, "TableName"));
                String file = text(media, "MediaFile");
                add(root, "Result", String.valueOf(!file.isEmpty()));
                add(root, "MediaType", media == null ? "0" : text(media, "MediaType"));
                if (file.isEmpty()) add(root, "Error", media == null ? "No such media" : "No data for this media");
                else add(root, "MediaFile", file);
                break;
            case 24: // remove media
                Element removed = item("ObjectMedia", text(req, "Id"), "");
                if (removed != null) removed.getParentNode().removeChild(removed);
                add(root, "Result", String.valueOf(removed != null));
                add(root, "Id", text(req, "Id"));
                break;
            case 26: // change password
                boolean changed = user != null && text(req, "OldPassword").equals(text(user, "Password")) && !text(req, "NewPassword").isEmpty();
                if (changed) set(user, "Password", text(req, "NewPassword"));
                add(root, "Result", String.valueOf(changed));
                break;
            default:
                throw new IllegalArgumentException("unknown frame type " + type);
        }
        return xml(root);
    }

    /** An account as the account list sends it: its own fields, Description in Base64, the list window's item in MWINode. */
    private void accountCard(Element root, Element acc) {
        Element card = add(root, "Account", null);
        for (Element e : kids(acc, null)) {
            if (LISTS.contains(e.getNodeName())) continue;
            if (e.getNodeName().equals("Description")) add(card, "Description", base64(e.getTextContent()));
            else copy(card, e);
        }
        for (Element f : kids(card, "Filter"))
            for (Element s : kids(f, "Shows")) f.removeChild(s);
        // a vehicle is where its newest position is
        List<Element> positions = kids(acc, "Position");
        positions.sort(Comparator.comparingLong(p -> number(text(p, "TimeSource"))));
        if (!positions.isEmpty()) {
            Element last = positions.get(positions.size() - 1);
            set(card, "Latitude", text(last, "Extension1"));
            set(card, "Longitude", text(last, "Extension2"));
            set(card, "Speed", text(last, "Value"));
            set(card, "PositionChangeTime", text(last, "TimeSource"));
            set(card, "PositionValid", "1");
        }
        Element node = add(card, "MWINode", null);
        String item = text(acc, "MobileWindowItem");
        switch (text(acc, "MobileWindow")) {
            case "2": copyFieldsOf(node, acc, "Camera", "Id", item); break;
            case "3": copyFieldsOf(node, acc, "SignalGroup", "Id", item); break;
            case "4": copyFieldsOf(node, acc, "Command", "IdCommand", item); break;
            case "5": signalsAndEvents(node, acc, "all"); break;
        }
    }

    private void copyFieldsOf(Element target, Element acc, String tag, String idTag, String id) {
        for (Element e : kids(acc, tag))
            if (text(e, idTag).equals(id))
                for (Element field : kids(e, null)) copy(target, field);
    }

    /** shows: all, signals, events or alarms */
    private void signalsAndEvents(Element parent, Element acc, String shows) {
        Element events = add(parent, "EventsList", null);
        Element signals = add(parent, "SignalsList", null);
        for (Element e : kids(acc, "ObjectEvent"))
            if (!shows.equals("signals") && (!shows.equals("alarms") || isTrue(text(e, "Alarm")))) copy(events, e);
        for (Element e : kids(acc, "Signal"))
            if (!shows.equals("events") && (!shows.equals("alarms") || isTrue(text(e, "Alarm")))) copy(signals, e);
    }

    /** period: 1 today, 2 last 7 days, 3 last month, 4 last 3 months, else all */
    private void byPeriod(Element root, Element acc, String tag, String timeTag, String omit, String period) {
        ZonedDateTime now = ZonedDateTime.now();
        long from;
        switch (period) {
            case "1": from = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond(); break;
            case "2": from = now.minusDays(7).toEpochSecond(); break;
            case "3": from = now.minusMonths(1).toEpochSecond(); break;
            case "4": from = now.minusMonths(3).toEpochSecond(); break;
            default: from = 0;
        }
        for (Element e : kids(acc, tag))
            if (number(text(e, timeTag)) >= from)
                for (Element o : kids(copy(root, e), omit)) o.getParentNode().removeChild(o);
    }

    // ---- data helpers

    private Element user(String id) {
        for (Element u : kids(data.getDocumentElement(), "User"))
            if (text(u, "Id").equals(id)) return u;
        return null;
    }

    private Element account(Element user, String id) {
        for (Element a : kids(user, "Account"))
            if (text(a, "Id").equals(id)) return a;
        return null;
    }

    /** the element named tag with this Id (and this TableName, when given) anywhere in the data */
    private Element item(String tag, String id, String tableName) {
        NodeList all = data.getElementsByTagName(tag);
        for (int i = 0; i < all.getLength(); i++) {
            Element e = (Element) all.item(i);
            if (text(e, "Id").equals(id) && (tableName.isEmpty() || tableName.equals(text(e, "TableName")))) return e;
        }
        return null;
    }

    /** child elements with this name (all when name is null); none for a null parent */
    private static List<Element> kids(Element parent, String name) {
        List<Element> list = new ArrayList<>();
        if (parent == null) return list;
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && (name == null || n.getNodeName().equals(name))) list.add((Element) n);
        return list;
    }

    private static Element first(Element parent, String name) {
        List<Element> list = kids(parent, name);
        return list.isEmpty() ? null : list.get(0);
    }

    /** text of the first child element with this name, "" when there is none */
    private static String text(Element parent, String name) {
        Element e = first(parent, name);
        return e == null ? "" : e.getTextContent();
    }

    private static void set(Element parent, String name, String value) {
        Element e = first(parent, name);
        if (e == null) add(parent, name, value);
        else e.setTextContent(value);
    }

    private static Element add(Element parent, String name, String value) {
        Element e = parent.getOwnerDocument().createElement(name);
        if (value != null) e.setTextContent(value);
        parent.appendChild(e);
        return e;
    }

    private static Element copy(Element parent, Element source) {
        return (Element) parent.appendChild(parent.getOwnerDocument().importNode(source, true));
    }

    /** drops the layout's blank text and turns "now" / "now-N" into seconds since 1970 */
    private void clean(Node node) {
        for (Node n = node.getFirstChild(), next; n != null; n = next) {
            next = n.getNextSibling();
            if (n.getNodeType() == Node.TEXT_NODE) {
                String t = n.getNodeValue().trim();
                if (t.isEmpty()) node.removeChild(n);
                else if (t.matches("now(-\\d+)?")) n.setNodeValue(String.valueOf(started - (t.length() > 3 ? Long.parseLong(t.substring(4)) : 0)));
            } else {
                clean(n);
            }
        }
    }

    private static boolean isTrue(String s) {
        return s.equals("1") || s.equalsIgnoreCase("true");
    }

    private static long number(String s) {
        return s.isEmpty() ? 0 : Long.parseLong(s.trim());
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String base64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(UTF_8));
    }

    private static byte[] crypt(byte[] key, byte[] vector, byte[] in) {
        byte[] out = new byte[in.length];
        VMPC.CodeDecode(key, vector, in, out);
        return out;
    }

    private static Document parse(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(UTF_8)));
    }

    private static String xml(Element e) throws Exception {
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        StringWriter w = new StringWriter();
        t.transform(new DOMSource(e), new StreamResult(w));
        return w.toString();
    }
}
