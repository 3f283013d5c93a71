/*
 * Holds one named gear checklist as sixteen item lists, one per category index 0–15, and derives
 * checked and unchecked weight totals from them. totalCheckedWeight and switchWeightUnit both
 * rebuild every per-category weight field, the two grand totals and the unchecked-item count from
 * each item's weight, quantity and checked flag. Those public fields are therefore current only
 * after one of them runs. switchWeightUnit also rewrites each item's stored weight into the new
 * unit. getCategory, setCategory, getCategoryName and getWeightPercentage share the integer index
 * mapping fixed by the constants, and items are shared by reference with callers through the
 * getters and setters.
 */
package com.torvirix.checkingbrick;

import android.content.Context;

import com.torvirix.checkingbrick.Utils.Utility;

import java.util.ArrayList;

/**
 * CategoryList - store item properties in each category
 * @implemented classes - Item
 */

public class CategoryList {

	/**
	 * Category indices used by getCategory, setCategory, getCategoryName, setCategoryName,
	 * getWeightPercentage and isAnyChecked. The switches in those methods hard-code the same
	 * numbers, so renumbering a constant means changing every switch too. This numbering differs
	 * from the declaration order of the list fields below, which the cache methods follow instead.
	 */
	public static final int CLOTHING = 0;
	public static final int CAMP_KITCHEN = 1;
	public static final int FOOD = 2;
	public static final int BACKPACKS = 3;
	public static final int SLEEPING = 4;
	public static final int TENT_SHELTERS = 5;
	public static final int FIRST_AID_SURVIVAL = 6;
	public static final int PERSONAL_GEARS = 7;
	public static final int NAVIGATION = 8;
	public static final int LIGHTING = 9;
	public static final int WATER = 10;
	public static final int ELECTRONICS = 11;
	public static final int ACCESSORIES = 12;
	public static final int CLIMBING = 13;
	public static final int FURNITURE = 14;
	/**
	 * EDIT, index 15, is the last index that has a list. It and PERSONAL_GEARS are the two
	 * categories whose display name can come from a caller-given string in setCategoryName.
	 */
	public static final int EDIT = 15;	
	/**
	 * INCOMPLETE shares the value 16 with TOTAL, one past the last list index. So
	 * getCategory(INCOMPLETE) returns null and getCategoryName returns an empty string for it.
	 */
	public static final int INCOMPLETE = 16;
	/**
	 * Count of list indices, 0 through 15; getTotalSize and setAllModify loop from 0 up to but
	 * excluding this value.
	 */
	public static final int TOTAL = 16;

    /**
     * Localized display names, one per category, filled only by setCategoryName and read back by
     * getCategoryName; each stays null until its index has been set.
     */
    public String mClothingName;
    public String mCampKitchenName;
    public String mFoodName;
    public String mBackpacksName;
    public String mSleepingName;
    public String mTentSheltersName;
    public String mFirstAidSurvivalName;
    public String mPersonalGearsName;
    public String mNavigationName;
    public String mLightingName;
    public String mWaterName;
    public String mElectronicsName;
    public String mAccessoriesName;
    public String mClimbingName;
    public String mFurnitureName;
    public String mEditName;
    
    /**
     * Unit code that every item weight in the lists is currently expressed in. switchWeightUnit
     * converts from this value, so it must match the items' real unit before a switch.
     */
    private int mUnit;
    /**
     * Unit saved by saveCachedWeight and written back by restoreCachedWeight together with the
     * cached weights.
     */
    private int mUnitCached;
    private String mName;

    /**
     * True after saveCachedWeight has filled mWeightCached; false after construction or
     * clearCachedWeight.
     */
    private boolean isWeightCached;
    /**
     * Flat copy of item weights in the list-field order used by saveCachedWeight.
     * restoreCachedWeight reads it back by walking the lists in that same order, so positions line
     * up only if no item was added, removed or reordered between the two calls.
     */
    private ArrayList<Double> mWeightCached = new ArrayList<Double>();
    
    /**
     * One list per category. The constructor gives each an empty list, and the setters replace the
     * reference with the caller's list without copying it. The loops in this class call size() on
     * every one of them, so each must stay non-null.
     */
    private ArrayList<Item> mClothing;
    private ArrayList<Item> mTentShelters;
    private ArrayList<Item> mSleeping;
    private ArrayList<Item> mBackpacks;
    private ArrayList<Item> mCampKitchen;
    private ArrayList<Item> mFood;
    private ArrayList<Item> mFirstAidSurvival;
    private ArrayList<Item> mPersonalGears;
    private ArrayList<Item> mNavigation;
    private ArrayList<Item> mLighting;
    private ArrayList<Item> mWater;
    private ArrayList<Item> mElectronics;
    private ArrayList<Item> mAccessories;
    private ArrayList<Item> mClimbing;
    private ArrayList<Item> mFurniture;
    private ArrayList<Item> mEdit;
    
    /**
     * Checked weights per category and overall, in mUnit, each floored to three decimals. They are
     * written only by totalCheckedWeight and switchWeightUnit and go stale after any item change
     * until one of those runs again.
     */
    public double weightTotal = 0;    
    public double weightClothing = 0;
    public double weightCampKitchen = 0;
    public double weightFood = 0;
    public double weightBackpacks = 0;
    public double weightSleeping = 0;
    public double weightTentShelters = 0;
    public double weightFirstAidSurvival = 0;
    public double weightPersonalGears = 0;
    public double weightNavigation = 0;
    public double weightLighting = 0;
    public double weightWater = 0;
    public double weightElectronics = 0;
    public double weightAccessories = 0;
    public double weightClimbing = 0;
    public double weightFurniture = 0;
    public double weightEdit = 0;
    
	/**
	 * Unchecked counterparts of the checked weights, rebuilt in the same passes and floored the
	 * same way.
	 */
	public double weightTotalUnchecked = 0;
    public double weightClothingUnchecked = 0;
    public double weightCampKitchenUnchecked = 0;
    public double weightFoodUnchecked = 0;
    public double weightBackpacksUnchecked = 0;
    public double weightSleepingUnchecked = 0;
    public double weightTentSheltersUnchecked = 0;
    public double weightFirstAidSurvivalUnchecked = 0;
    public double weightPersonalGearsUnchecked = 0;
    public double weightNavigationUnchecked = 0;
    public double weightLightingUnchecked = 0;
    public double weightWaterUnchecked = 0;
    public double weightElectronicsUnchecked = 0;
    public double weightAccessoriesUnchecked = 0;
    public double weightClimbingUnchecked = 0;
    public double weightFurnitureUnchecked = 0;
    public double weightEditUnchecked = 0;
    
    /**
     * Number of unchecked item entries seen in the last weight pass. It counts list entries, not
     * their quantities, so one unchecked item with quantity 4 adds 1.
     */
    private int totalUncheckItemCount = 0;
    /**
     * Identifier of this list, generated in the constructor and replaceable through setUUID.
     */
    private String UUID;
    
    /**
     * CategoryList - constructor
     * @param name
     */	
    public CategoryList(String name) {
        mName = name;
        // New lists start in grams. Nothing here converts weights when items are added, so
        // switchWeightUnit treats every item as already being in this unit.
        mUnit = WeightUnit.GRAM;
        isWeightCached = false;
        // Each new list gets its own identifier from Utility.generateUUID; setUUID can replace it
        // afterwards. The category display names are not set here and stay null until
        // setCategoryName runs.
        UUID = Utility.generateUUID();
        
        // All sixteen lists start empty, never null, which callers of getCategory such as
        // getTotalSize and isAnyChecked rely on when they call size().
        mClothing = new ArrayList<Item>();
        mTentShelters = new ArrayList<Item>();
        mSleeping = new ArrayList<Item>();
        mBackpacks = new ArrayList<Item>();
        mCampKitchen = new ArrayList<Item>();
        mFood = new ArrayList<Item>();
        mFirstAidSurvival = new ArrayList<Item>();
        mPersonalGears = new ArrayList<Item>();
        mNavigation = new ArrayList<Item>();
        mLighting = new ArrayList<Item>();
        mWater = new ArrayList<Item>();
        mElectronics = new ArrayList<Item>();
        mAccessories = new ArrayList<Item>();
        mClimbing = new ArrayList<Item>();
        mFurniture = new ArrayList<Item>();
        mEdit = new ArrayList<Item>();
        
    }
    
