// Stand-in for the Adjust SDK AdjustEvent: holds the event token, revenue, order and deduplication ids.
package com.adjust.sdk;

public class AdjustEvent {
    final String eventToken;
    Double revenue;
    String currency;
    String orderId;
    String deduplicationId;

    /**
     * Any token is kept here; the Adjust SDK checks an event token's format and treats an event
     * with a bad one as invalid.
     */
    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setDeduplicationId(String deduplicationId) {
        this.deduplicationId = deduplicationId;
    }

    public String getEventToken() { return eventToken; }
    public Double getRevenue() { return revenue; }
    public String getCurrency() { return currency; }
    public String getOrderId() { return orderId; }
    public String getDeduplicationId() { return deduplicationId; }
}
