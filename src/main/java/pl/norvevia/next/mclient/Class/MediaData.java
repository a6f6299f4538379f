/*
 * Carries a media response: a type byte, an error text and the media file content as a string, all
 * read from XML child nodes. It is Serializable, and every field is a primitive or a String.
 */
package pl.norvevia.next.mclient.Class;

import java.io.Serializable;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MediaData implements Serializable {

    public byte MediaType;
    public String Error;
    public String MediaFile;

    public MediaData() {
        Clear();
    }

    public void Clear() {
        MediaType = 0x00;
        Error = "";
        MediaFile = "";
    }

    /**
     * Clear runs first, so a missing Error tag leaves an empty string. Only MediaType is parsed as
     * a number: non-numeric text throws, is printed and makes the method return false. A value
     * such as 257 wraps to 1 in the byte.
     */
    public boolean fromNode(NodeList xmlNodeList) {
        try {
            Clear();
            for (int i = 0; i < xmlNodeList.getLength(); i++) {
                Node node = xmlNodeList.item(i);
                switch (node.getNodeName()) {
                    case "MediaType":
                        MediaType = (byte) Integer.parseInt(node.getTextContent());
                        break;
                    case "Error":
                        Error = node.getTextContent();
                        break;
                    case "MediaFile":
                        MediaFile = node.getTextContent();
                        break;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