    /**
     * saveCachedWeight - back up the weight unit and the weight of each item
     * @return void
     */		
    private void saveCachedWeight() {
    	
    	// Records the unit along with the weights, so restoreCachedWeight puts back a unit that
    	// matches the restored numbers.
    	mUnitCached = mUnit;
    	
    	// Old values are cleared so the cache holds only this snapshot; saving twice replaces the
    	// first snapshot rather than appending to it.
    	if(!mWeightCached.isEmpty()) {
    		mWeightCached.clear();
    	}
    	
		// Appends weights list by list in a fixed order: clothing, tents, sleeping, backpacks,
		// camp kitchen, food, first aid, personal gears, navigation. An item's cache position is
		// its index in its list plus the sizes of the lists before it. Example: with 2 clothing
		// and 3 tent items, the first sleeping item lands at position 5. Only these nine lists are
		// copied.
		for(int i = 0; i < mClothing.size(); i++ ) mWeightCached.add(mClothing.get(i).getWeight());
		for(int i = 0; i < mTentShelters.size(); i++ ) mWeightCached.add(mTentShelters.get(i).getWeight());
		for(int i = 0; i < mSleeping.size(); i++ ) mWeightCached.add(mSleeping.get(i).getWeight());
		for(int i = 0; i < mBackpacks.size(); i++ ) mWeightCached.add(mBackpacks.get(i).getWeight());
		for(int i = 0; i < mCampKitchen.size(); i++ ) mWeightCached.add(mCampKitchen.get(i).getWeight());
		for(int i = 0; i < mFood.size(); i++ ) mWeightCached.add(mFood.get(i).getWeight());		
		for(int i = 0; i < mFirstAidSurvival.size(); i++ ) mWeightCached.add(mFirstAidSurvival.get(i).getWeight());
		for(int i = 0; i < mPersonalGears.size(); i++ ) mWeightCached.add(mPersonalGears.get(i).getWeight());
		for(int i = 0; i < mNavigation.size(); i++ ) mWeightCached.add(mNavigation.get(i).getWeight());

		isWeightCached = true;
    	
    }
    
    /**
     * clearCachedWeight - remove saved data, mWeightCached, and set the status not cached
     * @return void
     */	    
    public void clearCachedWeight() {
    	// Resets the flag and empties the cached weights; mUnitCached is left as it was.
    	isWeightCached = false;
    	if(!mWeightCached.isEmpty()) {
    		mWeightCached.clear();
    	}
    }
    
    
    /**
     * restoreCachedWeight - restore the weight unit and the weight of each item back to the cached values
     * @return void
     */		    
    private void restoreCachedWeight() {
    	
    	// The unit is written back before the size check below and regardless of it, so it is
    	// restored even when the weights are not.
    	mUnit = mUnitCached;
    	
    	// Expected cache length, summed from eight lists, clothing through personal gears.
    	int total_size = mClothing.size() + mTentShelters.size() + mSleeping.size() + 
    					 mBackpacks.size() + mCampKitchen.size() + mFood.size() + 
    					 mFirstAidSurvival.size() + mPersonalGears.size();
    	
    	// Weights are restored only when the cache length equals that sum; otherwise every item
    	// keeps its current weight. Example: 3 clothing items and 2 food items, with all other
    	// lists empty, give 5, so a cache of 5 weights is written back in order.
    	if(total_size == mWeightCached.size()) {
    		// Running position in mWeightCached, advanced once per item across all the loops below
    		// so the lists are read in the same order saveCachedWeight wrote them.
    		int index = 0;
        	
            for(int i = 0; i < mClothing.size(); i++ ) {
            	  mClothing.get(i).setWeight(mWeightCached.get(index));
            	  index++;          	
            }
            
            for(int i = 0; i < mTentShelters.size(); i++ ) {
            	  mTentShelters.get(i).setWeight(mWeightCached.get(index));
            	  index++; 
            }
            
            for(int i = 0; i < mSleeping.size(); i++ ) {
            	mSleeping.get(i).setWeight(mWeightCached.get(index));
          	  	index++;            	
            }
            
            for(int i = 0; i < mBackpacks.size(); i++ ) {
            	mBackpacks.get(i).setWeight(mWeightCached.get(index));
            	index++;            	
            }
            
            for(int i = 0; i < mCampKitchen.size(); i++ ) {
            	mCampKitchen.get(i).setWeight(mWeightCached.get(index));
            	index++;            	
            }
            
            for(int i = 0; i < mFood.size(); i++ ) {
            	mFood.get(i).setWeight(mWeightCached.get(index));
            	index++;            	       	
            }		
            
            for(int i = 0; i < mFirstAidSurvival.size(); i++ ) {
            	mFirstAidSurvival.get(i).setWeight(mWeightCached.get(index));
            	index++;            	   
            }
            
            for(int i = 0; i < mPersonalGears.size(); i++ ) {
             	mPersonalGears.get(i).setWeight(mWeightCached.get(index));
             	index++;            	       	
             }

            for(int i = 0; i < mNavigation.size(); i++ ) {
              	mNavigation.get(i).setWeight(mWeightCached.get(index));
              	index++;            	   
            }

            // The remaining lists continue from the same running index, so their items take
            // positions after the personal gears and navigation items.
            for(int i = 0; i < mLighting.size(); i++ ) {
              	mLighting.get(i).setWeight(mWeightCached.get(index));
              	index++;            	
            }
            
            for(int i = 0; i < mWater.size(); i++ ) {
              	mWater.get(i).setWeight(mWeightCached.get(index));
              	index++;            	   
            }
            
            for(int i = 0; i < mElectronics.size(); i++ ) {
              	mElectronics.get(i).setWeight(mWeightCached.get(index));
              	index++;            	
            }
            
            for(int i = 0; i < mAccessories.size(); i++ ) {
              	mAccessories.get(i).setWeight(mWeightCached.get(index));
              	index++;            	   
            }

            for(int i = 0; i < mClimbing.size(); i++ ) {
              	mClimbing.get(i).setWeight(mWeightCached.get(index));
              	index++;            	   
            }
            
            for(int i = 0; i < mFurniture.size(); i++ ) {
              	mFurniture.get(i).setWeight(mWeightCached.get(index));
              	index++;            	   
            }
            
            for(int i = 0; i < mEdit.size(); i++ ) {
              	mEdit.get(i).setWeight(mWeightCached.get(index));
              	index++;            	   
            }

    	}
    	
    }
    
    /**
     * getUnit - return the weight unit of items in this list
     * @return mUnit
     */	
    public int getUnit() {
        return mUnit;
    }

    /**
     * setUnit - set the weight unit for this list of items
     * @param mUnit
     * @return void
     */	
    public void setUnit(int mUnit) {
        // Changes only the recorded unit; item weights and totals keep their numbers. Use
        // switchWeightUnit to convert them instead. A later switchWeightUnit converts from this
        // new value.
        this.mUnit = mUnit;
    }

    /**
     * getName - return the name of the list, not item
     * @return mName
     */	
    public String getName() {
        return mName;
    }

    /**
     * setName - set the new name for the list
     * @param mName
     * @return void
     */	    
    public void setName(String mName) {
        // The list name is separate from the per-category names set by setCategoryName.
        this.mName = mName;
    }

    /**
     * getXXX - return an ArrayList of items corresponding to the category of this list
     * setXXX - set the ArrayList to this list
     */	
    public ArrayList<Item> getClothing() {
        // The getters return the live list, so adding, removing or checking items through it
        // changes this object. The weight fields reflect such changes only after
        // totalCheckedWeight or switchWeightUnit runs.
        return mClothing;
    }

    public void setClothing(ArrayList<Item> items) {
        // Stores the caller's list itself, so later changes the caller makes to it show up here. A
        // null list would make the size() calls in this class's loops throw NullPointerException.
        this.mClothing = items;
    }

    public ArrayList<Item> getTent() {
        return mTentShelters;
    }

    public void setTent(ArrayList<Item> items) {
        this.mTentShelters = items;
    }

    public ArrayList<Item> getSleepingSystem() {
        return mSleeping;
    }

    public void setSleepingSystem(ArrayList<Item> items) {
        this.mSleeping = items;
    }

    public ArrayList<Item> getBackpacks() {
        return mBackpacks;
    }

    public void setBackpacks(ArrayList<Item> items) {
        this.mBackpacks = items;
    }

    public ArrayList<Item> getCampKitchen() {
        return mCampKitchen;
    }

