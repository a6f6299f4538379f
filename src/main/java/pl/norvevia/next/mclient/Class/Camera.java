/*
 * Holds one camera's name, photo and connection parameters, parsed from XML, and builds an RTSP
 * address from them. fromNode resets the fields, reads "Name", "Photo" and the "Parameter"
 * children of "Parameters" keyed by their Id attribute, then rewrites Address in three ordered
 * steps: add the scheme, insert the port, insert the credentials. The class is Serializable so
 * instances can be passed whole.
 */
package pl.norvevia.next.mclient.Class;

import java.io.Serializable;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Camera implements Serializable {
    public String Name, Address, User, Password, Photo;
    public int Port;

    public Camera() {
        this.Clear();
    }

    public void Clear() {
        this.Name = "";
        this.Address = "";
        this.User = "";
        this.Password = "";
        this.Photo = "";
        // -1 means no port was given, and the port-insertion step below skips it.
        this.Port = -1;
    }

    public boolean fromNode(NodeList xmlNodeList) {
        try {
            this.Clear();

            for (int i = 0; i < xmlNodeList.getLength(); i++) {
                Node xmlNode = xmlNodeList.item(i);
                switch (xmlNode.getNodeName()) {
                    case "Name": this.Name = xmlNode.getTextContent(); break;
                    case "Photo": this.Photo = xmlNode.getTextContent(); break;
                    case "Parameters":
                        NodeList parList = xmlNode.getChildNodes();
                        if (parList != null) {
                            for (int j = 0; j < parList.getLength(); j++) {
                                // Both the element name and the Id attribute value are compared
                                // ignoring case, so "cam_user" also matches.
                                if (parList.item(j).getNodeName().equalsIgnoreCase("Parameter")) {
                                    if (parList.item(j).hasAttributes()) {
                                        NamedNodeMap attr = parList.item(j).getAttributes();
                                        if ((attr != null) && (attr.getNamedItem("Id") != null)){
                                            if (attr.getNamedItem("Id").getTextContent().equalsIgnoreCase("CAM_USER")) this.User = parList.item(j).getTextContent();
                                            else if (attr.getNamedItem("Id").getTextContent().equalsIgnoreCase("CAM_PASSWORD")) this.Password = parList.item(j).getTextContent();
                                            else if (attr.getNamedItem("Id").getTextContent().equalsIgnoreCase("CAM_ADDRESS")) this.Address = parList.item(j).getTextContent();
                                            else if (attr.getNamedItem("Id").getTextContent().equalsIgnoreCase("CAM_PORT")) {
                                                try {
                                                    this.Port = Integer.parseInt(parList.item(j).getTextContent());
                                                } catch (Exception ex) {
                                                    // Text that does not parse as an integer falls back
                                                    // to 554, which the port step then leaves out of the
                                                    // address.
                                                    this.Port = 554;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        break;
                }
            }

            if (this.Address.indexOf("rtsp://") == -1) this.Address = "rtsp://"+this.Address;
            // checking if the port is the default port and whether it occurs in the address,
            // if the value is different from that of the default address
            if ((this.Port != 554) && (this.Port > 0)) {
                int p;
                // The search starts just past "://", so the scheme's own colon is ignored. Any
                // later colon counts as an existing port and leaves the address unchanged.
                if (((p = this.Address.indexOf(":", this.Address.indexOf("://") + 3)) < 0)) {
                    if ((p = this.Address.indexOf("/", this.Address.indexOf("://") + 3)) >= 0) {
                        this.Address = this.Address.substring(0, p) + ":" + this.Port + this.Address.substring(p, this.Address.length());
                    } else {
                        this.Address = this.Address + ":" + this.Port;
                    }
                }
            }
            // if the address contains no credentials and both user and password are set,
            // insert them into the address
            if ((this.Address.indexOf("@") == -1) && ((!this.User.equals("")) && (!this.Password.equals("")))) {

                this.Address = this.Address.substring(0, this.Address.indexOf("://") + 3) + this.User + ":" + this.Password +"@" + this.Address.substring(this.Address.indexOf("://") + 3, this.Address.length());
            }
            return true;
        } catch (Exception e) {
            // Returns false on any exception, and the fields keep whatever was parsed before the
            // failure.
            e.printStackTrace();
            return false;
        }
    }


}
