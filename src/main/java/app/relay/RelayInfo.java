/*
 * Holds two fixed strings, type and fromClass, set at construction, plus a relayed flag that
 * starts false and changes only through setRelayed; toString prints all three.
 */
package app.relay;

public class RelayInfo {

    private boolean relayed;
    private final String type;
    private final String fromClass;

    public RelayInfo(String type, String fromClass) {
        this.type = type;
        this.fromClass = fromClass;
    }

    public String getFromClass() {
        return fromClass;
    }

    public String getType() {
        return type;
    }

    public boolean isRelayed() {
        return relayed;
    }

    public void setRelayed(boolean relayed) {
        this.relayed = relayed;
    }

    @Override
    public String toString() {
        return "type=" + type + " fromClass=" + fromClass + " isRelayed=" + relayed;
    }
}
