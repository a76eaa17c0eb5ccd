/*
 * Holds the column names of the Coordinator table and builds the SQL to create and drop it.
 * Callers pass TABLE_COLUMNS as a query projection and use the FIELD_ constants to read or write
 * single columns. getCreateSQL is assembled from the same constants, so changing a constant's
 * string changes both the schema and every lookup by that name. An existing database keeps the old
 * column name until the table is dropped and created again.
 */
package com.telsanex.core.table;

public class CoordinatorTable {
	public final static String TABLE_NAME = "Coordinator"; 
	public final static String FIELD_COORD_SEQUENCE = "FCoordSequence";
	public final static String FIELD_NAME = "FName";
	public final static String FIELD_PREFIX = "FPrefix";
	public final static String FIELD_LOCATION = "FLocation";
	public final static String FIELD_PRODUCT_MODEL = "FProductModel";
	public final static String FIELD_PRODUCT_NO = "FProductNo";
	public final static String FIELD_PRODUCT_IMAGE_FROM = "FImageFrom";
	public final static String FIELD_PRODUCT_LOGO = "FProductLogo";
	public final static String FIELD_PRODUCT_SEL_LOGO = "FProductSelLogo";
	public final static String FIELD_PRODUCT_IMAGE = "FProductImg";
	public final static String FIELD_PRODUCT_IMAGENEW = "FProductImgNew";
	public final static String FIELD_PRODUCT_LOGONEW = "FProductLogoNew";
	public final static String FIELD_PRODUCT_TYPE = "FProductType";
	public final static String FIELD_PERCENT = "FPercent";
	public final static String FIELD_SEQ = "FSeq";
	public final static String FIELD_TERMINAL_SEQUENCE = "FTerminalSequence";
	public final static String FIELD_MAPPING_TYPE = "FMappingType";
	public final static String FIELD_MAPPING_VALUE = "FMappingValue";
	public final static String FIELD_LOGO_SCS_NEW="FProductLogoscsNew";
	
	/**
	 * Matches the integer primary key that getCreateSQL declares with AUTOINCREMENT, so SQLite
	 * never hands out an id again once its row is deleted.
	 */
	public final static String _ID = "_id";
	
	/**
	 * Result columns come back in the order of this array, not the order of getCreateSQL, so code
	 * that reads a cursor by position must follow this list.
	 */
	public final static String[] TABLE_COLUMNS = {_ID,
			FIELD_MAPPING_TYPE,
			FIELD_MAPPING_VALUE,
			FIELD_LOGO_SCS_NEW,
			FIELD_COORD_SEQUENCE,
			FIELD_NAME,
			FIELD_PREFIX,
			FIELD_LOCATION,
			FIELD_PRODUCT_MODEL,
			FIELD_PRODUCT_NO,
			FIELD_PRODUCT_IMAGE_FROM,
			FIELD_PRODUCT_LOGO,
			FIELD_PRODUCT_SEL_LOGO,
			FIELD_PRODUCT_IMAGE,
			FIELD_PRODUCT_TYPE,
			FIELD_PERCENT,
			FIELD_SEQ,
			FIELD_PRODUCT_IMAGENEW,
			FIELD_PRODUCT_LOGONEW
	};
	  /**
	   * FCoordSequence and FTerminalSequence are not null, so every insert must supply both or
	   * fail with a constraint error. SQLite gives varchar and nvarchar columns text affinity and
	   * does not enforce the declared lengths.
	   */
	  public static String getCreateSQL() {//schema
			return 
					"CREATE TABLE "+ TABLE_NAME + " ("
			        +_ID+" INTEGER PRIMARY KEY AUTOINCREMENT, "
					+FIELD_MAPPING_TYPE+" varchar(10), "
					+FIELD_MAPPING_VALUE+" nvarchar(50), "
					+FIELD_LOGO_SCS_NEW+" text, "
					+FIELD_COORD_SEQUENCE+" varchar(50) not null, "
					+FIELD_NAME+" nvarchar(100), "
					+FIELD_PREFIX+" varchar(50), "
					+FIELD_LOCATION+" nvarchar(100), "
					+FIELD_PRODUCT_MODEL+" varchar(50), "
					+FIELD_PRODUCT_NO+" nvarchar(50), "
					+FIELD_PRODUCT_IMAGE_FROM+" varchar(1), "
					+FIELD_PRODUCT_LOGO+" text, "
					+FIELD_PRODUCT_SEL_LOGO+" text, "
					+FIELD_PRODUCT_IMAGE+" text, "
					+FIELD_PRODUCT_IMAGENEW+" text, "
					+FIELD_PRODUCT_LOGONEW+" text, "
					+FIELD_PRODUCT_TYPE+" varchar(50), "
					+FIELD_PERCENT+" varchar(50), "
					+FIELD_TERMINAL_SEQUENCE+" varchar(50) not null, "
					+FIELD_SEQ+" integer "
			        +");";
	    }
	  /**
	   * Plain DROP TABLE without IF EXISTS, so it raises an SQL error when the table is absent;
	   * run it only after the table has been created.
	   */
	  public static String getDropSQL() {
			return "DROP TABLE " + TABLE_NAME;
	  }
}
