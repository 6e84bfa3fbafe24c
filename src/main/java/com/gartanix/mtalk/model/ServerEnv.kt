/*
 * Enumerates the three server environments, DEV, TEST and PROD.
 */
package com.gartanix.mtalk.model

enum class ServerEnv {
    DEV,
    TEST,
    PROD,
}
