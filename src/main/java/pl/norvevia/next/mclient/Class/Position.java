package pl.norvevia.next.mclient.Class;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.norvevia.next.mclient.Common.CommonFunction;
import pl.norvevia.next.mclient.Common.TimeFunctions;
import pl.norvevia.next.mclient.Communication.CommunicationData;

public class Position {

    public String Description;
    public com.google.android.gms.maps.model.LatLng Position;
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

    public boolean fromNode(NodeList Element) {
        try {
            Clear();
            long Extension1 = 0;
            long Extension2 = 0;
            for (int i = 0; i < Element.getLength(); i++) {
                Node node = Element.item(i);
                String nn = node.getNodeName();
                switch (nn) {
                    case "TimeSource":
                        Description = TimeFunctions.convertTime(CommonFunction.StrToLong(node.getTextContent()));
                        break;
                    case "Value":
                        Speed = (short) CommonFunction.StrToInt(node.getTextContent());
                        break;
                    case "Extension1":
                        Extension1 = CommonFunction.StrToLong(node.getTextContent());
                        break;
                    case "Extension2":
                        Extension2 = CommonFunction.StrToLong(node.getTextContent());
                        break;
                }
            }
            if (Extension1 != 0 || Extension2 != 0) {
                Position = new com.google.android.gms.maps.model.LatLng((double) Extension1 / 100000000.0, (double) Extension2 / 100000000.0);

                Marker = new MarkerOptions();

                Marker.position(Position);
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
