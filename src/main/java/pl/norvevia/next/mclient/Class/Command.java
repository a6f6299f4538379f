/*
 * Holds one command's id, name, target device and send and confirm times, filled from the child
 * nodes of an XML element and then passed to the shared command buffer. Clear sets -1 for the
 * times and -2 for Result, and these stay in place for any element the XML omits.
 */
package pl.norvevia.next.mclient.Class;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.norvevia.next.mclient.Common.CommonFunction;
import pl.norvevia.next.mclient.Communication.CommunicationData;

public class Command {

    public String Id;
    public String Name;
    public String DeviceName;
    /**
     * fromNode never sets CommandValidityTime or Result, so after parsing they keep their Clear
     * values of -1 and -2.
     */
    public long CommandValidityTime;
    public long SendTime;
    public long ConfirmTime;
    public int Result;

    public Command() {
        Clear();
    }

    public void Clear() {
        Id = "";
        Name = "";
        DeviceName = "";
        CommandValidityTime = -1;
        SendTime = -1;
        ConfirmTime = -1;
        Result = -2;
    }

    /**
     * Resets first, then copies recognised child elements by exact tag name; unknown tags are
     * ignored and a repeated tag overwrites the earlier value. Only after the whole list is read
     * is this object passed to CommunicationData.CommandBuffer.UpdateCommand. Any exception,
     * including one from that call, is printed and the method returns false.
     */
    public boolean fromNode(NodeList xmlNodeList) {
        try {
            Clear();
            for (int i = 0; i < xmlNodeList.getLength(); i++) {
                Node node = xmlNodeList.item(i);
                switch (node.getNodeName()) {
                    case "IdCommand":
                        Id = node.getTextContent();
                        break;
                    case "Name":
                        Name = node.getTextContent();
                        break;
                    case "DeviceName":
                        DeviceName = node.getTextContent();
                        break;
                    case "SendTime":
                        SendTime = CommonFunction.StrToLong(node.getTextContent());
                        break;
                    case "ConfirmTime":
                        ConfirmTime = CommonFunction.StrToLong(node.getTextContent());
                        break;
                }
            }
            CommunicationData.CommandBuffer.UpdateCommand(this);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
