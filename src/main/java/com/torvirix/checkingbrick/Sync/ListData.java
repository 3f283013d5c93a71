/*
 * Gson model for one group in a list, holding the group's index as a string, its name and its
 * items. The constructor that takes a Context can put a placeholder item into an empty group for
 * certain categories.
 */
package com.torvirix.checkingbrick.Sync;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.torvirix.checkingbrick.CategoryList;
import com.torvirix.checkingbrick.Item;
import com.torvirix.checkingbrick.R;

import java.util.ArrayList;
import java.util.List;

public class ListData {

    @Expose
    @SerializedName("Group_ID")
    public String Group_ID;
    @Expose
    @SerializedName("Group_Name")
    public String Group_NAME;
    @Expose
    @SerializedName("Brick_Data")
    public List<Item> Brick_Data;

    /**
     * Stores the items exactly as given, including null or an empty list. Group_ID is the decimal
     * text of index, so index 3 gives "3".
     */
    public ListData(int index, String name, List<Item> items) {
        this.Group_ID = String.valueOf(index);
        this.Group_NAME = name;
        this.Brick_Data = items;
    }

    /**
     * Only PERSONAL_GEARS and EDIT trigger the placeholder, and the Context is read only in that
     * case. Any other index keeps items as passed, even null. For example, EDIT with an empty list
     * yields a Brick_Data of one Item named by R.string.default_empty_item.
     */
    public ListData (Context context, int index, String name, List<Item> items) {
        String nullItemName = "";
        switch (index) {
            // these groups always get a placeholder item when empty
            case CategoryList.PERSONAL_GEARS :
            case CategoryList.EDIT :
                if (items == null) {
                    items = new ArrayList<Item>();
                    nullItemName = context.getString(R.string.default_empty_item);
                    items.add(new Item(nullItemName));
                } else if(items.size() == 0) {
                    // Builds a fresh list instead of adding to the caller's empty one, so the list
                    // passed in stays empty.
                    items = new ArrayList<Item>();
                    nullItemName = context.getString(R.string.default_empty_item);
                    items.add(new Item(nullItemName));
                }
                break;
        }

        this.Group_ID = String.valueOf(index);
        this.Group_NAME = name;
        this.Brick_Data = items;
    }
}
