package com.zenvetia.dailystudy.usercenter.ui.main.find;

import com.zenvetia.core.IKeepEntity;

/** A food's nutrient amounts per 100 g (calory in kcal, joule in kJ, the rest in their units). */
public class ValueEntity implements IKeepEntity, java.io.Serializable {
    public Double calory, joule, protein, fat, carbohydrate, fiber, cholesterol, sodium, potassium, calcium, vitaminC, gi, gl;

    public void setCalory(Double calory) { this.calory = calory; }
}
