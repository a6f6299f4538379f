/*
 * Holds one document record: id, type, open and close times, totals, a body and rating data,
 * filled from XML child nodes. The body is not read by fromNode; it arrives separately through
 * setBody as Base64 text. compareTo orders documents by OpenTime with the newest first, so sorting
 * a list puts the latest opening at the start.
 */
package pl.norvevia.next.mclient.Class;

import android.util.Base64;

import java.util.Date;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.norvevia.next.mclient.Common.CommonFunction;

public class Document implements Comparable<Document> {

    public String Id;
    public byte DocumentType;
    public String DocumentName;
    /**
     * OpenTime, CloseTime and TotalTime are boxed Longs. Clear sets them to 0, and compareTo
     * unboxes OpenTime, so a null there makes compareTo throw NullPointerException.
     */
    public Long OpenTime;
    public Long CloseTime;
    public String TableName;
    public Long TotalTime;
    public double TotalPrice;
    public String Body;
    public String RatingAuthor;
    public int Rating;
    public String RatingDescription;

    public Document() {
        Clear();
    }

    public void Clear() {
        Id = "";
        DocumentType = 0x00;
        DocumentName = "";
        OpenTime = 0l;
        CloseTime = 0l;
        TableName = "";
        TotalTime = 0l;
        TotalPrice = 0.0;
        Body = "";
        RatingAuthor = "";
        Rating = 0;
        RatingDescription = "";
    }

    /**
     * Decodes with Android's default Base64 flags and builds the String with the platform charset;
     * malformed input makes Base64.decode throw IllegalArgumentException. fromNode calls Clear,
     * which empties Body, so setBody must come after fromNode or the decoded text is lost.
     */
    public void setBody(String body) {
        Body = new String(Base64.decode(body.getBytes(), Base64.DEFAULT));
    }

    /**
     * Clear runs first, so an absent tag leaves its default. The numeric fields use the strict
     * Long, Double and Integer parsers, so empty or non-numeric text aborts the loop, prints the
     * trace and returns false, with earlier fields already set. Rating goes through
     * CommonFunction.StrToInt instead. DocumentType keeps only the low 8 bits, so 300 becomes 44.
     */
    public boolean fromNode(NodeList xmlNodeList)
    {
        try {
            Clear();
            for (int i = 0; i < xmlNodeList.getLength(); i++) {
                Node node = xmlNodeList.item(i);
                switch (node.getNodeName()) {
                    case "Id":
                        Id = node.getTextContent();
                        break;
                    case "DocumentType":
                        DocumentType = (byte)Integer.parseInt(node.getTextContent());
                        break;
                    case "DocumentName":
                        DocumentName = node.getTextContent();
                        break;
                    case "OpenTime":
                        OpenTime = Long.parseLong(node.getTextContent());
                        break;
                    case "CloseTime":
                        CloseTime = Long.parseLong(node.getTextContent());
                        break;
                    case "TableName":
                        TableName = node.getTextContent();
                        break;
                    case "TotalTime":
                        TotalTime = Long.parseLong(node.getTextContent());
                        break;
                    case "TotalPrice":
                        TotalPrice = Double.parseDouble(node.getTextContent());
                        break;
                    case "Rating":
                        Rating = CommonFunction.StrToInt(node.getTextContent());
                        break;
                    case "RatingAuthor":
                        RatingAuthor = node.getTextContent();
                        break;
                    case "RatingDescription":
                        RatingDescription = node.getTextContent();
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
     * OpenTime is treated as seconds and scaled to milliseconds before the Dates are compared.
     * Comparing other against this reverses the natural order. For this at 200 and other at 100,
     * otherDate (100000 ms) compared to thisDate (200000 ms) gives -1, so the later document sorts
     * first.
     */
    @Override
    public int compareTo(Document other) {
        Date otherDate = new Date();
        otherDate.setTime(other.OpenTime*1000L);
        Date thisDate = new Date();
        thisDate.setTime(this.OpenTime*1000L);
        return otherDate.compareTo(thisDate);
    }
}
