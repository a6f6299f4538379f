/*
 * Represents one contact entry (type, value, description, search text) parsed from XML child
 * nodes, with a shallow copy through clone. Person builds these with the NodeList constructor and
 * clones each one when copying itself.
 */
package pl.norvevia.next.mclient.Class;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Contact implements Cloneable {

    public int ContactType;
    public String Contact;
    public String Description;
    public String SearchContact;

    public Contact() {
        Clear();
    }

    /**
     * Clears first, then parses, but discards the fromNode result. A parse failure therefore
     * leaves whichever fields were set before the failing node.
     */
    public Contact(NodeList xmlNodeList) {
        Clear();
        fromNode(xmlNodeList);
    }

    /**
     * super.clone gives a shallow copy, which is enough here because every field is a primitive or
     * a String.
     */
    @Override
    public Contact clone() {
        try {
            return (Contact) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void Clear() {
        ContactType = 0;
        Contact = "";
        Description = "";
        SearchContact = "";
    }

    /**
     * Unlike most parsers in this package, this method does not call Clear itself, so a direct
     * call on a reused object keeps fields whose tags are absent. ContactType goes through
     * Integer.parseInt, so non-numeric text throws; the exception is printed and the method
     * returns false.
     */
    public boolean fromNode(NodeList xmlNodeList) {
        try {
            for (int i = 0; i < xmlNodeList.getLength(); i++) {
                Node node = xmlNodeList.item(i);
                switch (node.getNodeName()) {
                    case "ContactType":
                        ContactType = Integer.parseInt(node.getTextContent());
                        break;
                    case "Description":
                        Description = node.getTextContent();
                        break;
                    case "Contact":
                        Contact = node.getTextContent();
                        break;
                    case "SearchContact":
                        SearchContact = node.getTextContent();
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
