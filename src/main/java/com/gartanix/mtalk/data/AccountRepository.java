/*
 * Account data holder with no fields or methods.
 */
package com.gartanix.mtalk.data;

public class AccountRepository {
}
