package com.dorvara.itop;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;

/**
 * The host's Application.onTerminate for APPlication: Robolectric ends every test with it, where
 * APPlication's kills the process, which here is the test run itself.
 */
@Implements(APPlication.class)
public class ShadowAPPlication extends ShadowApplication {

	@Implementation
	protected void onTerminate() {
	}
}
