/*
 * Describes one filter option (image index, id, name, description) read from XML child nodes, and
 * can be copied with clone. Its parsing mirrors Contact: the NodeList constructor clears and then
 * parses, ignoring the boolean result.
 */
package pl.norvevia.next.mclient.Class;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Filter implements Cloneable {

    public int ImageIndex;
    public String Id;
    public String Description;
    public String Name;

    public Filter() {
        Clear();
    }

    public Filter(NodeList xmlNodeList) {
        Clear();
        fromNode(xmlNodeList);
    }

    /**
     * Shallow copy via super.clone; all fields are primitives or Strings, so the copy shares no
     * mutable state with the original.
     */
    @Override
    public Filter clone() {
        try {
            return (Filter) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void Clear() {
        ImageIndex = 0;
        Id = "";
        Description = "";
        Name = "";
    }

    /**
     * Does not clear first, so on a reused object the fields for missing tags survive. ImageIndex
     * uses Integer.parseInt, so text such as "abc" throws NumberFormatException. That exception is
     * printed and the method yields false, leaving any fields parsed before it in place.
     */
    public boolean fromNode(NodeList xmlNodeList) {
        try {
            for (int i = 0; i < xmlNodeList.getLength(); i++) {
                Node node = xmlNodeList.item(i);
                switch (node.getNodeName()) {
                    case "ImageIndex":
                        ImageIndex = Integer.parseInt(node.getTextContent());
                        break;
                    case "Description":
                        Description = node.getTextContent();
                        break;
                    case "Id":
                        Id = node.getTextContent();
                        break;
                    case "Name":
                        Name = node.getTextContent();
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
