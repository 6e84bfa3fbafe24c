/*
 * Starts fragments by the same routing as RoutFragmentActivity, unchanged.
 */
package com.gartanix.mtalk.settings

class ReservationActivity : RoutFragmentActivity()
