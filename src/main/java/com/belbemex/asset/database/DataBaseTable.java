/*
 * Declares a public class in the database package with no members.
 */
package com.belbemex.asset.database;

public class DataBaseTable {
}