    public void setCampKitchen(ArrayList<Item> items) {
        this.mCampKitchen = items;
    }
    
    public ArrayList<Item> getFoodWater() {
        // Returns the FOOD list, index 2, not the separate water list at index 10, which getWater
        // returns.
        return mFood;
    }

    public void setFood(ArrayList<Item> mFood) {
        this.mFood = mFood;
    }

    public ArrayList<Item> getFirstAidSurvival() {
        return mFirstAidSurvival;
    }

    public void setFirstAidSurvival(ArrayList<Item> items) {
        this.mFirstAidSurvival = items;
    }

    public ArrayList<Item> getPersonalGears() {
        return mPersonalGears;
    }

    public void setPersonalGears(ArrayList<Item> items) {
        this.mPersonalGears = items;
    }
    
    public ArrayList<Item> getNavigation() {
        return mNavigation;
    }

    public void setNavigation(ArrayList<Item> items) {
        this.mNavigation = items;
    }

    public ArrayList<Item> getLighting() {
        return mLighting;
    }

    public void setLighting(ArrayList<Item> items) {
        this.mLighting = items;
    }
    
    public ArrayList<Item> getWater() {
        return mWater;
    }

    public void setWater(ArrayList<Item> items) {
        this.mWater = items;
    }

    public ArrayList<Item> getElectronics() {
        return mElectronics;
    }

    public void setElectronics(ArrayList<Item> items) {
    	this.mElectronics = items;
    }
    
    public ArrayList<Item> getAccessories() {
    	return mAccessories;
    }
    
    public void setAccessories(ArrayList<Item> items) {
    	this.mAccessories = items;
    }
    
    public ArrayList<Item> getClimbing() {
        return mClimbing;
    }

    public void setClimbing(ArrayList<Item> items) {
        this.mClimbing = items;
    }
    
    public ArrayList<Item> getFurniture() {
        return mFurniture;
    }

    public void setFurniture(ArrayList<Item> items) {
        this.mFurniture = items;
    }
    
    public ArrayList<Item> getEdit() {
        // The edit list, index 15, takes part in every weight, check-reset and modify pass like
        // the fixed categories.
        return mEdit;
    }

    public void setEdit(ArrayList<Item> items) {
        this.mEdit = items;
    }
        
