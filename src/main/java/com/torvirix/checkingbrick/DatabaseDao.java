/*
 * Stores packing lists in SQLite across three tables: a List row per list, one Category row per
 * category index holding that list's category name, and Item rows keyed by list id and category
 * index. insertCategoryList writes all three in one transaction, using the new List row id as the
 * key for every Category and Item row it adds. getCategoryList reads a list back by joining its
 * Category rows with its List row, then calls getCategoryItems once per category found. Items are
 * matched inside a list and category by their UUID column, with deleteItem falling back to the
 * name. Every method opens its own database handle from the shared mDatabaseHelper, and close()
 * releases it.
 */
package com.torvirix.checkingbrick;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.torvirix.checkingbrick.Utils.Utility;

import java.util.ArrayList;

public class DatabaseDao {
	//Table-Item
	public static String TABLE_ITEM				= "Item";
	/**
	 * Item, List and Category rows all use the same _id column name. Item rows are never looked up
	 * by this id; updates and deletes match on list id, category index and UUID instead.
	 */
	public static String FIELD_ITEM_ID 			= BaseColumns._ID;
	/**
	 * Stored and copied back onto each Item, but the select in getCategoryItems does not sort by
	 * it.
	 */
	public static String FIELD_ITEM_SORT_INDEX     = "ItemSortIndex";
	public static String FIELD_ITEM_PHOTO 			= "photo";
	public static String FIELD_ITEM_NAME			= "name";
	public static String FIELD_ITEM_SPEC			= "spec";
	public static String FIELD_ITEM_WEIGHT			= "weight";
	public static String FIELD_ITEM_DATE			= "date";
	public static String FIELD_ITEM_QUANTITY		= "quantity";
	/**
	 * Written from a boolean and read back as true only when the stored integer is greater than 0.
	 */
	public static String FIELD_ITEM_CHECKED		= "checked";
	/**
	 * Holds the category index from 0 to CategoryList.TOTAL - 1. It is the same number as
	 * category_number in the Category table, which is how an item is linked to its category name.
	 */
	public static String FIELD_ITEM_CATEGORY		= "category";
	public static String FIELD_ITEM_COMMENT    	= "comment";
    /**
     * The column is named ItemID, but it holds the item's UUID string. updateItem and deleteItem
     * find rows by this column.
     */
    public static String FIELD_ITEM_UUID         = "ItemID";
    public static String FIELD_ITEM_IMG_URL        = "Img_URL";
    /**
     * getCategoryItems reads this column inside a try block and uses 0 when the read fails.
     */
    public static String FIELD_ITEM_MODIFY         = "hasModify";
    /**
     * This constant also names the list id column of the Category table, so category queries and
     * deletes filter on it too.
     */
    public static String FIELD_ITEM_LIST_ID		= "list_id";

    //Table-List
    public static String TABLE_LIST				= "List";
    public static String FIELD_LIST_ID 			= BaseColumns._ID;
    public static String FIELD_LIST_NAME			= "name";
    public static String FIELD_LIST_UUID           = "uuid";
    /**
     * Held as an integer. It is set on insert, read by getCategoryList and changed by
     * updateUnitByListId.
     */
    public static String FIELD_LIST_WEIGHT_UNIT    = "unit";

    //Table-Category
    public static String TABLE_CATEGORY			= "Category";
    public static String FIELD_CATEGORY_ID 		= BaseColumns._ID;
    /**
     * Matches the item category column, so the pair (list_id, category_number) names one category
     * of one list.
     */
    public static String FIELD_CATEGORY			= "category_number";
    public static String FIELD_CATEGORY_NAME       = "category_name";



