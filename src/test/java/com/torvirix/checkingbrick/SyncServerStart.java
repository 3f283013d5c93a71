/*
 * Surefire calls testRunStarted once before the first test, so the sync server is already running
 * when any test class resets or queries it.
 */
package com.torvirix.checkingbrick;

import com.torvirix.checkingbrick.syncserver.SyncServer;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Starts the sync-server replacement before any test (surefire listener), so SyncAction.HOST
 * points at it in every Robolectric sandbox.
 */
public class SyncServerStart extends RunListener {
	@Override
	public void testRunStarted(Description description) throws Exception {
		SyncServer.startOnce();
	}
}
