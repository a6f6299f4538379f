/*
 * Holds one monitored account's data: identity, alarm and service flags, address, position, time
 * zone, access rights and its lists of people, signals, cameras, commands and other items. The
 * constructor allocates every collection once, and Clear empties them in place. fromNode then
 * fills fields from XML child nodes, decodes the mobile-window item and, when a valid position
 * arrives, builds the map marker options and seeds the position list. getMobileWindow reports
 * whether the selected tab can be shown under the current rights and data. compareTo sorts alarmed
 * accounts first, then by Synonym.
 */
package pl.norvevia.next.mclient.Class;

import android.util.Base64;
import android.util.Log;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.norvevia.next.mclient.Common.CommonFunction;
import pl.norvevia.next.mclient.Communication.CommunicationData;
import pl.norvevia.next.mclient.Communication.Const;

public class Account implements Comparable<Account> {
    public String Id;         // identyfikator obiektu
    public String Synonym;
    public String Name;
    public String Info1;
    public String Info2;
    public String Description;
    public boolean IsAlarm;
    public byte State;
    public boolean ReportedToRemoval; // informacja o awarii została zgłoszona
    public boolean IsService;
    public String IdObjectListCity;
    public String City;
    public String Street;
    public String Number;
    public Const.AccountType ObjectType;
    /**
     * Set only by fromNode, and only when PositionValid is true and at least one coordinate is
     * non-zero; otherwise it keeps its previous value.
     */
    public LatLng Position;
    public boolean PositionValid;
    public boolean CheckDaylightTime;
    public String TimeZone;
    public int TimeZoneBias;
    public Short Speed;
    public Long PositionChangeTime;
    public MediaData mediaData;
    /**
     * The tab selected for this account, taken from the "MobileWindow" node as an index into
     * Const.MobileWindowEnum; getMobileWindow checks it against rights before it is used.
     */
    public Const.MobileWindowEnum MobileWindow;
    public String MobileWindowItem;
    /**
     * The constructor creates this one instance and it is never replaced; each "MWINode" empties
     * it and refills it with at most three entries.
     */
    public SignalAndEventList MobileWindowSignalAndEventList;
    public Command MobileWindowCommand;
    public Camera MobileWindowCamera;
    public SignalGroup MobileWindowSignalGroup;

    public Rights RemotePersonRights;

    /**
     * Created on the first valid position and then reused, so later updates move the same options
     * object; getMobileWindow treats null here as "no location to show".
     */
    public MarkerOptions MarkerOptions;
    public Marker Marker;

    public ArrayList<Person> PersonList;
    public SignalAndEventList SignalAndEventList;
    public ArrayList<Camera> CameraList;
    public ArrayList<SignalGroup> SignalGroupList;
    public ArrayList<Command> CommandList;
    public ArrayList<Report> ReportList;
    public ArrayList<Document> DocumentList;
    public ArrayList<Filter> FilterList;
    public ArrayList<Media> Multimedia;
    public ArrayList<Position> PositionList;

    /**
     * Every collection and RemotePersonRights must exist before Clear runs, because Clear calls
     * clear() on each of them.
     */
    public Account() {
        RemotePersonRights = new Rights();
        PersonList = new ArrayList<>();
        SignalAndEventList = new SignalAndEventList();
        CameraList = new ArrayList<>();
        SignalGroupList = new ArrayList<>();
        CommandList = new ArrayList<>();
        ReportList = new ArrayList<>();
        DocumentList = new ArrayList<>();
        FilterList = new ArrayList<>();
        Multimedia = new ArrayList<>();
        PositionList = new ArrayList<>();
        MobileWindowSignalAndEventList = new SignalAndEventList();

        Clear();
    }