	/**
	 * Column order here has no effect on reads, because every read finds its columns by name
	 * through getColumnIndex.
	 */
	public static String CREATE_TABLE_ITEM = "CREATE TABLE " + TABLE_ITEM + "(" +
			FIELD_ITEM_ID + " INTEGER PRIMARY KEY, " +
			FIELD_ITEM_SORT_INDEX + " INTEGER, " +
            FIELD_ITEM_UUID + " TEXT, " +
			FIELD_ITEM_IMG_URL	+ " TEXT, " +
			FIELD_ITEM_PHOTO + " TEXT, " +
			FIELD_ITEM_NAME + " TEXT, " +
			FIELD_ITEM_SPEC + " TEXT, " +
			FIELD_ITEM_WEIGHT + " REAL, " +
			FIELD_ITEM_DATE + " TEXT, " +
			FIELD_ITEM_QUANTITY + " INTEGER, " +
			FIELD_ITEM_COMMENT + " TEXT, " +
			FIELD_ITEM_CHECKED + " INTEGER, " +
			FIELD_ITEM_MODIFY + " INTEGER, " +
			FIELD_ITEM_CATEGORY	+ " INTEGER, " +
			FIELD_ITEM_LIST_ID + " INTEGER, " +
			" FOREIGN KEY (" + FIELD_ITEM_LIST_ID + ") REFERENCES "
			+ TABLE_LIST + " (" +  FIELD_LIST_ID + "));";

    public static String CREATE_TABLE_LIST = "CREATE TABLE " + TABLE_LIST + "(" +
            FIELD_LIST_ID + " INTEGER PRIMARY KEY, " +
            FIELD_LIST_UUID + " TEXT," +
            FIELD_LIST_NAME + " TEXT, " +
            FIELD_LIST_WEIGHT_UNIT + " INTEGER);";

    /**
     * Declares no foreign key. Its list id column comes from FIELD_ITEM_LIST_ID, so it has the
     * same name as the item table's column.
     */
    public static String CREATE_TABLE_CATEGORY = "CREATE TABLE " + TABLE_CATEGORY + "(" +
            FIELD_CATEGORY_ID + " INTEGER PRIMARY KEY, " +
            FIELD_ITEM_LIST_ID + " INTEGER," +
            FIELD_CATEGORY + " INTEGER, " +
            FIELD_CATEGORY_NAME + " TEXT);";


	/**
	 * Passed to CategoryList.setCategoryName when a list is loaded.
	 */
	private Context mContext;
	/**
	 * Every method asks this helper for its own readable or writable handle, so no database object
	 * is kept between calls.
	 */
	private DatabaseHelper mDatabaseHelper;

    public DatabaseDao(Context context) {
		mContext = context;
		mDatabaseHelper = new DatabaseHelper(context);
    }

	public void close() {
		mDatabaseHelper.close();
	}

