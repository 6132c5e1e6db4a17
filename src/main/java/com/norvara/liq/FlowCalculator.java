/*
 * Computes the pressure drop of a liquid flowing through a straight pipe and builds a text report
 * of the inputs and results. Setters store raw values together with integer unit indices.
 * calculate converts diameter, roughness, length, density and flow to SI units, then derives
 * velocity, Reynolds number, Darcy friction factor and pressure drop in bar, keeping each result
 * in a field. toString reads those fields along with the inputs, so it reflects the most recent
 * calculate call. The Context is used only to look up labels and unit names, and the same indices
 * that choose conversions also index those string arrays.
 */
package com.norvara.liq;

import android.content.Context;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class FlowCalculator {
	/**
	 * Rounds report numbers to at most two decimals and drops trailing zeros, so 1.2730 prints as
	 * 1.27. Being static, this one instance is shared by every calculator.
	 */
	private static final NumberFormat format = new DecimalFormat("#.##");
	private double diameter;
	private String medium;
	/**
	 * Each ...Unit and ...Type field holds a spinner position. The SI helpers branch on it, and
	 * any index past the listed cases takes the final else branch.
	 */
	private int diameterUnit;	
	private double length;
	private int lengthUnit;
	private double roughness;
	private int roughnessUnit;
	private int unitSystem;
	private double flowRate;
	private int flowUnit;
	private int flowType;
	private double density;
	private int densityUnit;
	private double viscosity;
	private int viscosityType;
	private int viscosityUnit;	
	
	/**
	 * Results of the last calculate call, read by toString. All four are zero until calculate has
	 * run.
	 */
	private double pressureDrop;
	private double velocity;
	private double reynolds;
	private double friction;
	
	private Context context;
	
	public FlowCalculator(Context context) {
		this.context = context;
	}
	
	/**
	 * Index 0 reads the value as millimetres, and every other index is treated as inches.
	 * roughnessMetres follows the same rule.
	 */
	private double diameterMetres(){
		if(diameterUnit == 0)
			return UnitConverter.millimetersToMeters(diameter);
		return UnitConverter.inchesToMeters(diameter);
	}	
	
	private double roughnessMetres(){
		if(roughnessUnit == 0)
			return UnitConverter.millimetersToMeters(roughness);
		return UnitConverter.inchesToMeters(roughness);
	}
	
	/**
	 * Index 0 means the length is already in metres and is returned unchanged. Any other index
	 * converts from feet.
	 */
	private double lengthMetres(){
		if(lengthUnit == 0)
			return length;
		return UnitConverter.feetToMeters(length);
	}
	/**
	 * Divides the volume flow by the circle area πD²/4. For 0.01 m³/s in a 0.1 m pipe the area is
	 * 0.007854 m², giving a velocity of about 1.273 m/s. A zero diameter makes the area zero, and
	 * the division yields infinity or NaN.
	 */
	private double crossSectionalVelocity(double vfs, double dm){		
		double area = Math.PI * Math.pow((dm / 2f), 2);		
		return vfs/area;
	}
	
	/**
	 * For dynamic viscosity, Re = ρvD/μ, so ρ = 1000, v = 1.273, D = 0.1 and μ = 0.001 give about
	 * 127 300. Kinematic viscosity already includes the density, so Re = vD/ν and the density
	 * argument goes unused.
	 */
	private double reynoldsNumber(double velocity, double dm, double density){	
		if(viscosityType == 0)
			return (density * velocity * dm) / dynamicViscositySi();	
		return (velocity * dm) / kinematicViscositySi();				
	}
	
	/**
	 * Δp = f·(L/D)·ρv²/2 in Pa before pascalsToBar. For ρ = 1000, v = 1.273, f = 0.02, L = 100
	 * and D = 0.1 this is about 16 200 Pa.
	 */
	private double darcyPressureDrop(double density, double velocity,double ff, double length, double diameter){
		// The result is converted to bar, so pressureDrop and the report's bar figure share that
		// unit.
		double p = density * Math.pow(velocity, 2.0) / 2.0 * ((ff * length) / diameter);
		return UnitConverter.pascalsToBar(p);
	}
	
	// Volume flow in m³/s; a mass flow is divided by the density
	private double volumetricFlowSi(double densitySi){
		
		// flowType 0 reads flowRate as a volume. The per-hour and per-minute units divide by the
		// seconds in one hour or minute, and an index above 14 takes the last branch.
		if (flowType == 0){
			if(flowUnit == 0) 
				return flowRate/UnitConverter.hoursToSeconds(1);
			else if(flowUnit == 1)
				return flowRate/UnitConverter.minutesToSeconds(1);
			else if(flowUnit == 2)
				return flowRate;
			else if(flowUnit == 3)
				return UnitConverter.identity(flowRate)/UnitConverter.hoursToSeconds(1);
			else if(flowUnit == 4)
				return UnitConverter.identity(flowRate)/UnitConverter.minutesToSeconds(1);
			else if(flowUnit == 5)
				return UnitConverter.identity(flowRate);
			else if(flowUnit == 6)
				return UnitConverter.litersToCubicMeters(flowRate)/UnitConverter.minutesToSeconds(1);
			else if(flowUnit == 7)
				return UnitConverter.litersToCubicMeters(flowRate);
			else if(flowUnit == 8)
				return UnitConverter.cubicFeetToCubicMeters(flowRate)/UnitConverter.hoursToSeconds(1);
			else if(flowUnit == 9)
				return UnitConverter.cubicFeetToCubicMeters(flowRate)/UnitConverter.minutesToSeconds(1);
			else if(flowUnit == 10)
				return UnitConverter.cubicFeetToCubicMeters(flowRate);
			else if(flowUnit == 11)
				return UnitConverter.barrelsToCubicMeters(flowRate)/UnitConverter.hoursToSeconds(1);
			else if(flowUnit == 12)
				return UnitConverter.barrelsToCubicMeters(flowRate)/UnitConverter.daysToSeconds(1);
			else if(flowUnit == 13)
				return UnitConverter.usGallonsToCubicMeters(flowRate)/UnitConverter.hoursToSeconds(1);
			else if(flowUnit == 14)
				return UnitConverter.usGallonsToCubicMeters(flowRate)/UnitConverter.minutesToSeconds(1);
			else
				return UnitConverter.millionGallonsPerDayToCubicMetersPerSecond(flowRate);
		}
		else{		
			// A mass flow is first brought to kg/s and then divided by the SI density. A zero
			// density therefore gives an infinite or NaN volume flow.
			double massFlow = 0;
			if(flowUnit == 0)
				massFlow = flowRate / UnitConverter.hoursToSeconds(1);
			else if(flowUnit == 1)
				massFlow = flowRate / UnitConverter.minutesToSeconds(1);			
			else if(flowUnit == 2)
				massFlow = flowRate;
			else if(flowUnit == 3)
				massFlow = UnitConverter.poundMassToKilograms(flowRate) / UnitConverter.hoursToSeconds(1);
			else if(flowUnit == 4)
				massFlow = UnitConverter.poundMassToKilograms(flowRate)/UnitConverter.minutesToSeconds(1);
			else if(flowUnit == 5)
				massFlow = UnitConverter.poundMassToKilograms(flowRate);
			else if(flowUnit == 6)
				massFlow = UnitConverter.ouncesToKilograms(flowRate)/UnitConverter.minutesToSeconds(1);
			else
				massFlow = UnitConverter.ouncesToKilograms(flowRate);
			return massFlow/densitySi;
		}		
	}
	
	/**
	 * Branches that return directly are complete conversions to Pa·s. The others only set v and
	 * fall through to the shared 1e-6 scaling at the end.
	 */
	private double dynamicViscositySi(){
		double v = 0;
		if(viscosityUnit == 0)
			v = viscosity;
		else if(viscosityUnit == 1)
			v = UnitConverter.gramsToKilograms(viscosity);
		else if(viscosityUnit == 2) 
			return  (UnitConverter.gramsToKilograms(viscosity)) * 1e-6 / (UnitConverter.centimetersToMeters(1));
		else if(viscosityUnit == 3)
			v = viscosity;
		else if(viscosityUnit == 4) 
			return UnitConverter.millipascalSecondsToPascalSeconds(viscosity);
		else if(viscosityUnit == 5)
			v = viscosity;
		else if(viscosityUnit == 6)
			return UnitConverter.centipoiseToPascalSeconds(viscosity);
		else if(viscosityUnit == 7)
			return UnitConverter.poundsToKilograms(viscosity) / (UnitConverter.feetToMeters(1) * UnitConverter.hoursToSeconds(1));		
		else return UnitConverter.poundsToKilograms(viscosity) / UnitConverter.feetToMeters(1);
		return v * 1e-6;
	}
	
	/**
	 * Returns m²/s. Index 0 scales by 1e-6, each other index converts through a UnitConverter
	 * call, and indices above 4 take the last branch.
	 */
	private double kinematicViscositySi(){
		double v = 0;
		if(viscosityUnit == 0)
			v = viscosity * 1e-6;
		else if(viscosityUnit == 1)
			v = UnitConverter.squareCentimetersToSquareMeters(viscosity);
		else if(viscosityUnit == 2)
			v = UnitConverter.centistokesToSquareMetersPerSecond(viscosity);
		else if(viscosityUnit == 3)
			v = UnitConverter.milligramsToKilograms(viscosity);
		else if(viscosityUnit == 4)
			v =  UnitConverter.squareFeetToSquareMeters(viscosity) / UnitConverter.hoursToSeconds(1);			
		else
			v = UnitConverter.squareFeetToSquareMeters(viscosity);
		return v;
	}
	
	
	/**
	 * Laminar example: Re = 1000 gives 64/1000 = 0.064. Turbulent example: roughness 0.00005 m, D
	 * = 0.1 m and Re = 127 300 give a ≈ 1.35e-4, b ≈ 1.46e-4 and log10(a + b) ≈ -3.55, so f ≈
	 * 0.25/12.6 ≈ 0.0198. A zero Reynolds number takes the laminar branch, where 64/0 yields
	 * infinity.
	 */
	private double frictionFactor(double roughness, double diameter, double reynolds){
		// Laminar below Re 2000, Swamee-Jain approximation above
		double f;		
		if (reynolds < 2000) 
			f = 64.0 / reynolds;
		else {
			double a = roughness / (3.7 * diameter);
			double b = 5.74 / Math.pow(reynolds, 0.9);		
			double y = Math.log10(a + b);
			f = 0.25 / (Math.pow(y, 2)); 		
		}		
		return f;		
	}
	/**
	 * Returns kg/m³. Most branches divide a mass converted to kilograms by the SI volume of one
	 * volume unit. Index 0 keeps the value, and indices above 9 take the last branch.
	 */
	private double densitySi(){
		double densitySi = density;
		if(densityUnit == 0)
			densitySi = density;
		else if(densityUnit == 1)
			densitySi = density / UnitConverter.litersToCubicMeters(1);
		else if(densityUnit == 2)
			densitySi =  UnitConverter.gramsToKilograms(density) / UnitConverter.litersToCubicMeters(1);
		else if(densityUnit == 3)
			densitySi = UnitConverter.gramsToKilograms(density) / UnitConverter.cubicFeetToCubicMeters(1);
		else if(densityUnit == 4)
			densitySi = UnitConverter.gramsToKilograms(density) / UnitConverter.usGallonsToCubicMeters(1);
		else if(densityUnit == 5)
			densitySi = UnitConverter.ouncesToKilograms(density) / UnitConverter.cubicFeetToCubicMeters(1);
		else if(densityUnit == 6)
			densitySi = UnitConverter.ouncesToKilograms(density) / UnitConverter.cubicInchesToCubicMeters(1);
		else if(densityUnit == 7)
			densitySi = UnitConverter.ouncesToKilograms(density) / UnitConverter.usGallonsToCubicMeters(1);
		else if(densityUnit == 8)
			densitySi = UnitConverter.poundMassToKilograms(density) / UnitConverter.cubicFeetToCubicMeters(1);		
		else if(densityUnit == 9)
			densitySi = UnitConverter.poundMassToKilograms(density) / UnitConverter.cubicInchesToCubicMeters(1);	
		else
			densitySi = UnitConverter.poundMassToKilograms(density) / UnitConverter.usGallonsToCubicMeters(1);		
		return densitySi;		
	}
	
	/**
	 * The SI density is computed once and passed on, because velocity depends on it when the flow
	 * is a mass rate. Each step feeds the next: velocity into Reynolds, Reynolds into friction,
	 * friction into pressure drop. All four results are stored for toString. Every setter should
	 * be called first, since unset fields stay at zero.
	 */
	public double calculate(){
		double DM = diameterMetres();		
		double roughnessM = roughnessMetres();
		double densitySi = densitySi();
		double lengthM = lengthMetres();
		double velocity = crossSectionalVelocity(volumetricFlowSi(densitySi), DM);
		// Assigned through this because the local variable shadows the field.
		this.velocity = velocity;	
		reynolds = reynoldsNumber(velocity, DM, densitySi);
		friction = frictionFactor(roughnessM, DM, reynolds);
		pressureDrop = darcyPressureDrop(densitySi, velocity, friction, lengthM, DM);		
		return pressureDrop;		
	}
	
	public void setDiameter(double diameter) {
		this.diameter = diameter;
	}
	

	public void setDiameterUnit(int diameterUnit) {
		this.diameterUnit = diameterUnit;
	}
	

	public void setMedium(String medium) {
		this.medium = medium;
	}

	public void setLength(double length) {
		this.length = length;
	}
	

	public void setLengthUnit(int lengthUnit) {
		this.lengthUnit = lengthUnit;
	}
	

	public void setRoughness(double roughness) {
		this.roughness = roughness;
	}

	public void setRoughnessUnit(int roughnessUnit) {
		this.roughnessUnit = roughnessUnit;
	}
	
	public void setFlowRate(double flowRate) {
		this.flowRate = flowRate;
	}

	public void setFlowUnit(int flowUnit) {
		this.flowUnit = flowUnit;
	}

	public void setFlowType(int flowType) {
		this.flowType = flowType;
	}	

	public void setDensity(double density) {
		this.density = density;
	}
	

	public void setDensityUnit(int densityUnit) {
		this.densityUnit = densityUnit;
	}
	
	
	public void setViscosity(double viscosity) {
		this.viscosity = viscosity;
	}
	
	public void setViscosityType(int viscosityType){
		this.viscosityType = viscosityType;
	}

	public void setViscosityUnit(int viscosityUnit) {
		this.viscosityUnit = viscosityUnit;
	}

	/**
	 * Only changes how toString reports the pressure drop: 0 gives bar, anything else gives psi.
	 * It has no effect on calculate.
	 */
	public void setUnitSystem(int unitSystem) {
		this.unitSystem = unitSystem;

	}

	/**
	 * Builds a multi-line report: the pressure drop first, then each input with its unit label,
	 * then the derived Reynolds number, friction factor and velocity. Unit labels are looked up by
	 * the stored indices, so an index outside its string array throws
	 * ArrayIndexOutOfBoundsException. Inputs print as raw doubles, and only the results use the
	 * two-decimal format.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(context.getString(R.string.result) + " = ");
		if(unitSystem == 0)
			sb.append(format.format(pressureDrop) + " " + context.getString(R.string.bar));
		else sb.append(format.format(UnitConverter.barToPsi(pressureDrop)) + " " + context.getString(R.string.psi));
		sb.append("\n\n" + context.getString(R.string.diameter) + " = " + diameter + " " + context.getResources().getStringArray(R.array.length_small)[diameterUnit] + "\n");
		sb.append(context.getString(R.string.length) + " = " + length + " " + context.getResources().getStringArray(R.array.length)[lengthUnit] + "\n");
		sb.append(context.getString(R.string.roughness) + " = " + roughness + " " + context.getResources().getStringArray(R.array.length_small)[roughnessUnit] + "\n");
		sb.append(context.getString(R.string.medium) + " = " + medium + "\n");		
		
		// Volume and mass flow use different unit arrays, so flowUnit must index the array that
		// matches flowType. The viscosity line below follows the same rule.
		if(flowType == 0)
			sb.append(context.getString(R.string.volume_flow) + " = " + flowRate + " " + context.getResources().getStringArray(R.array.volume_flow)[flowUnit] + "\n");
		else sb.append(context.getString(R.string.mass_flow) + " = " + flowRate + " " + context.getResources().getStringArray(R.array.mass_flow)[flowUnit] + "\n");
		
		sb.append(context.getString(R.string.weight_density) + " = " + density + " " + context.getResources().getStringArray(R.array.density)[densityUnit] + "\n");
		
		if(viscosityType == 0)
			sb.append(context.getString(R.string.dynamic_viscosity) + " = " + viscosity + " " + context.getResources().getStringArray(R.array.dynamic_viscosity)[viscosityUnit] + "\n");
		else sb.append(context.getString(R.string.kinematin_viscosity) + " = " + viscosity + " " + context.getResources().getStringArray(R.array.kinematic_viscosity)[viscosityUnit] + "\n");
				
		sb.append(context.getString(R.string.units) + " = " + (unitSystem == 0 ? context.getString(R.string.units_metrical) : context.getString(R.string.units_us)) + "\n");	
		
		sb.append(context.getString(R.string.reynolds) + " = " + format.format(reynolds) + "\n");
		sb.append(context.getString(R.string.friction) + " = " + format.format(friction) + "\n");
		// Velocity is always reported in m/s, whatever unit system is selected.
		sb.append(context.getString(R.string.velocity) + " = " + format.format(velocity)+ " " + context.getString(R.string.m_per_s) + "\n");
		return sb.toString();
	}
	
	
}
