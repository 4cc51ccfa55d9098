package com.zenvetia.dailystudy.usercenter.ui.main.find;

import com.zenvetia.core.IKeepEntity;

/** The units of a food's nutrient values, field by field as in ValueEntity. */
public class UnitEntity implements IKeepEntity, java.io.Serializable {
    public String calory, joule, protein, fat, carbohydrate, fiber, cholesterol, sodium, potassium, calcium, vitaminC, gi, gl;
}
