package c.f.b.a.event;

/**
 * Event carrying the current study-mode enabled/disabled state.
 *
 * <p>Posted when the user toggles study mode in the exam activity.</p>
 */
public class StudyModeEvent {

    /**
     * Whether study mode is currently enabled.
     */
    public boolean enabled;

    /**
     * @param enabled true to enable study mode
     */
    public StudyModeEvent(boolean enabled) {
        // Fixed at construction; StudyModeToggleListener passes the activity's new analysisAlways
        // value.
        this.enabled = enabled;
    }
}
