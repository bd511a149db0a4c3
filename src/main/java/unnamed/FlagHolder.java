/*
 * Holds one mutable boolean flag, which starts out true until setFlag changes it.
 */
package unnamed;

public class FlagHolder {

    private boolean flag = true;
    public boolean isFlag() {
        return flag;
    }
    public void setFlag(boolean flag) {
        this.flag = flag;
    }

}