    /**
     * Resets scalars to empty or default values and empties the lists in place, so references held
     * elsewhere to the same list objects stay valid.
     */
    public void Clear() {
        Id = "";
        Synonym = "";
        Name = "";
        Info1 = "";
        Info2 = "";
        Description = "";
        IsAlarm = false;
        IsService = false;
        State = 0;
        IdObjectListCity = "";
        City = "";
        Street = "";
        Number = "";
        ObjectType = Const.AccountType.Unknown;
        Position = null;
        TimeZone = "";
        CheckDaylightTime = false;
        Speed = 0;
        TimeZoneBias = 0;
        PositionChangeTime = 0L;
        PositionValid = false;

        ReportedToRemoval = false;

        MobileWindow = Const.MobileWindowEnum.Info;
        MobileWindowItem = "";
        RemotePersonRights.Clear();

        MarkerOptions = null;
        Marker = null;
        MobileWindowCamera = null;
        MobileWindowCommand = null;
        MobileWindowSignalGroup = null;
        MobileWindowSignalAndEventList.clear();

        PersonList.clear();
        SignalAndEventList.clear();
        CameraList.clear();
        SignalGroupList.clear();
        CommandList.clear();
        ReportList.clear();
        DocumentList.clear();
        FilterList.clear();
        Multimedia.clear();
        PositionList.clear();
    }

    /**
     * For example, Synonym "A12" and Name "Shop" give "A12, Shop"; fromNode uses this as the
     * marker title.
     */
    public String GetAccountName(){
        return Synonym + ", "+Name;
    }

    /**
     * Returns -100 when the selected tab cannot be opened: the right is missing, or the item the
     * tab needs was not built by fromNode. Tabs not listed in the switch, such as Info, always
     * pass.
     */
    public int getMobileWindow() {
        // check if we have the ability to open the selected tab without any problems
        switch (MobileWindow) {
            case SignalsAndEvents:
                if (!RemotePersonRights.SignalsView && !RemotePersonRights.EventsView) { return -100; }
                break;
            case Location:
                if ((MarkerOptions == null) || (!RemotePersonRights.PositionsView)) { return -100; }
                break;
            case Camera:
                if ((MobileWindowCamera == null) || (!RemotePersonRights.CameraView)) { return -100; }
                break;
            case SignalGroup:
                if ((MobileWindowSignalGroup == null) || (!RemotePersonRights.GroupSignalsView)) { return -100; }
                break;
            case Command:
                if ((MobileWindowCommand == null) || (!RemotePersonRights.CommandsView)) { return -100; }
                break;
        }

        // The returned value is the enum position, so the caller's tab order must match the
        // declaration order of Const.MobileWindowEnum.
        return MobileWindow.ordinal();
    }

