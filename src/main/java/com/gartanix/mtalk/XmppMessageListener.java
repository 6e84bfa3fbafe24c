/*
 * Empty public class that declares no fields, methods or behaviour of its own.
 */
package com.gartanix.mtalk;

public class XmppMessageListener {
}