    /**
     * totalCheckedWeight - sum up total weight of all checked items in this list
     * set weight info for this list
     * @return weightTotal
     */ 
    public double totalCheckedWeight() {
    	// Reset at the start because the loops below recount unchecked items from zero on every
    	// call.
    	totalUncheckItemCount = 0;
   
    	// Each category gets the same steps: zero both sums, add weight times quantity to the
    	// checked or unchecked sum according to the item's flag, then floor both sums to three
    	// decimals. Example: a checked clothing item of 120.5 with quantity 2 and an unchecked one
    	// of 80.25 with quantity 1 give weightClothing 241.0, weightClothingUnchecked 80.25 and
    	// one unchecked count.
    	weightClothing = 0;
    	weightClothingUnchecked = 0;
        for(int i = 0; i < mClothing.size(); i++) {
        	if(mClothing.get(i).isChecked()) weightClothing += mClothing.get(i).getWeight() * mClothing.get(i).getQuantity();
        	else {
        		weightClothingUnchecked += mClothing.get(i).getWeight() * mClothing.get(i).getQuantity();
        		// The entry is counted once whatever its quantity; an unchecked item with quantity
        		// 0 still adds one to the count while adding 0 weight.
        		totalUncheckItemCount++;
        	}
        }      
        // Cuts the value to three decimals by flooring, so 1.23456 becomes 1.234. Negative values
        // move down, so -1.2345 becomes -1.235. This also removes double noise such as
        // 0.30000000000000004, which becomes 0.3, and (through the 1e-6) 0.8999999999999999,
        // which becomes 0.9.
        weightClothing = Math.floor(weightClothing * 1000 + 1e-6) / 1000.0;
        weightClothingUnchecked = Math.floor(weightClothingUnchecked * 1000 + 1e-6) / 1000.0;
        
    	// Tents and every later category repeat the clothing steps with their own fields. A new
    	// category would need its own pair of fields, a block here, a block in switchWeightUnit
    	// and a term in both grand totals.
    	weightTentShelters = 0;
    	weightTentSheltersUnchecked = 0;
    	for(int i = 0; i < mTentShelters.size(); i++) {    		
    		if(mTentShelters.get(i).isChecked()) weightTentShelters += mTentShelters.get(i).getWeight() * mTentShelters.get(i).getQuantity();
    		else {
    			weightTentSheltersUnchecked += mTentShelters.get(i).getWeight() * mTentShelters.get(i).getQuantity();
    			totalUncheckItemCount++;
    		}
    	}    	
        weightTentShelters = Math.floor(weightTentShelters * 1000 + 1e-6) / 1000.0;
        weightTentSheltersUnchecked = Math.floor(weightTentSheltersUnchecked * 1000 + 1e-6) / 1000.0;

    	weightSleeping = 0;
    	weightSleepingUnchecked = 0;
    	for(int i = 0; i < mSleeping.size(); i++) {    		
    		if(mSleeping.get(i).isChecked()) weightSleeping += mSleeping.get(i).getWeight() * mSleeping.get(i).getQuantity();
    		else {
    			weightSleepingUnchecked += mSleeping.get(i).getWeight() * mSleeping.get(i).getQuantity();
    			totalUncheckItemCount++;
    		}
    	}    	
        weightSleeping = Math.floor(weightSleeping * 1000 + 1e-6) / 1000.0;
        weightSleepingUnchecked = Math.floor(weightSleepingUnchecked * 1000 + 1e-6) / 1000.0;
        
        weightBackpacks = 0;
        weightBackpacksUnchecked = 0;
    	for(int i = 0; i < mBackpacks.size(); i++) {
    		if(mBackpacks.get(i).isChecked()) weightBackpacks += mBackpacks.get(i).getWeight() * mBackpacks.get(i).getQuantity();
    		else {
    			weightBackpacksUnchecked += mBackpacks.get(i).getWeight() * mBackpacks.get(i).getQuantity();
    			totalUncheckItemCount++;
    		}
    	}    	
        weightBackpacks = Math.floor(weightBackpacks * 1000 + 1e-6) / 1000.0;
        weightBackpacksUnchecked = Math.floor(weightBackpacksUnchecked * 1000 + 1e-6) / 1000.0;
        
        weightCampKitchen = 0;
        weightCampKitchenUnchecked = 0;
    	for(int i = 0; i < mCampKitchen.size(); i++) {
    		if(mCampKitchen.get(i).isChecked()) weightCampKitchen += mCampKitchen.get(i).getWeight()  * mCampKitchen.get(i).getQuantity();
    		else {
    			weightCampKitchenUnchecked += mCampKitchen.get(i).getWeight() * mCampKitchen.get(i).getQuantity();
    			totalUncheckItemCount++;
    		}
    	}    	       
        weightCampKitchen = Math.floor(weightCampKitchen * 1000 + 1e-6) / 1000.0;
        weightCampKitchenUnchecked = Math.floor(weightCampKitchenUnchecked * 1000 + 1e-6) / 1000.0;
        
        // Food sums only the FOOD list; water items go to weightWater further down.
        weightFood = 0;
        weightFoodUnchecked = 0;
    	for(int i = 0; i < mFood.size(); i++) {
    		if(mFood.get(i).isChecked()) weightFood += mFood.get(i).getWeight() * mFood.get(i).getQuantity();
    		else {
    			weightFoodUnchecked += mFood.get(i).getWeight() * mFood.get(i).getQuantity();
    			totalUncheckItemCount++;
    		}
    	}    	      
        weightFood = Math.floor(weightFood * 1000 + 1e-6) / 1000.0;
        weightFoodUnchecked = Math.floor(weightFoodUnchecked * 1000 + 1e-6) / 1000.0;
        
        weightFirstAidSurvival = 0;
        weightFirstAidSurvivalUnchecked = 0;
    	for(int i = 0; i < mFirstAidSurvival.size(); i++) {
    		if(mFirstAidSurvival.get(i).isChecked()) weightFirstAidSurvival += mFirstAidSurvival.get(i).getWeight() * mFirstAidSurvival.get(i).getQuantity();
    		else {
    			weightFirstAidSurvivalUnchecked += mFirstAidSurvival.get(i).getWeight() * mFirstAidSurvival.get(i).getQuantity();
    			totalUncheckItemCount++;
    		}
    	}    	      
        weightFirstAidSurvival = Math.floor(weightFirstAidSurvival * 1000 + 1e-6) / 1000.0;
        weightFirstAidSurvivalUnchecked = Math.floor(weightFirstAidSurvivalUnchecked * 1000 + 1e-6) / 1000.0;
        
        weightPersonalGears = 0;
        weightPersonalGearsUnchecked = 0;
    	for(int i = 0; i < mPersonalGears.size(); i++) {
    		if(mPersonalGears.get(i).isChecked()) weightPersonalGears += mPersonalGears.get(i).getWeight() * mPersonalGears.get(i).getQuantity();
    		else {
    			weightPersonalGearsUnchecked += mPersonalGears.get(i).getWeight() * mPersonalGears.get(i).getQuantity();
    			totalUncheckItemCount++;
    		}
    	}    	 
        weightPersonalGears = Math.floor(weightPersonalGears * 1000 + 1e-6) / 1000.0;
        weightPersonalGearsUnchecked = Math.floor(weightPersonalGearsUnchecked * 1000 + 1e-6) / 1000.0;
        
        weightNavigation = 0;
        weightNavigationUnchecked = 0;
    	for(int i = 0; i < mNavigation.size(); i++) {
    		if(mNavigation.get(i).isChecked()) weightNavigation += mNavigation.get(i).getWeight() * mNavigation.get(i).getQuantity();
    		else {
    			weightNavigationUnchecked += mNavigation.get(i).getWeight() * mNavigation.get(i).getQuantity();
    			totalUncheckItemCount++;
    		}
    	}    	 
        weightNavigation = Math.floor(weightNavigation * 1000 + 1e-6) / 1000.0;
        weightNavigationUnchecked = Math.floor(weightNavigationUnchecked * 1000 + 1e-6) / 1000.0;

        weightLighting = 0;
        weightLightingUnchecked = 0;
    	for(int i = 0; i < mLighting.size(); i++) {
    		if(mLighting.get(i).isChecked()) weightLighting += mLighting.get(i).getWeight() * mLighting.get(i).getQuantity();
    		else {
    			weightLightingUnchecked += mLighting.get(i).getWeight() * mLighting.get(i).getQuantity();
    			totalUncheckItemCount++;
    		}
    	}    	       
        weightLighting = Math.floor(weightLighting * 1000 + 1e-6) / 1000.0;
        weightLightingUnchecked = Math.floor(weightLightingUnchecked * 1000 + 1e-6) / 1000.0;
        
        weightWater = 0;
        weightWaterUnchecked = 0;
    	for(int i = 0; i < mWater.size(); i++) {
    		if(mWater.get(i).isChecked()) weightWater += mWater.get(i).getWeight() * mWater.get(i).getQuantity();
    		else {
    			weightWaterUnchecked += mWater.get(i).getWeight() * mWater.get(i).getQuantity();
    			totalUncheckItemCount++;
    		}
    	}    	  
        weightWater = Math.floor(weightWater * 1000 + 1e-6) / 1000.0;
        weightWaterUnchecked = Math.floor(weightWaterUnchecked * 1000 + 1e-6) / 1000.0;

        weightElectronics = 0;
        weightElectronicsUnchecked = 0;
    	for(int i = 0; i < mElectronics.size(); i++) {
    		if(mElectronics.get(i).isChecked()) weightElectronics += mElectronics.get(i).getWeight() * mElectronics.get(i).getQuantity();
    		else {
    			weightElectronicsUnchecked += mElectronics.get(i).getWeight() * mElectronics.get(i).getQuantity();
    			totalUncheckItemCount++;
    		}
    	}    	
        weightElectronics = Math.floor(weightElectronics * 1000 + 1e-6) / 1000.0;
        weightElectronicsUnchecked = Math.floor(weightElectronicsUnchecked * 1000 + 1e-6) / 1000.0;
        
        weightAccessories = 0;
        weightAccessoriesUnchecked = 0;
    	for(int i = 0; i < mAccessories.size(); i++) {
    		if(mAccessories.get(i).isChecked()) weightAccessories += mAccessories.get(i).getWeight() * mAccessories.get(i).getQuantity();
    		else {
    			weightAccessoriesUnchecked += mAccessories.get(i).getWeight() * mAccessories.get(i).getQuantity();
    			totalUncheckItemCount++;
    		}
    	}    	
        weightAccessories = Math.floor(weightAccessories * 1000 + 1e-6) / 1000.0;
        weightAccessoriesUnchecked = Math.floor(weightAccessoriesUnchecked * 1000 + 1e-6) / 1000.0;
        
        weightClimbing = 0;
        weightClimbingUnchecked = 0;
    	for(int i = 0; i < mClimbing.size(); i++) {
    		if(mClimbing.get(i).isChecked()) weightClimbing += mClimbing.get(i).getWeight() * mClimbing.get(i).getQuantity();
    		else {
    			weightClimbingUnchecked += mClimbing.get(i).getWeight() * mClimbing.get(i).getQuantity();
    			totalUncheckItemCount++;
    		}
    	}    	 
        weightClimbing = Math.floor(weightClimbing * 1000 + 1e-6) / 1000.0;
        weightClimbingUnchecked = Math.floor(weightClimbingUnchecked * 1000 + 1e-6) / 1000.0;
        
        weightFurniture = 0;
        weightFurnitureUnchecked = 0;
    	for(int i = 0; i < mFurniture.size(); i++) {
    		if(mFurniture.get(i).isChecked()) weightFurniture += mFurniture.get(i).getWeight() * mFurniture.get(i).getQuantity();
    		else {
    			weightFurnitureUnchecked += mFurniture.get(i).getWeight() * mFurniture.get(i).getQuantity();
    			totalUncheckItemCount++;
    		}
    	}    	
        weightFurniture = Math.floor(weightFurniture * 1000 + 1e-6) / 1000.0;
        weightFurnitureUnchecked = Math.floor(weightFurnitureUnchecked * 1000 + 1e-6) / 1000.0;
        
        // Edit items count toward the totals exactly like the fixed categories.
        weightEdit = 0;
        weightEditUnchecked = 0;
    	for(int i = 0; i < mEdit.size(); i++) {
    		if(mEdit.get(i).isChecked()) weightEdit += mEdit.get(i).getWeight() * mEdit.get(i).getQuantity();
    		else {
    			weightEditUnchecked += mEdit.get(i).getWeight() * mEdit.get(i).getQuantity();
    			totalUncheckItemCount++;
    		}
    	}    	
        weightEdit = Math.floor(weightEdit * 1000 + 1e-6) / 1000.0;
        weightEditUnchecked = Math.floor(weightEditUnchecked * 1000 + 1e-6) / 1000.0;
        
        
        // The grand total adds category sums that are already floored, so it can differ from
        // flooring one raw sum of all items. Example: two categories of 0.0005 each floor to 0, so
        // the total is 0, while their raw sum of 0.001 would have kept 0.001.
        weightTotal = weightClothing + weightTentShelters + weightSleeping + weightBackpacks+
        		weightCampKitchen+ weightFood + weightFirstAidSurvival + weightPersonalGears + 
        		weightNavigation + weightLighting + weightWater + weightElectronics +
        		weightAccessories + weightClimbing + weightFurniture + weightEdit;
        
		// The unchecked grand total is built the same way from the sixteen floored unchecked sums.
		weightTotalUnchecked = weightClothingUnchecked + weightTentSheltersUnchecked + weightSleepingUnchecked + weightBackpacksUnchecked +
				weightCampKitchenUnchecked + weightFoodUnchecked + weightFirstAidSurvivalUnchecked + weightPersonalGearsUnchecked +
				weightNavigationUnchecked + weightLightingUnchecked + weightWaterUnchecked + weightElectronicsUnchecked + weightAccessoriesUnchecked +
				weightClimbingUnchecked + weightFurnitureUnchecked + weightEditUnchecked;
        
        // This second floor strips noise from adding sixteen doubles; for instance a sum of 1.1
        // and 2.2, which is 3.3000000000000003, is stored as 3.3.
        weightTotal = Math.floor(weightTotal * 1000 + 1e-6) / 1000.0;
        weightTotalUnchecked = Math.floor(weightTotalUnchecked * 1000 + 1e-6) / 1000.0;
        // Only the checked total is returned; the unchecked total and count are read from the
        // fields and from getTotalUncheckItemCount.
        return weightTotal;
    	
    }


