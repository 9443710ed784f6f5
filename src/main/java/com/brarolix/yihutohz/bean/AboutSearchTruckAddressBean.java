/*
 * Declares an empty class with no fields, methods or state.
 */
package com.brarolix.yihutohz.bean;

public class AboutSearchTruckAddressBean {
}
