package view.controller;

/**
 * The controller behind the data-connections table (ViewDataConnections); the table holds one and
 * asks it nothing yet.
 */
public class DataConnectionController {

	public DataConnectionController() {
	}
}
