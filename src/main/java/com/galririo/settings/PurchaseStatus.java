/*
 * The two states a store item can have: purchased or not.
 */
package com.galririo.settings;

public enum PurchaseStatus{
    PURCHASED,
    UNPURCHASED
}
