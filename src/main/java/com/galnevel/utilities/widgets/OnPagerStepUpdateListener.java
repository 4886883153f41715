package com.galnevel.utilities.widgets;

/**
 * A page of a stepped pager that is told when the step changes, with the data of the new step.
 */
public interface OnPagerStepUpdateListener {

	void onPagerStepUpdated(Object data);
}