    /**
     * Overwrites only the fields whose nodes are present, so a partial refresh keeps the other
     * values. It returns false if any step throws, and fields assigned before the failure keep
     * their new values.
     */
    public boolean fromNode(NodeList xmlNodeList) {
        try {
            // Filter nodes append to the list, so it is emptied first. Without this, each refresh
            // would duplicate the filters.
            FilterList.clear();        // clear before if it's refresh data

            // Coordinates are held locally until the whole list has been read, so the marker is
            // built only after both values and PositionValid are known, whatever their node order.
            long Latitude = 0, Longitude = 0;
            for (int i = 0; i < xmlNodeList.getLength(); i++) {
                Node xmlNode = xmlNodeList.item(i);

                switch (xmlNode.getNodeName()) {
                    case "Id": Id = xmlNode.getTextContent(); break;
                    case "Synonym": Synonym =  xmlNode.getTextContent(); break;
                    case "Name": Name = xmlNode.getTextContent(); break;
                    case "Info1": Info1 = xmlNode.getTextContent(); break;
                    case "Info2": Info2 = xmlNode.getTextContent(); break;
                    // The text is Base64 and is decoded to a String with the platform default
                    // charset.
                    case "Description": Description = new String(Base64.decode(xmlNode.getTextContent(), Base64.DEFAULT)); break;
                    case "IsAlarm": IsAlarm = CommonFunction.StrToBool(xmlNode.getTextContent());
                        // If a "CancelAlarmByClient" node comes later in the list, it overwrites
                        // this reset.
                        if (!IsAlarm) { ReportedToRemoval = false; /* reset the report status if there is no error */ }
                        break;
                    case "IsService": IsService = CommonFunction.StrToBool(xmlNode.getTextContent()); break;
                    case "CancelAlarmByClient": ReportedToRemoval = CommonFunction.StrToBool(xmlNode.getTextContent()); break;
                    case "State": State = CommonFunction.StrToByte(xmlNode.getTextContent()); break;
                    case "IdObjectListCity": IdObjectListCity = xmlNode.getTextContent(); break;
                    case "City": City = xmlNode.getTextContent(); break;
                    case "Street": Street = xmlNode.getTextContent(); break;
                    case "Number": Number = xmlNode.getTextContent(); break;
                    // The numeric value indexes the enum directly. An index outside the enum
                    // throws, and the catch then makes fromNode return false.
                    case "ObjectType": ObjectType = Const.AccountType.values()[CommonFunction.StrToByte(xmlNode.getTextContent())]; break;
                    case "Latitude": Latitude = CommonFunction.StrToLong(xmlNode.getTextContent()); break;
                    case "Longitude": Longitude = CommonFunction.StrToLong(xmlNode.getTextContent()); break;
                    case "TimeZone": TimeZone = xmlNode.getTextContent(); break;
                    case "CheckDaylightTime": CheckDaylightTime = CommonFunction.StrToBool(xmlNode.getTextContent()); break;
                    case "Speed": Speed = (short)CommonFunction.StrToInt(xmlNode.getTextContent()); break;
                    case "TimeZoneBias": TimeZoneBias = CommonFunction.StrToInt(xmlNode.getTextContent()); break;
                    case "PositionChangeTime": PositionChangeTime = CommonFunction.StrToLong(xmlNode.getTextContent()); break;
                    case "Rights": RemotePersonRights.load(CommonFunction.StrToLong(xmlNode.getTextContent())); break;
                    case "Filter": FilterList.add(new Filter(xmlNode.getChildNodes())); break;
                    case "PositionValid": PositionValid = CommonFunction.StrToBool(xmlNode.getTextContent()); break;
                    // The "MWINode" branch below switches on this field, so this node must come
                    // earlier in the list. Otherwise the previous tab value decides how the item
                    // is parsed.
                    case "MobileWindow": MobileWindow = Const.MobileWindowEnum.values()[CommonFunction.StrToInt(xmlNode.getTextContent())]; break;
                    case "MobileWindowItem": MobileWindowItem = xmlNode.getTextContent(); break;
                    // All mobile-window items are cleared first, so only the item matching the
                    // current tab survives.
                    case "MWINode":
                        MobileWindowCamera = null;
                        MobileWindowSignalGroup = null;
                        MobileWindowCommand = null;
                        MobileWindowSignalAndEventList.clear();

                        // An empty node leaves every mobile-window item cleared, which makes
                        // getMobileWindow return -100 for Camera, SignalGroup and Command.
                        if (xmlNode.getChildNodes().getLength() <= 0) break;   // check node, if it's not exist on XML, the quit
                        switch (MobileWindow) {                                // if it exist, and is camera, or signalgroup, or command
                            case Camera:
                                MobileWindowCamera = new Camera();
                                MobileWindowCamera.fromNode(xmlNode.getChildNodes());
                                break;
                            case SignalGroup:
                                MobileWindowSignalGroup = new SignalGroup();
                                MobileWindowSignalGroup.fromNode(xmlNode.getChildNodes());
                                break;
                            case Command:
                                MobileWindowCommand = new Command();
                                MobileWindowCommand.fromNode(xmlNode.getChildNodes());
                                break;
                            case SignalsAndEvents:
                                // Events come from "EventsList/ObjectEvent" and signals from
                                // "SignalsList/Signal" into a temporary list. Other child names
                                // are skipped.
                                SignalAndEventList mwSignalAndEventList = new SignalAndEventList();
                                for (int mwSignalAndEventNodeNr = 0; mwSignalAndEventNodeNr < xmlNode.getChildNodes().getLength(); mwSignalAndEventNodeNr++) {
                                    Node mwSignalAndEventNode = xmlNode.getChildNodes().item(mwSignalAndEventNodeNr);
                                    if (mwSignalAndEventNode.getNodeName().equals("EventsList")) {
                                        NodeList list = mwSignalAndEventNode.getChildNodes();
                                        for (int mwEventNodeNr = 0; mwEventNodeNr < list.getLength(); mwEventNodeNr++) {
                                            Node mwEventNode = list.item(mwEventNodeNr);
                                            if (!mwEventNode.getNodeName().equals("ObjectEvent")) continue;
                                            mwSignalAndEventList.fromNodeEvent(mwEventNode.getChildNodes());
                                        }
                                    }
                                    else if (mwSignalAndEventNode.getNodeName().equals("SignalsList")) {
                                        NodeList list = mwSignalAndEventNode.getChildNodes();
                                        for (int mwSignalNodeNr = 0; mwSignalNodeNr < list.getLength(); mwSignalNodeNr++) {
                                            Node mwSignalNode = list.item(mwSignalNodeNr);
                                            if (!mwSignalNode.getNodeName().equals("Signal")) continue;
                                            mwSignalAndEventList.fromNodeSignal(mwSignalNode.getChildNodes());
                                        }
                                    }
                                }
                                mwSignalAndEventList.sort();
                                // Only the first three entries after sorting are kept. For
                                // example, five parsed entries give three, and two give both.
                                MobileWindowSignalAndEventList.getList().addAll(mwSignalAndEventList.getList().subList(0, Math.min(3, mwSignalAndEventList.getList().size())));
                                break;
                        }
                        break;
                }
            }

            // A position at exactly 0,0 is treated as absent, as is one not flagged valid.
            if ((Longitude != 0 || Latitude != 0) && PositionValid) {
                // Coordinates arrive as fixed-point integers scaled by 10^8. For example,
                // 5223000000 becomes 52.23 degrees.
                Position = new LatLng(Latitude /100000000D, Longitude /100000000D);
                if (MarkerOptions == null ) {
                    MarkerOptions = new MarkerOptions();
                }
                MarkerOptions.position(Position);
                // The icon is drawn from the account's Synonym by the shared icon factory, and the
                // anchor comes from the same factory.
                MarkerOptions.icon(BitmapDescriptorFactory.fromBitmap(CommunicationData.iconFactory.makeIcon(Synonym)));
                MarkerOptions.anchor(CommunicationData.iconFactory.getAnchorU(), CommunicationData.iconFactory.getAnchorV());
                MarkerOptions.title(GetAccountName());

                // The list is seeded only while empty, so later refreshes do not add further
                // entries here. The seed gets a default red marker rather than the labelled icon.
                if (PositionList.size() == 0) {
                    Position position = new Position();
                    position.Position = new LatLng(Latitude /100000000D, Longitude /100000000D);
                    position.Speed = Speed;
                    position.Marker = new MarkerOptions();
                    position.Marker.position(position.Position);
                    position.Marker.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED));
                    position.Marker.anchor(CommunicationData.iconFactory.getAnchorU(), CommunicationData.iconFactory.getAnchorV());
                    position.Marker.title(GetAccountName());

                    PositionList.add(position);
                }
            }
            return true;
        } catch (Exception e) {
            // The message is logged under the "mClient" tag, and the stack trace is printed as
            // well.
            Log.e ("mClient", e.getMessage());
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Alarm state decides first: an alarmed account returns -1 against a non-alarmed one, so an
     * ascending sort puts it first. When both have the same state, Synonym is compared with
     * case-sensitive String.compareTo.
     */
    @Override
    public int compareTo(Account acc) {
        int result;

        if (IsAlarm == acc.IsAlarm)
            result = Synonym.compareTo(acc.Synonym);
        else if (IsAlarm)
            result = -1;
        else
            result = 1;

        return result;
    }
}
