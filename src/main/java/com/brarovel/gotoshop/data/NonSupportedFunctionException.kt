/*
 * An unchecked exception that carries only a message and no cause.
 */
package com.brarovel.gotoshop.data

class NonSupportedFunctionException(message: String) : RuntimeException(message)
