/*
 * Holds one report: id, name, time, type, operator and author, table name, rating fields and a
 * body, filled from XML child nodes. As in Document, the body is not read by fromNode but set
 * separately from Base64 text through setBody. compareTo orders reports newest first by
 * ReportTime.
 */
package pl.norvevia.next.mclient.Class;

import android.util.Base64;

import java.util.Date;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.norvevia.next.mclient.Common.CommonFunction;

public class Report implements Comparable<Report> {

    public String Id;
    public String ReportName;
    /**
     * ReportTime is a primitive long, so unlike Document.OpenTime it cannot be null when compareTo
     * reads it.
     */
    public long ReportTime;
    public byte ReportType;
    public String OperatorName;
    public String Author;
    public String TableName;
    public int Rating;
    public String RatingAuthor;
    public String RatingDescription;
    public String Body;

    public Report() {
        Clear();
    }

    public void Clear() {
        Id = "";
        ReportName = "";
        ReportTime = 0l;
        ReportType = 0x00;
        OperatorName = "";
        Author = "";
        TableName = "";
        RatingAuthor = "";
        Rating = 0;
        Body = "";
        RatingDescription = "";
    }

    /**
     * Decodes with the default Base64 flags and the platform charset, replacing any previous Body.
     * fromNode's Clear also resets Body to empty, so calling fromNode after setBody discards the
     * decoded text.
     */
    public void setBody(String body) {
        Body = new String(Base64.decode(body.getBytes(), Base64.DEFAULT));
    }

    /**
     * ReportTime and ReportType use strict JDK parsers, so empty or malformed text throws, is
     * printed and returns false, with earlier fields kept. Rating goes through
     * CommonFunction.StrToInt instead. ReportType keeps only the low byte, so 258 becomes 2.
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
                    case "ReportName":
                        ReportName = node.getTextContent();
                        break;
                    case "ReportTime":
                        ReportTime = Long.parseLong(node.getTextContent());
                        break;
                    case "ReportType":
                        ReportType = (byte)Integer.parseInt(node.getTextContent());
                        break;
                    case "OperatorName":
                        OperatorName = node.getTextContent();
                        break;
                    case "Author":
                        Author = node.getTextContent();
                        break;
                    case "TableName":
                        TableName = node.getTextContent();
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
     * ReportTime is treated as seconds and multiplied by 1000 into milliseconds. Comparing other
     * to this yields descending order: with ReportTime 300 against another report's 100, the
     * result is -1 and this report sorts first.
     */
    @Override
    public int compareTo(Report other) {
        Date otherDate = new Date();
        otherDate.setTime(other.ReportTime*1000L);
        Date thisDate = new Date();
        thisDate.setTime(this.ReportTime*1000L);
        return otherDate.compareTo(thisDate);
    }
}
