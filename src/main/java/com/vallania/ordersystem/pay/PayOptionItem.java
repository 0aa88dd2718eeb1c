/*
 * Marker interface with no methods; AgreementCallback.applyPayOption takes one.
 */
package com.vallania.ordersystem.pay;

public interface PayOptionItem {
}
