package solvavia.vertrax.com.solvavia;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import solvavia.vertrax.com.solvavia.activities.LoginActivity;
import solvavia.vertrax.com.solvavia.activities.VehicleInspectionActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
	@Before
	public void setUp() throws Exception {
		Host.setUp();
		Flows.branch();
		Flows.pricing(Robolectric.buildActivity(LoginActivity.class).setup().get());
	}

	@Test
	public void driverLogin() throws Exception {
		Activity next = Flows.login("jsmith", "gas123");
		assertEquals(VehicleInspectionActivity.class, next.getClass());
		assertTrue(Host.received().toString().contains("loginDriverExt {org_name=ACME, user_name=jsmith, password=gas123"));
	}
}
