/*
 * Holds one message: its ids, creation and validity times, read time, type, direction and state
 * codes, and its title, body and author text, all filled from XML child nodes. Every numeric and
 * boolean field goes through the CommonFunction helpers rather than the JDK parsers used in
 * Document or Media. fromNode clears first, so tags missing from the XML keep their Clear values.
 */
package pl.norvevia.next.mclient.Class;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.norvevia.next.mclient.Common.CommonFunction;

public class Message {

    public String Id;
    public String IdPerson;
    public long CreateTime;
    public boolean TimeValid;
    public long BeginValidTime;
    public long EndValidTime;
    public long MessageReadTime;
    public int MessageType;
    public int MessageDirection;
    public int MessageState;
    public String MessageTitle;
    public String MessageBody;
    public String MessageAuthor;

    public Message() {
        Clear();
    }

    /**
     * Times reset to 0, TimeValid to false and the codes to 0. These are the values reported for
     * any tag the XML omits.
     */
    public void Clear() {
        Id = "";
        IdPerson = "";
        CreateTime = 0;
        TimeValid = false;
        BeginValidTime = 0;
        EndValidTime = 0;
        MessageReadTime = 0;
        MessageType = 0;
        MessageDirection = 0;
        MessageState = 0;
        MessageTitle = "";
        MessageBody = "";
        MessageAuthor = "";
    }

    /**
     * Assigns fields by exact, case-sensitive tag name. Nodes with unrecognised names, such as DOM
     * text nodes named "#text", fall through the switch untouched, and a repeated tag overwrites
     * the earlier one. The try covers the helper calls, so an exception from any of them is
     * printed and the method returns false, keeping the fields set before it.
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
                    case "IdPerson":
                        IdPerson = node.getTextContent();
                        break;
                    case "CreateTime":
                        CreateTime = CommonFunction.StrToLong(node.getTextContent());
                        break;
                    case "TimeValid":
                        TimeValid = CommonFunction.StrToBool(node.getTextContent());
                        break;
                    case "BeginValidTime":
                        BeginValidTime = CommonFunction.StrToLong(node.getTextContent());
                        break;
                    case "EndValidTime":
                        EndValidTime = CommonFunction.StrToLong(node.getTextContent());
                        break;
                    // MessageReadTime stays 0 when its tag is absent, so 0 cannot be told apart
                    // from an explicit zero in the XML.
                    case "MessageReadTime":
                        MessageReadTime = CommonFunction.StrToLong(node.getTextContent());
                        break;
                    case "MessageType":
                        MessageType = CommonFunction.StrToInt(node.getTextContent());
                        break;
                    case "MessageDirection":
                        MessageDirection = CommonFunction.StrToInt(node.getTextContent());
                        break;

                    case "MessageState":
                        MessageState = CommonFunction.StrToInt(node.getTextContent());
                        break;
                    case "MessageTitle":
                        MessageTitle = node.getTextContent();
                        break;
                    case "MessageBody":
                        MessageBody = node.getTextContent();
                        break;
                    case "MessageAuthor":
                        MessageAuthor = node.getTextContent();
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
