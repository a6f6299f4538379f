/*
 * Pairs a currency string with a double amount, both set by the constructor.
 */
package pl.norvevia.next.mclient.Class;

class Liability {
    public String Currency;
    public double Value;

    public Liability(String currency, double value)
    {
        Currency = currency;
        Value = value;
    }
}