    /**
     * switchWeightUnit - convert the weight of every item to a new weight unit and recompute the totals
     * @param mode, new weight unit
     * @return the new weight unit
     */
    public int switchWeightUnit(int mode) {

    	// The count and all sums are rebuilt from scratch during conversion, so no earlier
    	// totalCheckedWeight call is needed.
    	totalUncheckItemCount = 0;

    	// Holds each item's converted weight, used both to overwrite the item and to add into the
    	// sums, so the totals come out in the new unit.
    	double weight = 0;
    	
    	weightClothing = 0;
    	weightClothingUnchecked = 0;
        for(int i = 0; i < mClothing.size(); i++) {
        	// Converts from the list's current unit mUnit to mode through
        	// WeightUnit.getTransWeightUnitResult and writes the result back into the item. After
        	// the call every item holds its weight in mode. A second call with another mode
        	// converts again, starting from the unit set by the first call.
        	weight = WeightUnit.getTransWeightUnitResult(mClothing.get(i).getWeight(), mUnit, mode);
        	mClothing.get(i).setWeight(weight);	
        	// The sums use quantity times the converted weight, the same product
        	// totalCheckedWeight forms, only with the operands swapped.
        	if(mClothing.get(i).isChecked()) weightClothing += mClothing.get(i).getQuantity() * weight;
        	else {
        		weightClothingUnchecked += mClothing.get(i).getQuantity() * weight;
        		totalUncheckItemCount++;
        	}
        }      
        // Item weights written back above are not floored; only category sums and totals are cut
        // to three decimals.
        weightClothing = Math.floor(weightClothing * 1000 + 1e-6) / 1000.0;
        weightClothingUnchecked = Math.floor(weightClothingUnchecked * 1000 + 1e-6) / 1000.0;
        
    	weightTentShelters = 0;
    	weightTentSheltersUnchecked = 0;
    	for(int i = 0; i < mTentShelters.size(); i++) {    		
    		weight = WeightUnit.getTransWeightUnitResult(mTentShelters.get(i).getWeight(), mUnit, mode);
    		mTentShelters.get(i).setWeight(weight);		
    		if(mTentShelters.get(i).isChecked()) weightTentShelters += mTentShelters.get(i).getQuantity() * weight;
    		else {
    			weightTentSheltersUnchecked += mTentShelters.get(i).getQuantity() * weight;
    			totalUncheckItemCount++;
    		}
    	}    	
        weightTentShelters = Math.floor(weightTentShelters * 1000 + 1e-6) / 1000.0;
        weightTentSheltersUnchecked = Math.floor(weightTentSheltersUnchecked * 1000 + 1e-6) / 1000.0;

    	weightSleeping = 0;
    	weightSleepingUnchecked = 0;
    	for(int i = 0; i < mSleeping.size(); i++) {    		
    		weight = WeightUnit.getTransWeightUnitResult(mSleeping.get(i).getWeight(), mUnit, mode);
    		mSleeping.get(i).setWeight(weight);		
    		if(mSleeping.get(i).isChecked()) weightSleeping += mSleeping.get(i).getQuantity() * weight;
    		else {
    			weightSleepingUnchecked += mSleeping.get(i).getQuantity() * weight;
    			totalUncheckItemCount++;
    		}
    	}       	
        weightSleeping = Math.floor(weightSleeping * 1000 + 1e-6) / 1000.0;
        weightSleepingUnchecked = Math.floor(weightSleepingUnchecked * 1000 + 1e-6) / 1000.0;
        
        weightBackpacks = 0;
        weightBackpacksUnchecked = 0;
    	for(int i = 0; i < mBackpacks.size(); i++) {
    		weight = WeightUnit.getTransWeightUnitResult(mBackpacks.get(i).getWeight(), mUnit, mode);
    		mBackpacks.get(i).setWeight(weight);		
    		if(mBackpacks.get(i).isChecked()) weightBackpacks += mBackpacks.get(i).getQuantity() * weight;
    		else {
    			weightBackpacksUnchecked += mBackpacks.get(i).getQuantity() * weight;
    			totalUncheckItemCount++;
    		}
    	}    	
        weightBackpacks = Math.floor(weightBackpacks * 1000 + 1e-6) / 1000.0;
        weightBackpacksUnchecked = Math.floor(weightBackpacksUnchecked * 1000 + 1e-6) / 1000.0;
        
        weightCampKitchen = 0;
        weightCampKitchenUnchecked = 0;
    	for(int i = 0; i < mCampKitchen.size(); i++) {
    		weight = WeightUnit.getTransWeightUnitResult(mCampKitchen.get(i).getWeight(), mUnit, mode);
    		mCampKitchen.get(i).setWeight(weight);		
    		if(mCampKitchen.get(i).isChecked()) weightCampKitchen += mCampKitchen.get(i).getQuantity() * weight;
    		else {
    			weightCampKitchenUnchecked += mCampKitchen.get(i).getQuantity() * weight;
    			totalUncheckItemCount++;
    		}
    	}    	       
        weightCampKitchen = Math.floor(weightCampKitchen * 1000 + 1e-6) / 1000.0;
        weightCampKitchenUnchecked = Math.floor(weightCampKitchenUnchecked * 1000 + 1e-6) / 1000.0;
        
        // Food, like every list here, converts from the old mUnit, because mUnit is not changed
        // until after the last list.
        weightFood = 0;
        weightFoodUnchecked = 0;
    	for(int i = 0; i < mFood.size(); i++) {
    		weight = WeightUnit.getTransWeightUnitResult(mFood.get(i).getWeight(), mUnit, mode);
    		mFood.get(i).setWeight(weight);		
    		if(mFood.get(i).isChecked()) weightFood += mFood.get(i).getQuantity() * weight;
    		else {
    			weightFoodUnchecked += mFood.get(i).getQuantity() * weight;
    			totalUncheckItemCount++;
    		}
    	}    	      
        weightFood = Math.floor(weightFood * 1000 + 1e-6) / 1000.0;
        weightFoodUnchecked = Math.floor(weightFoodUnchecked * 1000 + 1e-6) / 1000.0;
        
        weightFirstAidSurvival = 0;
        weightFirstAidSurvivalUnchecked = 0;
    	for(int i = 0; i < mFirstAidSurvival.size(); i++) {
    		weight = WeightUnit.getTransWeightUnitResult(mFirstAidSurvival.get(i).getWeight(), mUnit, mode);
    		mFirstAidSurvival.get(i).setWeight(weight);		
    		if(mFirstAidSurvival.get(i).isChecked()) weightFirstAidSurvival += mFirstAidSurvival.get(i).getQuantity() * weight;
    		else {
    			weightFirstAidSurvivalUnchecked += mFirstAidSurvival.get(i).getQuantity() * weight;
    			totalUncheckItemCount++;
    		}
    	}    	      
        weightFirstAidSurvival = Math.floor(weightFirstAidSurvival * 1000 + 1e-6) / 1000.0;
        weightFirstAidSurvivalUnchecked = Math.floor(weightFirstAidSurvivalUnchecked * 1000 + 1e-6) / 1000.0;
        
        weightPersonalGears = 0;
        weightPersonalGearsUnchecked = 0;
    	for(int i = 0; i < mPersonalGears.size(); i++) {
    		weight = WeightUnit.getTransWeightUnitResult(mPersonalGears.get(i).getWeight(), mUnit, mode);
    		mPersonalGears.get(i).setWeight(weight);		
    		if(mPersonalGears.get(i).isChecked()) weightPersonalGears += mPersonalGears.get(i).getQuantity() * weight;
    		else {
    			weightPersonalGearsUnchecked += mPersonalGears.get(i).getQuantity() * weight;
    			totalUncheckItemCount++;
    		}
    	}    	 
        weightPersonalGears = Math.floor(weightPersonalGears * 1000 + 1e-6) / 1000.0;
        weightPersonalGearsUnchecked = Math.floor(weightPersonalGearsUnchecked * 1000 + 1e-6) / 1000.0;
        
        weightNavigation = 0;
        weightNavigationUnchecked = 0;
    	// Navigation, lighting and the lists after them follow the same convert, write-back and
    	// sum steps as the lists above.
    	for(int i = 0; i < mNavigation.size(); i++) {
    		weight = WeightUnit.getTransWeightUnitResult(mNavigation.get(i).getWeight(), mUnit, mode);
    		mNavigation.get(i).setWeight(weight);		
    		if(mNavigation.get(i).isChecked()) weightNavigation += mNavigation.get(i).getQuantity() * weight;
    		else {
    			weightNavigationUnchecked += mNavigation.get(i).getQuantity() * weight;
    			totalUncheckItemCount++;
    		}
    	}    	 
        weightNavigation = Math.floor(weightNavigation * 1000 + 1e-6) / 1000.0;
        weightNavigationUnchecked = Math.floor(weightNavigationUnchecked * 1000 + 1e-6) / 1000.0;

        weightLighting = 0;
        weightLightingUnchecked = 0;
    	for(int i = 0; i < mLighting.size(); i++) {
    		weight = WeightUnit.getTransWeightUnitResult(mLighting.get(i).getWeight(), mUnit, mode);
    		mLighting.get(i).setWeight(weight);		
    		if(mLighting.get(i).isChecked()) weightLighting += mLighting.get(i).getQuantity() * weight;
    		else {
    			weightLightingUnchecked += mLighting.get(i).getQuantity() * weight;
    			totalUncheckItemCount++;
    		}
    	}    	       
        weightLighting = Math.floor(weightLighting * 1000 + 1e-6) / 1000.0;
        weightLightingUnchecked = Math.floor(weightLightingUnchecked * 1000 + 1e-6) / 1000.0;
        
        weightWater = 0;
        weightWaterUnchecked = 0;
    	for(int i = 0; i < mWater.size(); i++) {
    		weight = WeightUnit.getTransWeightUnitResult(mWater.get(i).getWeight(), mUnit, mode);
    		mWater.get(i).setWeight(weight);		
    		if(mWater.get(i).isChecked()) weightWater += mWater.get(i).getQuantity() * weight;
    		else {
    			weightWaterUnchecked += mWater.get(i).getQuantity() * weight;
    			totalUncheckItemCount++;
    		}
    	}    	  
        weightWater = Math.floor(weightWater * 1000 + 1e-6) / 1000.0;
        weightWaterUnchecked = Math.floor(weightWaterUnchecked * 1000 + 1e-6) / 1000.0;

        weightElectronics = 0;
        weightElectronicsUnchecked = 0;
    	for(int i = 0; i < mElectronics.size(); i++) {
    		weight = WeightUnit.getTransWeightUnitResult(mElectronics.get(i).getWeight(), mUnit, mode);
    		mElectronics.get(i).setWeight(weight);		
    		if(mElectronics.get(i).isChecked()) weightElectronics += mElectronics.get(i).getQuantity() * weight;
    		else {
    			weightElectronicsUnchecked += mElectronics.get(i).getQuantity() * weight;
    			totalUncheckItemCount++;
    		}
    	}    	
        weightElectronics = Math.floor(weightElectronics * 1000 + 1e-6) / 1000.0;
        weightElectronicsUnchecked = Math.floor(weightElectronicsUnchecked * 1000 + 1e-6) / 1000.0;
        
        weightAccessories = 0;
        weightAccessoriesUnchecked = 0;
    	for(int i = 0; i < mAccessories.size(); i++) {
    		weight = WeightUnit.getTransWeightUnitResult(mAccessories.get(i).getWeight(), mUnit, mode);
    		mAccessories.get(i).setWeight(weight);		
    		if(mAccessories.get(i).isChecked()) weightAccessories += mAccessories.get(i).getQuantity() * weight;
    		else {
    			weightAccessoriesUnchecked += mAccessories.get(i).getQuantity() * weight;
    			totalUncheckItemCount++;
    		}
    	}    	
        weightAccessories = Math.floor(weightAccessories * 1000 + 1e-6) / 1000.0;
        weightAccessoriesUnchecked = Math.floor(weightAccessoriesUnchecked * 1000 + 1e-6) / 1000.0;
        
        weightClimbing = 0;
        weightClimbingUnchecked = 0;
    	for(int i = 0; i < mClimbing.size(); i++) {
    		weight = WeightUnit.getTransWeightUnitResult(mClimbing.get(i).getWeight(), mUnit, mode);
    		mClimbing.get(i).setWeight(weight);		
    		if(mClimbing.get(i).isChecked()) weightClimbing += mClimbing.get(i).getQuantity() * weight;
    		else {
    			weightClimbingUnchecked += mClimbing.get(i).getQuantity() * weight;
    			totalUncheckItemCount++;
    		}
    	}    	 
        weightClimbing = Math.floor(weightClimbing * 1000 + 1e-6) / 1000.0;
        weightClimbingUnchecked = Math.floor(weightClimbingUnchecked * 1000 + 1e-6) / 1000.0;
        
        weightFurniture = 0;
        weightFurnitureUnchecked = 0;
    	for(int i = 0; i < mFurniture.size(); i++) {
    		weight = WeightUnit.getTransWeightUnitResult(mFurniture.get(i).getWeight(), mUnit, mode);
    		mFurniture.get(i).setWeight(weight);		
    		if(mFurniture.get(i).isChecked()) weightFurniture += mFurniture.get(i).getQuantity() * weight;
    		else {
    			weightFurnitureUnchecked += mFurniture.get(i).getQuantity() * weight;
    			totalUncheckItemCount++;
    		}
    	}    	
        weightFurniture = Math.floor(weightFurniture * 1000 + 1e-6) / 1000.0;
        weightFurnitureUnchecked = Math.floor(weightFurnitureUnchecked * 1000 + 1e-6) / 1000.0;
        
        // The edit list is converted too, so its items stay in the same unit as the rest of the
        // lists.
        weightEdit = 0;
        weightEditUnchecked = 0;
    	for(int i = 0; i < mEdit.size(); i++) {
    		weight = WeightUnit.getTransWeightUnitResult(mEdit.get(i).getWeight(), mUnit, mode);
    		mEdit.get(i).setWeight(weight);		
    		if(mEdit.get(i).isChecked()) weightEdit += mEdit.get(i).getQuantity() * weight;
    		else {
    			weightEditUnchecked += mEdit.get(i).getQuantity() * weight;
    			totalUncheckItemCount++;
    		}
    	}    	
        weightEdit = Math.floor(weightEdit * 1000 + 1e-6) / 1000.0;
        weightEditUnchecked = Math.floor(weightEditUnchecked * 1000 + 1e-6) / 1000.0;
        
        
        // The grand totals are summed from the floored category sums and floored again, the same
        // way totalCheckedWeight builds them.
        weightTotal = weightClothing + weightTentShelters + weightSleeping + weightBackpacks+
        		weightCampKitchen+ weightFood + weightFirstAidSurvival + weightPersonalGears + 
        		weightNavigation + weightLighting + weightWater + weightElectronics +
        		weightAccessories + weightClimbing + weightFurniture + weightEdit;
        
		weightTotalUnchecked = weightClothingUnchecked + weightTentSheltersUnchecked + weightSleepingUnchecked + weightBackpacksUnchecked +
				weightCampKitchenUnchecked + weightFoodUnchecked + weightFirstAidSurvivalUnchecked + weightPersonalGearsUnchecked +
				weightNavigationUnchecked + weightLightingUnchecked + weightWaterUnchecked + weightElectronicsUnchecked + weightAccessoriesUnchecked +
				weightClimbingUnchecked + weightFurnitureUnchecked + weightEditUnchecked;
        
        weightTotal = Math.floor(weightTotal * 1000 + 1e-6) / 1000.0;
        weightTotalUnchecked = Math.floor(weightTotalUnchecked * 1000 + 1e-6) / 1000.0;
  
        // mUnit changes only after every list is converted, because each loop above converts from
        // the old mUnit. Moving this line earlier would make the later lists convert from the new
        // unit to itself.
        mUnit = mode;

        // The returned value always equals mode.
        return mUnit;
    	
    }
    
