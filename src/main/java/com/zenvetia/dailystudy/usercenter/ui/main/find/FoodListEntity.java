package com.zenvetia.dailystudy.usercenter.ui.main.find;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.zenvetia.core.IKeepEntity;

import java.io.Serializable;
import java.util.List;

/**
 * A food (or a sport, or a meal header row of the health record): its nutrients per 100 g
 * (valueList, with their units in unitList), health light (1 green, 2 yellow, 3 red), cooking
 * materials of a recommended dish (Parcelable, and Serializable so that lists of them pass in intents); weight is the amount chosen for a record (grams, or minutes of
 * a sport), deleteId the id of the saved record, code the meal type of a header row.
 */
public class FoodListEntity implements IKeepEntity, Parcelable, Serializable {
    public Integer id;
    public String name;
    public String thumbImageUrl;
    public ValueEntity valueList;
    public UnitEntity unitList;
    public Integer healthLight;
    public String healthLabel;
    public List<FoodMaterialBean> material;
    public String materialExt;
    public int weight;
    public int deleteId;
    public String dietType;
    public String code;

    public ValueEntity getValueList() { return valueList; }

    public void setValueList(ValueEntity valueList) { this.valueList = valueList; }

    public UnitEntity getUnitList() { return unitList; }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) { dest.writeString(new Gson().toJson(this)); }

    public static final Creator<FoodListEntity> CREATOR = new Creator<FoodListEntity>() {
        @Override
        public FoodListEntity createFromParcel(Parcel in) { return new Gson().fromJson(in.readString(), FoodListEntity.class); }

        @Override
        public FoodListEntity[] newArray(int size) { return new FoodListEntity[size]; }
    };
}
