/*
 * Holds seven Fraction values, set only in the constructor and read back through one getter each;
 * nothing is checked, so null slots are returned as given.
 */
package unnamed;

public class SevenSlotHolder {
    private Fraction first;
    private Fraction second;
    private Fraction third;
    private Fraction fourth;
    private Fraction fifth;
    private Fraction sixth;
    private Fraction seventh;

    public SevenSlotHolder(Fraction first, Fraction second, Fraction third, Fraction fourth, Fraction fifth, Fraction sixth, Fraction seventhSlot) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
        this.seventh = seventhSlot;
    }

    /**
     * Getters hand out the stored references, not copies.
     */
    public Fraction getFirst() {
        return first;
    }

    public Fraction getSecond() {
        return second;
    }

    public Fraction getThird() {
        return third;
    }

    public Fraction getFourth() {
        return fourth;
    }

    public Fraction getFifth() {
        return fifth;
    }

    public Fraction getSixth() {
        return sixth;
    }

    public Fraction getSeventh() {
        return seventh;
    }
}
