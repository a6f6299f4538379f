/*
 * Holds one media item's id, arrival time, type, description and table name, filled from XML child
 * nodes. compareTo sorts by TimeIn with the newest first, the same descending scheme Document and
 * Report use.
 */
package pl.norvevia.next.mclient.Class;

import java.util.Date;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Media implements Comparable<Media> {

    public String Id;
    /**
     * TimeIn is a boxed Long that compareTo unboxes and treats as seconds. Clear sets it to 0.
     */
    public Long TimeIn;
    public byte MediaType;
    public String Description;
    public String TableName;

    public Media() {
        Clear();
    }

    public void Clear() {
        Id = "";
        TimeIn = 0l;
        MediaType = 0x00;
        Description = "";
        TableName = "";
    }

    /**
     * Clears, then assigns fields by tag name. TimeIn and MediaType use strict parsers, so bad
     * text stops parsing and returns false. MediaType keeps only the low byte of the parsed int.
     */
    public boolean fromNode(NodeList xmlNodeList) {
        try {
            Clear();
            for (int i = 0; i < xmlNodeList.getLength(); i++) {
                Node node = xmlNodeList.item(i);
                switch (node.getNodeName()) {
                    case "Id":
                        Id = node.getTextContent();
                        break;
                    case "TimeIn":
                        TimeIn = Long.parseLong(node.getTextContent());
                        break;
                    case "MediaType":
                        MediaType = (byte) Integer.parseInt(node.getTextContent());
                        break;
                    case "Description":
                        Description = node.getTextContent();
                        break;
                    case "TableName":
                        TableName = node.getTextContent();
                        break;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Scales seconds to milliseconds and compares other to this, which gives descending order.
     * With TimeIn 50 against another item's 10, otherDate 10000 compared to 50000 returns -1, so
     * this item comes first.
     */
    @Override
    public int compareTo(Media other) {
        Date otherDate = new Date();
        otherDate.setTime(other.TimeIn*1000L);
        Date thisDate = new Date();
        thisDate.setTime(this.TimeIn*1000L);
        return otherDate.compareTo(thisDate);
    }
}