    /**
     * isAnyChecked - check whether any item in the given category is checked
     * @param category number
     * @return boolean, true if at least one item is checked
     */
    public boolean isAnyChecked(int category) {
    	// An index outside 0–15 makes getCategory return null, and the size() call below then
    	// throws NullPointerException.
    	ArrayList<Item> items = getCategory(category);
    	// Stops at the first checked item; an empty category returns false.
    	for(int i = 0; i < items.size(); i++) {
    		if(items.get(i).isChecked()) return true;
    	}
    	return false;
    }
    
    /**
     * resetAllChecked - reset all checked to be false no matter the item was checked or not
     * @return void
     */
    public void resetAllChecked() {
       // Clears flags only. The weight fields and the unchecked count keep their old values until
       // totalCheckedWeight or switchWeightUnit runs again.
       for(int i = 0; i < mClothing.size(); i++) {
        	  mClothing.get(i).setChecked(false);         	          	
        }
        
        for(int i = 0; i < mTentShelters.size(); i++) {
        	  mTentShelters.get(i).setChecked(false);
        }
        
        for(int i = 0; i < mSleeping.size(); i++) {
        	mSleeping.get(i).setChecked(false);      	           	
        }
        
        for(int i = 0; i < mBackpacks.size(); i++) {
        	mBackpacks.get(i).setChecked(false);       	
        }
        
        for(int i = 0; i < mCampKitchen.size(); i++) {
        	mCampKitchen.get(i).setChecked(false);       	
        }
        
        for(int i = 0; i < mFood.size(); i++) {
        	mFood.get(i).setChecked(false);      	       	
        }		
        
        for(int i = 0; i < mFirstAidSurvival.size(); i++) {
        	mFirstAidSurvival.get(i).setChecked(false);      	   
        }
        
        for(int i = 0; i < mPersonalGears.size(); i++) {
         	mPersonalGears.get(i).setChecked(false);      	       	
        }

        for(int i = 0; i < mNavigation.size(); i++) {
          	mNavigation.get(i).setChecked(false);          	   
        }

        for(int i = 0; i < mLighting.size(); i++) {
          	mLighting.get(i).setChecked(false);          	
        }
        
        for(int i = 0; i < mWater.size(); i++) {
          	mWater.get(i).setChecked(false);          	   
        }
        
        for(int i = 0; i < mElectronics.size(); i++) {
          	mElectronics.get(i).setChecked(false);          	
        }
        
        for(int i = 0; i < mAccessories.size(); i++) {
        	mAccessories.get(i).setChecked(false);          	   
	    }
        
        for(int i = 0; i < mClimbing.size(); i++) {
        	mClimbing.get(i).setChecked(false);          	   
	    }

        for(int i = 0; i < mFurniture.size(); i++) {
        	mFurniture.get(i).setChecked(false);          	   
	    }

        for(int i = 0; i < mEdit.size(); i++) {
        	mEdit.get(i).setChecked(false);          	   
	    }
    }

    
    /**
     * getCategory - retrieve the ArrayList of items in "category"
     * @param category
     * @return An ArrayList of items, or null for an unknown category
     */
    public ArrayList<Item> getCategory(int category) {
    	// Maps indices by the constants above. For example, 5 (TENT_SHELTERS) returns the tents
    	// list, and 16 (INCOMPLETE or TOTAL) falls to the default.
    	switch (category) {
			case 0: return mClothing;
			case 1: return mCampKitchen;
			case 2: return mFood;
			case 3: return mBackpacks;
			case 4: return mSleeping;
			case 5: return mTentShelters;
			case 6: return mFirstAidSurvival;
			case 7: return mPersonalGears;
			case 8: return mNavigation;
			case 9: return mLighting;
			case 10: return mWater;
			case 11: return mElectronics;
			case 12: return mAccessories;
			case 13: return mClimbing;
			case 14: return mFurniture;
			case 15: return mEdit;
			// Callers that use the result directly, such as isAnyChecked and getTotalSize, must
			// pass an index from 0 to 15.
			default: return null;
    	}
    }
    
