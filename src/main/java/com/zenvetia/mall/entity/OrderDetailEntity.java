package com.zenvetia.mall.entity;

import java.util.List;

/** A trade order as the trade service reports it: state, number, amount paid and its items. */
public class OrderDetailEntity {
    private String orderNumber;
    private String orderStatus;
    private Double paidupAmount;
    private String errorMsg;
    private List<OrderChild> orderDetails;

    public String getOrderNumber() { return orderNumber; }
    public String getOrderStatus() { return orderStatus; }
    public Double getPaidupAmount() { return paidupAmount; }
    public String getErrorMsg() { return errorMsg; }
    public List<OrderChild> getOrderDetails() { return orderDetails; }

    /** One item of the order. */
    public static class OrderChild {
        private String itemTitle;

        public String getItemTitle() { return itemTitle; }
    }
}
