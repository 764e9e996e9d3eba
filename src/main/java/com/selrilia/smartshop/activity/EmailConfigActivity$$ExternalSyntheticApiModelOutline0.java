/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package com.selrilia.smartshop.activity;

public final class EmailConfigActivity$$ExternalSyntheticApiModelOutline0 {
}