    /**
     * setCategory - set an ArrayList to the item in "category"
     * @param ArrayList of items, category
     * @return void
     */    
    public void setCategory(ArrayList<Item> array, int category) {
    	// Indices outside 0–15 match no case and leave every list unchanged; for a valid index the
    	// array reference is stored as given.
    	switch (category) {
			case 0: mClothing = array;
			break;
			case 1: mCampKitchen = array;
			break;
			case 2: mFood = array;
			break;
			case 3: mBackpacks = array;
			break;
			case 4: mSleeping = array;
			break;
			case 5: mTentShelters = array;
			break;
			case 6: mFirstAidSurvival = array;
			break;
			case 7: mPersonalGears = array;
			break;
			case 8: mNavigation = array;
			break;
			case 9: mLighting = array;
			break;
			case 10: mWater = array;
			break;
			case 11: mElectronics = array;
			break;
			case 12: mAccessories = array;
			break;
			case 13: mClimbing = array;
			break;
			case 14: mFurniture = array;
			break;
			case 15: mEdit = array;
			break;
    	}
    }
    
    /**
     * setCategoryName - set correct name of each list according to the index and current locale
     * add the try/catch here in case of failure for getting names from strings 
     * @param mContext, index, and name (only for personal gears and edit list as title)
     * @return void
     */      
    public void setCategoryName(Context mContext, int index, String name) {
    	// Indices 7 and 15 use the caller's name unless it is the empty string, in which case the
    	// localized resource string is used. Every other index ignores name, and indices outside
    	// 0–15 change nothing.
    	switch(index) {
    		case 0: 
    			// Reads the localized string through Context.getString; the catch branch performs
    			// the same lookup again.
    			try { mClothingName = mContext.getString(R.string.new_category_btn_clothing); }
    			catch(Exception e) {mClothingName = mContext.getString(R.string.new_category_btn_clothing);}
    			// Each break keeps a case from falling through and overwriting the next category's
    			// name.
    			break;
    		case 1: 
    			try { mCampKitchenName = mContext.getString(R.string.new_category_btn_camp_kitchen); }
    			catch(Exception e) {mCampKitchenName = mContext.getString(R.string.new_category_btn_camp_kitchen);}
    			break;
    		case 2: 
    			try { mFoodName = mContext.getString(R.string.new_category_btn_food); }
    			catch(Exception e) {mFoodName = mContext.getString(R.string.new_category_btn_food);}
    			break;
    		case 3: 
    			try { mBackpacksName = mContext.getString(R.string.new_category_btn_backpacks); }
    			catch(Exception e) {mBackpacksName = mContext.getString(R.string.new_category_btn_backpacks);}
    			break;
    		case 4: 
    			try { mSleepingName = mContext.getString(R.string.new_category_btn_sleeping); }
    			catch(Exception e) {mSleepingName = mContext.getString(R.string.new_category_btn_sleeping);}
    			break;
    		case 5: 
    			try { mTentSheltersName = mContext.getString(R.string.new_category_btn_tent_shelters); }
    			catch(Exception e) {mTentSheltersName = mContext.getString(R.string.new_category_btn_tent_shelters);}
    			break;
    		case 6: 
    			try { mFirstAidSurvivalName = mContext.getString(R.string.new_category_btn_first_aid_survival); }
    			catch(Exception e) {mFirstAidSurvivalName = mContext.getString(R.string.new_category_btn_first_aid_survival);}
    			break;
    		case 7: 
    			// A null name makes name.equals throw NullPointerException, which the catch turns
    			// into the localized default. An empty name picks that default directly, so both
    			// "" and null end up with new_category_btn_personal_gears. Any other string, such
    			// as "Kids gear", is kept as given.
    			try { mPersonalGearsName = name.equals("") ? 
    					mContext.getString(R.string.new_category_btn_personal_gears) : name; }
    			catch(Exception e) {mPersonalGearsName = mContext.getString(R.string.new_category_btn_personal_gears);}
    			break;
    		case 8: 
    			try { mNavigationName = mContext.getString(R.string.new_category_btn_navigation); }
    			catch(Exception e) {mNavigationName = mContext.getString(R.string.new_category_btn_navigation);}
    			break;
    		case 9: 
    			try { mLightingName = mContext.getString(R.string.new_category_btn_lighting); }
    			catch(Exception e) {mLightingName = mContext.getString(R.string.new_category_btn_lighting);}
    			break;
    		case 10: 
    			try { mWaterName = mContext.getString(R.string.new_category_btn_water); }
    			catch(Exception e) {mWaterName = mContext.getString(R.string.new_category_btn_water);}
    			break;
    		case 11: 
    			try { mElectronicsName = mContext.getString(R.string.new_category_btn_electronics); }
    			catch(Exception e) {mElectronicsName = mContext.getString(R.string.new_category_btn_electronics);}
    			break;
    		case 12: 
    			try { mAccessoriesName = mContext.getString(R.string.new_category_btn_accessories); }
    			catch(Exception e) {mAccessoriesName = mContext.getString(R.string.new_category_btn_accessories);}
    			break;
    		case 13: 
    			try { mClimbingName = mContext.getString(R.string.new_category_btn_climbing); }
    			catch(Exception e) {mClimbingName = mContext.getString(R.string.new_category_btn_climbing);}
    			break;
    		case 14: 
    			try { mFurnitureName = mContext.getString(R.string.new_category_btn_furniture); }
    			catch(Exception e) {mFurnitureName = mContext.getString(R.string.new_category_btn_furniture);}
    			break;
    		case 15: 
    			// Same rule as personal gears: an empty or null name falls back to
    			// new_category_btn_edit, and any other string is kept.
    			try { mEditName = name.equals("") ? 
    					mContext.getString(R.string.new_category_btn_edit) : name; }
    			catch(Exception e) {mEditName = mContext.getString(R.string.new_category_btn_edit);}
    			break;
    			
    	}
    }
    
