/*
 * Connects the app's screens to its stored data. Each database method opens a new DatabaseDao on
 * the held Context, makes one or more calls on it, and closes it before returning, so no DAO
 * outlives a call. Two methods copy the whole data set between the database and the DataHolder
 * singleton, one in each direction, and each clears its target first. The class also builds new
 * CategoryList objects, either seeded from string-array resources, left empty, or copied from the
 * list with id 1. It renders a CategoryList as an HTML table written to the app's external files
 * directory, and deleting a list queues its UUID with the user's UUID in SyncAction.deleteQueue.
 */
package com.torvirix.checkingbrick;

import android.content.Context;
import android.net.Uri;

import com.torvirix.checkingbrick.Sync.SyncAction;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Helper {

	/**
	 * Refreshed from DataHolder.getInstance() at the start of each method that uses it, so it
	 * keeps no state of its own between calls.
	 */
	private DataHolder mDataHolder;
	/**
	 * Used both to open each DatabaseDao and to read string and array resources, so it must be
	 * non-null before any method is called.
	 */
	private Context context;

	public Helper(Context context) {
		this.context = context;
	}

	/*************************************
	 ** Database data communication start
	 *************************************/

	public ArrayList<ListModel> readListModelsFromDatabase() {
		ArrayList<ListModel> lists;

		DatabaseDao dao = new DatabaseDao(context);
		lists = dao.getListModels();
		dao.close();

		return lists;
	}

	public CategoryList readCategoryListFromDatabase(long list_id) {
		CategoryList categotyList;

		DatabaseDao dao = new DatabaseDao(context);
		categotyList = dao.getCategoryList(list_id);
		dao.close();

		return categotyList;
	}

	public ArrayList<Item> readCategoryItemsFromDatebase(long list_id,
			int category_id) {
		ArrayList<Item> items;

		DatabaseDao dao = new DatabaseDao(context);
		items = dao.getCategoryItems(list_id, category_id);
		dao.close();

		return items;
	}

	public long writeNewListToDatabase(CategoryList categoryList) {
		long list_id;

		DatabaseDao dao = new DatabaseDao(context);
		list_id = dao.insertCategoryList(categoryList);
		dao.close();

		return list_id;
	}

	public void updateListNameToDatabase(String name, long list_id) {
		DatabaseDao dao = new DatabaseDao(context);
		dao.updateListNameByListId(name, list_id);
		dao.close();
	}

	public void updateCategoryToDatabase(ArrayList<Item> items, long list_id,
			int category_id) {
		DatabaseDao dao = new DatabaseDao(context);
		// Replaces the category wholesale. The old rows go first so that the inserted list becomes
		// the category's only content; reversing the order would delete the new items.
		dao.deleteItemsByListIdAndCategoryId(list_id, category_id);
		dao.insertItemsByListIdAndCategoryId(items, list_id, category_id);
		dao.close();
	}

	public void updateItemToDatebase(Item item, int category_id, long list_id) {
		DatabaseDao dao = new DatabaseDao(context);
		dao.updateItem(item, category_id, list_id);
		dao.close();
	}
	
	public void deleteItemFromDatebase(Item item, int category_id, long list_id) {
		DatabaseDao dao = new DatabaseDao(context);
		dao.deleteItem(item, category_id, list_id);
		dao.close();
	}
	
	public void updateCategoryWeightUnitToDatabase(CategoryList categoryList, long list_id){
		DatabaseDao dao = new DatabaseDao(context);
		dao.updateUnitByListId(categoryList, list_id);
		dao.close();
	}

	public void updateCategoryNameToDatebase(long list_id, int category_id,
			String name) {
		DatabaseDao dao = new DatabaseDao(context);
		dao.updateCategoryName(list_id, category_id, name);
		dao.close();
	}

	public void updateCategoryListToDatabase(CategoryList categoryList,
			long list_id) {
		DatabaseDao dao = new DatabaseDao(context);

		// Saves a whole edited list in this order: the weight unit and name, then each of the 16
		// category names one by one, then every item of the list is deleted and reinserted from
		// categoryList.
		dao.updateUnitByListId(categoryList, list_id);
		Singleton.Logcat.e("Update 1");
		dao.updateListNameByListId(categoryList.getName(), list_id);
		Singleton.Logcat.e("Update 2");

		dao.updateCategoryName(list_id, CategoryList.CLOTHING, categoryList.mClothingName);
		dao.updateCategoryName(list_id, CategoryList.CAMP_KITCHEN, categoryList.mCampKitchenName);
		dao.updateCategoryName(list_id, CategoryList.FOOD, categoryList.mFoodName);
		dao.updateCategoryName(list_id, CategoryList.BACKPACKS, categoryList.mBackpacksName);
		dao.updateCategoryName(list_id, CategoryList.SLEEPING, categoryList.mSleepingName);
		dao.updateCategoryName(list_id, CategoryList.TENT_SHELTERS, categoryList.mTentSheltersName);
		dao.updateCategoryName(list_id, CategoryList.FIRST_AID_SURVIVAL, categoryList.mFirstAidSurvivalName);
		dao.updateCategoryName(list_id, CategoryList.PERSONAL_GEARS, categoryList.mPersonalGearsName);
		dao.updateCategoryName(list_id, CategoryList.NAVIGATION, categoryList.mNavigationName);
		dao.updateCategoryName(list_id, CategoryList.LIGHTING, categoryList.mLightingName);
		dao.updateCategoryName(list_id, CategoryList.WATER, categoryList.mWaterName);
		dao.updateCategoryName(list_id, CategoryList.ELECTRONICS, categoryList.mElectronicsName);
		dao.updateCategoryName(list_id, CategoryList.ACCESSORIES, categoryList.mAccessoriesName);
		dao.updateCategoryName(list_id, CategoryList.CLIMBING, categoryList.mClimbingName);
		dao.updateCategoryName(list_id, CategoryList.FURNITURE, categoryList.mFurnitureName);
		dao.updateCategoryName(list_id, CategoryList.EDIT, categoryList.mEditName);
		Singleton.Logcat.e("Update 3");
		// Items are replaced rather than merged, so an item removed in memory also disappears from
		// the database. The delete must run before the insert.
		dao.deleteItemsByListId(list_id);
		Singleton.Logcat.e("Update 4");
		dao.insertItemsByListId(categoryList, list_id);
		Singleton.Logcat.e("Update 5");
		dao.close();
		Singleton.Logcat.e("Update 6");
	}

	public void deleteListFromDatabase(long list_id, String user_uuid) {
		DatabaseDao dao = new DatabaseDao(context);
		// The UUID is looked up before deleteByListId runs, by scanning every list model for a
		// matching id. readListModelsFromDatabase opens and closes its own DAO alongside the one
		// above.
		List<ListModel> myLists = readListModelsFromDatabase();

		String listUUID = "";
		for (int i = 0; i < myLists.size(); i++) {
			if (list_id == myLists.get(i).getId()) {
				listUUID = myLists.get(i).getListUUID();
				break;
			}
		}

		// The delete is queued for sync only when a list UUID was found and a user UUID is given;
		// either way the local rows are deleted. user_uuid must be non-null, or equals throws.
		if (!listUUID.equals("") && !user_uuid.equals("")) {
			SyncAction.deleteQueue.put(listUUID, user_uuid);
		}
		dao.deleteByListId(list_id);
		dao.close();
	}

	public void resetListFromDatabase(long list_id) {
		DatabaseDao dao = new DatabaseDao(context);
		dao.resetListByListId(list_id);
		dao.close();
	}

	public void writeDataHolderToDatabase() {
		mDataHolder = DataHolder.getInstance();

		DatabaseDao dao = new DatabaseDao(context);
		// Makes the database mirror the in-memory lists: everything is deleted, then each
		// CategoryList in DataHolder is inserted in order. An empty DataHolder leaves the database
		// empty.
		dao.deleteAll();
		for (int i = 0; i < mDataHolder.getAllLists().size(); i++) {
			dao.insertCategoryList(mDataHolder.getAllLists().get(i));
		}
		dao.close();
	}

	public void readDataHolderFromDatabase() {
		mDataHolder = DataHolder.getInstance();

		DatabaseDao dao = new DatabaseDao(context);
		// Does the reverse of writeDataHolderToDatabase. The holder is cleared before it is
		// filled, so lists loaded earlier are not duplicated.
		mDataHolder.clear();
		ArrayList<CategoryList> allList = dao.getAllList();
		for (int i = 0; i < allList.size(); i++) {
			mDataHolder.addNewCategoryList(allList.get(i));
		}

		dao.close();
	}

	/**
	 * Database data communication end ***********************************
	 */

	public boolean isValidListIdInDataHolder(int list_id) {
		mDataHolder = DataHolder.getInstance();

		// Treats list_id as a position in DataHolder's list. With 3 lists, ids 0 to 2 give true
		// and 3 gives false.
		if (list_id < mDataHolder.getAllLists().size()) {
			return true;
		}
		return false;
	}

	public String getCategoryName(long listID, int categoryID) {
		DatabaseDao dao = new DatabaseDao(context);
		String name = dao.getCategoryName(listID, categoryID);
		dao.close();
		return name;
	}

	public CategoryList createDefaultList(String listName) {
		// Fills 15 categories from string-array resources, one Item per entry. The edit category
		// is not set here and keeps whatever the CategoryList constructor gives it.
		CategoryList newList = new CategoryList(listName);
		newList.setClothing(createDefaultItems(R.array.default_clothing));
		newList.setTent(createDefaultItems(R.array.default_tent));
		newList.setSleepingSystem(createDefaultItems(R.array.default_sleeping));
		newList.setBackpacks(createDefaultItems(R.array.default_backpacks));
		newList.setCampKitchen(createDefaultItems(R.array.default_camp_kitchen));
		newList.setFood(createDefaultItems(R.array.default_food));
		newList.setFirstAidSurvival(createDefaultItems(R.array.default_first_aid_survival));
		newList.setPersonalGears(createDefaultItems(R.array.default_personal_gears));
		newList.setNavigation(createDefaultItems(R.array.default_navigation));
		newList.setLighting(createDefaultItems(R.array.default_lighting));
		newList.setWater(createDefaultItems(R.array.default_water));
		newList.setElectronics(createDefaultItems(R.array.default_electronics));
		newList.setAccessories(createDefaultItems(R.array.default_accessories));
		newList.setClimbing(createDefaultItems(R.array.default_climbing));
		newList.setFurniture(createDefaultItems(R.array.default_furniture));

		return newList;
	}

	public CategoryList createCustomerlizedList(Boolean initialized, String listName) {
		CategoryList newList = new CategoryList(listName);

		// When initialized is true, all 16 categories start empty and the unit is not set.
		// Otherwise the categories and the weight unit are taken from the list with database id 1.
		if (initialized) {
			ArrayList<Item> zeroItems = new ArrayList<Item>();
			newList.setClothing(zeroItems);
			newList.setTent(zeroItems);
			newList.setSleepingSystem(zeroItems);
			newList.setBackpacks(zeroItems);
			newList.setCampKitchen(zeroItems);
			newList.setFood(zeroItems);
			newList.setFirstAidSurvival(zeroItems);
			newList.setPersonalGears(zeroItems);
			newList.setNavigation(zeroItems);
			newList.setLighting(zeroItems);
			newList.setWater(zeroItems);
			newList.setElectronics(zeroItems);
			newList.setAccessories(zeroItems);
			newList.setClimbing(zeroItems);
			newList.setFurniture(zeroItems);
			newList.setEdit(zeroItems);
		}
		else {
			CategoryList customerlizedList = readCategoryListFromDatabase(1);

			newList.setClothing(customerlizedList.getClothing());
			newList.setTent(customerlizedList.getTent());
			newList.setSleepingSystem(customerlizedList.getSleepingSystem());
			newList.setBackpacks(customerlizedList.getBackpacks());
			newList.setCampKitchen(customerlizedList.getCampKitchen());
			// The food category is filled from getFoodWater(), while water is filled separately
			// from getWater().
			newList.setFood(customerlizedList.getFoodWater());
			newList.setFirstAidSurvival(customerlizedList.getFirstAidSurvival());
			newList.setPersonalGears(customerlizedList.getPersonalGears());
			newList.setNavigation(customerlizedList.getNavigation());
			newList.setLighting(customerlizedList.getLighting());
			newList.setWater(customerlizedList.getWater());
			newList.setElectronics(customerlizedList.getElectronics());
			newList.setAccessories(customerlizedList.getAccessories());
			newList.setClimbing(customerlizedList.getClimbing());
			newList.setFurniture(customerlizedList.getFurniture());
			newList.setEdit(customerlizedList.getEdit());

			newList.setUnit(customerlizedList.getUnit());
		}

		return newList;
	}

	private ArrayList<Item> createDefaultItems(int res_id) {
		ArrayList<Item> newItems = new ArrayList<Item>();

		// Each resource entry becomes one Item stamped with the current date and a sort index
		// equal to its position. An array of three names gives indexes 0, 1 and 2; an empty array
		// gives an empty list.
		String[] defaultItemName = context.getResources().getStringArray(res_id);
		for (int i = 0; i < defaultItemName.length; i++) {
			Item newItem = new Item(defaultItemName[i]);
			newItem.setPurchaseDate(new Date());
			newItem.setItemSortIndex(i);

			newItems.add(newItem);
		}

		return newItems;
	}

	public Uri exportToHtmlFile(String fileName, CategoryList categoryList) {
		// A null name falls back to a default. The file is created in the app-specific external
		// files directory and replaces any file with the same name.
		if (fileName == null)
			fileName = "export.html";

		File file = new File(context.getExternalFilesDir(null), fileName);
		// The writer encodes UTF-8, matching the charset declared in the page's meta tag. It is
		// closed on failure too.
		try (Writer out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"))) {
			String htmlContent = htmlContentBuilder(categoryList);
			htmlContent = new String(htmlContent.getBytes(), "UTF-8");

			out.append(htmlContent);
			out.flush();
		}
		catch (IOException e) {
			// A write failure is only logged. The method still returns the URI, so the file may be
			// missing or incomplete.
			e.printStackTrace();
		}

		return Uri.parse("file://" + file.getAbsolutePath());
	}

	/**
	 * Builds one HTML table. It starts with a full-width row for the list name. Then, for each
	 * category index from 0 up to CategoryList.TOTAL, it writes a full-width category-name row
	 * and, for each item, a name cell spanning five rows plus four label/value rows: spec, weight,
	 * quantity and purchase date. A total-weight row ends the table.
	 */
	private String htmlContentBuilder(CategoryList categoryList) {
		String title = categoryList.getName();
		String list_name = context.getResources().getString(R.string.export_list_name).toString()
				+ categoryList.getName();
		String category_name = "";
		// Reused for each item; it holds no running total.
		int quantity = 0;
		String weightUnit = "";

		StringBuilder htmlContent = new StringBuilder();
		htmlContent.append("<html>").append("\r\n");
		htmlContent.append("<head>").append("\r\n");
		htmlContent.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">").append("\r\n");
		htmlContent.append("<meta name=\"Author\" content=\"com.example.packlist\">").append("\r\n");
		htmlContent.append("<title>" + title + "</title>").append("\r\n");
		htmlContent.append("</head>").append("\r\n");
		htmlContent.append("<body>").append("\r\n");
		htmlContent.append("<table width=100% border=1 >").append("\r\n");

		// List name
		htmlContent.append("<tr>\r\n<td width=100% colspan=3 align=\"center\" >").append("\r\n");
		htmlContent.append(list_name).append("\r\n");
		htmlContent.append("</td>\r\n</tr>").append("\r\n");

		// Every item in Category
		for (int i = 0; i < CategoryList.TOTAL; i++) {
			category_name = categoryList.getCategoryName(i);
			htmlContent.append("<tr>\r\n<td width=100% colspan=3 align=\"center\" >").append("\r\n");
			htmlContent.append(category_name).append("\r\n");
			htmlContent.append("</td>\r\n</tr>").append("\r\n");

			for (int j = 0; j < categoryList.getCategory(i).size(); j++) {
				String item_name = categoryList.getCategory(i).get(j).getName();
				htmlContent.append("<tr>\r\n<td rowspan=\"5\" width=40% align=\"center\" >").append("\r\n");
				htmlContent.append(item_name).append("\r\n");
				htmlContent.append("</td>").append("\r\n</tr>\r\n");

				// Spec
				htmlContent.append("<tr width=60% >\r\n<td width=30% >").append("\r\n");
				htmlContent.append(context.getString(R.string.item_spec)).append("\r\n");
				htmlContent.append("</td>").append("\r\n");
				htmlContent.append("<td width=70% >").append("\r\n");
				String item_spec = categoryList.getCategory(i).get(j).getSpec();
				// A missing spec is written as an empty cell rather than the text null.
				if (item_spec == null)
					item_spec = "";
				htmlContent.append(item_spec).append("\r\n</td>\r\n</tr>\r\n");

				// Weight
				htmlContent.append("<tr width=60% >\r\n<td width=30% >").append("\r\n");
				// The label follows the list's unit; a unit outside the four WeightUnit cases
				// writes no label.
				switch (categoryList.getUnit()) {
					case WeightUnit.GRAM:
						htmlContent.append(context.getString(R.string.item_weight_g)).append("\r\n");
						break;
					case WeightUnit.KG:
						htmlContent.append(context.getString(R.string.item_weight_kg)).append("\r\n");
						break;
					case WeightUnit.OUNCE:
						htmlContent.append(context.getString(R.string.item_weight_oz)).append("\r\n");
						break;
					case WeightUnit.LB:
						htmlContent.append(context.getString(R.string.item_weight_lb)).append("\r\n");
						break;
				}
				htmlContent.append("</td>").append("\r\n");
				htmlContent.append("<td width=70% >").append("\r\n");
				double item_unit_weight = categoryList.getCategory(i).get(j).getWeight();
				// The weight is appended as Java's double text followed by the unit suffix. For
				// example, 1.5 with GRAM gives 1.5 followed by the gram suffix string, and a whole
				// value such as 2 appears as 2.0. The row's closing tags are written inside each
				// case.
				htmlContent.append(item_unit_weight);
				switch (categoryList.getUnit()) {
					case WeightUnit.GRAM:
						htmlContent.append(context.getString(R.string.item_weight_unit_g)).append("\r\n</td>\r\n</tr>\r\n");
						break;
					case WeightUnit.KG:
						htmlContent.append(context.getString(R.string.item_weight_unit_kg)).append("\r\n</td>\r\n</tr>\r\n");
						break;
					case WeightUnit.OUNCE:
						htmlContent.append(context.getString(R.string.item_weight_unit_oz)).append("\r\n</td>\r\n</tr>\r\n");
						break;
					case WeightUnit.LB:
						htmlContent.append(context.getString(R.string.item_weight_unit_lb)).append("\r\n</td>\r\n</tr>\r\n");
						break;
				}

				// Quantity
				htmlContent.append("<tr width=60% >\r\n<td width=30% >").append("\r\n");
				htmlContent.append(context.getString(R.string.item_quantity)).append("\r\n");
				htmlContent.append("</td>").append("\r\n");
				htmlContent.append("<td width=70% >").append("\r\n");
				quantity = categoryList.getCategory(i).get(j).getQuantity();
				htmlContent.append(quantity).append("\r\n</td>\r\n</tr>\r\n");

				// Purchase date
				htmlContent.append("<tr width=60% >\r\n<td width=30% >").append("\r\n");
				htmlContent.append(context.getString(R.string.item_date)).append("\r\n");
				htmlContent.append("</td>").append("\r\n");
				htmlContent.append("<td width=70% >").append("\r\n");
				String pDate = categoryList.getCategory(i).get(j).getPurchaseDateString();
				htmlContent.append(pDate).append("\r\n</td>\r\n</tr>\r\n</td>\r\n");
			}
		}

		// Weight unit.
		switch (categoryList.getUnit()) {
			case WeightUnit.GRAM:
				weightUnit = context.getString(R.string.item_weight_unit_g);
				break;
			case WeightUnit.KG:
				weightUnit = context.getString(R.string.item_weight_unit_kg);
				break;
			case WeightUnit.OUNCE:
				weightUnit = context.getString(R.string.item_weight_unit_oz);
				break;
			case WeightUnit.LB:
				weightUnit = context.getString(R.string.item_weight_unit_lb);
				break;
		}

		// Total weight
		double totalWeight = categoryList.totalCheckedWeight();
		htmlContent.append("<tr>\r\n<td width=100% colspan=3 align=\"center\" >").append("\r\n");
		htmlContent.append(context.getResources().getString(R.string.export_list_weight)).append(totalWeight)
				.append(weightUnit).append("\r\n");
		htmlContent.append("</td>\r\n</tr>").append("\r\n");

		htmlContent.append("</table>").append("\r\n");
		htmlContent.append("</body>").append("\r\n");
		htmlContent.append("</html>");

		return htmlContent.toString();
	}
}
