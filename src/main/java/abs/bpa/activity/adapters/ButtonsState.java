package abs.bpa.activity.adapters;

/**
 * Whether the "short item" button behind a swiped packing line is shown.
 */
enum ButtonsState {
    GONE,
    RIGHT_VISIBLE
}