    /**
     * getCategoryName - return the name of the list according to "index"
     * @param index
     * @return The name of the list as string
     */      
    public String getCategoryName(int index) {
    	// Returns null for a category whose name was never set and an empty string for an index
    	// outside 0–15.
    	switch(index) {
    		case 0: return mClothingName;
    		case 1: return mCampKitchenName;
    		case 2: return mFoodName;
    		case 3: return mBackpacksName;
    		case 4: return mSleepingName;
    		case 5: return mTentSheltersName;
    		case 6: return mFirstAidSurvivalName;
    		case 7: return mPersonalGearsName;
    		case 8: return mNavigationName;
    		case 9: return mLightingName;
    		case 10: return mWaterName;
    		case 11: return mElectronicsName;
    		case 12: return mAccessoriesName;
    		case 13: return mClimbingName;
    		case 14: return mFurnitureName;
    		case 15: return mEditName;
    		default: return "";
    	}
    }
    
    /**
     * getTotalSize - return the total number of items
     * @return total_size (number of all items)
     */
    public int getTotalSize() {
    	// Counts list entries, not quantities, and ignores checked state. Example: 3 clothing
    	// items and 2 water items give 5, even if one of them has quantity 10.
    	int total_size = 0;
    	
    	// Goes through getCategory for indices 0 to TOTAL-1, so every list must be non-null here,
    	// or size() throws.
    	for(int i = 0; i < TOTAL; i++) total_size = total_size + getCategory(i).size();
    	
    	return total_size;    	
    }
    

    /**
     * getUUID - get UUID for this list
     * @return UUID
     */     
    public String getUUID() {
    	return UUID;
    }
    
    /**
     * setUUID - set UUID for this list
     * @param uuid
     * @return void
     */      
    public void setUUID(String uuid) {
    	// Replaces the generated identifier; nothing here checks the format of the new value.
    	UUID = uuid;
    }
        
    /**
     * getWeightPercentage - get the checked weight of a category as a percentage of the total checked weight
     * @param category_id
     * @return Weight percentage of the category
     */ 
    public int getWeightPercentage(int category_id) {
    	// Uses the checked weights from the last weight pass, so totalCheckedWeight or
    	// switchWeightUnit should run first. The int cast truncates: weightClothing 1.5 over
    	// weightTotal 4.0 gives 37.5, returned as 37. Because of this truncation, the percentages
    	// of all categories can add up to less than 100.
    	switch(category_id) {
    		// When weightTotal and the category weight are both 0, the division yields NaN, which
    		// the int cast turns into 0.
    		case 0: return (int) (weightClothing / weightTotal * 100);
    		case 1: return (int) (weightCampKitchen / weightTotal * 100);
    		case 2: return (int) (weightFood / weightTotal * 100);
    		case 3: return (int) (weightBackpacks / weightTotal * 100);
    		case 4: return (int) (weightSleeping / weightTotal * 100);
    		case 5: return (int) (weightTentShelters / weightTotal * 100);
    		case 6: return (int) (weightFirstAidSurvival / weightTotal * 100);
    		case 7: return (int) (weightPersonalGears / weightTotal * 100);
    		case 8: return (int) (weightNavigation / weightTotal * 100);
    		case 9: return (int) (weightLighting / weightTotal * 100);
    		case 10: return (int) (weightWater / weightTotal * 100);
    		case 11: return (int) (weightElectronics / weightTotal * 100);
    		case 12: return (int) (weightAccessories / weightTotal * 100);
    		case 13: return (int) (weightClimbing / weightTotal * 100);
    		case 14: return (int) (weightFurniture / weightTotal * 100);
    		case 15: return (int) (weightEdit / weightTotal * 100);
    		// An unknown index returns 0 rather than a percentage.
    		default: return 0;
    	}
    }
    
    //Get the number of unchecked items counted by the last weight calculation
    
    public int getTotalUncheckItemCount() {
    	// Holds whatever the last totalCheckedWeight or switchWeightUnit set. It is 0 before
    	// either runs, and neither resetAllChecked nor list changes update it.
    	return totalUncheckItemCount;
    }
    
    
    //Set the modify flag of every item in all categories
    
    public void setAllModify(boolean newModify) {
    	// Walks indices 0 to TOTAL-1 and sends each one to its list through the switch, so every
    	// category's items receive the same flag. The cases follow the category constants.
    	for(int i = 0; i < CategoryList.TOTAL; i++) {
    		switch(i) {
	    		// Each case loops over one list only, and its break stops control from falling
	    		// into the next category's loop.
	    		case 0: 
	    			for(int j = 0; j < mClothing.size(); j++) {
	    				mClothing.get(j).setModify(newModify);
	    			}
	    			break;
	    		case 1:
	    			for(int j = 0; j < mCampKitchen.size(); j++) {
	    				mCampKitchen.get(j).setModify(newModify);
	    			}
	    			break;
	    		case 2:
	    			for(int j = 0; j < mFood.size(); j++) {
	    				mFood.get(j).setModify(newModify);
	    			}
	    			break;
	    		case 3:
	    			for(int j = 0; j < mBackpacks.size(); j++) {
	    				mBackpacks.get(j).setModify(newModify);
	    			}
	    			break;
	    		case 4:
	    			for(int j = 0; j < mSleeping.size(); j++) {
	    				mSleeping.get(j).setModify(newModify);
	    			}
	    			break;
	    		case 5:
	    			for(int j = 0; j < mTentShelters.size(); j++) {
	    				mTentShelters.get(j).setModify(newModify);
	    			}
	    			break;
	    		case 6:
	    			for(int j = 0; j < mFirstAidSurvival.size(); j++) {
	    				mFirstAidSurvival.get(j).setModify(newModify);
	    			}
	    			break;
	    		case 7:
	    			for(int j = 0; j < mPersonalGears.size(); j++) {
	    				mPersonalGears.get(j).setModify(newModify);
	    			}
	    			break;
	    		case 8:
	    			for(int j = 0; j < mNavigation.size(); j++) {
	    				mNavigation.get(j).setModify(newModify);
	    			}
	    			break;
	    		case 9:
	    			for(int j = 0; j < mLighting.size(); j++) {
	    				mLighting.get(j).setModify(newModify);
	    			}
	    			break;
	    		case 10:
	    			for(int j = 0; j < mWater.size(); j++) {
	    				mWater.get(j).setModify(newModify);
	    			}
	    			break;
	    		case 11:
	    			for(int j = 0; j < mElectronics.size(); j++) {
	    				mElectronics.get(j).setModify(newModify);
	    			}
	    			break;
	    		case 12:
	    			for(int j = 0; j < mAccessories.size(); j++) {
	    				mAccessories.get(j).setModify(newModify);
	    			}
	    			break;
	    		case 13:
	    			for(int j = 0; j < mClimbing.size(); j++) {
	    				mClimbing.get(j).setModify(newModify);
	    			}
	    			break;
	    		case 14:
	    			for(int j = 0; j < mFurniture.size(); j++) {
	    				mFurniture.get(j).setModify(newModify);
	    			}
	    			break;
	    		// The edit list, index 15, is the last index below TOTAL, so the loop ends after
	    		// this case.
	    		case 15:
	    			for(int j = 0; j < mEdit.size(); j++) {
	    				mEdit.get(j).setModify(newModify);
	    			}
	    			break;
    		}
    	}
    	
    }
    
    
}
