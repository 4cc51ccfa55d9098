package com.zenvetia.dailystudy.usercenter.ui.main.find;

import com.zenvetia.core.IKeepEntity;

/** One entry of the health record's "what to record" choices: its type code, label and icon. */
public class HealthyChoiceBean implements IKeepEntity {
    private final String type;
    private final String name;
    private final int icon;

    public HealthyChoiceBean(String type, String name, int icon) {
        this.type = type;
        this.name = name;
        this.icon = icon;
    }

    public String getType() { return type; }

    public String getName() { return name; }

    public int getIcon() { return icon; }
}
