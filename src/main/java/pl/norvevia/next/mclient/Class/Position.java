/*
 * Turns one XML position sample into a map-ready location: a formatted time as the description, a
 * speed value and, when coordinates are present, a LatLng plus MarkerOptions. The marker's icon
 * and anchor come from CommunicationData.iconFactory. Coordinates arrive as integers and are
 * divided by 100000000 only after the whole node list has been read.
 */
package pl.norvevia.next.mclient.Class;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.norvevia.next.mclient.Common.CommonFunction;
import pl.norvevia.next.mclient.Common.TimeFunctions;
import pl.norvevia.next.mclient.Communication.CommunicationData;

public class Position {

    public String Description;
    /**
     * Position and Marker stay null unless a non-zero coordinate was parsed, so callers must check
     * them before use.
     */
    public LatLng Position;
    public Short Speed;
    public MarkerOptions Marker;

    public Position() {
        Clear();
    }

    public void Clear() {
        Speed = 0;
        Description = "";
        Position = null;
        Marker = null;
    }

    /**
     * Latitude and longitude are gathered into locals during the loop because both are needed
     * before the LatLng can be built.
     */
    public boolean fromNode(NodeList xmlNodeList) {
        try {
            Clear();
            long latitude = 0;
            long longitude = 0;
            for (int i = 0; i < xmlNodeList.getLength(); i++) {
                Node node = xmlNodeList.item(i);
                switch (node.getNodeName()) {
                    case "TimeSource":
                        // TimeSource is turned into text by TimeFunctions.convertTime, and that
                        // text is later reused as the marker title.
                        Description = TimeFunctions.convertTime(CommonFunction.StrToLong(node.getTextContent()));
                        break;
                    case "Value":
                        // The int from StrToInt is narrowed to short, so 40000 wraps to -25536.
                        Speed = (short) CommonFunction.StrToInt(node.getTextContent());
                        break;
                    case "Extension1":
                        latitude = CommonFunction.StrToLong(node.getTextContent());
                        break;
                    case "Extension2":
                        longitude = CommonFunction.StrToLong(node.getTextContent());
                        break;
                }
            }
            // Only the exact pair 0,0 counts as missing; a single zero coordinate still produces a
            // marker. For example, Extension1 5212345678 and Extension2 2101234567 give a LatLng
            // of 52.12345678, 21.01234567.
            if (latitude != 0 || longitude != 0) {
                Position = new LatLng(latitude / 100000000.0, longitude / 100000000.0);

                Marker = new MarkerOptions();

                Marker.position(Position);
                // Every marker's icon is made from the literal "1". The anchor is taken from the
                // same factory so it matches the bitmap it produced.
                Marker.icon(BitmapDescriptorFactory.fromBitmap(CommunicationData.iconFactory.makeIcon("1")));
                Marker.anchor(CommunicationData.iconFactory.getAnchorU(), CommunicationData.iconFactory.getAnchorV());
                Marker.title(Description);
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
