/*
 * Starts the shared test environment, then checks that the base data's main register is POS1 and
 * that the admin login gives a user with the right password and null with a wrong one.
 */
package com.alrito.pos.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.alrito.pos.POSTestEnvironment;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.domain.entities.POSUser;

/** The start path: base data from the ERP stand-in into the local database, then a login. */
class StartAndLoginTest {

	@BeforeAll
	static void start() throws Exception {
		POSTestEnvironment.start();
	}

	@Test
	void baseDataLoadsAndAUserLogsIn() {
		assertEquals("POS1", POSResourcesUtil.fetchMainRegister().getCode());
		POSResult result = new POSResult();
		// A fresh POSResult collects the messages of each login attempt.
		POSUser user = LoginUtil.authenticateUser("admin", "1234", result);
		assertNotNull(user);
		assertNull(LoginUtil.authenticateUser("admin", "wrong", new POSResult()));
	}
}
