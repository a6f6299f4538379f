/*
 * Holds a user's Id, Name and Login read from XML child nodes. fromNode returns true only when the
 * Result node is true and CommunicationData.agency also parses the same node list successfully.
 */
package pl.norvevia.next.mclient.Class;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.norvevia.next.mclient.Common.CommonFunction;
import pl.norvevia.next.mclient.Communication.CommunicationData;

public class User
{
	// variables
	public String Id;
	public String Name;
	public String Login;


	// constructor
	public User()
	{
		Clear();
	}



	// public methods
	public void Clear()
	{
		Id="";
		Name="";
		Login="";
	}

    public boolean fromNode(NodeList node)
    {
		try
		{
			Clear();
			boolean result=false;
            for (int i=0 ; i<node.getLength() ; i++)
            {
				Node nodeItem=node.item(i);
				switch (nodeItem.getNodeName())
				{
					case "Result": result=CommonFunction.StrToBool(nodeItem.getTextContent()); break;
					case "Id": Id=nodeItem.getTextContent(); break;
					case "Name": Name=nodeItem.getTextContent(); break;
					case "Login": Login=nodeItem.getTextContent(); break;
				}
            }

            // Result is checked after the loop, so its position among the nodes does not matter.
            // On a false return, Id, Name and Login may still be filled.
            if (result)
            {
				if (CommunicationData.agency.fromNode(node))
				{
                	return true;
				}
            }
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}


        return false;
    }
}
