// Stand-in for Android-PickerView (com.contrarywind wheel data): an item that supplies its own wheel text.
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
