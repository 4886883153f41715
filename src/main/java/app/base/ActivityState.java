package app.base;

/**
 * The last lifecycle callback that an activity has run.
 */
public enum ActivityState {
	CREATED, STARTED, RESUMED, PAUSED, STOPPED, RESTARTED, DESTROYED
}
