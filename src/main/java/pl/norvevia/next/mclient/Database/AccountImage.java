/*
 * One row of the Images table, an id and its image text; Clear sets both fields to empty strings.
 */
package pl.norvevia.next.mclient.Database;

public class AccountImage {

	public String Id;
	public String Image;
	
	public void Clear() {
		Id = "";
		Image = "";
	}
}
