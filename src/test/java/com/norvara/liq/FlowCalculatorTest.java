/*
 * Checks FlowCalculator's pressure drop against values worked out by hand, and checks that each
 * unit label in the resource arrays lines up with the factor the calculator applies at that index.
 * A fixed metric example is set up before each test. Every unit check re-enters that same physical
 * input in each unit in turn. The SI table supplies the conversion factor by label, so the result
 * must stay the same within a relative 1e-5. The unit and type switches made in one check stay set
 * for the checks after it, so their order matters.
 */
package com.norvara.liq;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules the report rests on, against values worked out by hand from the formulas.
 */
@RunWith(RobolectricTestRunner.class)
public class FlowCalculatorTest {

	/** What one of each unit is in SI, by definition (m, m³/s, kg/s, kg/m³, Pa·s, m²/s). */
	private static final Map<String, Double> SI = new HashMap<String, Double>();
	static {
		// Exact definitions: the foot, inch and pound are fixed in SI, the US gallon is 231 in³
		// and the barrel is 42 gallons.
		double ft = 0.3048, in = 0.0254, lb = 0.45359237, oz = lb / 16, gal = 231 * in * in * in, bbl = 42 * gal;
		double ft3 = ft * ft * ft, in3 = in * in * in;
		String[] labels = { "mm", "in", "m", "ft",
				"m³/h", "m³/min", "m³/s", "kl/h", "kl/min", "kl/s", "l/min", "l/s", "ft³/h", "ft³/min", "ft³/s", "bbl/h", "bbl/d", "gal/h", "gal/min", "MGD",
				"kg/h", "kg/min", "kg/s", "lb/h", "lb/min", "lb/s", "oz/min", "oz/s",
				"kg/m³", "kg/l", "g/l", "g/ft³", "g/gal", "oz/ft³", "oz/in³", "oz/gal", "lb/ft³", "lb/in³", "lb/gal",
				"µPa·s", "nPa·s", "µP", "µN·s/m²", "mPa·s", "mg/(m·s)", "cP", "lb/(ft·h)", "lb/(ft·s)",
				"mm²/s", "St", "cSt", "10⁻⁶ m²/s", "ft²/h", "ft²/s" };
		// Factors pair with labels by position, so both arrays must stay the same length and
		// order; e.g. kg/l is 1000 kg/m³, µP is 1e-7 Pa·s since 1 P is 0.1 Pa·s, St is 1e-4 m²/s,
		// and MGD is 1e6 gal a day.
		double[] factors = { 1e-3, in, 1, ft,
				1 / 3600.0, 1 / 60.0, 1, 1 / 3600.0, 1 / 60.0, 1, 1e-3 / 60, 1e-3, ft3 / 3600, ft3 / 60, ft3, bbl / 3600, bbl / 86400, gal / 3600, gal / 60, 1e6 * gal / 86400,
				1 / 3600.0, 1 / 60.0, 1, lb / 3600, lb / 60, lb, oz / 60, oz,
				1, 1000, 1, 1e-3 / ft3, 1e-3 / gal, oz / ft3, oz / in3, oz / gal, lb / ft3, lb / in3, lb / gal,
				1e-6, 1e-9, 1e-7, 1e-6, 1e-3, 1e-6, 1e-3, lb / ft / 3600, lb / ft,
				1e-6, 1e-4, 1e-6, 1e-6, ft * ft / 3600, ft * ft };
		// A resource label with no entry here makes SI.get return null, and unboxing it in check
		// throws.
		for(int i = 0; i < labels.length; i++)
			SI.put(labels[i], factors[i]);
	}

	/**
	 * Each implementation divides the SI amount by the factor, so the calculator sees the same
	 * physical quantity whatever unit the index selects.
	 */
	private interface Input {
		void set(int index, double factor);
	}

	/**
	 * Rebuilt before every test, so unit and type switches never leak between tests.
	 */
	private FlowCalculator calculator;

