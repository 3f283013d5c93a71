/*
 * Models one checklist item that is exchanged as JSON through Gson, with the exposed string fields
 * holding the serialized form and plain typed fields acting as caches of them. Setters for weight,
 * quantity, date and checked status write both the typed field and its string twin, while the
 * getters reparse the string on each call, so text loaded from JSON wins over the cached value.
 * Parse failures are swallowed and leave the previous cached value in place.
 */
package com.torvirix.checkingbrick;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Item{
	 private double weight;
	 private int quantity;
	 private Date purchaseDate;
	 private boolean checked;
     private int category_id;
     private int itemSortIndex;
     
     @Expose @SerializedName("Img") private String photo;
     @Expose @SerializedName("Name") private String name;
     @Expose @SerializedName("Model") private String spec;
     @Expose @SerializedName("Weight") private String strWeight;
     @Expose @SerializedName("Quantity") private String strQuantity;
     @Expose @SerializedName("Buy_Date") private String strPurchaseDate;
     @Expose @SerializedName("Comment") private String comment;
     /**
      * Initialised to empty here, but both constructors replace it with "N", the unchecked marker.
      */
     @Expose @SerializedName("Status") private String strChecked="";
     @Expose @SerializedName("ItemID") private String itemUUID;
     @Expose @SerializedName("Img_URL") private String imgURL;
     
     /**
      * Change flag kept out of JSON; the boolean setter stores 1 or 0, while the int setter stores
      * any value.
      */
     private int modified=0;
	
	public Item(){
		name="";
		spec="";
		photo="";
		weight=0;
		strWeight="0";
		strQuantity="1";
		quantity=1;
		comment="";
		strPurchaseDate="";
		strChecked="N";
		category_id=-1;
		itemUUID="";
		imgURL="";
		itemSortIndex=0;
	}
	
	/**
	 * Same defaults as the no-argument constructor except category_id, which stays at the int
	 * default 0 instead of -1.
	 */
	public Item(String name){
		this.name=name;
		this.spec="";
		this.photo="";
		this.weight=0;
		this.strWeight="0";
		this.strQuantity="1";
		this.quantity=1;
		this.comment="";
		this.strPurchaseDate="";
		strChecked="N";
		itemUUID="";
		imgURL="";
		itemSortIndex=0;
	}
	
	public String getPhoto() {
	    return photo;
	}

	public void setPhoto(String photo) {
	    this.photo = photo;
		// A null photo is turned into an empty string so callers can treat it as text.
		try{
            if(this.photo==null)
            	this.photo="";
		}catch(Exception e){

		}
	}

	public String getName() {
	    return name;
	}

	public void setName(String name) {
    	this.name = name;
	}
	
	public String getSpec() {
	    return spec;
	}

	public void setSpec(String spec) {
		this.spec = spec;
	}

	public double getWeight() {
	    // Reparses strWeight on every call; for "2.5" this returns 2.5, while an empty or
	    // unparsable string returns the last cached weight.
	    try{
	    	if(!strWeight.equals(""))
	    		weight=Double.parseDouble(strWeight);
		}catch(Exception e){
			
		}
		return weight;
	}

	public void setWeight(double weight) {
	    this.weight = weight;
		try{
			this.strWeight=String.valueOf(weight);
		}catch(Exception e){
			this.strWeight="";
		}
	}

	/**
	 * Same scheme as getWeight: "3" yields 3, while text like "3.0" fails Integer.parseInt and
	 * keeps the cached quantity.
	 */
	public int getQuantity() {
	    try{
	    	if(!strQuantity.equals(""))
	    		quantity=Integer.parseInt(strQuantity);
		}catch(Exception e){
			
		}
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
		try{
			this.strQuantity=String.valueOf(quantity);
		}catch(Exception e){
			this.strQuantity="";
		}
	}
	
	public Date getPurchaseDate() {
		try{
	    	if(!strPurchaseDate.equals("")){
	    		SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd",Locale.TAIWAN);
	    		purchaseDate = dateFormat.parse(strPurchaseDate);
	    	}
		}catch(Exception e){
			
		}
	    return purchaseDate;
	}

	/**
	 * Stores the JSON form with dashes; passing null clears both the Date and its string.
	 */
	public void setPurchaseDate(Date purchaseDate) {
	    this.purchaseDate = purchaseDate;
	    this.strPurchaseDate="";
	    if(purchaseDate!=null){
			SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd",Locale.TAIWAN);
			this.strPurchaseDate=dateFormat.format(purchaseDate);
	    }
	}
	
	/**
	 * Converts the stored dash form to the slash display form; with no date available it falls
	 * back to today's date, which is not stored.
	 */
	public String getPurchaseDateString() {
		try{
	    	if(!strPurchaseDate.equals("")){
	    		SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd",Locale.TAIWAN);
	    		purchaseDate = dateFormat.parse(strPurchaseDate);
	    	}
		}catch(Exception e){
			
		}
		if(purchaseDate!=null){
			SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy/MM/dd",Locale.TAIWAN);
			return dateFormat.format(purchaseDate);
		}else{
			return getDefalutPurchaseDateString();
		}
	}
	
	/**
	 * Accepts the slash display form and stores it in the dash JSON form; text that fails to parse
	 * leaves the date untouched.
	 */
	public void setPurchaseDateString(String dateString) {
		SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy/MM/dd",Locale.TAIWAN);
		try {
			Date date=dateFormat.parse(dateString);
			setPurchaseDateStringWithJsonFormat(date);
			purchaseDate=date;
		} catch (ParseException e) {

		}
	}
	
	public void setPurchaseDateStringWithJsonFormat(Date d){
		SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd",Locale.TAIWAN);
		try {
			strPurchaseDate=dateFormat.format(d);
		} catch (Exception e) {
			
		}
	}
	
	public String getDefalutPurchaseDateString(){
		Date date=new Date();
		SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy/MM/dd",Locale.TAIWAN);
		return dateFormat.format(date);
	}

	public void setComment(String comment) {
	    this.comment = comment;
	}
	
	public String getComment() {
	    return comment;
	}
	
	/**
	 * Any status other than exactly "N", including an empty string, counts as checked.
	 */
	public boolean isChecked() {
	    try{
	    	if(strChecked.equals("N"))
	    		checked=false;
	    	else
	    		checked=true;
		}catch(Exception e){
			
		}
		return checked;
	}
	
	public void setChecked(boolean checked) {
	    this.checked = checked;
	    try{
	    	if(checked)
	    		strChecked="Y";
	    	else
	    		strChecked="N";
		}catch(Exception e){
			strChecked="N";
		}
	}

    public  int getCategoryId()
    {
       return category_id;
    }

    public void setCategoryId(int id)
    {
        // Ids not below CategoryList.TOTAL are ignored and the previous id is kept; negative ids
        // are not rejected.
        if(id<CategoryList.TOTAL){
            category_id=id;
        }
    }
    
    public String getItemUUID(){
    	return itemUUID;
    }
    
    public void setItemUUID(String item_uuid){
    	if(item_uuid==null){
    		itemUUID="";
    	}else{
    		itemUUID=item_uuid;
    	}
    }
    
    public String getImgURL(){
    	return imgURL;
    }
    
    public void setImgURL(String img_url){
    	if(img_url==null){
    		imgURL="";
    	}else{
    		imgURL=img_url;
    	}
    }
    
    public void setModify(boolean isModify){
    	if(isModify)
    		modified=1;
    	else
    		modified=0;
    }
    
    public void setModify(int isModify){
    	modified=isModify;
    }
    
    public int getModify(){
    	return modified;
    }
    
    public int getItemSortIndex(){
    	return itemSortIndex;
    }
    
	public void setItemSortIndex(int index){
    	itemSortIndex=index;
    }
}
