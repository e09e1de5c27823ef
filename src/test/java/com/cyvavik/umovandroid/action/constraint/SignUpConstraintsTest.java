package com.cyvavik.umovandroid.action.constraint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cyvavik.instore.R;
import com.cyvavik.umovandroid.action.ActionActivitySignUpWithFacebookOk;
import com.cyvavik.umovandroid.action.LinkedAction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The sign-up form's rules, read against the sign-up settings of the settings file (all the
 * account fields mandatory, the phone fields optional).
 */
@RunWith(RobolectricTestRunner.class)
public class SignUpConstraintsTest {

	private Activity activity;
	private LinkedAction signUp;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		signUp = new ActionActivitySignUpWithFacebookOk(activity, "demo", "Carla", "carla@example.com", "c1", "c1", "", "", "fb", null);
	}

	@Test
	public void aMandatoryFieldLeftEmptyIsRefusedAndOptionalOnesAreNot() {
		ActionConstraintResult withoutLogin = new CheckFieldsFilledOnSignUpConstraint("demo", "Carla", "", "c1", "c1", "carla@example.com", "", "", "", true).validate(signUp);
		ActionConstraintResult withoutPhone = new CheckFieldsFilledOnSignUpConstraint("demo", "Carla", "carla", "c1", "c1", "carla@example.com", "", "", "", true).validate(signUp);

		assertEquals("Fill in all mandatory fields.", withoutLogin.getMessage());
		assertTrue(withoutPhone.isValidated());
	}

	@Test
	public void anEmailWithoutDomainIsRefused() {
		ActionConstraintResult invalid = new CheckEmailValidOnSignUpConstraint("carla@example").validate(signUp);

		assertEquals("Invalid e-mail.", invalid.getMessage());
		assertTrue(new CheckEmailValidOnSignUpConstraint("carla.s@example.com.br").validate(signUp).isValidated());
	}

	@Test
	public void aCpfWithWrongCheckDigitsIsRefusedAndAValidCnpjPasses() {
		ActionConstraintResult wrongCpf = new CheckCPFOrCNPJIsValidConstraint(true, "52998224726", true, false).validate(signUp);

		assertEquals(activity.getString(R.string.cpfInvalidOnSignup), wrongCpf.getMessage());
		assertTrue(new CheckCPFOrCNPJIsValidConstraint(true, "52998224725", true, true).validate(signUp).isValidated());
		assertTrue(new CheckCPFOrCNPJIsValidConstraint(true, "11222333000181", true, true).validate(signUp).isValidated());
	}
}