	/** 100 mm, 100 m, 0.045 mm, 0.01 m³/s, 1000 kg/m³, 1000 µPa·s. */
	@Before
	public void metricExample() {
		calculator = new FlowCalculator(RuntimeEnvironment.getApplication());
		calculator.setDiameter(100);
		calculator.setLength(100);
		calculator.setRoughness(0.045);
		calculator.setFlowRate(0.01);
		// Index 2 has to be m³/s for 0.01 to mean 0.01 m³/s, which the expected values below
		// assume.
		calculator.setFlowUnit(2);
		calculator.setDensity(1000);
		calculator.setViscosity(1000);
	}

	@Test
	public void frictionIsLaminarBelowReynolds2000AndSwameeJainAbove() {
		// Re 127324: f = 0.25 / log10(0.045 / 370 + 5.74 / Re^0.9)² = 0.019589, Δp = f · 1000 · 1000 · 1.27324² / 2
		assertEquals(0.158785, calculator.calculate(), 1e-6);

		// 127323.95 µPa·s gives Re 1000: f = 64 / 1000, Δp = 0.064 · 1000 · 810.57 Pa
		calculator.setViscosity(127323.95447);
		// 0.064 · 1000 · 810.57 Pa is 51876 Pa, i.e. 0.518764 bar, matching how the first value is
		// 15878.5 Pa in bar.
		assertEquals(0.518764, calculator.calculate(), 1e-6);
	}

	/** Each unit array's label at an index names the unit whose factor the calculation applies there. */
	@Test
	public void eachUnitLabelGetsItsFactor() {
		// Worked out once from the metric example: about 0.1588 bar, with velocity 0.01 / (π ·
		// 0.05²) = 1.273 m/s.
		final double expected = calculator.calculate();
		check(R.array.length_small, expected, new Input() {
			public void set(int index, double factor) {
				// Diameter and roughness share the small length array, so both are converted
				// together; for "in", 0.1 / 0.0254 gives 3.937.
				calculator.setDiameter(0.1 / factor);
				calculator.setDiameterUnit(index);
				calculator.setRoughness(0.045e-3 / factor);
				calculator.setRoughnessUnit(index);
			}
		});
		check(R.array.length, expected, new Input() {
			public void set(int index, double factor) {
				calculator.setLength(100 / factor);
				calculator.setLengthUnit(index);
			}
		});
		check(R.array.volume_flow, expected, new Input() {
			public void set(int index, double factor) {
				calculator.setFlowRate(0.01 / factor);
				calculator.setFlowUnit(index);
			}
		});
		// A mass flow is turned into volume flow through the density: 10 kg/s of 1000 kg/m³
		calculator.setFlowType(1);
		check(R.array.mass_flow, expected, new Input() {
			public void set(int index, double factor) {
				// After the loop the last mass unit remains set, still 10 kg/s, so the checks that
				// follow keep 0.01 m³/s.
				calculator.setFlowRate(10 / factor);
				calculator.setFlowUnit(index);
			}
		});
		check(R.array.density, expected, new Input() {
			public void set(int index, double factor) {
				// With mass flow selected, the density enters both the conversion of 10 kg/s to
				// 0.01 m³/s and the pressure drop.
				calculator.setDensity(1000 / factor);
				calculator.setDensityUnit(index);
			}
		});
		check(R.array.dynamic_viscosity, expected, new Input() {
			public void set(int index, double factor) {
				calculator.setViscosity(1e-3 / factor);
				calculator.setViscosityUnit(index);
			}
		});
		// Kinematic viscosity takes no density: 1e-6 m²/s is 1e-3 Pa·s over 1000 kg/m³
		calculator.setViscosityType(1);
		check(R.array.kinematic_viscosity, expected, new Input() {
			public void set(int index, double factor) {
				calculator.setViscosity(1e-6 / factor);
				calculator.setViscosityUnit(index);
			}
		});
	}

	/**
	 * Goes through the labels in resource order, so index i is the position the calculator
	 * receives for that label. The label is the assertion message, which names the unit that
	 * fails.
	 */
	private void check(int array, double expected, Input input) {
		String[] labels = RuntimeEnvironment.getApplication().getResources().getStringArray(array);
		for(int i = 0; i < labels.length; i++) {
			input.set(i, SI.get(labels[i]));
			// The tolerance is relative to the expected result, about 1.6e-6 bar here, to absorb
			// rounding in long factors such as lb/(ft·h).
			assertEquals(labels[i], expected, calculator.calculate(), expected * 1e-5);
		}
	}
}
