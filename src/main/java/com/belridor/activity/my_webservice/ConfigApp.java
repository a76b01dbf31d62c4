package com.belridor.activity.my_webservice;

public class ConfigApp {

	public static final String WS_ROOT = "http://ws.example/game/index.php";

	
	public static String DoubleToString(double value){
		String values = String.format("%.6f", value);
		return 	ConfigApp.DoubleToString(values);
	}
	public static String DoubleToString(String values){
		
	return values.replace(",", ".");
	}

	
}