    /**
     * Writes the List row first, because its generated id becomes the list_id of every Category
     * and Item row that follows. The caller gets that id back. If an exception escapes before
     * setTransactionSuccessful, the finally block ends the transaction uncommitted, so every row
     * is rolled back. The id already assigned is still returned, or 0 if the List insert never
     * ran.
     */
    public long insertCategoryList(CategoryList categoryList) {
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        db.beginTransaction();
        // Stays 0 if an exception happens before the List insert assigns an id.
        long list_id = 0;
        try {
            //Insert List table
            ContentValues ListValues = new ContentValues();
            ListValues.put(FIELD_LIST_UUID, categoryList.getUUID());
            ListValues.put(FIELD_LIST_NAME, categoryList.getName());
            ListValues.put(FIELD_LIST_WEIGHT_UNIT, categoryList.getUnit());
            // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails. That
            // value is used unchecked as list_id for the rows below.
            list_id = db.insert(TABLE_LIST, null, ListValues);
            //Insert Category table
            for(int j = 0; j < CategoryList.TOTAL; j++) {
                ContentValues CategoryItemValues = new ContentValues();
                CategoryItemValues.put(FIELD_ITEM_LIST_ID, list_id);
                // The index j written here is the same number the item loop writes as each item's
                // category. Index 3, for example, ties the mBackpacksName row to every item taken
                // from getCategory(3).
                CategoryItemValues.put(FIELD_CATEGORY, j);
                switch (j) {
                    case 0:
                        CategoryItemValues.put(FIELD_CATEGORY_NAME, categoryList.mClothingName);
                        break;
                    case 1:
                        CategoryItemValues.put(FIELD_CATEGORY_NAME, categoryList.mCampKitchenName);
                        break;
                    case 2:
                        CategoryItemValues.put(FIELD_CATEGORY_NAME, categoryList.mFoodName);
                        break;
                    case 3:
                        CategoryItemValues.put(FIELD_CATEGORY_NAME, categoryList.mBackpacksName);
                        break;
                    case 4:
                        CategoryItemValues.put(FIELD_CATEGORY_NAME, categoryList.mSleepingName);
                        break;
                    case 5:
                        CategoryItemValues.put(FIELD_CATEGORY_NAME, categoryList.mTentSheltersName);
                        break;
                    case 6:
                        CategoryItemValues.put(FIELD_CATEGORY_NAME, categoryList.mFirstAidSurvivalName);
                        break;
                    case 7:
                        CategoryItemValues.put(FIELD_CATEGORY_NAME, categoryList.mPersonalGearsName);
                        break;
                    case 8:
                        CategoryItemValues.put(FIELD_CATEGORY_NAME, categoryList.mNavigationName);
                        break;
                    case 9:
                        CategoryItemValues.put(FIELD_CATEGORY_NAME, categoryList.mLightingName);
                        break;
                    case 10:
                        CategoryItemValues.put(FIELD_CATEGORY_NAME, categoryList.mWaterName);
                        break;
                    case 11:
                        CategoryItemValues.put(FIELD_CATEGORY_NAME, categoryList.mElectronicsName);
                        break;
                    case 12:
                        CategoryItemValues.put(FIELD_CATEGORY_NAME, categoryList.mAccessoriesName);
                        break;
                    case 13:
                        CategoryItemValues.put(FIELD_CATEGORY_NAME, categoryList.mClimbingName);
                        break;
                    case 14:
                        CategoryItemValues.put(FIELD_CATEGORY_NAME, categoryList.mFurnitureName);
                        break;
                    case 15:
                        CategoryItemValues.put(FIELD_CATEGORY_NAME, categoryList.mEditName);
                        break;
                }
                long idCategory = db.insert(TABLE_CATEGORY, null, CategoryItemValues);
                Singleton.Logcat.e("Insert CategoryTable success : " + idCategory);
            }
            //Insert Item table
            for(int i = 0; i < CategoryList.TOTAL; i++) {
                // Each category's items come from its position in the CategoryList. The category
                // stored for an item is this loop index, not a value held by the Item.
                ArrayList<Item> items = categoryList.getCategory(i);
                // An exception inside one category skips the rest of that category's items. The
                // transaction still goes on to commit.
                try {
                    for(int j = 0; j < items.size(); j++) {
                        Item item = items.get(j);
                        ContentValues ItemValues = new ContentValues();
                        ItemValues.put(FIELD_ITEM_SORT_INDEX, item.getItemSortIndex());
                        String itemUUID = item.getItemUUID();
                        // An empty or null UUID is replaced.
                        if( itemUUID == null || itemUUID.equals("") ) {
                            ItemValues.put(FIELD_ITEM_UUID, Utility.generateUUID());
                        }
                        else {
                            ItemValues.put(FIELD_ITEM_UUID, itemUUID);
                        }
                        ItemValues.put(FIELD_ITEM_IMG_URL, item.getImgURL());
                        ItemValues.put(FIELD_ITEM_PHOTO, item.getPhoto());
                        ItemValues.put(FIELD_ITEM_NAME, item.getName());
                        ItemValues.put(FIELD_ITEM_SPEC, item.getSpec());
                        ItemValues.put(FIELD_ITEM_WEIGHT, item.getWeight());
                        ItemValues.put(FIELD_ITEM_DATE, item.getPurchaseDateString());
                        ItemValues.put(FIELD_ITEM_QUANTITY, item.getQuantity());
                        ItemValues.put(FIELD_ITEM_COMMENT, item.getComment());
                        // The boolean is stored as 1 or 0, which is what the greater-than-zero
                        // test in getCategoryItems expects.
                        ItemValues.put(FIELD_ITEM_CHECKED, item.isChecked());
                        ItemValues.put(FIELD_ITEM_CATEGORY, i);
                        ItemValues.put(FIELD_ITEM_LIST_ID, list_id);
                        ItemValues.put(FIELD_ITEM_MODIFY, item.getModify());
                        db.insert(TABLE_ITEM, null, ItemValues);
                    }
                }catch (Exception ex) {}
            }
            db.setTransactionSuccessful();
        }
        catch (Exception ex) {
            // The finally block still runs before this return, so the transaction is ended without
            // being committed.
            return list_id;
        }
        finally {
            db.endTransaction();
        }
        return list_id;
    }

