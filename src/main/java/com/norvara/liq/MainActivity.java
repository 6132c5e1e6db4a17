/*
 * Hosts the input form for the pipe pressure-drop calculator and drives one shared FlowCalculator.
 * onCreate binds the text fields and unit spinners and fills their adapters from string arrays. It
 * also wires listeners that swap unit lists when the flow or viscosity type changes, preset units
 * for the metric or US system, and fill in roughness from a pipe-material list. The calculate
 * button validates the form, copies every field into the calculator, runs it, and shows the report
 * in a dialog with SMS and email actions. Spinner positions go straight to the calculator as unit
 * indices, so each string array's order must match the branches the calculator expects.
 */
package com.norvara.liq;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

public class MainActivity extends Activity {

	/**
	 * Created once in onCreate and reused for every calculation. validateInputs overwrites its
	 * state field by field.
	 */
	private FlowCalculator calculator;
	
	private EditText diameterValue;
	private Spinner diameterUnit;
	private EditText mediumValue;
	private EditText lengthValue;
	private Spinner lengthUnit;
	private EditText roughnessValue;
	private Spinner roughnessUnit;
	private EditText flowValue;
	private Spinner flowUnit;
	private Spinner flowType;
	private EditText densityValue;
	private Spinner densityUnit;
	private EditText viscosityValue;
	private Spinner viscosityUnit;
	private Spinner viscosityType;
	private Spinner units;
	private Spinner inputUnits;	
	
