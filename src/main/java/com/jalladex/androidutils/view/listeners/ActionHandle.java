/*
 * Handed with each item click; its one method ends that action.
 */
package com.jalladex.androidutils.view.listeners;

public interface ActionHandle {
	void finish();
}
