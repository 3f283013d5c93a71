/*
 * Opens the app's SQLite database and builds or migrates its item, list and category tables. On
 * creation it runs the three create statements. On upgrade it reads every list and item row into
 * memory, drops and recreates those tables, and writes the rows back with columns older versions
 * lacked filled in. For versions below 8 it also creates the category table and seeds it with
 * named categories for each list. The upgrade relies on list ids surviving the rebuild, since item
 * and category rows refer to lists by id.
 */
package com.torvirix.checkingbrick;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torvirix.checkingbrick.Utils.Utility;

import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Changing this name makes SQLiteOpenHelper open a different database file, so data in the old
	 * file would no longer be read.
	 */
	private static final String DATABASE_NAME = "backpacker.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade with the stored version as
	 * oldVersion; the checks against 4, 5 and 8 below decide which columns are filled in or
	 * created.
	 */
	private static final int DATABASE_VERSION = 8;
	/**
	 * Kept so the upgrade can read localized strings for the customer list name and the default
	 * category names.
	 */
	private Context context = null;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	/**
	 * Runs when the database has no tables yet and creates the item, list and category tables
	 * empty, without the customer list or default categories that onUpgrade inserts.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(DatabaseDao.CREATE_TABLE_ITEM);
		db.execSQL(DatabaseDao.CREATE_TABLE_LIST);
        db.execSQL(DatabaseDao.CREATE_TABLE_CATEGORY);
	}

	/**
	 * Migrates by copying rows through memory: lists first, then items, then seeding categories,
	 * all inside one transaction that is committed at the end.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Checked before the list table is rebuilt, because afterwards a row with id 1 could be
		// the customer list inserted below.
		Boolean isExist = isExistCustomerList(db);

		boolean isFinish = true;
		// The first branch keeps the stored data; the else branch discards item and list rows and
		// rebuilds the schema.
		if(newVersion >= oldVersion) {
			db.beginTransaction();
			// Without a list of id 1, the customer list is added anew, so the first stored list
			// counts as a later one and keeps its own name and UUID.
			int count = isExist ? 0 : 1;

			ArrayList<ContentValues> aryContentValues = new ArrayList<ContentValues>();

			// Both cursors are opened before any table is dropped; the item cursor is read only
			// after the list table has been rebuilt.
			Cursor cursorList = db.rawQuery("SELECT * FROM " + DatabaseDao.TABLE_LIST, null);
			Cursor cursorItem = db.rawQuery("SELECT * FROM " + DatabaseDao.TABLE_ITEM, null);

			//List
			if(cursorList.getCount() > 0) {
				cursorList.moveToFirst();

				while(!cursorList.isAfterLast()) {
					ContentValues existValue = new ContentValues();

					// The first stored list, when it has id 1, gets the fixed UUID and the
					// localized name, which is the same pair addCustomerList writes.
					if(count == 0) {
						existValue.put(DatabaseDao.FIELD_LIST_UUID, "0a2da6f6a664d68602eddf0db42c00ff");
						existValue.put(DatabaseDao.FIELD_LIST_NAME, context.getResources().getString(R.string.default_list_customerlized));
					}

					// Versions 4 and below had no stored UUID or weight unit: every list other
					// than a kept id 1 list gets a fresh UUID, and all lists get grams.
					if(oldVersion <= 4) {
						if(count > 0) {
							existValue.put(DatabaseDao.FIELD_LIST_UUID, Utility.generateUUID());
						}

						existValue.put(DatabaseDao.FIELD_LIST_WEIGHT_UNIT, WeightUnit.GRAM);
					} else {
						// From version 5 on, the stored UUID and weight unit are copied as they
						// are.
						if(count > 0) {
							existValue.put(DatabaseDao.FIELD_LIST_UUID, cursorList.getString(cursorList.getColumnIndex(DatabaseDao.FIELD_LIST_UUID)));
						}

						existValue.put(DatabaseDao.FIELD_LIST_WEIGHT_UNIT, cursorList.getInt(cursorList.getColumnIndex(DatabaseDao.FIELD_LIST_WEIGHT_UNIT)));
					}

					if(count > 0) {
						existValue.put(DatabaseDao.FIELD_LIST_NAME, cursorList.getString(cursorList.getColumnIndex(DatabaseDao.FIELD_LIST_NAME)));
					}

					// The list id is kept, so items and categories still point at their list.
					existValue.put(DatabaseDao.FIELD_LIST_ID, cursorList.getInt(cursorList.getColumnIndex(DatabaseDao.FIELD_LIST_ID)));
					aryContentValues.add(existValue);
					// Example: with lists of id 1, 2 and 3, count runs 0, 1, 2, so only the first
					// row takes the fixed pair; without id 1 it starts at 1 and no row does.
					count ++;

					cursorList.moveToNext();
				}

				// Dropping and recreating gives the table the current schema from
				// CREATE_TABLE_LIST before the saved values are written back.
				db.execSQL("DROP TABLE IF EXISTS " + DatabaseDao.TABLE_LIST);
				db.execSQL(DatabaseDao.CREATE_TABLE_LIST);

				// The customer list is inserted before the copied lists, so it takes id 1, which
				// none of them holds.
				if(!isExist) {
					addCustomerList(db);
				}

				for(int i =0; i < aryContentValues.size(); i++) {
					db.insert(DatabaseDao.TABLE_LIST, null, aryContentValues.get(i));
				}
			}
			cursorList.close();

			// The same list is reused for the item rows, so it must be emptied here.
			aryContentValues.clear();

			//Item
			if(cursorItem.getCount() != 0) {
				cursorItem.moveToFirst();

				// Carried between rows for the sort index: the previous row's category, its list
				// id and the running index.
				String item_category = "";
                int item_list_id;
				int last_item_list_id = -1;
				int item_index = 0;

				// Each row's list id is read as a string and parsed; a null or non-numeric value
				// makes Integer.parseInt throw NumberFormatException.
				while(!cursorItem.isAfterLast()) {

					// The lists kept their ids, so each item keeps its list id.
					item_list_id = Integer.parseInt(cursorItem.getString(cursorItem.getColumnIndex(DatabaseDao.FIELD_ITEM_LIST_ID)));

					ContentValues existValue = new ContentValues();


					// Versions 5 and below had no comment, UUID, image or modify values. They are
					// filled as empty, a new UUID, empty, and 1.
					if(oldVersion <= 5) {
						existValue.put(DatabaseDao.FIELD_ITEM_COMMENT, "");
						existValue.put(DatabaseDao.FIELD_ITEM_UUID, Utility.generateUUID());
						existValue.put(DatabaseDao.FIELD_ITEM_IMG_URL, "");
						existValue.put(DatabaseDao.FIELD_ITEM_MODIFY, 1);
					} else {
						existValue.put(DatabaseDao.FIELD_ITEM_COMMENT, cursorItem.getString(cursorItem.getColumnIndex(DatabaseDao.FIELD_ITEM_COMMENT)));
						existValue.put(DatabaseDao.FIELD_ITEM_UUID, cursorItem.getString(cursorItem.getColumnIndex(DatabaseDao.FIELD_ITEM_UUID)));
						existValue.put(DatabaseDao.FIELD_ITEM_IMG_URL, cursorItem.getString(cursorItem.getColumnIndex(DatabaseDao.FIELD_ITEM_IMG_URL)));
						// The modify value is copied as the string read from the cursor.
						existValue.put(DatabaseDao.FIELD_ITEM_MODIFY, cursorItem.getString(cursorItem.getColumnIndex(DatabaseDao.FIELD_ITEM_MODIFY)));
					}

                    // The remaining columns are copied as the strings read from the cursor.
                    existValue.put(DatabaseDao.FIELD_ITEM_ID, cursorItem.getString(
							cursorItem.getColumnIndex(DatabaseDao.FIELD_ITEM_ID)));
					existValue.put(DatabaseDao.FIELD_ITEM_PHOTO, cursorItem.getString(
							cursorItem.getColumnIndex(DatabaseDao.FIELD_ITEM_PHOTO)));
					existValue.put(DatabaseDao.FIELD_ITEM_NAME, cursorItem.getString(
							cursorItem.getColumnIndex(DatabaseDao.FIELD_ITEM_NAME)));
					existValue.put(DatabaseDao.FIELD_ITEM_SPEC, cursorItem.getString(
							cursorItem.getColumnIndex(DatabaseDao.FIELD_ITEM_SPEC)));
					existValue.put(DatabaseDao.FIELD_ITEM_WEIGHT, cursorItem.getString(
							cursorItem.getColumnIndex(DatabaseDao.FIELD_ITEM_WEIGHT)));
					existValue.put(DatabaseDao.FIELD_ITEM_DATE, cursorItem.getString(
							cursorItem.getColumnIndex(DatabaseDao.FIELD_ITEM_DATE)));
					existValue.put(DatabaseDao.FIELD_ITEM_QUANTITY, cursorItem.getString(
							cursorItem.getColumnIndex(DatabaseDao.FIELD_ITEM_QUANTITY)));
					existValue.put(DatabaseDao.FIELD_ITEM_CHECKED, cursorItem.getString(
							cursorItem.getColumnIndex(DatabaseDao.FIELD_ITEM_CHECKED)));
					existValue.put(DatabaseDao.FIELD_ITEM_CATEGORY, cursorItem.getString(
							cursorItem.getColumnIndex(DatabaseDao.FIELD_ITEM_CATEGORY)));
                    existValue.put(DatabaseDao.FIELD_ITEM_LIST_ID, item_list_id);

					// The sort index restarts at 0 when the category differs from the previous
					// row's, or when the list id differs from the previous row's. Otherwise it
					// counts up. The result follows cursor row order, since the query has no ORDER
					// BY.
					if(!item_category.equals(cursorItem.getString(cursorItem.getColumnIndex(DatabaseDao.FIELD_ITEM_CATEGORY)))) {
						item_category = cursorItem.getString(cursorItem.getColumnIndex(DatabaseDao.FIELD_ITEM_CATEGORY));
						last_item_list_id = item_list_id;
						item_index = 0;
					} else if (last_item_list_id != item_list_id) {
						last_item_list_id = item_list_id;
						item_index = 0;
					} else {
						item_index ++;
					}

                    // Example: rows in cursor order (category A, list 1), (A, 1), (B, 1), (B, 2),
                    // (A, 2) get indexes 0, 1, 0, 0, 0.
                    existValue.put(DatabaseDao.FIELD_ITEM_SORT_INDEX, item_index);

                    aryContentValues.add(existValue);

					cursorItem.moveToNext();
				}
			}
			cursorItem.close();

			// The item table is rebuilt even when it had no rows, so it also takes the current
			// schema.
			db.execSQL("DROP TABLE IF EXISTS " + DatabaseDao.TABLE_ITEM);
			db.execSQL(DatabaseDao.CREATE_TABLE_ITEM);

			for(int i =0; i < aryContentValues.size(); i++) {
				db.insert(DatabaseDao.TABLE_ITEM, null, aryContentValues.get(i));
			}
			aryContentValues.clear();

			// One ContentValues is filled for each category row and replaced after it is added to
			// the batch.
			ContentValues valueCategory = new ContentValues();

            // Versions below 8 had no category table, so it is created here and seeded with
            // CategoryList.TOTAL rows for every list.
            if(oldVersion < 8) {
                // This reads the rebuilt list table, so the customer list inserted above also gets
                // categories.
                cursorList = db.rawQuery("SELECT " + DatabaseDao.FIELD_LIST_ID + " FROM " + DatabaseDao.TABLE_LIST, null);

                db.execSQL(DatabaseDao.CREATE_TABLE_CATEGORY);

                if (cursorList.getCount() > 0) {
                    cursorList.moveToFirst();

                    while (!cursorList.isAfterLast()) {
                        for(int c = 0; c < CategoryList.TOTAL; c++) {
                            // The list id goes in the column named FIELD_ITEM_LIST_ID and c
                            // becomes the category number; if TOTAL were 16, three lists would
                            // give 48 rows.
                            valueCategory.put(DatabaseDao.FIELD_ITEM_LIST_ID, cursorList.getInt(cursorList.getColumnIndex(DatabaseDao.FIELD_LIST_ID)));
                            valueCategory.put(DatabaseDao.FIELD_CATEGORY, c);

                            switch (c) {
                                case 0:
                                    valueCategory.put(DatabaseDao.FIELD_CATEGORY_NAME, context.getString(R.string.new_category_btn_clothing));
                                    break;
                                case 1:
                                    valueCategory.put(DatabaseDao.FIELD_CATEGORY_NAME, context.getString(R.string.new_category_btn_camp_kitchen));
                                    break;
                                case 2:
                                    valueCategory.put(DatabaseDao.FIELD_CATEGORY_NAME, context.getString(R.string.new_category_btn_food));
                                    break;
                                case 3:
                                    valueCategory.put(DatabaseDao.FIELD_CATEGORY_NAME, context.getString(R.string.new_category_btn_backpacks));
                                    break;
                                case 4:
                                    valueCategory.put(DatabaseDao.FIELD_CATEGORY_NAME, context.getString(R.string.new_category_btn_sleeping));
                                    break;
                                case 5:
                                    valueCategory.put(DatabaseDao.FIELD_CATEGORY_NAME, context.getString(R.string.new_category_btn_tent_shelters));
                                    break;
                                case 6:
                                    valueCategory.put(DatabaseDao.FIELD_CATEGORY_NAME, context.getString(R.string.new_category_btn_first_aid_survival));
                                    break;
                                case 7:
                                    valueCategory.put(DatabaseDao.FIELD_CATEGORY_NAME, context.getString(R.string.new_category_btn_personal_gears));
                                    break;
                                case 8:
                                    valueCategory.put(DatabaseDao.FIELD_CATEGORY_NAME, context.getString(R.string.new_category_btn_navigation));
                                    break;
                                case 9:
                                    valueCategory.put(DatabaseDao.FIELD_CATEGORY_NAME, context.getString(R.string.new_category_btn_lighting));
                                    break;
                                case 10:
                                    valueCategory.put(DatabaseDao.FIELD_CATEGORY_NAME, context.getString(R.string.new_category_btn_water));
                                    break;
                                case 11:
                                    valueCategory.put(DatabaseDao.FIELD_CATEGORY_NAME, context.getString(R.string.new_category_btn_electronics));
                                    break;
                                case 12:
                                    valueCategory.put(DatabaseDao.FIELD_CATEGORY_NAME, context.getString(R.string.new_category_btn_accessories));
                                    break;
                                case 13:
                                    valueCategory.put(DatabaseDao.FIELD_CATEGORY_NAME, context.getString(R.string.new_category_btn_climbing));
                                    break;
                                case 14:
                                    valueCategory.put(DatabaseDao.FIELD_CATEGORY_NAME, context.getString(R.string.new_category_btn_furniture));
                                    break;
                                case 15:
                                    valueCategory.put(DatabaseDao.FIELD_CATEGORY_NAME, context.getString(R.string.new_category_btn_edit));
                                    break;
                                // A value of c above 15 lands here, and its row is inserted with
                                // no name.
                                default:
                                    break;
                            }

                            aryContentValues.add(valueCategory);

                            // A new object is needed after each add, because the batch holds
                            // references and reusing one would give every entry the last values
                            // put.
                            valueCategory = new ContentValues();
                        }

                        cursorList.moveToNext();
                    }

                    // Rows are inserted only after all lists have been read, still inside the open
                    // transaction.
                    for (int  i = 0; i < aryContentValues.size(); i++) {
                        db.insert(DatabaseDao.TABLE_CATEGORY, null, aryContentValues.get(i));
                    }
                    aryContentValues.clear();
                }
                cursorList.close();
            }

			// Marking the transaction successful before endTransaction commits the rebuilt tables;
			// without it, endTransaction rolls them back.
			if(isFinish) {
				db.setTransactionSuccessful();
			}
			db.endTransaction();
		} else {
			// Drops the item and list tables with their rows, then onCreate recreates the schema.
			db.execSQL("DROP TABLE IF EXISTS " + DatabaseDao.TABLE_ITEM);
			db.execSQL("DROP TABLE IF EXISTS " + DatabaseDao.TABLE_LIST);

			onCreate(db);
		}
	}

	/**
	 * Returns true when the list table has a row with id 1; the query needs the list table to
	 * exist, which holds for any database created by onCreate.
	 */
	private Boolean isExistCustomerList(SQLiteDatabase db) {
		Boolean isExist = false;
		Cursor cursor = db.rawQuery("SELECT * FROM " + DatabaseDao.TABLE_LIST + " WHERE " + DatabaseDao.FIELD_LIST_ID + " =?", new String[]{"1"});

		if(cursor.getCount() > 0) {
			isExist = true;
		}

        cursor.close();

		return isExist;
	}

	/**
	 * Inserts the customer list in grams, with the same fixed UUID and localized name that a kept
	 * id 1 list receives; no id is put, so the table assigns one.
	 */
	private void addCustomerList(SQLiteDatabase db) {
		ContentValues customerlizedValue = new ContentValues();
		customerlizedValue.put(DatabaseDao.FIELD_LIST_UUID, "0a2da6f6a664d68602eddf0db42c00ff");
		customerlizedValue.put(DatabaseDao.FIELD_LIST_NAME, context.getResources().getString(R.string.default_list_customerlized));
		customerlizedValue.put(DatabaseDao.FIELD_LIST_WEIGHT_UNIT, WeightUnit.GRAM);

		db.insert(DatabaseDao.TABLE_LIST, null, customerlizedValue);
	}
}
