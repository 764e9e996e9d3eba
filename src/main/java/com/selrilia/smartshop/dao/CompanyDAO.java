/*
 * Stores one company profile in a local SQLite table named Company, which the helper creates on
 * first open at version 1. createCompany inserts a row, getCompany maps the first row returned
 * into a Company object, and the update methods rewrite chosen columns by Id. updateSync writes
 * Extra1 in every row. deleteCompany empties, drops and recreates the table with the same column
 * list as onCreate, so the two statements must be kept identical. Extra1 to Extra3 hold the sync
 * value, website and tax percent, while Extra4 and Extra5 are never written or read here.
 */
package com.selrilia.smartshop.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selrilia.smartshop.model.Company;

public class CompanyDAO extends SQLiteOpenHelper{

	public CompanyDAO(Context context) {
		// The second argument is the database file name and the last is the schema version that
		// SQLiteOpenHelper compares against the stored one to decide whether onUpgrade runs.
		super(context, "Company", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Id INTEGER PRIMARY KEY aliases the SQLite rowid, so rows inserted without an Id get the
		// next free number automatically.
		String sql = "CREATE TABLE Company (Id INTEGER PRIMARY KEY, RemoteId TEXT, " +
				"CompName TEXT, Address TEXT, Phone TEXT, Email TEXT, " +
				"Country TEXT, State TEXT, Currency TEXT," +
				"DeviceId TEXT, " +
				"PrintFooter TEXT, EmailSubject TEXT, SmtpUserName TEXT, SmtpPassword TEXT, " +
				"Extra1 TEXT, Extra2 TEXT, Extra3 TEXT, Extra4 TEXT, Extra5 TEXT)";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
	
	public boolean deleteCompany() {
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL("delete from Company");
		// The table is rebuilt right after the drop so later inserts and reads, which assume it
		// exists, keep working on the same open helper.
		db.execSQL("DROP TABLE IF EXISTS Company");

		String sql = "CREATE TABLE Company (Id INTEGER PRIMARY KEY, RemoteId TEXT, " +
				"CompName TEXT, Address TEXT, Phone TEXT, Email TEXT, " +
				"Country TEXT, State TEXT, Currency TEXT," +
				"DeviceId TEXT, " +
				"PrintFooter TEXT, EmailSubject TEXT, SmtpUserName TEXT, SmtpPassword TEXT, " +
				"Extra1 TEXT, Extra2 TEXT, Extra3 TEXT, Extra4 TEXT, Extra5 TEXT)";
		db.execSQL(sql);
		
		return true;
	}
	
	/**
	 * Id is not put, so SQLite assigns it; the result is that new row id, or -1 if the insert
	 * fails.
	 */
	public long createCompany(Company company) {
		ContentValues model = new ContentValues();
		model.put("RemoteId", company.getRemoteId());
		model.put("CompName", company.getCompanyName());
		model.put("Address", company.getAddress());
		model.put("Phone", company.getPhone());
		model.put("Email", company.getEmail());
		model.put("Country", company.getCountry());
		model.put("State", company.getState());
		model.put("Currency", company.getCurrency());
		model.put("DeviceId", company.getDeviceId());
		model.put("PrintFooter", company.getPrintFooter());
		model.put("EmailSubject", company.getEmailSubject());
		model.put("SmtpUserName", company.getSmtpUserName());
		model.put("SmtpPassword", company.getSmtpPassword());
		// The extra columns are reused for newer fields: sync in Extra1, website in Extra2, tax
		// percent in Extra3, matching the reads in getCompany.
		model.put("Extra1", company.getSync());
		model.put("Extra2", company.getWebsite());
		model.put("Extra3", company.getTaxPercent());
		return getWritableDatabase().insert("Company", null, model);
	}
	
	public Company getCompany() {
		Company item = null;
		SQLiteDatabase db = getReadableDatabase();

		String sql = "SELECT * FROM Company";
		Cursor cursor = db.rawQuery(sql, null);

		// On an empty table no object is built and null is returned, so callers must check; with
		// several rows only the first one is mapped.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();

			// Column names must match the CREATE statement exactly, since getColumnIndex gives -1
			// for an unknown name.
			int id = cursor.getInt(cursor.getColumnIndex("Id"));
			String remoteId = cursor.getString(cursor.getColumnIndex("RemoteId"));
			String companyName = cursor.getString(cursor.getColumnIndex("CompName"));
			String address = cursor.getString(cursor.getColumnIndex("Address"));
			String phone = cursor.getString(cursor.getColumnIndex("Phone"));
			String email = cursor.getString(cursor.getColumnIndex("Email"));
			String country = cursor.getString(cursor.getColumnIndex("Country"));
			String state = cursor.getString(cursor.getColumnIndex("State"));
			String currency = cursor.getString(cursor.getColumnIndex("Currency"));
			String deviceId = cursor.getString(cursor.getColumnIndex("DeviceId"));
			String printFooter = cursor.getString(cursor.getColumnIndex("PrintFooter"));
			String emailSubject = cursor.getString(cursor.getColumnIndex("EmailSubject"));
			String smtpUserName = cursor.getString(cursor.getColumnIndex("SmtpUserName"));
			String smtpPassword = cursor.getString(cursor.getColumnIndex("SmtpPassword"));
			//extras
			String sync = cursor.getString(cursor.getColumnIndex("Extra1"));
			String website = cursor.getString(cursor.getColumnIndex("Extra2"));
			String taxPercent = cursor.getString(cursor.getColumnIndex("Extra3"));
			
			item = new Company();
			// The numeric key becomes a String here, the same form the update methods take as
			// their id argument.
			item.setId(String.valueOf(id));
			item.setRemoteId(remoteId);
			item.setCompanyName(companyName);
			item.setAddress(address);
			item.setPhone(phone);
			item.setEmail(email);
			item.setCountry(country);
			item.setState(state);
			item.setCurrency(currency);
			item.setDeviceId(deviceId);
			item.setPrintFooter(printFooter);
			item.setEmailSubject(emailSubject);
			item.setSmtpUserName(smtpUserName);
			item.setSmtpPassword(smtpPassword);
			item.setSync(sync);
			item.setWebsite(website);
			item.setTaxPercent(taxPercent);
		}

		cursor.close();
		return item;
	}
	
	public int updateCompany(Company company, String id) {
		SQLiteDatabase db = getReadableDatabase();
		// RemoteId, DeviceId, print footer, SMTP fields and Extra1 are left untouched here; they
		// have their own update methods.
		String sql = "UPDATE Company SET CompName = ?,";
		sql += "Phone = ?,";
		sql += "Email = ?,";
		sql += "Address = ?, ";
		sql += "Country = ?, ";
		sql += "State = ?, ";
		sql += "Currency = ?, ";
		sql += "Extra2 = ?, ";
		sql += "Extra3 = ? ";
		sql += "WHERE Id = ?";
		// values are bound so quotes in user input cannot break the statement
		db.execSQL(sql, new Object[] { company.getCompanyName(), company.getPhone(), company.getEmail(),
				company.getAddress(), company.getCountry(), company.getState(), company.getCurrency(),
				company.getWebsite(), company.getTaxPercent(), id });
		// execSQL gives no row count, so 1 is returned whether or not a row with that Id existed.
		return 1;
	}

	public int updateCompanyPrintFooter(String footerText, String id) {
		SQLiteDatabase db = getReadableDatabase();
		String sql = "UPDATE Company SET PrintFooter = ? WHERE Id=?";
		db.execSQL(sql, new String[] { footerText, id });
		// SQLiteOpenHelper reopens the database on the next getReadableDatabase or
		// getWritableDatabase call after this close.
		db.close();
		return 1;
	}
	
	public int updateCompanySmtp(String subject, String username, String password, String id) {
		SQLiteDatabase db = getReadableDatabase();
		String sql = "UPDATE Company SET EmailSubject = ?, SmtpUserName = ?, SmtpPassword = ? WHERE Id=?";
		db.execSQL(sql, new String[] { subject, username, password, id });
		db.close();
		return 1;
	}
	
	public int updateSync(String sync) {
		SQLiteDatabase db = getReadableDatabase();
		// There is no WHERE clause, so the sync value is written to every row in the table.
		String sql = "UPDATE Company SET Extra1 = ?";
		db.execSQL(sql, new String[] { sync });
		db.close();
		return 1;
	}
}
