package com.jalladex.androidutils.view.listeners;

/**
 * Handed to an action; the action calls finish() once it has done its work.
 */
public interface ActionHandle {
	void finish();
}
