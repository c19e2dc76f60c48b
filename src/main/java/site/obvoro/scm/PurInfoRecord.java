/*
 * A plain mutable holder for five purchase figures: an incoming count and amount, an outgoing
 * count and amount, and an end amount; the accessors only read and write fields, with no checks
 * and no derived values.
 */
package site.obvoro.scm;

public class PurInfoRecord {
    //数量
    private int tInNum;//进货
    /**
     * Amounts are doubles, so sums of money carry binary floating-point rounding, while counts are
     * ints that wrap past Integer.MAX_VALUE.
     */
    private double tInOriAmount;//进货金额
    private int tOutNum;//出货
    private double tOutOriAmount;//出货金额
    private double endAmount;//应收帐款

    /**
     * The accessor names keep the lowercase t after get or set, so anything that binds by property
     * name must use this exact spelling.
     */
    public int gettInNum() {
        return tInNum;
    }

    public void settInNum(int tInNum) {
        this.tInNum = tInNum;
    }

    public double gettInOriAmount() {
        return tInOriAmount;
    }

    public void settInOriAmount(double tInOriAmount) {
        this.tInOriAmount = tInOriAmount;
    }

    public int gettOutNum() {
        return tOutNum;
    }

    public void settOutNum(int tOutNum) {
        this.tOutNum = tOutNum;
    }

    public double gettOutOriAmount() {
        return tOutOriAmount;
    }

    public void settOutOriAmount(double tOutOriAmount) {
        this.tOutOriAmount = tOutOriAmount;
    }

    public double getEndAmount() {
        return endAmount;
    }

    public void setEndAmount(double endAmount) {
        this.endAmount = endAmount;
    }
}
