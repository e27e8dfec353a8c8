/*
 * Two package-private static methods named for version steps, with bodies that hold no statements.
 */
package com.belbemex.asset.database;

public class DataBaseUpdate {
	static void update1to2() {
	}

	static void update2to3() {
	}
}
