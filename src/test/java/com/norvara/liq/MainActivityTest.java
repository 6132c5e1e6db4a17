/*
 * Drives MainActivity through Robolectric the way a user would: by typing into fields, picking
 * spinner items and clicking buttons. Then it reads back the dialogs and the intents the activity
 * started. The helpers idle the main looper after every selection or click. This lets spinner
 * listeners and dialog handlers run before the test asserts anything. Dialogs are read as
 * Robolectric's latest AlertDialog. The fixed metric example is the same one FlowCalculatorTest
 * uses, so the report values here match the values worked out by hand there.
 */
package com.norvara.liq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * One test a job of the form, as a user drives it: values typed, spinners picked, buttons pressed.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private MainActivity activity;

	@Before
	public void start() {
		// setup() runs create, start and resume, so the default field values and spinner choices
		// are in place before each test.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private EditText field(int id) {
		return (EditText)activity.findViewById(id);
	}

	private String selected(int id) {
		return ((Spinner)activity.findViewById(id)).getSelectedItem().toString();
	}

	/**
	 * Spinner selection callbacks are posted to the main looper; without the idle, listeners that
	 * swap unit arrays or fill roughness would not have run yet.
	 */
	private void pick(int id, int position) {
		((Spinner)activity.findViewById(id)).setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Returns whatever dialog was shown last, which may be an older one if this click shows none,
	 * as with clear or about.
	 */
	private AlertDialog press(int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void pressInDialog(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	/**
	 * Only sets text; the unit and type spinners keep their current selections.
	 */
	private void fill(String diameter, String length, String roughness, String flow, String density, String viscosity) {
		field(R.id.diameter_value).setText(diameter);
		field(R.id.length_value).setText(length);
		field(R.id.roughness_value).setText(roughness);
		field(R.id.flow_value).setText(flow);
		field(R.id.density_value).setText(density);
		field(R.id.viscosity_value).setText(viscosity);
	}

	/** The metric example: 100 mm, 100 m, 0.045 mm, 36 m³/h, 1000 kg/m³, 1000 µPa·s. */
	private AlertDialog calculateMetricExample() {
		// Index 0 is m³/h, so 36 m³/h is the 0.01 m³/s of the calculator example.
		pick(R.id.flow_unit, 0);
		fill("100", "100", "0.045", "36", "1000", "1000");
		return press(R.id.calculate);
	}

	@Test
	public void startShowsTitleAndDefaults() {
		assertEquals("Pipe Pressure Drop version 1.0", activity.getTitle().toString());
		assertEquals("Water", field(R.id.flow_medium).getText().toString());
		assertEquals("1000", field(R.id.density_value).getText().toString());
		assertEquals("mm", selected(R.id.diameter_unit));
		assertEquals("m", selected(R.id.length_unit));
		assertEquals("kg/m³", selected(R.id.density_unit));
		assertEquals("µPa·s", selected(R.id.viscosity_unit));
		assertEquals("Metric", selected(R.id.units));
	}

	@Test
	public void calculateShowsMetricReport() {
		AlertDialog dialog = calculateMetricExample();
		assertEquals("Pressure drop", shadowOf(dialog).getTitle().toString());
		String report = message(dialog);
		// 0.158785 bar from the hand calculation, shown with two decimals.
		assertTrue(report, report.startsWith("Pressure drop = 0.16 bar\n"));
		assertTrue(report, report.contains("Diameter = 100.0 mm\nLength = 100.0 m\nRoughness = 0.045 mm\nMedium = Water\n"));
		assertTrue(report, report.contains("Volume flow = 36.0 m³/h\nDensity = 1000.0 kg/m³\nDynamic viscosity = 1000.0 µPa·s\n"));
		// Re = 1000 · 1.27324 · 0.1 / 0.001 = 127323.95; the friction factor 0.019589 rounds to
		// 0.02.
		assertTrue(report, report.contains("Reynolds number = 127323.95\nFriction factor = 0.02\nVelocity = 1.27 m/s\n"));
	}

	@Test
	public void usSwitchSetsUsUnitsAndResultUnitAlonePicksBarOrPsi() {
		// Index 1 switches every input unit spinner and the result unit together.
		pick(R.id.input_units, 1);
		assertEquals("in", selected(R.id.diameter_unit));
		assertEquals("ft", selected(R.id.length_unit));
		assertEquals("in", selected(R.id.roughness_unit));
		assertEquals("ft³/h", selected(R.id.flow_unit));
		assertEquals("oz/ft³", selected(R.id.density_unit));
		assertEquals("lb/(ft·h)", selected(R.id.viscosity_unit));
		assertEquals("US", selected(R.id.units));

		// 4 in, 300 ft, 0.0018 in, 1200 ft³/h, 1000 oz/ft³, 2.42 lb/(ft·h): 0.1207 bar by hand
		fill("4", "300", "0.0018", "1200", "1000", "2.42");
		String report = message(press(R.id.calculate));
		// 0.1207 bar is 12070 Pa, and 12070 / 6894.76 Pa per psi gives 1.75.
		assertTrue(report, report.startsWith("Pressure drop = 1.75 psi\n"));
		// 1200 ft³/h through 4 in is 1.164 m/s. 1000 oz/ft³ is 1001.15 kg/m³ and 2.42 lb/(ft·h) is
		// 1.0004e-3 Pa·s. That gives Re 118380.
		assertTrue(report, report.contains("Reynolds number = 118379.71\n"));

		// Only the result unit changes; the US inputs stay as entered.
		pick(R.id.units, 0);
		assertTrue(message(press(R.id.calculate)).startsWith("Pressure drop = 0.12 bar\n"));
	}

	@Test
	public void massFlowAndKinematicViscosity() {
		pick(R.id.flow_type, 1);
		pick(R.id.viscosity_type, 1);
		// The spinners now hold the mass flow list, with 8 units, and the kinematic viscosity
		// list, with 6.
		assertEquals(8, ((Spinner)activity.findViewById(R.id.flow_unit)).getCount());
		assertEquals(6, ((Spinner)activity.findViewById(R.id.viscosity_unit)).getCount());

		// 36000 kg/h of 1000 kg/m³ is 36 m³/h; 1 mm²/s with it is 1000 µPa·s: the metric example
		fill("100", "100", "0.045", "36000", "1000", "1");
		String report = message(press(R.id.calculate));
		assertTrue(report, report.startsWith("Pressure drop = 0.16 bar\n"));
		assertTrue(report, report.contains("Mass flow = 36000.0 kg/h\n"));
		assertTrue(report, report.contains("Kinematic viscosity = 1.0 mm²/s\n"));
		assertTrue(report, report.contains("Reynolds number = 127323.95\n"));

		pick(R.id.flow_type, 0);
		// Switching back refills the flow spinner with the 16 volume flow units.
		assertEquals(16, ((Spinner)activity.findViewById(R.id.flow_unit)).getCount());
	}

	@Test
	public void fieldThatDoesNotParseStopsThereWithItsName() {
		fill("", "100", "0.045", "36", "1000", "1000");
		// Focus starts elsewhere, so the check below shows that the error moved focus to the field
		// that failed.
		field(R.id.length_value).requestFocus();
		AlertDialog alert = press(R.id.calculate);
		assertEquals("Error", shadowOf(alert).getTitle().toString());
		assertEquals("Diameter is not valid.", message(alert));
		assertTrue(field(R.id.diameter_value).isFocused());

		// Flow is named by its selected type
		alert.dismiss();
		pick(R.id.flow_type, 1);
		fill("100", "100", "0.045", "x", "1000", "1000");
		alert = press(R.id.calculate);
		assertEquals("Mass flow is not valid.", message(alert));
		assertTrue(field(R.id.flow_value).isFocused());
	}

	@Test
	public void clearEmptiesFieldsAndRestoresDefaults() {
		// Density and medium are changed from their defaults so the assertions prove that clear
		// restores them rather than leaving them as they were.
		fill("100", "100", "0.045", "36", "900", "1000");
		field(R.id.flow_medium).setText("Oil");
		field(R.id.length_value).requestFocus();
		press(R.id.clear);
		assertEquals("", field(R.id.diameter_value).getText().toString());
		assertEquals("", field(R.id.length_value).getText().toString());
		assertEquals("", field(R.id.roughness_value).getText().toString());
		assertEquals("", field(R.id.flow_value).getText().toString());
		assertEquals("", field(R.id.viscosity_value).getText().toString());
		assertEquals("Water", field(R.id.flow_medium).getText().toString());
		assertEquals("1000", field(R.id.density_value).getText().toString());
		assertTrue(field(R.id.diameter_value).isFocused());
	}

	@Test
	public void roughnessHintFillsMillimetresOrInches() {
		// Index 1 is Commercial steel, filled in millimetres because the roughness unit is still
		// at its default.
		pick(R.id.roughness_hint, 1);
		assertEquals("Commercial steel", selected(R.id.roughness_hint));
		assertEquals("0.045", field(R.id.roughness_value).getText().toString());

		// Index 1 of the roughness unit is inches, so the hint value is divided by 25.4 before it
		// is filled in.
		pick(R.id.roughness_unit, 1);
		pick(R.id.roughness_hint, 3);
		// cast iron, 0.26 mm / 25.4
		assertEquals(0.26 / 25.4, Double.parseDouble(field(R.id.roughness_value).getText().toString()), 1e-9);
	}

	@Test
	public void smsSendsReportOrShowsError() {
		AlertDialog dialog = calculateMetricExample();
		String report = message(dialog);
		pressInDialog(dialog, AlertDialog.BUTTON_NEGATIVE);
		// Taking the next started activity also removes it, which makes the null check below
		// meaningful.
		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertEquals(report, sms.getStringExtra("sms_body"));

		// Nothing handles the intent now, so starting it throws
		shadowOf(activity.getApplication()).checkActivities(true);
		dialog = press(R.id.calculate);
		pressInDialog(dialog, AlertDialog.BUTTON_NEGATIVE);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("The messaging app could not be started.", message(alert));
		// Null shows the failed start left no intent recorded.
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void emailStartsChooserWithReport() {
		// The neutral button is email; the negative one is SMS.
		pressInDialog(calculateMetricExample(), AlertDialog.BUTTON_NEUTRAL);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Email", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Pipe Pressure Drop", send.getStringExtra(Intent.EXTRA_SUBJECT));
		String text = send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
		assertTrue(text, text.startsWith("Pressure drop = 0.16 bar"));
		assertTrue(text, text.contains("Reynolds number = 127323.95"));
	}

	@Test
	public void aboutOpensAboutScreen() {
		press(R.id.about);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
		// Built from the recorded intent so the screen is started as the click asked.
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
		// The first child of the content frame is the root view of the about layout.
		TextView text = (TextView)((ViewGroup)about.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(text.isShown());
		assertTrue(text.getText().toString().contains("Darcy-Weisbach"));
	}
}
