/*
 * Pairs an integer id with a name, both assigned in the constructor.
 */
package pl.norvevia.next.mclient.Class;

public class MenuItem {

    public int Id;
    public String Name;

    public MenuItem(int id, String name) {
        Id = id;
        Name = name;
    }
}
