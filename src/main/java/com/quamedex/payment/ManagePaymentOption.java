/*
 * Declares ManagePaymentOption, a class with no fields or methods.
 */
package com.quamedex.payment;

public class ManagePaymentOption {

}
