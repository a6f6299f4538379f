package pl.norvevia.next.mclient.Communication;

public class Const {

    // typ obiektu, indeksowany numerem ObjectType z serwera
    public enum AccountType {
        Unknown, Building, Vehicle, Person
    }

    // okno obiektu na liscie, kolejnosc = typy widokow AccountListAdapter
    public enum MobileWindowEnum {
        Info, Location, Camera, SignalGroup, Command, SignalsAndEvents
    }
}
