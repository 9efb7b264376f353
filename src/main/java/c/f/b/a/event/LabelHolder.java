package c.f.b.a.event;

/**
 * Event carrying a text value.
 */
public class LabelHolder {

    /**
     * Starts as an empty string, so readers never see null unless assigned.
     */
    public String text = "";
}