    /**
     * This method runs without a transaction, so each insert commits on its own, and an exception
     * leaves the earlier rows written. list_id is returned unchanged. An empty or null UUID is
     * replaced.
     */
    public long insertItemsByListId(CategoryList categoryList, long list_id) {

        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        // Writes no Category rows. getCategoryList only loads items for categories that have a
        // Category row, so the list must already have those rows for these items to be read back.
        for(int i = 0; i < CategoryList.TOTAL; i++) {
            ArrayList<Item> items = categoryList.getCategory(i);
            for(int j = 0; j < items.size(); j++) {
                Item item = items.get(j);
                ContentValues ItemValues = new ContentValues();
                ItemValues.put(FIELD_ITEM_SORT_INDEX, item.getItemSortIndex());
                String itemUUID = item.getItemUUID();
                if( itemUUID == null || itemUUID.equals("") ) {
                    ItemValues.put(FIELD_ITEM_UUID, Utility.generateUUID());
                }
                else {
                    ItemValues.put(FIELD_ITEM_UUID, itemUUID);
                }
                ItemValues.put(FIELD_ITEM_IMG_URL, item.getImgURL());
                ItemValues.put(FIELD_ITEM_PHOTO, item.getPhoto());
                ItemValues.put(FIELD_ITEM_NAME, item.getName());
                ItemValues.put(FIELD_ITEM_SPEC, item.getSpec());
                ItemValues.put(FIELD_ITEM_WEIGHT, item.getWeight());
                ItemValues.put(FIELD_ITEM_DATE, item.getPurchaseDateString());
                ItemValues.put(FIELD_ITEM_QUANTITY, item.getQuantity());
                ItemValues.put(FIELD_ITEM_COMMENT, item.getComment());
                ItemValues.put(FIELD_ITEM_CHECKED, item.isChecked());
                ItemValues.put(FIELD_ITEM_CATEGORY, i);
                ItemValues.put(FIELD_ITEM_LIST_ID, list_id);
                ItemValues.put(FIELD_ITEM_MODIFY, item.getModify());
                db.insert(TABLE_ITEM, null, ItemValues);
            }
        }
        return list_id;
    }