	/**
	 * Returns silently when validation fails, because validateInputs has already shown the error.
	 * The return value of calculate is unused since toString reads the stored results. The report
	 * is kept in a final local so both dialog listeners send the same text.
	 */
	private void calculate(){		
		if(!validateInputs())
			return;
		
		calculator.calculate();
		final String result = calculator.toString();
		UnitConverter.showConfirmDialog(this, getString(R.string.result), result, getString(R.string.sms), new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				UnitConverter.sendSms(result, MainActivity.this);				
			}
		}, getString(R.string.email), new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				UnitConverter.sendEmail(getString(R.string.app_name), result, MainActivity.this);		
			}
		});
	}
	
	/**
	 * Blanks the numeric fields but restores the default medium and density texts, so a
	 * calculation right after clearing stops at the diameter check. Focus returns to diameter, the
	 * first field checked.
	 */
	private void clearInputs(){
		diameterValue.setText("");
		lengthValue.setText("");
		roughnessValue.setText("");
		mediumValue.setText(getString(R.string.medium_default));
		flowValue.setText("");
		densityValue.setText(getString(R.string.weight_density_default));
		viscosityValue.setText("");
		diameterValue.requestFocus();
	}
	
	/**
	 * Moves every unit spinner to its metric position. The flow and viscosity positions are chosen
	 * per selected type, because each type loads a different unit array into its unit spinner.
	 */
	private void setMetricDefaults(){
		diameterUnit.setSelection(0);
		lengthUnit.setSelection(0);
		roughnessUnit.setSelection(0);
		
		int flowTypeIndex = flowType.getSelectedItemPosition();
		if(flowTypeIndex == 0)
			flowUnit.setSelection(2);
		else
			flowUnit.setSelection(2);
		
		densityUnit.setSelection(0);
		
		int viscosityTypeIndex = viscosityType.getSelectedItemPosition();
		if(viscosityTypeIndex == 0)
			viscosityUnit.setSelection(0);
		else
			viscosityUnit.setSelection(0);	
			
		units.setSelection(0);
	}
	
	/**
	 * Chooses positions per type in the same way as setMetricDefaults. Setting units to 1 makes
	 * the report show psi.
	 */
	private void setUsDefaults(){
		diameterUnit.setSelection(1);
		lengthUnit.setSelection(1);
		roughnessUnit.setSelection(1);
		
		int flowTypeIndex = flowType.getSelectedItemPosition();
		if(flowTypeIndex == 0)
			flowUnit.setSelection(8);
		else
			flowUnit.setSelection(3);
		
		densityUnit.setSelection(5);
		
		int viscosityTypeIndex = viscosityType.getSelectedItemPosition();
		if(viscosityTypeIndex == 0)
			viscosityUnit.setSelection(7);
		else
			viscosityUnit.setSelection(4);
		
		units.setSelection(1);
	}
	
	/**
	 * Copies the form into the calculator in a fixed order and stops at the first number that
	 * fails to parse. It then shows an error named after that field and moves focus to it; fields
	 * after the failure keep their previous calculator values. Medium and unit system need no
	 * parsing, so they are set first. Double.parseDouble throws on empty text, so a blank field
	 * counts as invalid.
	 */
	private boolean validateInputs(){		
		calculator.setMedium(mediumValue.getText().toString());
		calculator.setUnitSystem(units.getSelectedItemPosition());
		try{
			calculator.setDiameter(Double.parseDouble(diameterValue.getText().toString()));
			// The unit index is stored only after the value parses, so a failed field leaves both
			// its value and its unit unchanged.
			calculator.setDiameterUnit(diameterUnit.getSelectedItemPosition());
		}
		catch(Exception e){
			UnitConverter.showInvalidError(this, getString(R.string.diameter));			
			diameterValue.requestFocus();
			return false;
		}		
		try{
			calculator.setLength(Double.parseDouble(lengthValue.getText().toString()));
			calculator.setLengthUnit(lengthUnit.getSelectedItemPosition());
		}
		catch(Exception e){
			UnitConverter.showInvalidError(this, getString(R.string.length));			
			lengthValue.requestFocus();
			return false;
		}
		try{
			calculator.setRoughness(Double.parseDouble(roughnessValue.getText().toString()));
			calculator.setRoughnessUnit(roughnessUnit.getSelectedItemPosition());
		}
		catch(Exception e){
			UnitConverter.showInvalidError(this, getString(R.string.roughness));			
			roughnessValue.requestFocus();
			return false;
		}
		try{
			calculator.setFlowRate(Double.parseDouble(flowValue.getText().toString()));
			calculator.setFlowType(flowType.getSelectedItemPosition());
			calculator.setFlowUnit(flowUnit.getSelectedItemPosition());
		}
		catch(Exception e){
			// The error label is the selected flow type's text, so it reads as volume flow or mass
			// flow. The viscosity error below works the same way.
			UnitConverter.showInvalidError(this, flowType.getSelectedItem().toString());			
			flowValue.requestFocus();
			return false;
		}
		try{
			calculator.setDensity(Double.parseDouble(densityValue.getText().toString()));
			calculator.setDensityUnit(densityUnit.getSelectedItemPosition());
		}
		catch(Exception e){
			UnitConverter.showInvalidError(this, getString(R.string.weight_density));			
			densityValue.requestFocus();
			return false;
		}
		try{
			calculator.setViscosity(Double.parseDouble(viscosityValue.getText().toString()));
			calculator.setViscosityType(viscosityType.getSelectedItemPosition());
			calculator.setViscosityUnit(viscosityUnit.getSelectedItemPosition());
		}
		catch(Exception e){
			UnitConverter.showInvalidError(this, viscosityType.getSelectedItem().toString());			
			viscosityValue.requestFocus();
			return false;
		}
		
		// toString runs before calculate here, so the logged result fields come from the previous
		// calculation, or are zeros the first time.
		Log.d(getClass().getName(), calculator.toString());
				
		return true;
	}
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);         
    
        // The activity serves as the Context the calculator uses for report strings.
        calculator = new FlowCalculator(this);
        
        // Puts the installed versionName in the title. If the package lookup fails, the title is
        // just the app name.
        try {   
	    	ComponentName comp = new ComponentName(this, getClass());
	    	PackageInfo pinfo;
	    	pinfo = getPackageManager().getPackageInfo(comp.getPackageName(), 0);
	    	setTitle(getString(R.string.app_name) + " " + getString(R.string.version) + pinfo.versionName);
    	} catch (PackageManager.NameNotFoundException e) {    		
    		setTitle(getString(R.string.app_name));
    	}
    	
        // inputUnits presets the unit spinners. The separate units spinner only chooses the
        // pressure unit in the report.
        inputUnits = findViewById(R.id.input_units);        
		inputUnits.setAdapter(UnitConverter.createSpinnerAdapter(this, new String[] { getString(R.string.units_metrical), getString(R.string.units_us)}));    
		inputUnits.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int selectedItem, long id) {
				if(inputUnits.getSelectedItemPosition() == 0)
					setMetricDefaults();
				else setUsDefaults();
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) { }
		});
		
		diameterValue = findViewById(R.id.diameter_value);
		diameterUnit = findViewById(R.id.diameter_unit);
		diameterUnit.setAdapter(UnitConverter.createSpinnerAdapter(this, getResources().getStringArray(R.array.length_small)));    
		
		lengthValue = findViewById(R.id.length_value);
		lengthUnit = findViewById(R.id.length_unit);
		lengthUnit.setAdapter(UnitConverter.createSpinnerAdapter(this, getResources().getStringArray(R.array.length)));    
		
		roughnessValue = findViewById(R.id.roughness_value);
		roughnessUnit = findViewById(R.id.roughness_unit);
		// Picking a pipe material writes its typical roughness into roughnessValue. Entries are
		// matched by position between pipe_roughness and pipe_roughness_values, so both arrays
		// need the same order and length.
		final Spinner roughnessHint = findViewById(R.id.roughness_hint);
		roughnessUnit.setAdapter(UnitConverter.createSpinnerAdapter(this, getResources().getStringArray(R.array.length_small)));
		roughnessHint.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.pipe_roughness)));		
		roughnessHint.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int selectedItem, long id) {
				// Index 0 is the unit the calculator reads as millimetres, so the stored text is
				// copied as is.
				if(roughnessUnit.getSelectedItemPosition() == 0)
					roughnessValue.setText(getResources().getStringArray(R.array.pipe_roughness_values)[selectedItem]);
				else {
					// For non-zero units the stored value is parsed and passed through
					// millimetersToInches, so each entry must parse as a double.
					double r = Double.parseDouble(getResources().getStringArray(R.array.pipe_roughness_values)[selectedItem]);
					roughnessValue.setText("" + UnitConverter.millimetersToInches(r));
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) { }
		});
		
		mediumValue = findViewById(R.id.flow_medium);
		flowUnit = findViewById(R.id.flow_unit);		
		flowType = findViewById(R.id.flow_type);		
		flowType.setAdapter(UnitConverter.createSpinnerAdapter(this, new String[] { getString(R.string.volume_flow), getString(R.string.mass_flow)}));    
		flowType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int selectedItem, long id) {
				// Replacing the adapter swaps in the unit list for the selected type, because the
				// calculator reads flowUnit against different tables for volume and mass flow.
				int unitArray = selectedItem == 0 ? R.array.volume_flow : R.array.mass_flow; 
				flowUnit.setAdapter(UnitConverter.createSpinnerAdapter(MainActivity.this, getResources().getStringArray(unitArray)));
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});		
		flowValue = findViewById(R.id.flow_value);
		
		densityValue = findViewById(R.id.density_value);
		densityUnit = findViewById(R.id.density_unit);
		densityUnit.setAdapter(UnitConverter.createSpinnerAdapter(this, getResources().getStringArray(R.array.density)));    
		
		viscosityUnit = findViewById(R.id.viscosity_unit);
		viscosityType = findViewById(R.id.viscosity_type);		
		viscosityType.setAdapter(UnitConverter.createSpinnerAdapter(this, new String[] { getString(R.string.dynamic_viscosity), getString(R.string.kinematin_viscosity)}));    
		viscosityType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int selectedItem, long id) {
				// Loads the dynamic or kinematic unit list, matching how the calculator reads
				// viscosityUnit for each viscosity type.
				int unitArray = selectedItem == 0 ? R.array.dynamic_viscosity : R.array.kinematic_viscosity; 
				viscosityUnit.setAdapter(UnitConverter.createSpinnerAdapter(MainActivity.this, getResources().getStringArray(unitArray)));
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});		
		viscosityValue = findViewById(R.id.viscosity_value);
		
		// Position 0 reports the result in bar and position 1 in psi, independent of the input
		// unit system.
		units = findViewById(R.id.units);		
		units.setAdapter(UnitConverter.createSpinnerAdapter(this, new String[] { getString(R.string.units_metrical), getString(R.string.units_us)}));   
		
		Button about = findViewById(R.id.about);
		about.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, AboutActivity.class);    
                MainActivity.this.startActivity(intent);
			}
		});
		
		Button clear = findViewById(R.id.clear);
		clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clearInputs();	
			}
		});
		
		Button calc = findViewById(R.id.calculate);
		calc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				calculate();		
			}
		});
		
        // Clearing first fills in the default medium and density, then the metric units are
        // selected.
        clearInputs();        
        setMetricDefaults();
    }
    
}
