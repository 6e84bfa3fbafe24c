/*
 * Empty marker interface with no methods.
 */
package com.gartanix.mtalk;

public interface IBaseView {
}
