// Stand-in for Catnip's Couple (not the real library): a mutable pair of two values of one type.
package net.createmod.catnip.data;

public class Couple<T> {
    private T first, second;

    protected Couple(T first, T second) { this.first = first; this.second = second; }

    public static <T> Couple<T> create(T first, T second) { return new Couple<>(first, second); }

    public T getFirst() { return first; }
    public T getSecond() { return second; }
    public T get(boolean first) { return first ? this.first : second; }
    public void set(boolean first, T value) { if (first) this.first = value; else second = value; }
    public void setFirst(T value) { first = value; }
    public void setSecond(T value) { second = value; }
}
