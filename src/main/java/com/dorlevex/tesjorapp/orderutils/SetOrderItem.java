/*
 * An order line for a set menu, where the customer picks several components, each with its own
 * quantity. Choices live in a map keyed by category id, reference type and reference id. A choice
 * with quantity 0 or less is removed rather than stored. The primary key appends the sorted
 * choices to the "user@menu" key, so the same menu with different picks becomes a separate line.
 * The quantity passed up is 0, and the map holds the per-choice counts the summing methods read.
 */
package com.dorlevex.tesjorapp.orderutils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SetOrderItem extends OrderItem {

    /**
     * Each value is a JSONObject built by modifyChoice, carrying reference_id, reference_type,
     * category_name, choice_name, menu_category_id, menu_group_id and qty.
     */
    private HashMap<String, JSONObject> choices = new HashMap<>();

    public SetOrderItem(String orderUserName,String orderUserProfile, int orderByUserId, int menuId, String mealTimeCd) {
        super(orderUserName,orderUserProfile, orderByUserId, menuId, 0, mealTimeCd);
    }


    /**
     * Choices are sorted by reference_id first, so HashMap iteration order cannot change the key.
     * For user 7, menu 12 and choices (ref 9, qty 1) and (ref 5, qty 2), the array
     * "[\"5:2\",\"9:1\"]" loses its brackets and quotes, giving "7@12#5:2,9:1". With no choices
     * the array is "[]", giving "7@12#".
     */
    @Override
    public String getPrimaryKey() {
        List<JSONObject> tmpChoices = new ArrayList<>(choices.values());
        sort(tmpChoices);
        JSONArray chA = new JSONArray();
        for(JSONObject object : tmpChoices){
            chA.put(object.optInt("reference_id")+":"+object.optInt("qty"));
        }

        return (super.getPrimaryKey()+"#"+chA.toString().replaceAll("\\[","").replaceAll("]","").replaceAll("\"","")).replaceAll(" ","").trim();
    }


    /**
     * Returns the live map, not a copy. Edits made through it change the primary key and the JSON
     * output.
     */
    public HashMap<String, JSONObject> getChoices() {
        return choices;
    }

    /**
     * A positive qty replaces any entry with the same category, type and id; it does not add to
     * it. A qty of zero or below removes that entry, and removing an absent key does nothing.
     */
    public void modifyChoice(String categoryName, String choiceName, int menuGroupId, int menuCategoryId, String type, int id, int qty){
        if(qty > 0){
            JSONObject obj = new JSONObject();
            try {
                obj.put("reference_id",id)
                        .put("reference_type",type)
                        .put("category_name",categoryName)
                        .put("choice_name",choiceName)
                        .put("menu_category_id",menuCategoryId)
                        .put("menu_group_id",menuGroupId)
                        .put("qty",qty);
            }catch (Exception e){
                e.printStackTrace();
            }
            choices.put(getKey(menuCategoryId,type,id),obj);
        }else{
            this.choices.remove(getKey(menuCategoryId,type,id));
        }
    }

    /**
     * Adds up qty across every choice in the given menu group. It returns 0 when none match.
     */
    public int getQtyByGroupId(int groupId){
        int totalQty = 0;
        for(JSONObject tmp : this.choices.values()){
            if(tmp.optInt("menu_group_id") == groupId){
                totalQty += tmp.optInt("qty");
            }
        }
        return totalQty;
    }

    private String getKey(int categoryId, String type, int id ){
        return categoryId+"|"+type+"|"+id;
    }

    /**
     * Returns 0 when the choice was never added or was removed by a non-positive qty.
     */
    public int getQtyOfChoice(int categoryId, String type, int id ){
        JSONObject tmp = this.choices.get(getKey(categoryId, type, id ));
        return tmp != null ? tmp.optInt("qty") : 0;
    }


    /**
     * Sums qty over all choices. It is separate from getQty, which still returns the 0 passed to
     * the constructor.
     */
    public int getTotalQty(){
        int totalQty = 0;
        for(JSONObject object : this.choices.values()){
            totalQty += object.optInt("qty");
        }
        return totalQty;
    }

    public int getTotalQtyByCategoryId(int menuCategoryId){
        int totalQty = 0;
        for(JSONObject tmp : this.choices.values()){
            if(tmp.optInt("menu_category_id") == menuCategoryId){
                totalQty += tmp.optInt("qty");
            }
        }
        return totalQty;
    }

    /**
     * Extends the base payload with a "choices" array. Only reference_id, reference_type and qty
     * go in; the names and the group and category ids stay local.
     */
    @Override
    public JSONObject toJSONObject() {
        JSONObject jsonObject =super.toJSONObject();
        try {
            JSONArray choicesJ = new JSONArray();
            for(JSONObject tmp : this.choices.values()){
                JSONObject tmpOb = new JSONObject();
                tmpOb.put("reference_id",tmp.optInt("reference_id"));
                tmpOb.put("reference_type",tmp.optString("reference_type"));
                tmpOb.put("qty",tmp.optInt("qty"));
                choicesJ.put(tmpOb);
            }

            jsonObject.put("choices",choicesJ);
        }catch (Exception e){
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Orders only by reference_id. Two choices sharing an id keep the order they had in the list
     * built from the map.
     */
    private void sort(List<JSONObject> setMenuItemIDs){
        Collections.sort(setMenuItemIDs, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject i1, JSONObject i2) {
                return Integer.compare(i1.optInt("reference_id"), i2.optInt("reference_id"));
            }
        });
    }
}
