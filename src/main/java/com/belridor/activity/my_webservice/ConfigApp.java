package com.belridor.activity.my_webservice;

public class ConfigApp {

	// The system property ws.root points the game at another score server.
	public static final String WS_ROOT = System.getProperty("ws.root", "http://ws.example/game/index.php");

	
	/**
	 * Always six decimals with a dot, whatever the locale: 1.5 gives "1.500000".
	 */
	public static String DoubleToString(double value){
		String values = String.format("%.6f", value);
		return 	ConfigApp.DoubleToString(values);
	}
	public static String DoubleToString(String values){
		
	return values.replace(",", ".");
	}

	
}
