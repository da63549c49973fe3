/*
 * Declares an empty class with no fields or methods.
 */
package com.calvelio.cashier.entity.output;

public class SearchFaceOutputBean {
}
