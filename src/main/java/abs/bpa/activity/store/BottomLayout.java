package abs.bpa.activity.store;

/**
 * What the bottom of the mat storage screen shows, so it can be rebuilt when the screen resumes.
 */
public enum BottomLayout {
    /**
     * No floating button and no location occupied button.
     */
    NO_BUTTONS,
    /**
     * The floating button with the mat's target location, ready to store it.
     */
    FLOATING_LOCATION,
    /**
     * The disabled floating button with a done mark, after the mat was stored.
     */
    FLOATING_DONE
}
