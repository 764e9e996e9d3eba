/*
 * Declares an empty class with no fields or methods.
 */
package com.selrilia.smartshop.utilities;

public class DatePicker {
}