    /**
     * Inserts every item under one category inside a single transaction, so either all of them are
     * stored or none are. Rows already in that category are left alone, so calling this twice with
     * the same items stores duplicates unless deleteItemsByListIdAndCategoryId runs first. The
     * list_id argument is returned unchanged.
     */
    public long insertItemsByListIdAndCategoryId(ArrayList<Item> items, long list_id, int category_id) {
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for(int j = 0; j < items.size(); j++) {
                Item item = items.get(j);
                ContentValues ItemValues = new ContentValues();
                // The sort index is rewritten to the position in the list, so the stored order
                // follows the list order and the item's own sort index is ignored. An empty
                // or null UUID is replaced on the item too, so updateItem later matches this row
                // alone.
                ItemValues.put(FIELD_ITEM_SORT_INDEX, j);
                if (item.getItemUUID() == null || item.getItemUUID().equals("")) {
                    item.setItemUUID(Utility.generateUUID());
                }
                ItemValues.put(FIELD_ITEM_UUID, item.getItemUUID());
                ItemValues.put(FIELD_ITEM_IMG_URL, item.getImgURL());
                ItemValues.put(FIELD_ITEM_PHOTO, item.getPhoto());
                ItemValues.put(FIELD_ITEM_NAME, item.getName());
                ItemValues.put(FIELD_ITEM_SPEC, item.getSpec());
                ItemValues.put(FIELD_ITEM_WEIGHT, item.getWeight());
                ItemValues.put(FIELD_ITEM_DATE, item.getPurchaseDateString());
                ItemValues.put(FIELD_ITEM_QUANTITY, item.getQuantity());
                ItemValues.put(FIELD_ITEM_COMMENT, item.getComment());
                ItemValues.put(FIELD_ITEM_CHECKED, item.isChecked());
                ItemValues.put(FIELD_ITEM_CATEGORY, category_id);
                ItemValues.put(FIELD_ITEM_LIST_ID, list_id);
                ItemValues.put(FIELD_ITEM_MODIFY, item.getModify());
                db.insert(TABLE_ITEM, null, ItemValues);
            }
            db.setTransactionSuccessful();
        }
        catch (Exception ex) {
            // The same list_id is returned whether or not the rows were committed.
            return list_id;
        }
        finally {
            db.endTransaction();
        }
        return list_id;
    }



    /* Get category item by list_id and category_id */
    public ArrayList<Item> getCategoryItems(long list_id, int category_id) {
		ArrayList<Item> items = new ArrayList<Item>();
		String selectQuery = "SELECT * FROM "
				+ TABLE_ITEM + " WHERE "
                + FIELD_ITEM_CATEGORY + " = '" + category_id + "' "
                + " AND  " + FIELD_ITEM_LIST_ID + " = '" + list_id + "';";
		SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();

		Cursor cursor = db.rawQuery(selectQuery, null);
		// Check for empty data in Database
		if (cursor.moveToFirst()) {
			do {
				Item item = new Item();
                item.setItemSortIndex(cursor.getInt(cursor.getColumnIndex(FIELD_ITEM_SORT_INDEX)));
                item.setItemUUID(cursor.getString(cursor.getColumnIndex(FIELD_ITEM_UUID)));
                item.setImgURL(cursor.getString(cursor.getColumnIndex(FIELD_ITEM_IMG_URL)));
				item.setPhoto(cursor.getString(cursor.getColumnIndex(FIELD_ITEM_PHOTO)));
				item.setName(cursor.getString(cursor.getColumnIndex(FIELD_ITEM_NAME)));
				item.setSpec(cursor.getString(cursor.getColumnIndex(FIELD_ITEM_SPEC)));
				item.setWeight(cursor.getDouble(cursor.getColumnIndex(FIELD_ITEM_WEIGHT)));
				item.setQuantity(cursor.getInt(cursor.getColumnIndex(FIELD_ITEM_QUANTITY)));
				item.setPurchaseDateString(cursor.getString(cursor.getColumnIndex(FIELD_ITEM_DATE)));
				if(cursor.getInt(cursor.getColumnIndex(FIELD_ITEM_CHECKED)) > 0) {
					item.setChecked(true);
				}
				else {
					item.setChecked(false);
				}
				item.setComment(cursor.getString(cursor.getColumnIndex(FIELD_ITEM_COMMENT)));
				// getColumnIndex returns -1 when a column is absent, and reading index -1 throws.
				// The catch then stores 0 instead of failing the whole load.
				try {
                    item.setModify(cursor.getInt(cursor.getColumnIndex(FIELD_ITEM_MODIFY)));
                } catch (Exception ex){
                    item.setModify(0);
                }
				items.add(item);
			} while (cursor.moveToNext());
		}
		// Only the cursor is closed. The database handle stays with the helper.
		cursor.close();
		return items;
	}

    /* Get all List items */
    public ArrayList<ListModel> getListModels() {
        ArrayList<ListModel> listModels = new ArrayList<ListModel>();
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        String selectQuery = "SELECT * FROM "
                + TABLE_LIST + ";";
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                String listUUID = cursor.getString(cursor.getColumnIndex(FIELD_LIST_UUID));
                long list_id = cursor.getLong(cursor.getColumnIndex(FIELD_LIST_ID));
                String listName = cursor.getString(cursor.getColumnIndex(FIELD_LIST_NAME));
                ListModel model = new ListModel(listUUID, list_id, listName);
                listModels.add(model);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return listModels;
    }

    /* Get list of List data and item data by list_id */
    public CategoryList getCategoryList(long list_id) {
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        String selectQuery = "SELECT L.*, C.category_name, C.category_number FROM Category C, List L WHERE C.list_id = '" + list_id + "' AND L._id = '" + list_id + "';";

        Cursor cursor = db.rawQuery(selectQuery, null);
        CategoryList categoryList = null;
        // The list-level columns are the same on every row, so they are read once from the first
        // row.
        if (cursor.moveToFirst()) {
            String listName = cursor.getString(cursor.getColumnIndex(FIELD_LIST_NAME));
            String listUUID = cursor.getString(cursor.getColumnIndex(FIELD_LIST_UUID));
            categoryList = new CategoryList(listName);
            categoryList.setUUID(listUUID);
            //get list weight unit
            int unit = cursor.getInt(cursor.getColumnIndex(FIELD_LIST_WEIGHT_UNIT));
            categoryList.setUnit(unit);
            // A while loop over isAfterLast is used because moveToFirst has already placed the
            // cursor on the first row, which must be handled too.
            while(!cursor.isAfterLast()) {
                int categoryID = cursor.getInt(cursor.getColumnIndex(FIELD_CATEGORY));
                String categoryName = cursor.getString(cursor.getColumnIndex(FIELD_CATEGORY_NAME));
                categoryList.setCategoryName(mContext, categoryID, categoryName);
                ArrayList<Item> items = getCategoryItems(list_id, categoryID);
                categoryList.setCategory(items, categoryID);
                cursor.moveToNext();
            }
        }
        cursor.close();

        return categoryList;
    }

    /* Get all List data and item data */
    public ArrayList<CategoryList> getAllList() {
		ArrayList<CategoryList> allList = new ArrayList<>();
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        String selectQuery = "SELECT * FROM " + TABLE_LIST + ";";
		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				long list_id = cursor.getLong(cursor.getColumnIndex(FIELD_LIST_ID));
				String listName = cursor.getString(cursor.getColumnIndex(FIELD_LIST_NAME));
				CategoryList categoryList = new CategoryList(listName);
				for(int i = 0; i < CategoryList.TOTAL; i++) {
					ArrayList<Item> items = getCategoryItems(list_id, i);
					categoryList.setCategory(items, i);
				}
				allList.add(categoryList);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return allList;
	}

    /* Get category name by list id and category id */
    public String getCategoryName(long listID, int categoryID) {
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        String name = "";
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_CATEGORY + " WHERE " + FIELD_ITEM_LIST_ID + "='"
            + listID + "' AND " + FIELD_CATEGORY + "='" + categoryID + "';", null);
        if(cursor.moveToFirst()) {
            name = cursor.getString(cursor.getColumnIndex(FIELD_CATEGORY_NAME));
        }
        cursor.close();
        return name;
    }

    /* Update category name by list id and category id */
    public void updateCategoryName(long list_id, int category_id, String name) {
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(FIELD_CATEGORY_NAME, name);
        db.update(TABLE_CATEGORY, values, FIELD_ITEM_LIST_ID + "=" + list_id + " AND "
                + FIELD_CATEGORY + "=" + category_id, null);
    }

    /* Update list name by list id */
    public void updateListNameByListId(String name, long list_id) {
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(FIELD_LIST_NAME, name);
        db.update(TABLE_LIST, values, FIELD_LIST_ID + " = ?", new String[] { String.valueOf(list_id) });
    }

    /* Update unit by list id */
    public void updateUnitByListId(CategoryList category_list, long list_id) {
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(FIELD_LIST_WEIGHT_UNIT, category_list.getUnit());
        db.update(TABLE_LIST, values, FIELD_LIST_ID + " = ?", new String[] { String.valueOf(list_id) });
    }

    /* Update item by category id and list id */
    public void updateItem(Item item, int category_id, long list_id) {
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        ContentValues ItemValues = new ContentValues();
        ItemValues.put(FIELD_ITEM_SORT_INDEX, item.getItemSortIndex());
        ItemValues.put(FIELD_ITEM_UUID, item.getItemUUID());
        ItemValues.put(FIELD_ITEM_IMG_URL, item.getImgURL());
        ItemValues.put(FIELD_ITEM_PHOTO, item.getPhoto());
        ItemValues.put(FIELD_ITEM_NAME, item.getName());
        ItemValues.put(FIELD_ITEM_SPEC, item.getSpec());
        ItemValues.put(FIELD_ITEM_WEIGHT, item.getWeight());
        ItemValues.put(FIELD_ITEM_DATE, item.getPurchaseDateString());
        ItemValues.put(FIELD_ITEM_QUANTITY, item.getQuantity());
        ItemValues.put(FIELD_ITEM_COMMENT, item.getComment());
        ItemValues.put(FIELD_ITEM_CHECKED, item.isChecked());
        ItemValues.put(FIELD_ITEM_CATEGORY, category_id);
        ItemValues.put(FIELD_ITEM_LIST_ID, list_id);
        ItemValues.put(FIELD_ITEM_MODIFY, item.getModify());
        db.update(TABLE_ITEM, ItemValues, FIELD_ITEM_LIST_ID + " = " + String.valueOf(list_id) + " AND "
                + FIELD_ITEM_CATEGORY + " = " + String.valueOf(category_id) + " AND "
                + FIELD_ITEM_UUID + " = ?", new String[] { String.valueOf(item.getItemUUID()) });
    }

    public void updateItemsByListId(CategoryList categoryList, long list_id) {
        mDatabaseHelper.getWritableDatabase();
        for(int i = 0; i < CategoryList.TOTAL; i++) {
            ArrayList<Item> categoryItems = categoryList.getCategory(i);
            for(int j = 0; j < categoryItems.size(); j++) {
            }
        }
    }

    /* Update unchecked all items by list */
    public void resetListByListId(long list_id) {
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(FIELD_ITEM_CHECKED, false);
        db.update(TABLE_ITEM, values, FIELD_ITEM_LIST_ID + " = ?", new String[] { String.valueOf(list_id) });
    }

    /**
     * Removes only Item rows. The Category row and its name remain, so the category still appears
     * when the list is loaded, just with no items.
     */
    public void deleteItemsByListIdAndCategoryId(long list_id, int category_id) {
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        db.delete(TABLE_ITEM, FIELD_ITEM_LIST_ID + " = ? AND " + FIELD_ITEM_CATEGORY + " = ?" ,
                new String[] { String.valueOf(list_id), String.valueOf(category_id) });
    }

    /**
     * Removes every item of the list but keeps its List and Category rows, unlike deleteByListId.
     */
    public void deleteItemsByListId(long list_id) {
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        db.delete(TABLE_ITEM, FIELD_ITEM_LIST_ID + " = ?", new String[] { String.valueOf(list_id) });
    }

    /* Delete item by id and category id */
    public void deleteItem(Item item, int category_id, long list_id) {
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        String itemUUID = item.getItemUUID();
        if( itemUUID != null && !itemUUID.trim().equals("") ) {
            db.delete(TABLE_ITEM, FIELD_ITEM_LIST_ID + " = ? AND " + FIELD_ITEM_CATEGORY + " = ? AND " + FIELD_ITEM_UUID + " = ?",
                    new String[] { String.valueOf(list_id), String.valueOf(category_id), item.getItemUUID()});
        }
        else {
            db.delete(TABLE_ITEM, FIELD_ITEM_LIST_ID + " = ? AND " + FIELD_ITEM_CATEGORY + " = ? AND "
                    + FIELD_ITEM_NAME + " = ?", new String[] { String.valueOf(list_id), String.valueOf(category_id), item.getName()});
        }
    }

    /**
     * Items and category names are deleted first, then the list row, so a list that later reuses
     * the id starts with none of them.
     */
    public void deleteByListId(long list_id) {
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        db.delete(TABLE_ITEM, FIELD_ITEM_LIST_ID + " = ?", new String[] { String.valueOf(list_id) });
        db.delete(TABLE_CATEGORY, FIELD_ITEM_LIST_ID + " = ?", new String[] { String.valueOf(list_id) });
        db.delete(TABLE_LIST, FIELD_LIST_ID + " = ?", new String[] { String.valueOf(list_id) });
    }

    /* Delete all items and lists */
    public void deleteAll() {
        SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
        db.execSQL("delete from " + TABLE_ITEM);
        db.execSQL("delete from " + TABLE_LIST);
        db.execSQL("delete from " + TABLE_CATEGORY);
    }


}
