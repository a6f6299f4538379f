/*
 * Plain holder for a server reply's frame type, body, message and action.
 */
package pl.norvevia.next.mclient.Communication;

public class UrlConnectionResponse {

	public byte Type;
	public String Body;
	public String Message;
	public String Action;
}
